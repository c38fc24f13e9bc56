package com.dralalio.kioskmasjid;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, not a test (surefire's default run leaves it out): starts the server stand-in,
 * points the app at it, launches the manifest's launcher activity and prints what it shows.
 * Run it with: mvn -q test -Dtest=StartKiosk
 */
public class StartKiosk extends KioskTestSupport {

    @Test
    public void start() {
        // Nothing is submitted, so it shows the setup screen and any first-run dialog.
        Activity setup = launch();
        System.out.println("KioskMasjid started against " + server.baseUrl());
        System.out.println("== " + setup.getClass().getSimpleName() + " ==");
        print(setup.getWindow().getDecorView());
        // The latest dialog is null when none has opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A hidden view is skipped together with its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Empty text falls back to the hint in brackets, and a view with neither prints
            // nothing.
            String shown = textView.getText().length() > 0 ? textView.getText().toString()
                    : textView.getHint() == null ? "" : "[" + textView.getHint() + "]";
            if (shown.length() > 0) {
                System.out.println(shown);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
