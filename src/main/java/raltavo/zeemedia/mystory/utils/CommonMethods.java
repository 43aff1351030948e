package raltavo.zeemedia.mystory.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.fragments.StoryDetailsFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers for network checks, dialogs, keyboard, sharing and media orientation.
 */
public final class CommonMethods {

    //checks for internet connection is available or not, returns boolean value
    public static boolean isNetworkAvailable(Context context) {
        //network info, stays null if it can't be read
        android.net.NetworkInfo networkInfo = null;
        // If the service or network info can't be read, networkInfo stays null and the method
        // reports no connection.
        try {
            //creating connectivity manager instance
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //getting network info from connectivity manager
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        // An active network may still be connecting; only isConnected counts as available.
        return networkInfo != null && networkInfo.isConnected();
    }

    /** Method      : 'showMessageOKCancel' shows a message dialog with an OK button.
     *
     * @param activity : current activity instance.
     * @param message the message
     * @param okListener the ok listener
     */
    public static void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        // Any exception while building or showing the dialog is printed, and no dialog appears.
        try {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(activity.getString(R.string.ok), okListener)
                    .create()
                    .show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Method      : 'closeKeyboard' to handle keyboard hide on particular view which has focus.
     *
     * @param activity : current activity instance.
     */
    public static void closeKeyboard(Activity activity) {
        try {

            // Hiding needs the focused view's window token; nothing happens when no view has
            // focus.
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //open keyboard
    public static void openKeyboard(Activity activity) {
        try {

            // Hides and then shows the keyboard for the focused view; nothing happens without a
            // focused view.
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)activity. getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                imm.showSoftInput(view, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Method 			: customDialog for printing the dialog
     *
     * @param context
     * @return Dialog
     */
    public static Dialog customDialog(Context context,View.OnClickListener listener) {
        // Returns null if creation failed; otherwise the dialog is already showing. All five icons
        // share one listener, so it must tell them apart by view id.
        Dialog dialog = null;
        try {
            //creating dialog instance
            dialog = new Dialog(context);
            //requesting dialog without title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //setting layout to dialog
            dialog.setContentView(R.layout.list_icons_layout);
            //setting true to dialog cancelability
            dialog.setCancelable(true);
            //setting transparent to dialog background resource
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //finding video icon relative layout
            RelativeLayout videoRL = dialog.findViewById(R.id.videoRL);
            //finding location icon relative layout
            RelativeLayout locationRL = dialog.findViewById(R.id.locationRL);
            //finding photo icon relative layout
            RelativeLayout photoRL = dialog.findViewById(R.id.photoRL);
            //finding story icon relative layout
            RelativeLayout storyRL = dialog.findViewById(R.id.storyRL);
            //finding emoticon icon relative layout
            RelativeLayout emoticonRL = dialog.findViewById(R.id.emoticonRL);
            //setting on click listener to video relative layout
            videoRL.setOnClickListener(listener);
            //setting on click listener to location relative layout
            locationRL.setOnClickListener(listener);
            //setting on click listener to photo relative layout
            photoRL.setOnClickListener(listener);
            //setting on click listener to story relative layout
            storyRL.setOnClickListener(listener);
            //setting on click listener to emoticon relative layout
            emoticonRL.setOnClickListener(listener);
            //showing dialog
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //returning dialog instance
        return dialog;
    }

    //checks for Play google services are available or not
    public static boolean checkPlayServices(Context context) {
        // Returns false only for a non-SUCCESS result; an exception while checking still returns
        // true. A user-resolvable error casts context to Activity for the error dialog, and the
        // result comes back with PLAY_SERVICES_RESOLUTION_REQUEST.
        try {
            //creating google api availability instance
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            //creating integer instance for checking result
            int result = googleAPI.isGooglePlayServicesAvailable(context);
            //if result is not equal to Success
            if (result != ConnectionResult.SUCCESS) {
                //if google service is resolvable error, show the error dialog
                if (googleAPI.isUserResolvableError(result))
                    googleAPI.getErrorDialog((Activity)context, result, Constants.PLAY_SERVICES_RESOLUTION_REQUEST).show();
                //returning false
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //returning true
        return true;
    }

    //sharing body content using its type
    public static void shareData(Activity context, String subject, String body) {
        // A body equal to the null_string resource, or empty, is shared as "". Otherwise img tags
        // are removed before the HTML is turned into plain text. For example, "a<img src=x>b"
        // becomes "ab". The chooser is started from the StoryDetailsFragment held by
        // Myapplication.
        try {
            //if body is null or doesn't have string
            if (body != null && !body.equals(context.getString(R.string.null_string)) && !body.equals(""))
                //replacing html tags using regex
                body = Html.fromHtml(body.replaceAll("<img.+?>", "")).toString();
                //else doesn't have body content then body is set to empty string
            else {
                //setting empty string to body content
                body = "";
            }
            //creating email intent instance
            Intent emailIntent = new Intent();
                // emailIntent is the chooser's main target; sendIntent is used only to query which
                // apps accept plain-text sends.
                emailIntent.setAction(Intent.ACTION_SEND);
            //intent instance for intent
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            //putting extra text to email intent
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            //putting subject to email
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            //setting type for email content
            emailIntent.setType(context.getString(R.string.text_plain));
            //creating package manager instance
            PackageManager pm = context.getPackageManager();
            //setting type to send intent
            sendIntent.setType(context.getString(R.string.text_plain));
            //starting chooser
            Intent openInChooser = Intent.createChooser(emailIntent, context.getString(R.string.share_via));
            //list contains intents
            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
            // Every matching app except the email package gets its own labeled intent among the
            // chooser's initial intents. When several email packages match, the last one becomes
            // emailIntent's package.
            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
            //installed packages size
            int packagesSize = resInfo.size();
            //traversing through each package instance
            for (int i = 0; i < packagesSize; i++) {
                //creating resolve info instance
                ResolveInfo ri = resInfo.get(i);
                //creating package name instance from intents list
                String packageName = ri.activityInfo.packageName;
                //email apps are handled by the email intent itself
                if (packageName.contains(context.getString(R.string.email_package)))
                    emailIntent.setPackage(packageName);
                    //else build a specific intent for this package
                else {
                    //intent instance for new intent
                    Intent intent = new Intent();
                    //setting component to intent
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    //setting action to intent
                    intent.setAction(Intent.ACTION_SEND);
                    //setting type to intent
                    intent.setType(context.getString(R.string.text_plain));
                    //message case gets only the text
                    if (packageName.contains(context.getString(R.string.mms_package)))
                        intent.putExtra(Intent.EXTRA_TEXT, body);
                        //else for other category put extra
                    else {
                        // Apps other than the MMS package get both subject and text; the MMS one
                        // gets text only.
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_TEXT, body);
                    }
                    //intent list
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }
            }
            //array of extra intents for the chooser
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
            //chooser for email
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            //creating story detail fragment instance from application
            StoryDetailsFragment storyDetailFragment = ((Myapplication) context.getApplication()).getStoryDetailsFragment();
            //startinng activity for result for story detail fragment
            storyDetailFragment.startActivityForResult(openInChooser,Constants.HIDE_KEYBOARD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //current date time based on input formatter
    public static String getCurrentDateTime() {
        //creating date instance
        Date date = new Date();
        //creating simple date format
        SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
        //creating date format
        return inputFormatter.format(date.getTime());
    }

    //checks for oreitenation
    public static String getVideoOrientation(Context context, String videoPath) {
        //string constants for description
        String orientation = context.getString(R.string.portrait);
        //if path is not null and not empty string
        if (videoPath != null && !videoPath.equalsIgnoreCase("")) {
            //creating media metadata instance
            try {
                // A square frame counts as portrait; for example, a 1920x1080 frame gives
                // landscape. A file with no frame, and a file that cannot be read, keep portrait.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                //setting data source to the video path
                retriever.setDataSource(videoPath);
                //creating bitmap instance
                Bitmap bmp = retriever.getFrameAtTime();
                retriever.release();
                //getting video height
                int height = bmp != null ? bmp.getHeight() : 0;
                //getting width
                int width = bmp != null ? bmp.getWidth() : 0;
                //condition checks for vide height and width
                if (height < width) {
                    //setting landscape if below condition happens
                    orientation = context.getString(R.string.landscape);
                } else {
                    //setting portrait to orientation
                    orientation = context.getString(R.string.portrait);
                }
            } catch (IllegalArgumentException | IOException ex) {
                //print error stack trace
                ex.printStackTrace();
            }
        }
        //returning final string
        return orientation;
    }




    //setting status var color
    public static void statusBarColor(Activity context) {
        //creating window instance
        Window window = context.getWindow();
        //clearing translucent status and drawing system bar backgrounds
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status bar colour only shows with translucent status cleared and system bar
        // backgrounds drawn; setStatusBarColor needs API 21.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //checking os version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            //setting status bar color
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.app_status_bar_color));
    }


    //getting oriantaiton
    public static String getImageOrientation(String imagePath) {
        //creating options instance
        BitmapFactory.Options options = new BitmapFactory.Options();
        //decode only the bounds
        options.inJustDecodeBounds = true;
        //reading image bounds from file
        BitmapFactory.decodeFile(new File(imagePath).getAbsolutePath(), options);
        //conditions checks for height and width of bitmap
        if (options.outHeight < options.outWidth)
            return "landscape";
        else
            return "protrait";
    }


    //converting the dp to pixel
    public static float convertDpToPixel(Context context,float dp) {
        // Stays 0 when the display metrics can't be read.
        float px = 0;
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // 160 dpi is the 1:1 density; for example, 10dp at 480 dpi gives 30px.
            px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return px;
    }
}
