package raltavo.zeemedia.mystory.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import raltavo.zeemedia.mystory.enums.Media;
import raltavo.zeemedia.mystory.enums.OPTIONS;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.HandlerInterface;
import raltavo.zeemedia.mystory.interfaces.OnAddressReceived;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;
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
import raltavo.zeemedia.mystory.utils.InputValidations;
import raltavo.zeemedia.mystory.utils.Myapplication;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;
import raltavo.zeemedia.mystory.utils.StorageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen for composing a video post. videoPaths holds files to upload and horizontalList holds
 * their preview bitmaps; submit validates against the bitmaps but sends the paths.
 */
public class AddVideoFragment extends BaseFragment implements View.OnLongClickListener,
        ServiceJsonResponse ,OnAddressReceived,HandlerInterface
{

    @Bind(R.id.headerTV)
    TextView headerTV;
    @Bind(R.id.locationTV)
    TextView locationTV;
    @Bind(R.id.contentET)
    EditText contentET;
    @Bind(R.id.add_media)
    ImageView add_media;
    @Bind(R.id.add_thumb)
    ImageView add_thumb;
    @Bind(R.id.trashRLId)
    RelativeLayout trashRLId;
    @Bind(R.id.videoSubmit)
    Button videoSubmit;
    private DisplayMetrics displayMetrics;
    private AddFeedRequest addFeedRequest;
    private Dialog dialog;
    /**
     * Fields live on the fragment instance rather than the view, so picked media survives
     * returning from SelectLocationFragment or SignInFragment on the back stack.
     */
    private ArrayList<Bitmap> horizontalList = new ArrayList<Bitmap>();
    private List<String> videoPaths = new ArrayList<String>();
    private LocationModel locationModel;
    private Bitmap thumbnailPreview = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so a chosen location is kept when the view is
        // rebuilt after a back-stack return.
        locationModel = new LocationModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // If inflation or binding throws, null is returned; the bound fields stay null and later
        // steps end in their own catch blocks.
        View view = null;
        try
        {
            //inflating the layout
            view = inflater.inflate(R.layout.fragment_add_video, container, false);
            ButterKnife.bind(this, view);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        //returning view
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        try
        {
            //setting listener on thumbnail for delete view
            add_thumb.setOnLongClickListener(this);
            //setting header
            headerTV.setText(getString(R.string.video_title));
            displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // if prepared image thumb is grater than zero,adding image thumb
            if (horizontalList.size() > 0)
            {
                //adding thumbnail preview image
                addImageThumb();
            }
            //creating bundle
            Bundle mapBundle = new Bundle();
            //creating object of map fragment
            MapFragment fragment = new MapFragment();
            //if location name is null, then map will load current location otherwise selected location
            if (locationModel.getName() == null)
            {
                //putting value into map bundle
                mapBundle.putBoolean(getString(R.string.selection_fragment_check), false);
                //passing bundle to map fragment
                fragment.setArguments(mapBundle);
                //loading map fragment with bundle details
                getBaseFragmentManager().beginTransaction().replace(R.id.mapContainerLocation, fragment).commit();
                //initializing reference for interface
                fragment.init(this);
            }
            else if (locationModel.getName() != null)
            {
                // if location name is not null, loading selected location details
                //putting value into map bundle
                mapBundle.putBoolean(getString(R.string.selection_fragment_check), true);
                //passing bundle to map fragment
                fragment.setArguments(mapBundle);
                //loading map fragment with bundle details
                getBaseFragmentManager().beginTransaction().replace(R.id.mapContainerLocation, fragment).commit();
                //set location name
                locationTV.setText(locationModel.getName());
                //preparing latlng
                LatLng latLng = new LatLng(locationModel.getLat(), locationModel.getLng());
                //setting up selected location values
                fragment.showSelectedLocation(latLng);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This method is for clicking anywhere in layout, hides the trash view
     */
    @OnClick(R.id.videoRL)
    public void layoutVisibility()
    {
        trashRLId.setVisibility(View.GONE);
    }

    /**
     * This method is for navigating to select location fragment
     */
    @OnClick(R.id.locationIV)
    public void navigateToSelectLocation()
    {
        try
        {
            //creating a bundle
            Bundle bundle = new Bundle();
            //putting values to bundle
            bundle.putSerializable(getString(R.string.bundle_nearby), locationModel);
            //creating fragment
            Fragment fragment = new SelectLocationFragment();
            //passing bundle to next fragment
            fragment.setArguments(bundle);
            //loading fragment in frame
            fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This method is for click event on Add Media button
     */
    @OnClick(R.id.add_media)
    public void addMediaButtonClick()
    {
        try
        {
            // Counted by thumbnails, so the limit is reached when horizontalList has
            // getVideoLimit() entries.
            if (horizontalList.size() < getVideoLimit())
            {
                //creating object of dialog
                dialog = new Dialog(activity);
                //set background transparent
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                //set no title
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                //disable dialog to cancel
                dialog.setCancelable(false);
                //inflating xml file
                dialog.setContentView(R.layout.add_photo_video_dialog);
                //cancel button
                ImageView dialog_cancel = (ImageView) dialog.findViewById(R.id.dialog_cancel);
                //upoading from gallery option
                TextView upload_gallery = (TextView) dialog.findViewById(R.id.upload_gallery);
                //setting up text
                TextView capture_camera = (TextView) dialog.findViewById(R.id.capture_camera);
                capture_camera.setText(activity.getString(R.string.record_from_camera));
                //on click cancel
                dialog_cancel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        //dismiss dialog
                        dialog.cancel();
                    }
                });
                //if video is picked from gallery
                upload_gallery.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        //checks gallery permission
                        checkGalleryPermission(Media.VIDEO);
                        //dismis dialog
                        dialog.dismiss();
                    }
                });
                //if video is captured using camera
                capture_camera.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        //checks camera permission
                        checkCameraPermissions(Media.VIDEO);
                        //dismissing dialog
                        dialog.dismiss();
                    }
                });
                //showing dialog
                dialog.show();
            }
            else
            {
                //if video limit is reached then user can not add more videos
                CustomToast.displayToast(activity,
                        String.format(getString(R.string.maximum_limit_reached), getVideoLimit(), activity.getString(R.string.videos_string)));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            //comparing file uri
            if (fileUri != null && requestCode == Constants.REQUEST_CAPTURE_VIDEO&&resultCode == Activity.RESULT_OK)
            {
                //get file path
                String videoPath = GetFilePathFromDevice.getPath(activity, Uri.parse(fileUri.toString()));
                //checking video length is valid
                if (isValidVideoLength(videoPath))
                {
                    //if path is null then this video could not be added
                    if (videoPath == null)
                    {
                        CustomToast.displayToast(activity, getString(R.string.file_cannot_added));
                        // Returning skips addImageThumb; the current preview is left unchanged.
                        return;
                    }
                    else
                    {
                        //file duration fetching duration and path
                        fileDuration(videoPath);
                    }
                }
            }
            else
            {
                //checking request code and data is not null, getting uri and video path
                if (data != null && requestCode == Constants.REQUEST_GALLERY_VIDEO&&resultCode == Activity.RESULT_OK)
                {
                    //getting video path
                    String videoPath = FileUtils.getRealPathFromURI(activity, data.getData());
                    // getting file path is null then this video could not be added
                    if (videoPath == null)
                    {
                        CustomToast.displayToast(activity, getString(R.string.file_cannot_added));
                        return;
                    }
                    else
                    {
                        //file duration fetching duration and path
                        fileDuration(videoPath);
                    }
                }
            }
            //setting thumbnail
            addImageThumb();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * this method is to show the first thumbnail image in place of the add video icon
     */
    private void addImageThumb()
    {
        try
        {
            //if there is any thumbnail, showing the first one
            if (horizontalList.size() > 0)
            {
                //adding thumnail image view
                add_thumb.setImageBitmap(horizontalList.get(0));
                //hiding add video icon
                add_media.setVisibility(View.GONE);
                //showing thumnail image
                add_thumb.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * this method is for showing the trashView on longClick thumbnail
     */
    @Override
    public boolean onLongClick(View v)
    {
        trashRLId.setVisibility(View.VISIBLE);
        // Returns false, so the long press is not reported as consumed.
        return false;
    }

    /**
     * this method is for deleting selected image thumnail on longclick
     */
    @OnClick(R.id.trashRLId)
    public void deleteMedia()
    {
        try
        {
            //removing first video path
            videoPaths.remove(0);
            //removing first thumbnail bitmap
            horizontalList.remove(0);
            //hiding trash view
            trashRLId.setVisibility(View.GONE);
            //hiding add image thumb
            add_thumb.setVisibility(View.GONE);
            //showing add video icon
            add_media.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            Bundle bundle = getArguments();
            // A post_data request in the arguments is sent once, on the first resume.
            if (bundle != null)
            {
                addFeedRequest = (AddFeedRequest) bundle.getSerializable(activity.getString(R.string.post_data));
                bundle.remove(activity.getString(R.string.post_data));
                if (addFeedRequest != null)
                {
                    makeRequest(addFeedRequest);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This method is for validating duration of video
     *
     * @param videoPath is to file path
     */
    private void fileDuration(String videoPath)
    {
        try
        {
            // if not a valid video show toast message to video duration limit
            if (isValidVideoLength(videoPath))
            {
                //creating object of meta retriever
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                //if video is not null, based on file path preparing metaretriever details
                if (!TextUtils.isEmpty(videoPath))
                {
                    //setting video path as meta retriever data source
                    metaRetriever.setDataSource(videoPath);
                    //fetching duration of video
                    String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    //if duration is not null, checking duration limit then preparing thumnail based on file path
                    if (duration != null)
                    {
                        // duration in milliseconds
                        int dur = Integer.parseInt(duration);
                        //retrieving time from milliseconds
                        int seconds = dur % 60000 / 1000;
                        // retrieving time from milliseconds
                        int minutes = dur / 60000;
                        // dividing duration value to get minutes
                        int minDuration = getVideoDuration() / 60;
                        // dividing duration value to get seconds
                        int secDuration = getVideoDuration() % 60;
                        //if minutes and seconds are within duration limit, then video is taking as valid video
                        if ((minutes <= minDuration && seconds <= secDuration) || (minutes < minDuration && seconds < 60))
                        {
                            // adding video path to list that will be uploaded to server
                            videoPaths.add(videoPath);
                            // creating thumnail of video based on video path
                            thumbnailPreview = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
                            // preparing thumnail view
                            horizontalList.add(0, thumbnailPreview);
                        }
                        //if video duration is more than limit then showing toast message
                        else
                        {
                            CustomToast.displayToast(activity, String.format(getString(R.string.video_duration_error),getVideoDuration()));
                        }
                    }
                }
                //releasing meta retriever at end
                metaRetriever.release();
            }
        }
        //catching illegal arguments exception
        catch (IllegalArgumentException | java.io.IOException e)
        {
            // fetching video duration raise exception
        }
    }

    /**
     * On click event of submit button for validation and if validation pass
     * this will open sign in fragment or will do feed post operation
     */
    @OnClick(R.id.videoSubmit)
    public void submit()
    {
        try
        {
            String content = contentET.getText().toString().trim();
            //validating data
            if (InputValidations.validateMedia(activity, contentET, horizontalList, locationModel.getLat(),locationModel.getLng()))
            {
                // The button is disabled before the request is built, so repeated taps cannot
                // queue a second post; a failed post enables it again. Text is cleared on success.
                videoSubmit.setClickable(false);
                videoSubmit.setEnabled(false);
                //creating obejct of AddFeedRequest class
                addFeedRequest = new AddFeedRequest();
                //putting values to request
                addFeedRequest.setFeedType("Video");
                addFeedRequest.setPostedLocation(locationTV.getText().toString());
                // Coordinates are sent as Java double strings, e.g. 28.6 becomes "28.6".
                addFeedRequest.setLatitude(locationModel.getLat() + "");
                addFeedRequest.setLongitude(locationModel.getLng() + "");
                addFeedRequest.setThumbnailUrl("");
                addFeedRequest.setContent(content);
                // The list itself is handed to the request; clearing videoPaths later goes through
                // the same reference.
                addFeedRequest.setMediaPaths(videoPaths);
                //if user has already logged in then it will proceed for adding video feed
                if (PreferenceConnector.readBoolean(activity, getString(R.string.pref_logincheck), false))
                {
                    //making request
                    makeRequest(addFeedRequest);
                }
                //else it will redirect user to sign in screen
                else
                {
                    //open sign in fragment if user is not logged in
                    SignInFragment signInFragment = new SignInFragment();
                    //passing feeds object to next fragment in bundle
                    Bundle bundle = new Bundle();
                    //putting value to bundle
                    bundle.putSerializable(getString(R.string.bundle_list_option), OPTIONS.VIDEO);
                    // The request and OPTIONS.VIDEO travel in the application-level bundle so the
                    // post can follow sign-in.
                    bundle.putSerializable(activity.getString(R.string.post_data), addFeedRequest);
                    //setting bundle to application subclass
                    myapplication.setBundle(bundle);
                    //loading fragment in frame
                    fragmentManager.beginTransaction().replace(R.id.container, signInFragment).addToBackStack(null).commit();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * this method is to remove add video fragment from container
     */
    @OnClick(R.id.videoCancel)
    public void onCancel()
    {
        try
        {
            // if user removing fragment from container then all the selected media files from this fragment will be removed
            videoPaths.clear();
            //remove add video fragment
            performFeedsTransaction();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This method is for making request to volley service client
     *
     * @param addFeedRequest is a model of AddFeedRequest, that will prepares
     *                       request payload from this object
     */
    private void makeRequest(AddFeedRequest addFeedRequest)
    {
        try
        {
            JSONObject jsonObject = JsonHelper.buildJson(addFeedRequest);
            HashMap<String, String> headers = new HashMap<>();
            // The user id goes in the header keyed by the user_guid string resource.
            headers.put(activity.getString(R.string.user_guid), StorageManager.getUserId(activity));
            // Passing this routes the outcome to jsonObjectResponse or errorResponse.
            JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().initiateRequest(activity, this,
                    getString(R.string.url_add_feed), jsonObject,
                    Request.Method.POST, true, headers);
            //making request
            SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This method will receive json response from server
     *
     * @param jsonObj is a response returned from server
     */
    @Override
    public void jsonObjectResponse(JSONObject jsonObj, String url)
    {
        try
        {
            //parsing response to AddFeedResponse class
            AddFeedResponse addFeedResponse = JsonHelper.parseJson(jsonObj, AddFeedResponse.class);
            //if addFeedResponse object is not null then it will be checked for any kind of response, return
            //from server
            if (addFeedResponse != null)
            {
                //response returned false or true from server
                if (addFeedResponse.isStatus())
                {
                    // on success the files are queued for upload, then cleared from this fragment
                    queueMedia(addFeedResponse.getFeedId(), addFeedRequest.getMediaPaths());
                    videoPaths.clear();
                    contentET.setText("");
                    //start service to upload media to server
                    startMultipartService();
                    //giving time to upload media
                    initiateDelay();
                }
                else
                {
                    videoSubmit.setClickable(true);
                    videoSubmit.setEnabled(true);
                }
                //if status is false or true, server will return message, that will be displayed to the
                //android client
                CustomToast.displayToast(activity, addFeedResponse.getMessage());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This method is called when media is uploading to server
     * and will give delay for processing
     */
    private void initiateDelay()
    {
        try
        {
            //creating delay handler object
            delayHandler = new DelayHandler(this);
            //call call back method after delay time
            delayHandler.postDelayed(delayHandler.delayThread, DelayHandler.DELAY_TIME);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This method is to return error response received from server and this will display
     * error message accordingly to user
     *
     * @param volleyError is an error object received from server
     */
    @Override
    public void errorResponse(VolleyError volleyError)
    {
        // Failures are handed to ErrorHandler, and the submit button is enabled again.
        ErrorHandler.getInstance(activity).handleError(volleyError);
        videoSubmit.setClickable(true);
        videoSubmit.setEnabled(true);
    }

    /**
     * This method is for getting prepared address, based on getting lat lng
     */

    @Override
    public void onReceive(String address)
    {
        try
        {
            //setting location name to text view
            locationTV.setText(address);
            //getting location object from myapplication subclass
            Location location=((Myapplication)activity.getApplicationContext()).getLocation();
            // With no stored Location, lat/lng keep whatever values locationModel already held.
            if(location!=null)
            {
                //setting latitude
                locationModel.setLat(location.getLatitude());
                //setting longitude
                locationModel.setLng(location.getLongitude());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * this method is a call back method, will call after media is uploading to server, this will perform
     * feed transactions
     */
    @Override
    public void delayCall()
    {
        try
        {
            // Delay Handler is performing callback for multipart service
            if (delayHandler != null)
            {
                //removing call back
                delayHandler.removeCallbacks(delayHandler.delayThread);
            }
            //performing feed transactions
            performFeedsTransaction();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
