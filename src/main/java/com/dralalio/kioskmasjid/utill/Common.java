/*
 * Holds helpers the kiosk screens share, most of them built on the two preference stores. Admin
 * mode is the admin_mode value in SPAdmin. The password dialog sets it to "1" and shows the admin
 * icon, and the admin menu's exit item sets it back to "" and hides the icon. The admin password,
 * live_version and live_url are read from SPKiosk only when they are needed, so the dialogs follow
 * whatever was last stored.
 */
package com.dralalio.kioskmasjid.utill;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalio.kioskmasjid.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared by the kiosk screens: the admin password dialog behind the setting icon, the admin menu
 * behind the admin icon, the installed app version and the date a person reads.
 */
public class Common {

    /**
     * The menu listener tells its items apart by these ids, and it treats any id other than
     * MENU_UPDATE_APP as leaving admin mode.
     */
    private static final int MENU_UPDATE_APP = 1;
    private static final int MENU_EXIT_ADMIN = 2;

    public Common() {
    }

    public Common(Context context) {
    }

    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks the package manager for no extra details, since only the versionName of
            // this app's own package is used.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the app cannot find its own package, the result is "" rather than an exception.
            return "";
        }
    }

    /**
     * Turns a "d-M-yyyy" date such as "12-12-2026" into "12 Dec 2026".
     */
    public static String convertIntoDateFormat(String date) {
        try {
            // SimpleDateFormat is lenient by default, so "1-2-2026" gives "01 Feb 2026", and an
            // out-of-range part such as month 13 in "1-13-2026" rolls over to "01 Jan 2027"
            // instead of failing.
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat("d-M-yyyy", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that does not parse, such as "2026/12/12", comes back unchanged.
            return date;
        }
    }

    /**
     * Asks for the admin password; the one the kiosk setup stored turns admin mode on.
     */
    public void CommanPasswordDialog(final Activity activity, ImageView setting, final ImageView adminMode) {
        // A new field is made on each call, and the OK listener reads its text only when OK is
        // pressed.
        final EditText etPassword = new EditText(activity);
        etPassword.setHint("Admin Password");
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setView(etPassword)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String password = etPassword.getText().toString();
                        // This check comes before the comparison because getValue returns "" for
                        // an unset key. With no password stored yet, no non-empty entry can match,
                        // so admin mode stays off until a password is stored.
                        if (password.length() == 0) {
                            Toast.makeText(activity, "Please enter password", Toast.LENGTH_SHORT).show();
                        } else if (password.equals(SPKiosk.getValue(activity, "admin_password"))) {
                            // The flag is stored as well as shown, so it outlives this screen.
                            SPAdmin.setValue(activity, "admin_mode", "1");
                            adminMode.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(activity, "Wrong password", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .create().show();
    }

    /**
     * The admin icon's menu: the app update that AppUpdate reported, and leaving admin mode.
     */
    public void popUpHeader(final Activity activity, final ImageView adminMode) {
        // Only installs the listener, and a fresh menu is built on each tap.
        adminMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(activity, adminMode);
                popupMenu.getMenu().add(0, MENU_UPDATE_APP, 0, "Update App");
                popupMenu.getMenu().add(0, MENU_EXIT_ADMIN, 1, "Exit Admin Mode");
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == MENU_UPDATE_APP) {
                            showUpdateDialog(activity);
                        } else {
                            // "" is what getValue returns for a key that was never set, so after
                            // this, admin mode reads the same as before it was ever entered.
                            SPAdmin.setValue(activity, "admin_mode", "");
                            adminMode.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    private void showUpdateDialog(final Activity activity) {
        String liveVersion = SPKiosk.getValue(activity, "live_version");
        // An empty live_version, including one never stored, means no newer version was reported,
        // so a toast takes the place of the dialog.
        if (liveVersion.length() == 0) {
            Toast.makeText(activity, "App is up to date", Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = new Dialog(activity);
        // Must come before setContentView, because Android refuses window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_update);
        TextView txtMsgHeading = (TextView) dialog.findViewById(R.id.tv_custom_dialog_heading);
        TextView txtMsgText = (TextView) dialog.findViewById(R.id.tv_custom_dialog_text);
        TextView txtMsgUpdate = (TextView) dialog.findViewById(R.id.tv_update);
        TextView txtMsgCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        txtMsgHeading.setText(activity.getString(R.string.app_name));
        txtMsgText.setText("Version " + liveVersion + " is available. Do you want to update?");
        txtMsgUpdate.setText("Update");
        txtMsgCancel.setVisibility(View.VISIBLE);
        txtMsgUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // live_url is read at click time and handed to whatever app handles viewing that
                // address.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(SPKiosk.getValue(activity, "live_url"))));
                dialog.dismiss();
            }
        });
        txtMsgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
