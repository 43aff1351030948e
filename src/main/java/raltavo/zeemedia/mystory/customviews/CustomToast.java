package raltavo.zeemedia.mystory.customviews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The app-wide short message. It may be called from any thread: off the main thread the toast is
 * posted to the main looper.
 */
public final class CustomToast {

    private CustomToast() {
        // do nothing
    }

    /**
     * Shows the message for a short time.
     *
     * @param context any context; its application context shows the toast
     * @param message text to show
     */
    public static void displayToast(Context context, final String message) {
        try {
            // The application context outlives a screen that finishes before a posted toast runs.
            final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                show.run();
            } else {
                new Handler(Looper.getMainLooper()).post(show);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
