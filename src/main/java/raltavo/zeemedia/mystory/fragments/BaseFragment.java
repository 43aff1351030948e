/*
 * Shared base for the app's fragments. onCreate captures the host activity, screen metrics,
 * fragment manager and an intent for MultipartService. onActivityCreated then loads media limits
 * from the local configuration record, and the getters fall back to Constants when a limit is
 * unset. Camera and gallery launches go through a permission check that records the requested
 * Media in a field: if the permission is already granted the matching intent starts at once,
 * otherwise onRequestPermissionsResult reads that field after the grant. Subclasses also get
 * helpers to switch to the feeds screen, queue files for upload, start the upload service, size
 * views to the screen width and check video file size.
 */
package raltavo.zeemedia.mystory.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.customviews.DialogBuilder;
import raltavo.zeemedia.mystory.dao.ConfigurationDAO;
import raltavo.zeemedia.mystory.dao.MediaSyncDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.enums.Media;
import raltavo.zeemedia.mystory.models.response.Configuration;
import raltavo.zeemedia.mystory.multipart.MultipartService;
import raltavo.zeemedia.mystory.utils.Constants;
import raltavo.zeemedia.mystory.utils.DelayHandler;
import raltavo.zeemedia.mystory.utils.FileUtils;
import raltavo.zeemedia.mystory.utils.MyFileContentProvider;
import raltavo.zeemedia.mystory.utils.Myapplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.gotev.uploadservice.UploadService;

/**
 * Nearly every method wraps its work in try/catch and only prints the stack trace, so a failure
 * mid-method leaves the fragment's state partly set instead of propagating.
 */
public class BaseFragment extends Fragment {

    // Maximum video size in MB
    protected final int MAX_VIDEO_SIZE = 1024;
    /**
     * Host activity, assigned in onCreate and null before that; the permission checks, capture
     * intents, service start and toasts all use it.
     */
    protected Activity activity = null;
    public DisplayMetrics displayMetrics;
    public DelayHandler delayHandler;
    public Myapplication myapplication;
    /**
     * These limits start at 0, which means no value was loaded; the getters then return the
     * Constants defaults.
     */
    private int videoLimit;
    private int videoDuration;
    private int photoLimit;
    private int storyLimit;
    /**
     * Read once in onCreate and not refreshed anywhere in this class.
     */
    protected int orientation;
    /**
     * Set only by captureVideoFromCamera to the file the camera should write; photo capture writes
     * to a fixed provider URI and leaves this unchanged.
     */
    protected Uri fileUri = null;

    /**
     * Media type of the last camera or gallery request, kept so a permission result arriving later
     * can launch the matching intent.
     */
    private Media media = null;
    /**
     * Built in onCreate and reused by startMultipartService; null if onCreate threw before
     * reaching it.
     */
    private Intent intent = null;
    protected FragmentManager fragmentManager;

    /**
     * Zero counts as unset: with nothing stored this returns Constants.MAX_VIDEO_DURATION, and
     * with a stored 30 it returns 30. Before onActivityCreated runs, the default is always
     * returned. The value becomes EXTRA_DURATION_LIMIT, which Android reads in seconds.
     */
    public int getVideoDuration() {
        return videoDuration != 0 ? videoDuration : Constants.MAX_VIDEO_DURATION;
    }

    public int getPhotoLimit() {
        return photoLimit != 0 ? photoLimit : Constants.PHOTO_MEDIA_LIMIT;
    }

    public int getVideoLimit() {
        return videoLimit != 0 ? videoLimit : Constants.VIDEO_MEDIA_LIMIT;
    }

