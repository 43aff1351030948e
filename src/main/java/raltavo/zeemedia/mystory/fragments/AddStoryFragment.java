/*
 * Lets the user compose a story from text, one location and a capped number of photos or videos,
 * then posts it to the feed service. Media comes in through the chooser dialogs, onActivityResult,
 * ImageHandler's onImageSelected callback and fileDuration's length check. It collects in two
 * shared lists: horizontalList holds thumbnails, newest at index 0 and the only one shown, and
 * mediaPaths holds file paths. Location comes either from the embedded map through onReceive or
 * from an already named locationModel that survives view recreation. submit validates, builds an
 * AddFeedRequest and either posts it or hands it to sign-in, and onResume posts one found in the
 * arguments. A successful response queues the media upload and schedules a delayed return to the
 * feed, while a failure re-enables the submit button.
 */
package raltavo.zeemedia.mystory.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.customviews.DialogBuilder;
import raltavo.zeemedia.mystory.enums.Media;
import raltavo.zeemedia.mystory.enums.OPTIONS;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.HandlerInterface;
import raltavo.zeemedia.mystory.interfaces.OnAddressReceived;
import raltavo.zeemedia.mystory.interfaces.OnImageSelectedListener;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;
import raltavo.zeemedia.mystory.models.ImageHandlerModel;
import raltavo.zeemedia.mystory.models.LocationModel;
import raltavo.zeemedia.mystory.models.requests.AddFeedRequest;
import raltavo.zeemedia.mystory.models.response.AddFeedResponse;
import raltavo.zeemedia.mystory.servicerequests.ServiceJsonRequest;
import raltavo.zeemedia.mystory.servicerequests.SingleServiceInstance;
import raltavo.zeemedia.mystory.utils.Constants;
import raltavo.zeemedia.mystory.utils.DelayHandler;
import raltavo.zeemedia.mystory.utils.ErrorHandler;
import raltavo.zeemedia.mystory.utils.FileUtils;
import raltavo.zeemedia.mystory.utils.GetFilePathFromDevice;
import raltavo.zeemedia.mystory.utils.ImageHandler;
import raltavo.zeemedia.mystory.utils.InputValidations;
import raltavo.zeemedia.mystory.utils.Myapplication;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;
import raltavo.zeemedia.mystory.utils.StorageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AddStoryFragment extends BaseFragment implements View.OnLongClickListener, ServiceJsonResponse,
        OnAddressReceived, View.OnClickListener,
        OnImageSelectedListener,HandlerInterface {

    @Bind(R.id.headerTV)
    TextView headerTV;

    @Bind(R.id.locationTV)
    TextView locationTV;

    @Bind(R.id.contentET)
    EditText contentET;

    @Bind(R.id.add_thumb)
    ImageView add_thumb;

    @Bind(R.id.add_media)
    ImageView add_media;

    @Bind(R.id.trashRLId)
    RelativeLayout trashRLId;

    @Bind(R.id.submit)
    Button storySubmit;

    /**
     * The chooser dialog that is open now. onClick replaces it when the gallery popup opens, so
     * dismiss and cancel act on the latest one.
     */
    private Dialog dialog;
    /**
     * The request last built by submit or read in onResume. jsonObjectResponse takes the media
     * paths to upload from it, so it must be set before the response arrives.
     */
    private AddFeedRequest addFeedRequest;
    /**
     * Made in onCreate, which runs once per fragment instance, so a chosen location outlives the
     * view being rebuilt on return from the back stack. A non-null name marks a chosen location.
     */
    private LocationModel locationModel;
    private DisplayMetrics displayMetrics;
    /**
     * Thumbnails, each new one inserted at index 0; the story limit is checked against this list's
     * size.
     */
    private ArrayList<Bitmap> horizontalList = new ArrayList<>();
    /**
     * File paths sent with the request; new paths are appended at the end.
     */
    private List<String> mediaPaths = new ArrayList<>();
    private Bitmap thumbnailPreview = null;
    /**
     * Made anew each time the add-media dialog opens. It takes photo results from onActivityResult
     * and reports back through onImageSelected.
     */
    private ImageHandler imageHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationModel = new LocationModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself. If inflation or binding throws, null is returned.
            view = inflater.inflate(R.layout.fragment_story, container, false);
            ButterKnife.bind(this, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            add_thumb.setOnLongClickListener(this);
            headerTV.setText(getString(R.string.story_title));
            displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // On return from the back stack the lists still hold items, so the newest thumbnail is
            // shown again.
            if (horizontalList.size() > 0) {
                addImageThumb();
            }

            Bundle mapBundle = new Bundle();
            MapFragment fragment = new MapFragment();
            // No place chosen yet: the map gets the flag false and is given this fragment through
            // init.
            if (locationModel.getName() == null) {
                mapBundle.putBoolean(getString(R.string.selection_fragment_check), false);
                fragment.setArguments(mapBundle);
                getBaseFragmentManager().beginTransaction().replace(R.id.mapContainerLocation, fragment).commit();
                fragment.init(this);
            } else if (locationModel.getName() != null) {
                mapBundle.putBoolean(getString(R.string.selection_fragment_check), true);
                fragment.setArguments(mapBundle);
                getBaseFragmentManager().beginTransaction().replace(R.id.mapContainerLocation, fragment).commit();
                locationTV.setText(locationModel.getName());
                LatLng latLng = new LatLng(locationModel.getLat(), locationModel.getLng());
                fragment.showSelectedLocation(latLng);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.storyRL)
    public void layoutVisibility() {
        // A tap on the story layout hides the trash control that a long press on the thumbnail
        // shows.
        trashRLId.setVisibility(View.GONE);
    }

    @OnClick(R.id.locationIV)
    public void navigateToSelectLocation() {
        try {
            Bundle bundle = new Bundle();
            // The current locationModel goes in the bundle. The transaction is added to the back
            // stack, so Back returns to this fragment with its fields kept.
            bundle.putSerializable(getString(R.string.bundle_nearby), locationModel);

            android.app.Fragment fragment = new SelectLocationFragment();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.container, fragment)
                    .addToBackStack(null).
                            commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.add_media)
    public void addMediaButtonClick() {
        try {
            // With a limit of 3 and three thumbnails held, 3 < 3 is false, so the chooser stays
            // closed and a toast shows the limit.
            if (horizontalList.size() < getStoryLimit()) {
                // Created before the dialog, so a photo picked or captured from it has a handler
                // waiting in onActivityResult. The dialog's buttons report to onClick.
                imageHandler = new ImageHandler(activity, this);
                dialog = DialogBuilder.getDialogBuilderInstance().storyDialog(activity, this);
            } else {
                CustomToast.displayToast(activity, String.format(getString(R.string.maximum_limit_reached), getStoryLimit(),
                        activity.getString(R.string.photo_video)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only RESULT_OK results are handled; a cancelled pick or capture changes nothing.
            if (resultCode == Activity.RESULT_OK) {
                if ((data != null) && (requestCode == Constants.REQUEST_GALLERY_PHOTO)) {
                    imageHandler.onActivityResult(requestCode,resultCode,data);
                } else if ((data != null) && (requestCode == Constants.REQUEST_GALLERY_VIDEO)) {
                    saveVideo(data);
                } else if ((fileUri != null) && (requestCode == Constants.REQUEST_CAPTURE_VIDEO)) // video recorded with the device camera
                {
                    // The path comes from fileUri; this branch never reads data.
                    String filePath = GetFilePathFromDevice.getPath(activity, fileUri);
                    if (isValidVideoLength(filePath)) {
                        if (filePath == null) {
                           CustomToast.displayToast(activity, getString(R.string.file_cannot_added));

                        } else {
                            fileDuration(filePath);
                            addImageThumb();
                        }
                    }
                }
                else if(requestCode == Constants.REQUEST_CAPTURE_PHOTO) {
                    // Camera photos go to imageHandler without the data check that gallery photos
                    // need.
                    imageHandler.onActivityResult(requestCode,resultCode,data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveVideo(Intent data) {
        try {
            // A gallery video's uri is turned into a file path, then checked and measured the same
            // way as a camera video.
            String filePath = FileUtils.getRealPathFromURI(activity, data.getData());
            if(isValidVideoLength(filePath)) {

                if(filePath == null) {
                    CustomToast.displayToast(activity, getString(R.string.file_cannot_added));

                }else {
                    fileDuration(filePath);
                    // addImageThumb runs even when fileDuration rejected the clip. In that case it
                    // just redisplays the current newest thumbnail, or does nothing if the list is
                    // empty.
                    addImageThumb();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageSelected(ImageHandlerModel imageHandlerModel) {
        try {
            // The path is appended while the thumbnail goes to the front, so the new photo becomes
            // the one shown.
            mediaPaths.add(imageHandlerModel.getImagePath());
            horizontalList.add(0, imageHandlerModel.getThumbnailBitmap());
            addImageThumb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addImageThumb() {
        try {
            // Only index 0 is shown; an empty list leaves the add button as it is.
            if (horizontalList.size() > 0) {
                add_thumb.setImageBitmap(horizontalList.get(0));
                add_media.setVisibility(View.GONE);
                add_thumb.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        trashRLId.setVisibility(View.VISIBLE);
        // Returning false reports the long press as not consumed.
        return false;
    }

    @OnClick(R.id.trashRLId)
    public void deleteMedia() {
        try {
            // Removes index 0 from both lists. With nothing held, remove throws, the catch
            // swallows it and the views stay as they were.
            mediaPaths.remove(0);
            horizontalList.remove(0);
            trashRLId.setVisibility(View.GONE);
            add_thumb.setVisibility(View.GONE);
            add_media.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A saved request in the arguments is posted on the first resume only.
            Bundle bundle = getArguments();
            if(bundle != null) {
                // Also kept in the field so that jsonObjectResponse can read its media paths.
                addFeedRequest = (AddFeedRequest) bundle.getSerializable(activity.getString(R.string.post_data));
                bundle.remove(activity.getString(R.string.post_data));
                if(addFeedRequest != null) {
                    makeRequest(addFeedRequest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the clip length from its metadata. An accepted clip adds its path and a full-screen
     * thumbnail, and a rejected one adds nothing. A non-numeric duration throws
     * NumberFormatException, which is an IllegalArgumentException, so it is swallowed like a bad
     * data source.
     */
    private void fileDuration(String filePath) {
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            if (!TextUtils.isEmpty(filePath)) {
                metaRetriever.setDataSource(filePath);
                String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) {
                    int dur = Integer.parseInt(duration);
                    // The clip is split into whole minutes and seconds and compared with the
                    // limit. For example, with getVideoDuration 90, minDuration is 1 and
                    // secDuration is 30. A 75000 ms clip is 1 min 15 s and passes, since 1<=1 and
                    // 15<=30. A 50000 ms clip is 0 min 50 s: it fails the first test on 50<=30 but
                    // passes the second because 0<1. A 100000 ms clip is 1 min 40 s, fails both
                    // tests, and a toast shows the limit. Leftover milliseconds are dropped, so
                    // 90900 ms counts as 1 min 30 s and passes.
                    int seconds = (dur % 60000) / 1000;
                    int minutes = dur / 60000;
                    int minDuration = (getVideoDuration()) / 60;
                    int secDuration = (getVideoDuration()) % 60;
                    if (((minutes <= minDuration) && (seconds <= secDuration)) || ((minutes < minDuration) && (seconds < 60))) {
                        mediaPaths.add(filePath);
                        thumbnailPreview = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                        horizontalList.add(0, thumbnailPreview);
                    } else {
                        CustomToast.displayToast(activity, String.format(getString(R.string.video_duration_error), getVideoDuration()));
                    }
                }
            }
            metaRetriever.release();
        } catch (IllegalArgumentException | java.io.IOException ignored) {
        }
    }

    @OnClick(R.id.submit)
    public void submit() {
        try {
            String content = contentET.getText().toString().trim();
            if (InputValidations.validateMedia(activity, contentET, null, locationModel.getLat(), locationModel.getLng())) {
                // Blocks a second tap from posting the same story twice; a failed post enables it
                // again.
                storySubmit.setClickable(false);
                storySubmit.setEnabled(false);
                addFeedRequest = new AddFeedRequest();
                addFeedRequest.setFeedType("Story");
                addFeedRequest.setPostedLocation(locationTV.getText().toString());
                // Coordinates are sent as strings by concatenation, so a latitude of 12.5 becomes
                // "12.5".
                addFeedRequest.setLatitude("" + locationModel.getLat());
                addFeedRequest.setLongitude("" + locationModel.getLng());
                addFeedRequest.setThumbnailUrl("");
                addFeedRequest.setContent(content);
                addFeedRequest.setMediaPaths(mediaPaths);
                // handle check login
                if (PreferenceConnector.readBoolean(activity, getString(R.string.pref_logincheck), false)) {
                    makeRequest(addFeedRequest);
                } else {
                    SignInFragment signInFragment = new SignInFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(getString(R.string.bundle_list_option),OPTIONS.STORY);
                    bundle.putSerializable(activity.getString(R.string.post_data),addFeedRequest);
                    // The request and the STORY option go into a bundle given to
                    // myapplication.setBundle, not into the sign-in fragment's arguments. On this
                    // path the submit button stays disabled.
                    myapplication.setBundle(bundle);

                        fragmentManager.beginTransaction().replace(R.id.container, signInFragment).addToBackStack(null).commit();
                }
            } else {
                // When validation fails, the text box is emptied and a toast shows the description
                // error.
                contentET.setText("");
                CustomToast.displayToast(activity, activity.getString(R.string.description_error_toast));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.cancel)
    public void onCancel() {
        performFeedsTransaction();
    }

    private void makeRequest(AddFeedRequest addFeedRequest) {
        try {
            // The request is turned into JSON, and the user guid header carries the stored user
            // id. This fragment is the callback, so the answer comes later through
            // jsonObjectResponse or errorResponse.
            JSONObject jsonObject = JsonHelper.buildJson(addFeedRequest);
            HashMap<String, String> headers = new HashMap<>();
            headers.put(activity.getString(R.string.user_guid), StorageManager.getUserId(activity));
            JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().initiateRequest(activity, this,
                    getString(R.string.url_add_feed), jsonObject, Request.Method.POST, true,headers);
            SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void jsonObjectResponse(JSONObject response, String url) {
        try {
            // If parsing yields null, nothing happens and the submit button stays disabled.
            AddFeedResponse addFeedResponse = JsonHelper.parseJson(response, AddFeedResponse.class);
            if (addFeedResponse != null) {
                if(addFeedResponse.isStatus()) {
                    queueMedia(addFeedResponse.getFeedId(), addFeedRequest.getMediaPaths());
                    // On success, paths and text are cleared before the upload service starts, and
                    // a delayed return to the feed is scheduled. The server message is shown
                    // whether or not the status succeeded.
                    mediaPaths.clear();
                    contentET.setText("");
                    startMultipartService();
                    initiateDelay();
                } else {
                    // The server refused the story, so the button is re-enabled for another try.
                    storySubmit.setClickable(true);
                    storySubmit.setEnabled(true);
                }
                CustomToast.displayToast(activity, addFeedResponse.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delayCall() {
        try {
            // Removing delayThread first cancels any run still pending, so the move to the feed
            // happens once.
            if (delayHandler != null) {
                delayHandler.removeCallbacks(delayHandler.delayThread);
            }
            performFeedsTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initiateDelay() {
        try {
            // A new handler is made each time, with this fragment as its HandlerInterface;
            // delayThread is posted to run after DELAY_TIME.
            delayHandler = new DelayHandler(this);
            delayHandler.postDelayed(delayHandler.delayThread,DelayHandler.DELAY_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorResponse(VolleyError error) {
        // After a network or server error is handled, the submit button is re-enabled, as it is
        // for a refused story.
        ErrorHandler.getInstance(activity).handleError(error);
        storySubmit.setClickable(true);
        storySubmit.setEnabled(true);
    }

    @Override
    public void onReceive(String address) {
        try {
            // The address is shown even when no coordinates are known. A null Location leaves the
            // previous lat and lng in locationModel, and submit validates those.
            locationTV.setText(address);
            Location location = ((Myapplication) activity.getApplicationContext()).getLocation();
            if (location != null) {
                locationModel.setLat(location.getLatitude());
                locationModel.setLng(location.getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Handles the buttons of both dialogs this fragment opens, since each DialogBuilder
            // call was given this as listener.
            switch (v.getId()) {
                case R.id.dialog_cancel:
                    dialog.cancel();
                    break;
                case R.id.upload_gallery:
                    dismissDialog();
                    // The chooser closes and the gallery popup takes its place in dialog, so the
                    // later photo or video pick dismisses the popup.
                    dialog = DialogBuilder.getDialogBuilderInstance().getChooseFromGalleryPopup(activity,this);
                    break;
                case R.id.capture_camera:
                    // The story limit is checked again before a photo capture starts.
                    if (horizontalList.size() < getStoryLimit()) {
                        checkCameraPermissions(Media.PHOTO);
                    } else {
                        CustomToast.displayToast(activity,String.format(getString(R.string.maximum_limit_reached), getStoryLimit(),
                                activity.getString(R.string.photo_video)));
                    }
                    dialog.dismiss();
                    break;
                case R.id.record_camera:
                    checkCameraPermissions(Media.VIDEO);
                    dismissDialog();
                    break;
                case R.id.choosePhotoTV:
                    checkGalleryPermission(Media.PHOTO);
                    dismissDialog();
                    break;
                case R.id.chooseVideoTV:
                    checkGalleryPermission(Media.VIDEO);
                    dismissDialog();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissDialog() {
        // Null-guarded, since dialog stays unset until a dialog has been opened.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
