/*
 * Shows the app's common dialogs and returns each one so the caller can later close it with
 * dismissDialog. Callers get one lazily created shared instance. Each builder method makes a new
 * Dialog on the given context, drops the title bar, makes the window background transparent,
 * inflates a layout, wires its clickable views to the caller's listener and shows it before
 * returning. Exceptions during building are caught and printed or ignored, so a returned dialog
 * may be null or not showing, and dismissDialog checks for both.
 */
package raltavo.zeemedia.mystory.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import raltavo.zeemedia.mystory.R;

/**
 * Builds the common dialogs used across the app.
 */
public final class DialogBuilder {

    /**
     * Created on the first call to getDialogBuilderInstance and reused by every later call.
     */
    private static DialogBuilder dialogBuilderInstance = null;

    /**
     * Private so that instances come only from getDialogBuilderInstance.
     */
    private DialogBuilder() {
        // do nothing
    }

    /**
     * Return single instance of DialogBuilder class.
     *
     * @return instance
     */
    public static DialogBuilder getDialogBuilderInstance() {
        try {
            if (dialogBuilderInstance == null) {
                dialogBuilderInstance = new DialogBuilder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialogBuilderInstance;
    }

    /**
     * shows progress dialog on screen
     *
     * @param context
     */
    public Dialog progressDialog(Context context) {
        Dialog dialog = null;
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // In landscape no content view is set, so the dialog appears as an empty transparent
            // window with no progress bar.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialog.setContentView(R.layout.activity_dialog_builder);
                ProgressBar videoProgressBar = (ProgressBar) dialog.findViewById(R.id.videoProgressBar);
                videoProgressBar.setVisibility(View.VISIBLE);
            }
            // Back press or an outside touch can close the spinner early, so the caller should
            // still call dismissDialog when its work ends.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
        } catch (Exception e) {
            //NOP
        }
        // Null if the Dialog constructor threw; otherwise the dialog, which is showing unless a
        // later step failed.
        return dialog;
    }

    /**
     * @param context pass your context
     * @param message message to show in the dialog
     * @return return your custom dialog
     */
    public AlertDialog requestAlertDialog(Context context, String message) {
        // build dialog
        AlertDialog alertDialog = null;
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(message);
            // Not cancelable, so the OK button, whose listener cancels the dialog, is the way to
            // close it.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            // send dialog
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Shows the add-story chooser, routing the cancel icon and the gallery, photo and video
     * options to one caller-supplied listener.
     */
    public Dialog storyDialog(Context activity,View.OnClickListener listener) {
        Dialog dialog = null;
        try {
            dialog = new Dialog(activity);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back press does not close this dialog, so the listener must close it when the
            // dialog_cancel view is clicked.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.add_story_dialog);

            ImageView dialog_cancel = (ImageView) dialog.findViewById(R.id.dialog_cancel);
            TextView upload_gallery = (TextView) dialog.findViewById(R.id.upload_gallery);
            TextView capture_camera = (TextView) dialog.findViewById(R.id.capture_camera);
            TextView record_camera = (TextView) dialog.findViewById(R.id.record_camera);

            // The same listener receives all four clicks and must tell them apart by view id.
            dialog_cancel.setOnClickListener(listener);
            upload_gallery.setOnClickListener(listener);
            capture_camera.setOnClickListener(listener);
            record_camera.setOnClickListener(listener);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }
    /**
     * shows pop up to choose gallery photo or video
     *
     * @param activity base activity ref
     */
    public Dialog getChooseFromGalleryPopup(Context activity,View.OnClickListener listener) {
        // Created outside the try block, so this method never returns null; if setup fails it
        // returns a dialog that is not showing.
        Dialog dialog = new Dialog(activity);
        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.pop_up_gallery_photo_video);
            TextView choosePhotoTV = (TextView) dialog.findViewById(R.id.choosePhotoTV);
            TextView chooseVideoTV = (TextView) dialog.findViewById(R.id.chooseVideoTV);
            choosePhotoTV.setOnClickListener(listener);
            chooseVideoTV.setOnClickListener(listener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }


    /**
     * @param activity cmn activity reference
     */
    public Dialog reportDialog(Context activity,View.OnClickListener listener) {
        Dialog dialog = null;
        try {
            dialog = new Dialog(activity);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the listener has to close the dialog when reportCancel is
            // clicked.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.report_dialog_layout);
            RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.reportRadioGroup);
            Button reportSubmit = (Button) dialog.findViewById(R.id.reportSubmit);
            Button reportCancel = (Button) dialog.findViewById(R.id.reportCancel);
            // both buttons carry the radio group so the listener can read the selection
            reportSubmit.setTag(radioGroup);
            reportCancel.setTag(radioGroup);
            // Submit and cancel share one listener, which tells them apart by view and reads the
            // chosen reason from the tagged RadioGroup.
            reportSubmit.setOnClickListener(listener);
            reportCancel.setOnClickListener(listener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * hide dialog
     */
    public void dismissDialog(Dialog dialog) {
        // Null or already hidden dialogs are ignored, so this can take the result of a failed
        // builder or be called more than once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