    public int getStoryLimit() {
        return storyLimit != 0 ? storyLimit : Constants.STORY_MEDIA_LIMIT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps run in order inside one try, so if an early one throws (for example
        // getActivity returning null), the later fields, including intent, stay null.
        try {
            activity = getActivity();
            displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            fragmentManager = getFragmentManager();
            myapplication = (Myapplication) activity.getApplication();
            orientation = getResources().getConfiguration().orientation;
            //intent for the multipart service
            intent = new Intent(activity, MultipartService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            //Local database call
            Configuration configuration = ConfigurationDAO.getInstance().getConfigurationRecord(DataBaseContext.getDBObject(1));
            // Limits are copied only when both the record and its nested configuration exist;
            // otherwise they stay 0 and the getters use the defaults. A stored 0 is treated the
            // same way.
            if (null != configuration) {
                if (null != configuration.configuration) {
                    videoLimit = configuration.configuration.videoCount;
                    videoDuration = configuration.configuration.videoDuration;
                    photoLimit = configuration.configuration.photoCount;
                    storyLimit = configuration.configuration.storyCount;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * perform feeds transaction
     */
    protected void performFeedsTransaction() {
        try {
            // Replaces whatever is in R.id.container with a new FeedsTabLayout without adding to
            // the back stack; relies on fragmentManager being set in onCreate.
            Fragment fragment = new FeedsTabLayout();
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get fragment base manager depending on android version
     *
     * @return Manager object
     */
    protected FragmentManager getBaseFragmentManager() {
        FragmentManager manager = null;
        try {
            // Below Lollipop it returns the manager this fragment belongs to; from Lollipop on, it
            // returns the child manager for fragments nested in this one. Returns null if the
            // lookup throws.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                manager = getFragmentManager();
            } else {
                manager = getChildFragmentManager();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return manager;
    }

    /**
     * this method is used to check the storage permission before using the camera
     */
    public void checkCameraPermissions(Media mediaType) {
        // Stored first so callDirectCamera can read it either now or later from the permission
        // callback.
        media = mediaType;
        try {
            int permissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            //check permission of write external storage
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Runtime requests exist only from Android M; on older versions, with the
                // permission missing, nothing is requested or launched. Both branches issue the
                // same request under PERMISSIONS_REQUEST_WRITE_STORAGE, and the answer arrives in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//show rationale of permission
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                Constants.PERMISSIONS_REQUEST_WRITE_STORAGE);

                    } else {
                        //just request the permission
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                Constants.PERMISSIONS_REQUEST_WRITE_STORAGE);
                    }
                }

            } else {
                callDirectCamera();//call camera directly
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this method is used to call direct camera
     */
    private void callDirectCamera() {
        // Only PHOTO and VIDEO start a capture and any other Media value does nothing; a null
        // media throws, which the callers' try blocks catch.
        switch (media) {

            case PHOTO:
                callCameraActivity();
                break;

            case VIDEO:
                captureVideoFromCamera();
                break;

        }

    }

    /**
     * this method is used to call direct gallery
     */
    private void callDirectGallery() {
        // PHOTO and VIDEO open type-specific pickers and GALLERY opens a picker for any type;
        // other values do nothing.
        switch (media) {

            case PHOTO:
                takePictureFromGallery();
                break;

            case VIDEO:
                takeVideoFromGallery();
                break;

            case GALLERY:
                photoOrVideoFromGallery();
                break;

        }

    }

    /**
     * this method is used to check gallery permission
     */
    public void checkGalleryPermission(Media mediaType) {
        // Same flow as checkCameraPermissions, but for READ_EXTERNAL_STORAGE, ending in
        // callDirectGallery.
        media = mediaType;
        try {
            int permissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            //check permission of read external storage
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {//show rationale of permission
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                Constants.PERMISSIONS_REQUEST_READ_STORAGE);

                    } else {
                        //just request the permission
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                Constants.PERMISSIONS_REQUEST_READ_STORAGE);
                    }
                }

            } else {
                callDirectGallery();//call gallery directly
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Location results go through the same handler, where a grant launches nothing but a
            // denial still shows the alert. Any other request code reaches only super.
            switch (requestCode) {

                case Constants.PERMISSIONS_REQUEST_LOCATION:
                    requestedPermissionResult(grantResults, Constants.PERMISSIONS_REQUEST_LOCATION);
                    break;

                case Constants.PERMISSIONS_REQUEST_READ_STORAGE://gallery permission
                    requestedPermissionResult(grantResults, Constants.PERMISSIONS_REQUEST_READ_STORAGE);
                    break;
                case Constants.PERMISSIONS_REQUEST_WRITE_STORAGE://camera permission
                    requestedPermissionResult(grantResults, Constants.PERMISSIONS_REQUEST_WRITE_STORAGE);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty grantResults, as from a cancelled request, counts as a denial. A grant launches the
     * camera or gallery using the media stored by the check methods, and a denial shows the
     * message_marshmallow alert. Returns that dialog, or null when granted;
     * onRequestPermissionsResult does not use the return value.
     */
    private Dialog requestedPermissionResult(int[] grantResults, int requestCode) {
        AlertDialog alertDialog = null;
        try {
            boolean isPermissionGranted = grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isPermissionGranted) {
                switch (requestCode) {
                    case Constants.PERMISSIONS_REQUEST_WRITE_STORAGE:
                        callDirectCamera();
                        break;

                    case Constants.PERMISSIONS_REQUEST_READ_STORAGE:
                        callDirectGallery();
                        break;

                }

            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                alertDialog = DialogBuilder.getDialogBuilderInstance().requestAlertDialog(activity, getString(R.string.message_marshmallow));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * this method is used to call camera activity from fragment
     */
    private void callCameraActivity() {
        try {
            Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo is written to MyFileContentProvider.CONTENT_URI rather than a per-shot
            // file, and the result comes back under REQUEST_CAPTURE_PHOTO.
            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, MyFileContentProvider.CONTENT_URI);
            startActivityForResult(imageIntent, Constants.REQUEST_CAPTURE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this method is used to capture a video from the camera
     */
    private void captureVideoFromCamera() {
        try {

            Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The output URI is kept in fileUri, so it is still available when the capture result
            // returns to this fragment.
            fileUri = FileUtils.getOutputMediaFileUri(activity, Constants.REQUEST_CAPTURE_VIDEO);
            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            //set video capture duration
            videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getVideoDuration());//for specific duration
            // For EXTRA_VIDEO_QUALITY, Android reads 1 as high quality and 0 as low.
            videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(videoIntent, Constants.REQUEST_CAPTURE_VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this method is used to call video from gallery
     */
    private void takeVideoFromGallery() {
        try {
            Intent takeVideoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            // EXTRA_LOCAL_ONLY asks the picker to offer only items already on the device.
            takeVideoIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(takeVideoIntent, Constants.REQUEST_GALLERY_VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * this method is used to call picture from gallery
     */
    private void takePictureFromGallery() {
        try {
            Intent pictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pictureIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(pictureIntent, Constants.REQUEST_GALLERY_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * this method is used to call photo or video from gallery
     */
    private void photoOrVideoFromGallery() {
        try {
            Intent mediaIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // setType clears the images URI given to the constructor, leaving an ACTION_PICK for
            // any MIME type so photos and videos can both be offered; unlike the other pickers, no
            // local-only extra is set.
            mediaIntent.setType("*/*");
            startActivityForResult(mediaIntent, Constants.REQUEST_GALLERY_PHOTO_VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this method is used to start the multipart service if it is not running
     */
    protected void startMultipartService() {
        try {
            // The running check looks for UploadService by class name; only when none is found is
            // the MultipartService intent from onCreate started.
            if (!isMyServiceRunning()) {
                activity.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a posted feed's files in media_sync, keyed by their bare names, for the multipart
     * service to upload.
     */
    protected void queueMedia(int feedId, List<String> paths) {
        // Builds a list parallel to paths: the name at index i is the last segment of path i, so
        // /a/b/clip.mp4 gives clip.mp4. An empty list is still passed on to insertMedia.
        List<String> fileNames = new ArrayList<>();
        for (String path : paths) {
            fileNames.add(new File(path).getName());
        }
        MediaSyncDAO.getInstance().insertMedia(DataBaseContext.getDBObject(1), feedId, paths, fileNames);
    }

    /**
     * this method is used to check whether the upload service is running
     */
    private boolean isMyServiceRunning() {
        try {
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service the system reports; a
            // SecurityException ends in false, and startMultipartService then starts the service.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (UploadService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void resizeView(View view) {
        try {

            // Width becomes the full screen width and height about 12/25 of it. The division runs
            // first, so 1080 px gives 1080/25 = 43 and a height of 516. This needs displayMetrics
            // from onCreate and existing layout params.
            view.getLayoutParams().width = displayMetrics.widthPixels;
            view.getLayoutParams().height = (view.getLayoutParams().width / 25) * 12;


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param path video path
     * @return video size validation
     */
    protected boolean isValidVideoLength(String path) {

        // Returns false without a toast when the file is missing, true when it exists within the
        // limit, and false with a size toast when it is larger.
        long fileSizeInKB = 0;
        File file = new File(path);
        if (file.exists()) {
            // In kilobytes, compared against 1024*1024 KB. A file of exactly 1 GiB gives 1048576
            // and passes.
            fileSizeInKB = file.length() / 1024;
            if (fileSizeInKB > MAX_VIDEO_SIZE * 1024) {

                // The toast text ends with the limit, shown as 1024 MB.
                CustomToast.displayToast(activity, getString(R.string.video_size_exceeds) + " " + MAX_VIDEO_SIZE + " " + "MB");
                return false;
            }
            return true;
        }
        return false;

    }
}
