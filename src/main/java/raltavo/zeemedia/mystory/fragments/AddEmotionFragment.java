package raltavo.zeemedia.mystory.fragments;

import android.app.Fragment;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import raltavo.zeemedia.mystory.utils.DelayHandler;
import raltavo.zeemedia.mystory.utils.ErrorHandler;
import raltavo.zeemedia.mystory.utils.InputValidations;
import raltavo.zeemedia.mystory.utils.Myapplication;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;
import raltavo.zeemedia.mystory.utils.StorageManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * This is Emotion Fragment.
 * It belongs to determine the user is about to capture and sub components associated with it.
 */
public class AddEmotionFragment extends BaseFragment implements ServiceJsonResponse, OnAddressReceived, HandlerInterface
{

    /**
     * This is read from the arguments in onActivityCreated. getEmojiDrawable and loadUI call methods on
     * it, so it must be set before they run.
     */
    private String emoticon;

    @Bind(R.id.locationTV)
    public TextView locationTV;

    /**
     * Bound fields must not be private, because the generated ViewBinder in this package assigns
     * them directly.
     */
    @Bind(R.id.headerTV)
    TextView headerTV;

    @Bind(R.id.expressionIV)
    ImageView expressionIV;

    @Bind(R.id.emotionTV)
    TextView emotionTV;

    @Bind(R.id.contentET)
    EditText contentET;

    @Bind(R.id.submit)
    Button emoticonSubmit;
    /**
     * This is built in onSubmit or restored from the arguments in onResume.
     */
    private AddFeedRequest addFeedRequest;
    private LocationModel locationModel;

