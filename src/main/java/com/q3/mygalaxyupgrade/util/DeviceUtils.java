package com.q3.mygalaxyupgrade.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device checks and the dialogs, toasts and keyboard calls that the screens share.
 */
public class DeviceUtils {

    /**
     * Places where su or a superuser app is often installed. If any one of them exists, the device
     * counts as rooted.
     */
    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
    };

    // Only one progress dialog is shown at a time, so dismissProgress needs no argument.
    private static ProgressDialog progressDialog;

    /**
     * True when an su binary or a superuser app is found on the device.
     */
    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static void showKeyboard(Context context, View view) {
        // Focus comes first, because the keyboard is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, and a network still connecting is not connected; both
        // count as offline.
        return info != null && info.isConnected();
    }

    public static void showProgress(Context context) {
        // Any earlier dialog is closed first, so the stored field always refers to the one on
        // screen.
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        // Back does not close it; it stays until dismissProgress is called.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that a second call does nothing.
            progressDialog = null;
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAlert(Context context, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .show();
    }

    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it just closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * OK does not close the dialog: the listener dismisses it when it is done.
     */
    public static void showStyledAlert(Context context, String message, final DialogInterface.OnClickListener okListener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // getButton works only after show. This handler replaces the default one that would close
        // the dialog on OK.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the dialog so that it can dismiss it itself.
                okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    public static String formatDate(Date date, String pattern) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. Locale.ENGLISH
        // keeps month names in English, e.g. "dd/MMM/yyyy" gives "05/Mar/1990" whatever the device
        // locale.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The phone's IMEI, which apps can read on API 28 and below; "" when it can't be read.
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE, and for ordinary apps on API 29 and up, this throws
            // SecurityException; both cases return "".
            String deviceId = tm.getDeviceId();
            return deviceId != null ? deviceId : "";
        } catch (SecurityException e) {
            Logger.logException(e);
            return "";
        }
    }

    /**
     * A 15-digit IMEI whose last digit is its Luhn check digit. On API 28 and below the field is
     * hidden and the IMEI is read from the phone, so the field does not stop the flow there.
     */
    public static boolean isValidImei(EditText field) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return true;
        }
        String imei = field.getText().toString().trim();
        // Exactly 15 ASCII digits after trimming; anything else fails before the sum is worked
        // out.
        if (!imei.matches("\\d{15}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            int digit = imei.charAt(i) - '0';
            // Digits at odd indexes (1, 3, ..., 13) are doubled. With 15 digits these are every
            // second digit counting left from the check digit. E.g. 490154203237518 sums to 60 and
            // passes; ending it in 9 gives 61, which fails.
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    // Taking off 9 is the same as adding the product's two digits: 14 becomes 1 +
                    // 4 = 5.
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
