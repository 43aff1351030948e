/*
 * Lets the user pick a location. It shows a map, waits for the device location stored in the
 * application object, then swaps in a map that reports that spot's address through onReceive.
 * onReceive fills locationModel, enables the choose button and, two seconds later, sends a
 * nearby-places request whose JSON reply fills nearByList. Typing three or more characters fills
 * the same list with Places autocomplete predictions instead, and clearing the text asks for
 * nearby places again. showsNearbyResults records which kind the list holds and decides whether
 * nearby replies are applied, and the choose button stores locationModel in the application and
 * closes the screen.
 */
package raltavo.zeemedia.mystory.fragments;

import android.app.Dialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.SelectLocationActivity;
import raltavo.zeemedia.mystory.adapters.NearByAdaper;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.OnAddressReceived;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;
import raltavo.zeemedia.mystory.models.LocationModel;
import raltavo.zeemedia.mystory.models.NearByModel;
import raltavo.zeemedia.mystory.models.Predictions;
import raltavo.zeemedia.mystory.servicerequests.ServiceJsonRequest;
import raltavo.zeemedia.mystory.servicerequests.SingleServiceInstance;
import raltavo.zeemedia.mystory.utils.Myapplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SelectLocationFragment extends BaseFragment implements OnAddressReceived, ServiceJsonResponse,
        GoogleApiClient.OnConnectionFailedListener {
    @Bind(R.id.headerTV)
    TextView headerTV;
    @Bind(R.id.searchkey)
    EditText searchKey;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.currentLocationProgress)
    ProgressBar currentLocationProgress;
    @Bind(R.id.nearByLocationProgress)
    ProgressBar nearByLocationProgress;
    @Bind(R.id.chooseCurrentLocationTV)
    TextView chooseCurrentLocationTV;
    private Dialog dialog;
    private String url;
    private boolean showsNearbyResults;
    private NearByAdaper nearByAdaper;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<Object> nearByList = new ArrayList<>();
    private NearByModel nearByModel;
    private LocationModel locationModel = new LocationModel();
    private int getLocationCallCount;
    private Handler handler = new Handler();

    GoogleApiClient mGoogleApiClient;

    public SelectLocationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If inflation throws, the exception is printed and null is returned. If binding or setup
        // throws after inflation, the inflated view is still returned.
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_select_location, container, false);
            ButterKnife.bind(this, view);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setFocusable(false);
            // Created once here but attached to the list only in setAdapter, which reuses this
            // same instance every time.
            mLayoutManager = new LinearLayoutManager(activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Auto-management ties this client to the activity under client id 0, connecting it
            // while the activity is started. Only one client per id can be auto-managed, so
            // onDestroyView must call stopAutoManage before this runs again.
            mGoogleApiClient = new GoogleApiClient
                    .Builder(activity)
                    .enableAutoManage((FragmentActivity) activity, 0, this)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .build();
            mGoogleApiClient.connect();
            // This first map gets the selection flag set to true and init(null), so it has no
            // listener to send an address here. getCurrentLocation later replaces it with a map
            // that reports to this fragment.
            MapFragment fragment = new MapFragment();
            Bundle mapBundle = new Bundle();
            mapBundle.putBoolean(getString(R.string.selection_fragment_check), true);
            fragment.setArguments(mapBundle);
            getBaseFragmentManager().beginTransaction().replace(R.id.mapContainerLocation, fragment).commit();
            fragment.init(null);

            headerTV.setText(getString(R.string.select_location_title));

            // The runnable must exist before the first getListOfLocationsService call below,
            // because that call may post it straight away.
            currentLocationRunnable = new Runnable() {
                @Override
                public void run() {
                    getListOfLocationsService();
                }
            };
            Bundle bundle = getArguments();
            if (bundle != null) {
                // When arguments are present, the model passed in replaces the empty default, and
                // it later receives the address and coordinates.
                locationModel = (LocationModel) bundle.getSerializable(getString(R.string.bundle_nearby));
            }
            getListOfLocationsService();

            searchKey.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit leaves nearby mode first, so jsonObjectResponse ignores a nearby
                    // reply that arrives while the user types.
                    showsNearbyResults = false;

                    String search = s.toString().trim();
                    if (nearByAdaper != null)
                        nearByAdaper.notifyDataSetChanged();

                    // Inputs of one or two characters after trimming trigger no request. The
                    // typed text goes to the autocomplete as it is.
                    if (search.length() >= 3) {
                        try {
                            String query = URLEncoder.encode(search, activity.getString(R.string.utf));
                            if (query.length() != 0) {
                                // Each qualifying keystroke starts its own query, and none is
                                // cancelled. Their delayed readers run in posting order, so the
                                // last keystroke's predictions are the ones left in the list when
                                // they arrive in time.
                                getAutocomplete(search);
                            } else {
                                CustomToast.displayToast(activity, getString(R.string.search_null));
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else if (search.length() == 0) {
                        // The nearby URL exists once the map has reported an address.
                        if (myapplication.getLocation() != null && url != null) {
                            //Remove callbacks if not required
                            currentLocationHandler.removeCallbacks(currentLocationRunnable);

                            //Set showsNearbyResults to true
                            showsNearbyResults = true;
                            // Sends the nearby request built by onReceive again, and its reply
                            // refills the list because showsNearbyResults has just been set.
                            makeRequest(url, false);
                        }
                        if (nearByAdaper != null)
                            nearByAdaper.notifyDataSetChanged();
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only for the location retries. Removing callbacks from it leaves the autocomplete and
     * address delays untouched, since those are posted on other handlers.
     */
    private Handler currentLocationHandler = new Handler();

    /**
     * Runs callback {@code getLocationCallCount} times after particular time interval to fetch current location.
     */
    private Runnable currentLocationRunnable;

    /**
     * Replaces the map with one that reports the address of the current location back to this fragment.
     */
    private void getCurrentLocation() {
        Bundle mapBundle = new Bundle();
        MapFragment fragment = new MapFragment();
        mapBundle.putBoolean(getString(R.string.selection_fragment_check), false);
        fragment.setArguments(mapBundle);
        getBaseFragmentManager().beginTransaction().replace(R.id.mapContainerLocation, fragment).commit();
        // commit only schedules the replace, so init runs on the new fragment before it is
        // attached. Passing this makes the fragment the receiver of the map's address through
        // onReceive.
        fragment.init(this);
    }

    /**
     * Either starts the address lookup at once, when the application already holds a location, or
     * schedules another check through currentLocationRunnable. While the lookup runs, the progress
     * bar shows and the choose button is disabled and faded; onReceive undoes all three.
     */
    private void getListOfLocationsService() {
        if (myapplication.getLocation() != null) {
            //Show progress bar
            currentLocationProgress.setVisibility(View.VISIBLE);
            //Disable choose current location button
            chooseCurrentLocationTV.setEnabled(false);
            chooseCurrentLocationTV.setAlpha(.6f);
            //Get current Location
            getCurrentLocation();
        } else {
            //Location is not found yet, call the handler again after 2 seconds
            if (getLocationCallCount <= 3) {
                // Trace: counts 0, 1, 2 and 3 each post one retry, so four retries run 2 s apart
                // over about 8 s, and the fifth check, at count 4, posts nothing. The count is not
                // reset anywhere in this class.
                getLocationCallCount++;
                currentLocationHandler.postDelayed(currentLocationRunnable, 2000);
            }
        }
    }

    /**
     * Called when {@code chooseCurrentLocationTV} is clicked; stores the selected location and
     * finishes SelectLocationActivity, or goes back to the form that opened this screen.
     */
    @OnClick(R.id.chooseCurrentLocationTV)
    public void onChooseCurrentLocationButtonClick() {
        ((Myapplication) activity.getApplicationContext()).setLocationModel(locationModel);
        if (activity instanceof SelectLocationActivity) {
            activity.setResult(activity.RESULT_OK);
            activity.finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Call after map has completed its tasks and sent an address
     *
     * @param address Address of the current location, traced with the help of map
     */
    @Override
    public void onReceive(String address) {
        try {
            //Finished using map
            locationModel.setName(address);

            // A local that shadows the inherited field, so the delayed runnable below can read it.
            Myapplication myapplication = (Myapplication) activity.getApplicationContext();
            Location location = myapplication.getLocation();

            // Without a location, the model keeps its earlier coordinates and only the name
            // changes.
            if (location != null) {
                locationModel.setLat(location.getLatitude());
                locationModel.setLng(location.getLongitude());
            }

            // A fresh Handler rather than one of the fields, so neither removeCallbacks call in
            // this class cancels this two-second step.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentLocationProgress.setVisibility(View.GONE);
                    nearByLocationProgress.setVisibility(View.VISIBLE);
                    chooseCurrentLocationTV.setEnabled(true);
                    chooseCurrentLocationTV.setAlpha(1f);
                    // Turning focus off clears any focus the search box holds. Enabling focus in
                    // touch mode then makes it focusable again when tapped.
                    searchKey.setFocusable(false);
                    searchKey.setFocusableInTouchMode(true);
                    //Remove callbacks if not required
                    currentLocationHandler.removeCallbacks(currentLocationRunnable);

                    //Set showsNearbyResults to true
                    showsNearbyResults = true;
                    // The location is read again when the runnable runs. For example, at latitude
                    // 12.5 and longitude 77.25 the text between the location and radius strings is
                    // 12.5,77.25.
                    url = activity.getString(R.string.google_near_by_url_) + getString(R.string.server_key) +
                            activity.getString(R.string.location_) + myapplication.getLocation().getLatitude() +
                            "," + myapplication.getLocation().getLongitude() + activity.getString(R.string.radius);
                    makeRequest(url, false);

                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the Places client is not connected, including after a failed connection,
     * which onConnectionFailed does not handle.
     */
    private void getAutocomplete(CharSequence constraint) {
        try {

            if (mGoogleApiClient.isConnected()) {
                final PendingResult<AutocompletePredictionBuffer> result =
                        Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, constraint.toString(),
                                null, null);
                // After 500 ms the result is read with a zero timeout, so there is no wait. If the
                // predictions are not in by then, the buffer carries an unsuccessful status and
                // the list is left empty.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AutocompletePredictionBuffer autocompletePredictions = result.await(0, TimeUnit.MILLISECONDS);
                        // Only successful queries fill the list
                        final Status status = autocompletePredictions.getStatus();
                        // The list is cleared even when the query fails. The adapter is rebuilt
                        // when at least one prediction was added, else told the list emptied.
                        nearByList.clear();
                        if (status.isSuccess()) {

                            Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
                            while (iterator.hasNext()) {
                                AutocompletePrediction prediction = iterator.next();
                                Predictions autocompleteModel = new Predictions();
                                // A null style returns the prediction's full text without
                                // highlight spans.
                                autocompleteModel.setDescription((String) prediction.getFullText(null));
                                autocompleteModel.setPlaceId(prediction.getPlaceId());
                                nearByList.add(autocompleteModel);
                            }
                        }
                        // Each prediction's text and place id have already been copied into a
                        // Predictions object, so the list keeps no reference into the buffer once
                        // it is released.
                        autocompletePredictions.release();
                        if (nearByList != null && nearByList.size() > 0)
                            setAdapter();
                        else if (nearByAdaper != null)
                            nearByAdaper.notifyDataSetChanged();
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a GET JSON request through ServiceJsonRequest, passing this fragment as its
     * ServiceJsonResponse, and adds it to the shared request queue.
     */
    private void makeRequest(String url, boolean visibility) {
        try {
            JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().initiateRequest(activity, this, url,
                    null, Request.Method.GET, visibility, null);
            SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void jsonObjectResponse(JSONObject response, String serviceUrl) {
        // A null response is ignored, leaving the list and the progress bar as they were.
        if (response != null) {
            try {
                // Only in nearby mode does a response replace the shared list; a late one while
                // predictions are shown leaves them as they are.
                if (showsNearbyResults) {
                    // Clearing first means a reply with no results, or one that fails to parse,
                    // leaves the list empty.
                    nearByList.clear();
                    nearByModel = JsonHelper.parseJson(response, NearByModel.class);
                    if (nearByModel != null) {
                        if (nearByModel.results != null && nearByModel.results.size() > 0) {
                            nearByList.addAll(nearByModel.results);
                            nearByLocationProgress.setVisibility(View.GONE);
                            setAdapter();
                        } else if (nearByModel.errorMessage != null && !nearByModel.errorMessage.equals("")) {
                            CustomToast.displayToast(activity, nearByModel.errorMessage);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setAdapter() {
        try {
            // A new adapter is built each time. showsNearbyResults tells it whether the items are nearby
            // results or autocomplete predictions.
            nearByAdaper = new NearByAdaper(activity, nearByList, locationModel, showsNearbyResults, fragmentManager);
            // The layout manager from onCreateView is set again with each new adapter.
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(nearByAdaper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered through enableAutoManage. A failure is not acted on here, and getAutocomplete
     * then skips its queries because the client is not connected.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // Only the nearby progress bar is hidden; the list and showsNearbyResults stay as they
        // were.
        nearByLocationProgress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.stopAutoManage((FragmentActivity) activity);
                mGoogleApiClient.disconnect();
                // Setting the client to null makes a second call skip this block. Pending
                // location retries are cancelled only together with the client.
                mGoogleApiClient = null;
                currentLocationHandler.removeCallbacks(currentLocationRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
