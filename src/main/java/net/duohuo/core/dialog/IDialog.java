/*
 * Shows a two-button AlertDialog whose buttons both report to one DialogCallBack with the tapped
 * button's code.
 */
package net.duohuo.core.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class IDialog {
    public void showDialog(Context context, String title, String message, String negative, String positive,
                           final DialogCallBack callBack) {
        // One listener serves both buttons and passes which along to tell them apart. Closing the
        // dialog with back or an outside tap calls nothing.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.onClick(which);
            }
        };
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(negative, listener).setPositiveButton(positive, listener).show();
    }
}
