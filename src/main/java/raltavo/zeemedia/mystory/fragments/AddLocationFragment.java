/*
 * A screen for posting a location entry: the user picks a place on an embedded map or on a
 * separate selection screen, types some text and submits. onActivityCreated places a MapFragment
 * that either reports the current address through onReceive or shows the place already held in
 * locationModel. onSubmit validates the input and builds an AddFeedRequest. It then posts the
 * request through makeRequest when the login preference is set, or stores it in the application
 * bundle and opens sign-in; onResume posts a request handed back in the arguments. Server replies
 * arrive at jsonObjectResponse or errorResponse, and a successful post leads through DelayHandler
 * to delayCall, which returns to the feeds.
 */
package raltavo.zeemedia.mystory.fragments;

import android.app.Fragment;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public class AddLocationFragment extends BaseFragment implements OnAddressReceived,ServiceJsonResponse,HandlerInterface {

    /**
     * Holds the address or place name shown to the user, and onSubmit sends this text as the
     * posted location.
     */
    @Bind(R.id.locationTV)
    public TextView locationTV;

    @Bind(R.id.headerTV)
    TextView headerTV;

    /**
     * Holds the coordinates and name of the chosen place; onActivityCreated checks the name to
     * decide how the map is set up.
     */
    private LocationModel locationModel;

    @Bind(R.id.contentET)
    EditText contentET;

    @Bind(R.id.submit)
    Button locationSubmit;



    /**
     * The last request built by onSubmit or received in the arguments.
     */
    private AddFeedRequest addFeedRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once for each fragment instance, so its name stays null until something sets it.
        locationModel = new LocationModel();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try
        {
            // If inflating or binding throws, the error is printed and null is returned, so the
            // fragment shows no view.
            view = inflater.inflate(R.layout.fragment_addlocations, container, false);
            ButterKnife.bind(this, view);
        }
        catch(Exception e){

            e.printStackTrace();
        }
        return view;

    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

try {
    headerTV.setText(getString(R.string.add_location_title));

    Bundle mapBundle = new Bundle();

    MapFragment fragment = new MapFragment();

    // With no picked name, the map gets false under selection_fragment_check and finds the place
    // on its own; otherwise it gets true and is centred on the stored coordinates.
    if (locationModel.getName() == null) {
        // if nothing has been picked dynamically

        mapBundle.putBoolean(getString(R.string.selection_fragment_check), false);

        fragment.setArguments(mapBundle);

        getBaseFragmentManager()
                .beginTransaction()
                .replace(R.id.mapContainerLocation, fragment)
                .commit();

        // Registers this fragment as the map's OnAddressReceived, so the address it finds arrives
        // at onReceive.
        fragment.init(this);
        // Implement location callback from the Map Fragment


    } else if (locationModel.getName() != null) {

        mapBundle.putBoolean(getString(R.string.selection_fragment_check), true);

        fragment.setArguments(mapBundle);

        getBaseFragmentManager()
                .beginTransaction()
                .replace(R.id.mapContainerLocation, fragment)
                .commit();

        //Show the Selected Location
        locationTV.setText(locationModel.getName());

        // Built from the stored latitude and longitude, so the map marks the same place whose name
        // is shown in locationTV.
        LatLng latLng = new LatLng(locationModel.getLat(), locationModel.getLng());

        fragment.showSelectedLocation(latLng);

    }
}
catch(Exception e){
    e.printStackTrace();
}


    }

    @OnClick(R.id.locationIV)
    public void navigateToSelectLocation() {


        try {
            Bundle bundle = new Bundle();
            // The current locationModel travels to the selection screen, and addToBackStack lets
            // the back button return here.
            bundle.putSerializable(getString(R.string.bundle_nearby), locationModel);
            Fragment fragment = new SelectLocationFragment();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commit();
        }
        catch(Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onReceive(String address) {

try {
    locationTV.setText(address);
    // The callback supplies only the address text; the coordinates come from the last location
    // stored in the application object, and a null location leaves the previous lat and lng in
    // place.
    Location location = ((Myapplication) activity.getApplicationContext()).getLocation();
    if (location != null) {
        locationModel.setLat(location.getLatitude());
        locationModel.setLng(location.getLongitude());
    }
}
     catch (Exception e){
         e.printStackTrace();
     }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {


            // Any AddFeedRequest stored under post_data in the arguments is posted here, once.
            Bundle bundle = getArguments();

            if (bundle != null) {

                addFeedRequest = (AddFeedRequest) bundle.getSerializable(activity.getString(R.string.post_data));
                // The key is removed even when its value is null, so a later onResume finds
                // nothing to post.
                bundle.remove(activity.getString(R.string.post_data));

                if (addFeedRequest != null) {
                    // perform the request here

                    makeRequest(addFeedRequest);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    @OnClick(R.id.submit)
    public void onSubmit(){
        try {


            // The field is cleared only once the post succeeds.
            String content = contentET.getText().toString().trim();
            // The submission goes ahead only when validateMedia accepts the text field and the
            // coordinates.
            if (InputValidations.validateMedia(activity, contentET, null, locationModel.getLat(), locationModel.getLng())) {

                // Disabled before the request goes out, so a second tap cannot post the same feed
                // twice. A failed post enables it again.
                locationSubmit.setClickable(false);
                locationSubmit.setEnabled(false);

                addFeedRequest = new AddFeedRequest();
                addFeedRequest.setFeedType("Location");

                //Location is mandatory here
                addFeedRequest.setPostedLocation(locationTV.getText().toString());
                // String concatenation turns each double into its decimal text, for example 12.5
                // becomes "12.5".
                addFeedRequest.setLatitude("" + locationModel.getLat());
                addFeedRequest.setLongitude("" + locationModel.getLng());
                addFeedRequest.setThumbnailUrl("");
                addFeedRequest.setContent(content);

                //CHECK WHETHER THE USER IS LOGGED IN OR NOT

                if (PreferenceConnector.readBoolean(activity, getString(R.string.pref_logincheck), false)) {
                    // make request call;

                    makeRequest(addFeedRequest);
                } else {
                    SignInFragment signInFragment = new SignInFragment();

                    Bundle bundle = new Bundle();
                    // The sign-in screen receives the LOCATION option together with the pending
                    // request, under the same post_data key that onResume reads; the submit button
                    // stays disabled on this path.
                    bundle.putSerializable(getString(R.string.bundle_list_option), OPTIONS.LOCATION);


                    bundle.putSerializable(activity.getString(R.string.post_data), addFeedRequest);

                    myapplication.setBundle(bundle);

                    fragmentManager.beginTransaction()
                            .replace(R.id.container, signInFragment)
                            .addToBackStack(null)
                            .commit();

                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }



    }

    @OnClick(R.id.cancel)
    public void onCancel(){
     performFeedsTransaction();
    }

    private void makeRequest(AddFeedRequest addFeedRequest) {

        try{
            JSONObject jsonObject = JsonHelper.buildJson(addFeedRequest);

            HashMap<String, String> headers = new HashMap<String, String>();
            // Adds the stored user id as a header under the user_guid name.
            headers.put(activity.getString(R.string.user_guid), StorageManager.getUserId(activity));

            // Sends a POST to the add-feed address with this fragment as the callback, so replies
            // arrive at jsonObjectResponse or errorResponse.
            JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().initiateRequest(activity, this, getString(R.string.url_add_feed), jsonObject, Request.Method.POST, true, headers);
            SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        }
catch(Exception e){
    e.printStackTrace();
}
    }


    @Override
    public void jsonObjectResponse(JSONObject response, String serviceUrl) {
        try {
            AddFeedResponse addFeedResponse;

            // If parsing yields null, nothing further happens and the submit button stays
            // disabled.
            addFeedResponse = JsonHelper.parseJson(response, AddFeedResponse.class);

            if (addFeedResponse != null) {

                if (addFeedResponse.isStatus()) {
                    // return to the feeds after a short delay

                    contentET.setText("");
                    initiateDelay();
                } else {
                    locationSubmit.setClickable(true);
                    locationSubmit.setEnabled(true);
                }
                // The server's message is shown for both success and refusal.
                CustomToast.displayToast(activity, addFeedResponse.getMessage());
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private void initiateDelay(){
        // The handler is built with this fragment as its HandlerInterface and runs delayThread
        // after DelayHandler.DELAY_TIME.
        delayHandler = new DelayHandler(this);
        delayHandler.postDelayed(delayHandler.delayThread, DelayHandler.DELAY_TIME);

    }

    @Override
    public void errorResponse(VolleyError error) {
        // The error is passed to the shared handler before submit is enabled again, so the user
        // can retry.
        ErrorHandler.getInstance(activity).handleError(error);
        locationSubmit.setClickable(true);
        locationSubmit.setEnabled(true);
    }


    @Override
    public void delayCall() {

        try {


            if (delayHandler != null) {
                // Removes any pending run of delayThread so it cannot fire again after leaving the
                // screen.
                delayHandler.removeCallbacks(delayHandler.delayThread);
            }

            // Leaves for the feeds by the same route that cancel uses.
            performFeedsTransaction();

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


}
