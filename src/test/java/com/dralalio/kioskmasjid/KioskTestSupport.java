/*
 * Base class for the kiosk tests. Before each test it starts a KioskServer, saves the server's URL
 * under baseUrl, fixes ANDROID_ID, and gives AsyncTask a paused executor, so no task runs until
 * runTasks. Tests then act like a user. They call launch or submitSetup on the login screen. They
 * use nextStarted and open to follow the intent the last screen started. They call runTasks after
 * each action that sends a request. After each test the executor is shut down and the server
 * stopped.
 */
package com.dralalio.kioskmasjid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dralalio.kioskmasjid.utill.SPKiosk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import kioskserver.KioskServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in, points the app at it as a tablet would be (baseUrl, ANDROID_ID),
 * and drives the app's AsyncTasks in a fixed order.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KioskTestSupport {

    protected KioskServer server;
    protected Application app;
    /**
     * Queues AsyncTask work until runAll is called, so each test decides when requests reach the
     * server.
     */
    private PausedExecutorService executor;

    @Before
    public void startKiosk() throws IOException {
        server = KioskServer.start();
        app = RuntimeEnvironment.getApplication();
        // This fixed ANDROID_ID is what setup later stores as deviceId.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "tablet-1");
        SPKiosk.setValue(app, "baseUrl", server.baseUrl());
        executor = new PausedExecutorService();
        // Installed before each test's first activity, so every AsyncTask started afterwards is
        // queued here.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopKiosk() {
        // Queued tasks that were never run are dropped here.
        executor.shutdownNow();
        server.stop();
    }

    /** Runs the queued AsyncTasks, whose requests reach the stand-in, and what they post back. */
    protected void runTasks() {
        // Alternates idling the main looper with running the executor until a pass runs no task. A
        // task's result, delivered on the main thread, can start further tasks.
        do {
            shadowOf(getMainLooper()).idle();
        } while (executor.runAll() > 0);
        shadowOf(getMainLooper()).idle();
    }

    /** The manifest's launcher activity, started as the tablet starts it. */
    protected LoginActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent's component class is built and cast to LoginActivity, so the cast
        // fails if another activity is launched first.
        return (LoginActivity) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    /** The kiosk setup job, typed and submitted on the setup screen. */
    protected LoginActivity submitSetup(String masjidId, String kioskId) {
        // Each call launches a fresh login screen, so a second call in the same test types into a
        // new one.
        LoginActivity login = launch();
        ((TextView) login.findViewById(R.id.et_masjid_id)).setText(masjidId);
        ((TextView) login.findViewById(R.id.et_kiosk_id)).setText(kioskId);
        // The click sends the setup request through an AsyncTask. runTasks carries it to the
        // server and lets its result start the next screen.
        login.findViewById(R.id.btn_submit).performClick();
        runTasks();
        return login;
    }

    /** Starts the activity that the last screen asked for, as Android would. */
    protected <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted(type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent nextStarted(Class<? extends Activity> type) {
        // Each started intent is consumed once, so calls must follow the order in which the app
        // started activities.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A null intent, or one for another class, fails at once and names the intent in the
        // message.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to open, got " + intent);
        }
        return intent;
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Expects the latest dialog to hold a standard android.R.id.message text view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the class named in the component. A missing class becomes an
            // IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
