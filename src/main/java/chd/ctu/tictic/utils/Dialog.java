/*
 * Builds two-button alert dialogs: the three public methods differ only in title, message and
 * positive label, and each hands off to build. build wires the positive button to the callback's
 * onPositive and the Cancel button to onCancel. Nothing is shown here; the caller must call show()
 * on the returned builder.
 */
package chd.ctu.tictic.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Builds the app's alert dialogs. Each method returns the builder; the caller shows it.
 */
public class Dialog {

    /**
     * Each button click calls one of these. Dismissing the dialog by other means, such as back,
     * calls neither, because no cancel listener is set.
     */
    public interface DialogCallback {
        void onPositive();

        void onCancel();
    }

    public static AlertDialog.Builder showNetworkAlert(Context context, DialogCallback callback) {
        return build(context, "No connection", "Check your internet connection and try again.", "Retry", callback);
    }

    public static AlertDialog.Builder showError(Context context, String title, String message, DialogCallback callback) {
        return build(context, title, message, "Retry", callback);
    }

    public static AlertDialog.Builder showPermissionDialog(Context context, String title, String message, DialogCallback callback) {
        return build(context, title, message, "OK", callback);
    }

    /**
     * callback is only dereferenced inside the click listeners, so a null callback does not fail
     * here; it fails later, on the first button press.
     */
    private static AlertDialog.Builder build(Context context, String title, String message, String positive, final DialogCallback callback) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPositive();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                });
    }
}
