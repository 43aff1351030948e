/*
 * Base activity that loads media limits from a stored configuration record and runs the
 * permission-gated flows for capturing or picking photos and videos. onCreate reads the record
 * once, and the four getters fall back to Constants defaults for any limit left at zero. A public
 * check method stores the requested Media kind in a shared field. It then either launches the
 * matching camera or gallery intent at once or asks for a storage permission.
 * onRequestPermissionsResult routes the answer through requestedPermissionResult, which resumes
 * the same launch from the stored field or shows a dialog on denial. Results of the launches
 * arrive in onActivityResult, which this class does not override.
 */
package raltavo.zeemedia.mystory.activities;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.customviews.DialogBuilder;
import raltavo.zeemedia.mystory.dao.ConfigurationDAO;
import raltavo.zeemedia.mystory.db.DBHandler;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.enums.Media;
import raltavo.zeemedia.mystory.models.response.Configuration;
import raltavo.zeemedia.mystory.utils.Constants;
import raltavo.zeemedia.mystory.utils.FileUtils;
import raltavo.zeemedia.mystory.utils.MyFileContentProvider;

import java.io.File;

public class BaseActivity  extends AppCompatActivity {

    protected FragmentManager fragmentManager;
    /**
     * Size cap in megabytes. isValidVideoLength compares it times 1024 against a kilobyte count,
     * so 1024 allows up to 1024 * 1024 KB, and the toast prints it as "1024 MB".
     */
    protected final int MAX_VIDEO_SIZE = 1024;//1 gb
    /**
     * Limits copied from the configuration record in onCreate. Each stays 0 when the record or its
     * nested configuration is missing or the read throws, and the getters treat 0 as unset.
     */
    private int videoLimit;
    private int videoDuration;
    private int photoLimit;
    private int storyLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Obtained before the configuration query below, which reads through the database
            // layer.
            DBHandler.getInstance(this);
            fragmentManager = getFragmentManager();
            Configuration configRec = ConfigurationDAO.getInstance().getConfigurationRecord(DataBaseContext.getDBObject(1));
            // A null record or a null nested configuration leaves all four limits at zero.
            if (configRec != null && configRec.configuration != null) {
                videoLimit = configRec.configuration.videoCount;
                videoDuration = configRec.configuration.videoDuration;
                photoLimit = configRec.configuration.photoCount;
                storyLimit = configRec.configuration.storyCount;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getVideoDuration() {
        // Zero means no configured value, for example when no record is stored, so the duration
        // falls back to Constants.MAX_VIDEO_DURATION. The photo, video and story getters follow
        // the same rule with their own defaults.
        return videoDuration == 0 ? Constants.MAX_VIDEO_DURATION : videoDuration;
    }

    public int getPhotoLimit() {
        return photoLimit == 0 ? Constants.PHOTO_MEDIA_LIMIT : photoLimit;
    }

    public int getVideoLimit() {
        return videoLimit == 0 ? Constants.VIDEO_MEDIA_LIMIT : videoLimit;
    }

    public int getStoryLimit() {
        return storyLimit == 0 ? Constants.STORY_MEDIA_LIMIT : storyLimit;
    }

    /**
     * Validate If the selected video matches the limit, or Not
     */
    protected boolean isValidVideoLength(String videoPath) {
        File selectedVideoFile = new File(videoPath);
        // A missing file returns false without a toast. An existing one is measured in kilobytes.
        if (selectedVideoFile.exists()) {
            double filesize =  selectedVideoFile.length() / 1024; //in KB
            // Example: a 2 GB file is 2147483648 bytes, or 2097152 KB, which is above 1048576 KB,
            // so a toast is shown and false is returned. A 500 MB file passes.
            if (filesize <= MAX_VIDEO_SIZE * 1024) {
                return true;
            } else {
                CustomToast.displayToast(this, getString(R.string.video_size_exceeds) + " " + MAX_VIDEO_SIZE + " " + "MB");
            }
        }
        return false;
    }
    /**
     * Kind of launch requested by the last checkCameraPermissions or checkGalleryPermission call.
     * It is set before any permission prompt because the result callback reads it to resume the
     * same launch.
     */
    private Media media;
    /**
     * Check For Camera  Permissions
     */
    public void checkCameraPermissions(Media media) {
        this.media=media;
        try {
            // Camera launches are gated on WRITE_EXTERNAL_STORAGE. When it is granted the launch
            // happens at once; otherwise the code PERMISSIONS_REQUEST_WRITE_STORAGE brings the
            // answer back to onRequestPermissionsResult.
            int permissionCheckStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheckStorage != PackageManager.PERMISSION_GRANTED) {
                // Runtime requests exist only from Marshmallow on. Below it, an ungranted check
                // issues no request and no launch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSIONS_REQUEST_WRITE_STORAGE);
                    } else {
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSIONS_REQUEST_WRITE_STORAGE);
                    }
                }
            } else {
                callDirectCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callDirectCamera(){
        // Only PHOTO and VIDEO launch anything here, and GALLERY does nothing. A null media would
        // make the switch throw, which the callers' catch blocks absorb.
        switch (media) {
            case PHOTO:
                callCameraActivity();
                break;
            case VIDEO:
                captureVideoFromCamera();
                break;
        }
    }

    private void callDirectGallery(){
        // GALLERY opens one picker for either kind. Each of the three cases uses its own request
        // code.
        switch (media){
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
     * Check For Gallery Permissions
     */
    public void checkGalleryPermission(Media media) {
        this.media=media;
        try {
            // Same pattern as the camera check, but gated on READ_EXTERNAL_STORAGE with
            // PERMISSIONS_REQUEST_READ_STORAGE.
            int permissionCheckReadStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheckReadStorage != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.PERMISSIONS_REQUEST_READ_STORAGE);
                    } else {
                        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.PERMISSIONS_REQUEST_READ_STORAGE);
                    }
                }
            } else {
                callDirectGallery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All three handled codes go to requestedPermissionResult, and other codes are ignored
        // here. DashboardActivity's override handles its own codes after calling super.
        switch (requestCode) {
            // Location has no resume case in requestedPermissionResult, so a grant does nothing
            // further while a denial still shows the dialog.
            case Constants.PERMISSIONS_REQUEST_LOCATION:
                try {
                    requestedPermissionResult(grantResults, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Constants.PERMISSIONS_REQUEST_WRITE_STORAGE:
                try {
                    requestedPermissionResult(grantResults, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Constants.PERMISSIONS_REQUEST_READ_STORAGE:
                try {
                    requestedPermissionResult(grantResults, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * If the permission is denied, shows a dialog asking for it
     */
    private Dialog requestedPermissionResult(int[] grantResults, int permissionType) {
        // Returns the dialog built on denial, or null on a grant or on failure. The caller above
        // ignores the return value.
        Dialog dialog = null;
        try {
            // Only the first result is checked, since each request here asks for a single
            // permission. An empty array, as delivered when a request is interrupted, counts as
            // denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Check if the only required permission has been granted
                switch (permissionType) {
                    case Constants.PERMISSIONS_REQUEST_WRITE_STORAGE:
                        callDirectCamera();
                        break;
                    case Constants.PERMISSIONS_REQUEST_READ_STORAGE:
                        callDirectGallery();
                        break;
                }
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = DialogBuilder.getDialogBuilderInstance().requestAlertDialog(this, getString(R.string.message_marshmallow));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dialog;
    }

    /**
     * Open the camera to capture the photo
     */
    private void callCameraActivity() {
        // The camera app writes the photo to the fixed CONTENT_URI of MyFileContentProvider, so
        // every capture targets the same location. The result returns under REQUEST_CAPTURE_PHOTO.
        try {
            // Open default camera
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // start the image capture Intent
            intent.putExtra(MediaStore.EXTRA_OUTPUT, MyFileContentProvider.CONTENT_URI);
            startActivityForResult(intent, Constants.REQUEST_CAPTURE_PHOTO);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Output location of the latest video capture, set in captureVideoFromCamera and null until
     * then. It is protected so subclasses handling REQUEST_CAPTURE_VIDEO results can read it.
     */
    protected Uri fileUri = null;

    /**
     * Capture the video from camera
     */
    private void captureVideoFromCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // A fresh output URI is built for each video capture, unlike the fixed photo URI.
            fileUri = FileUtils.getOutputMediaFileUri(this, Constants.REQUEST_CAPTURE_VIDEO);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Recording length is capped at the configured duration or its default, and quality 1
            // asks the camera for high quality.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getVideoDuration());
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, Constants.REQUEST_CAPTURE_VIDEO);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Select video from gallery
     */
    private void takeVideoFromGallery() {
        try {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            // EXTRA_LOCAL_ONLY asks the picker to offer only items already on the device.
            i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(i, Constants.REQUEST_GALLERY_VIDEO);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * select image from gallery
     */
    private void takePictureFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, Constants.REQUEST_GALLERY_PHOTO);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void photoOrVideoFromGallery(){
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The wildcard type opens the pick to any MIME type, with photos and videos sharing
            // one request code.
            intent.setType("*/*");
            startActivityForResult(intent, Constants.REQUEST_GALLERY_PHOTO_VIDEO);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
