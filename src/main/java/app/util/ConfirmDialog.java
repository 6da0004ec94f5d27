/*
 * Shows an alert with a title, a message and an optional note, and reports the tapped button to
 * one Trigger.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.net.Trigger;

public class ConfirmDialog {

    /**
     * Confirm calls trigger(which), cancel calls trigger(); a null note adds nothing to the
     * message.
     */
    public static void showConfirmDialog(Context context, String title, String message, String note,
                                         boolean cancelable, final Trigger trigger) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(note == null ? message : message + "\n" + note)
                .setCancelable(cancelable)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the dialog's positive-button constant, so the trigger gets an
                        // int only on confirm.
                        trigger.trigger(which);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With cancelable true, back or an outside tap closes the dialog without
                        // any trigger call, since no cancel listener is set.
                        trigger.trigger();
                    }
                })
                .show();
    }
}
