/*
 * Shows a custom toast when it receives a broadcast whose action matches the app's toast action
 * and that carries a non-empty message extra.
 */
package raltavo.zeemedia.mystory.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;

/**
 * This receiver shows the toast message carried by a toast broadcast.
 *
 * @see BroadcastReceiver
 */
public class ToastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                String intentAction = intent.getAction();
                // The action is compared to a string resource, ignoring case, and any other action
                // is ignored.
                if (intentAction != null && intentAction.equalsIgnoreCase(context.getString(R.string.toast_receiver_action))) {
                    String message = intent.getStringExtra(context.getString(R.string.bundle_toast_message));
                    // Null or empty messages are dropped, so no blank toast is shown.
                    if (message != null && !message.equals(""))
                        CustomToast.displayToast(context, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