    /**
     * This is overriding method of fragment.
     * Prefer Constructor initialization,so need to do here.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The model is created once per fragment instance. Its name stays null until something
        // sets it on this same object, and onActivityCreated depends on that.
        locationModel = new LocationModel();
    }

    /**
     * This is Overriding method of Fragment class
     * This method will perform Inflating view by using layout id ,container.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return returning the view to populate in UI
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // This returns null if inflation or binding throws, because the exception is only printed.
        View view = null;
        try
        {
            view = inflater.inflate(R.layout.fragment_add_emotion, container, false);
            ButterKnife.bind(this, view);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * This is Overriding method of Fragment class.This
     * method will performs Inner components initialization and setting Listeners or UI Transformations needed to be applied.
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        try
        {
            headerTV.setText(getString(R.string.add_emotion_title));
            Bundle mapBundle = new Bundle();
            MapFragment mapFragment = new MapFragment();

            // With no chosen place, the map opens in non-selection mode. init(this) registers this
            // fragment to get the address through onReceive.
            if (locationModel.getName() == null)
            {
                mapBundle.putBoolean(getString(R.string.selection_fragment_check), false);
                mapFragment.setArguments(mapBundle);
                getBaseFragmentManager().beginTransaction().replace(R.id.mapContainerLocation, mapFragment).commit();
                // commit() is asynchronous, so the map fragment's view may not exist yet when init
                // is called.
                mapFragment.init(this);
            }
            else if (locationModel.getName() != null)
            {
                // This branch runs only when a name was already set on locationModel. The map then
                // shows that stored point.
                mapBundle.putBoolean(getString(R.string.selection_fragment_check), true);
                mapFragment.setArguments(mapBundle);
                getBaseFragmentManager().beginTransaction().replace(R.id.mapContainerLocation, mapFragment).commit();
                locationTV.setText(locationModel.getName());
                LatLng latLng = new LatLng(locationModel.getLat(), locationModel.getLng());
                mapFragment.showSelectedLocation(latLng);
            }

            Bundle bundle = getArguments();
            // A missing arguments bundle throws here. The catch then skips loadUI, so the emotion
            // text and image stay unset.
            emoticon = bundle.getString(getString(R.string.emotion_type));
            loadUI();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This is OnClick method used to handle click event.
     * Navigates to Selecting a location (NearBy)
     */
    @OnClick(R.id.locationIV)
    public void navigateToSelectLocation()
    {
        try
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.bundle_nearby), locationModel);
            Fragment fragment = new SelectLocationFragment();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Returns the drawable resource for the selected emotion, happy by default.
     */
    private int getEmojiDrawable()
    {
        // Happy is the default for any unmatched value, and comparisons ignore case. The last
        // branch gives the same result as the default.
        int resId = R.drawable.happy;
        if (emoticon.equalsIgnoreCase(getString(R.string.angry)))
        {
            resId = R.drawable.angry;
        }
        else if (emoticon.equalsIgnoreCase(getString(R.string.sad)))
        {
            resId = R.drawable.sad;

        }
        else if (emoticon.equalsIgnoreCase(getString(R.string.wow)))
        {
            resId = R.drawable.wow;

        }
        else if (emoticon.equalsIgnoreCase(getString(R.string.happy)))
        {
            resId = R.drawable.happy;
        }
        return resId;
    }

    private void loadUI()
    {
        emotionTV.setText(emoticon);
        expressionIV.setImageResource(getEmojiDrawable());
    }

    /**
     * This is Override method of Fragment class.
     * If a pending feed request was passed in the arguments, it is posted.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            Bundle bundle = getArguments();
            if (bundle != null)
            {
                // A post_data request in the arguments is posted once, on the first resume.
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
     * This is OnClick method used to handle click event.
     * Routes to Signin screen if user is not LoggedIn else
     * will navigate to Feed Screen updating EmotionUserFeed .
     */
    @OnClick(R.id.submit)
    public void onSubmit()
    {
        try
        {
            // The field is cleared only once the post succeeds.
            String content = contentET.getText().toString().trim();
            if (InputValidations.validateMedia(activity, contentET, null, locationModel.getLat(), locationModel.getLng()))
            {
                // Submit is disabled so a second tap cannot post twice. A failed post enables it
                // again.
                emoticonSubmit.setClickable(false);
                emoticonSubmit.setEnabled(false);

                addFeedRequest = new AddFeedRequest();
                addFeedRequest.setFeedType("Emoticon");
                addFeedRequest.setPostedLocation(locationTV.getText().toString());
                // Coordinates are sent as strings built by concatenation.
                addFeedRequest.setLatitude("" + locationModel.getLat());
                addFeedRequest.setLongitude("" + locationModel.getLng());
                // The thumbnail key is the shown emotion label, lowercased with every '!' removed.
                // For example, "Wow!" becomes "wow".
                addFeedRequest.setThumbnailUrl(emotionTV.getText().toString().toLowerCase().replace("!", ""));

                addFeedRequest.setContent(content);

                // If the user is not logged in, nothing is posted. The request, option and emotion
                // type are saved in the application bundle for the sign-in flow.
                if (PreferenceConnector.readBoolean(activity, getString(R.string.pref_logincheck), false))
                {
                    makeRequest(addFeedRequest);
                }
                else
                {
                    Fragment fragment = new SignInFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(getString(R.string.bundle_list_option), OPTIONS.ADDEMOTICON);
                    bundle.putSerializable(activity.getString(R.string.post_data), addFeedRequest);
                    bundle.putString(getString(R.string.emotion_type), emoticon);
                    myapplication.setBundle(bundle);
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This is OnClick method used to handle click event.
     * This method is used to Routing to Emotion Selection Fragment.
     */

    @OnClick(R.id.cancel)
    public void onCancel()
    {
        Fragment fragment = new SelectEmoticonFragment();
        // There is no addToBackStack here, so Back does not return to this screen after
        // cancelling.
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * This is method used to update EmotionUserFeed from
     * SignIn/SignUp Fragment.Used AddFeed Service
     */
    private void makeRequest(AddFeedRequest addFeedRequest)
    {
        try
        {
            JSONObject jsonObject = JsonHelper.buildJson(addFeedRequest);
            HashMap<String, String> headers = new HashMap<>();
            // The add-feed service identifies the user by this header.
            headers.put(activity.getString(R.string.user_guid), StorageManager.getUserId(activity));
            JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().initiateRequest(activity, this, getString(R.string.url_add_feed), jsonObject, Request.Method.POST, true, headers);
            SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This Overriding method is of ServiceJsonResponse interface
     * This method gets response if successful.
     * json parse to AddFeedResponse model
     *
     * @param response
     * @param serviceUrl
     */
    @Override
    public void jsonObjectResponse(JSONObject response, String serviceUrl)
    {
        try
        {
            AddFeedResponse addFeedResponse = JsonHelper.parseJson(response, AddFeedResponse.class);
            if (addFeedResponse != null)
            {
                // The delay and move to the feeds screen happen only on success. The server
                // message is shown as a toast either way.
                if (addFeedResponse.isStatus())
                {
                    contentET.setText("");
                    initiateDelay();
                }
                else
                {
                    emoticonSubmit.setClickable(true);
                    emoticonSubmit.setEnabled(true);
                }
                CustomToast.displayToast(activity, addFeedResponse.getMessage());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This method starts a delay after a successful post, after which delayCall runs.
     */
    private void initiateDelay()
    {
        // A new handler is made for each successful post. delayCall removes its pending callback
        // before moving on.
        delayHandler = new DelayHandler(this);
        delayHandler.postDelayed(delayHandler.delayThread, DelayHandler.DELAY_TIME);
    }

    /**
     * This Overriding method is of ServiceJsonResponse interface
     * This method is used for error Notification.
     *
     * @param error
     */
    @Override
    public void errorResponse(VolleyError error)
    {
        // Errors enable the submit button again, with the typed text still there.
        ErrorHandler.getInstance(activity).handleError(error);
        emoticonSubmit.setClickable(true);
        emoticonSubmit.setEnabled(true);
    }

    /**
     * This Overriding method is of OnAddressReceived interface
     *
     * @param address
     */

    @Override
    public void onReceive(String address)
    {
        try
        {
            // The address text comes from the map, but the coordinates come from the application's
            // last known location. If that location is null, the previous lat/lng stay.
            locationTV.setText(address);
            Location location = ((Myapplication) activity.getApplicationContext()).getLocation();
            if (location != null)
            {
                locationModel.setLat(location.getLatitude());
                locationModel.setLng(location.getLongitude());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This Overriding method is of HandlerInterface interface
     * This method is used for delay function call.
     */
    @Override
    public void delayCall()
    {
        // delayHandler can be null if delayCall is reached without initiateDelay.
        if (delayHandler != null)
        {
            delayHandler.removeCallbacks(delayHandler.delayThread);
        }
        performFeedsTransaction();
    }
}
