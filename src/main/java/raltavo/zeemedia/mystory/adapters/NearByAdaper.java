/*
 * Backs a location picker list that works in one of two modes fixed at construction. In the first,
 * items are autocomplete predictions and a tap fetches place details over the network. In the
 * second, items are nearby results and a tap already carries coordinates. Either way the chosen
 * name and coordinates are written into a LocationModel shared with the caller. When the host is a
 * SelectLocationActivity, that model is stored on the application object and the activity finishes
 * with an OK result; otherwise the fragment back stack is popped. The adapter registers itself as
 * the request callback, so a prediction tap completes only in jsonObjectResponse.
 */
package raltavo.zeemedia.mystory.adapters;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.SelectLocationActivity;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;
import raltavo.zeemedia.mystory.models.LocationModel;
import raltavo.zeemedia.mystory.models.NearByModel;
import raltavo.zeemedia.mystory.models.PlacesModel;
import raltavo.zeemedia.mystory.models.Predictions;
import raltavo.zeemedia.mystory.servicerequests.ServiceJsonRequest;
import raltavo.zeemedia.mystory.servicerequests.SingleServiceInstance;
import raltavo.zeemedia.mystory.utils.Myapplication;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Near by Adapter
 */
public class NearByAdaper extends RecyclerView.Adapter<NearByAdaper.MyViewHolder> implements ServiceJsonResponse {

    private LayoutInflater inflater;
    /**
     * Holds either Predictions or NearByModel.Results items, depending on showsNearbyResults. The
     * empty default is replaced by whatever list the constructor receives.
     */
    private List<Object> data = Collections.emptyList();
    private Activity context;
    private boolean showsNearbyResults;
    /*Models*/
    private LocationModel locationModel;

    private FragmentManager fragmentManager;

    /**
     * fragmentManager is used whenever context is not a SelectLocationActivity.
     */
    public NearByAdaper(Activity context, List<Object> data, LocationModel locationModel,
                        boolean showsNearbyResults, FragmentManager fragmentManager) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        this.locationModel = locationModel;
        this.showsNearbyResults = showsNearbyResults;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nearby_items, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // A failed bind hides its row, and that row would stay hidden when the holder is reused,
        // so visibility is reset first.
        holder.nearbyLayout.setVisibility(View.VISIBLE);
        if (!showsNearbyResults) {
            final Predictions autocompletePrediction = (Predictions) data.get(position);
            try {
                // Rows whose description cannot be encoded are hidden
                URLEncoder.encode(autocompletePrediction.getDescription(), context.getString(R.string.utf));
                holder.nearByTV.setText(autocompletePrediction.getDescription());
                // The item is stored as the tag and read back in onClick, so a tap acts on
                // whatever item was bound to this holder most recently.
                holder.nearbyLayout.setTag(autocompletePrediction);
                holder.nearbyLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        final Predictions prediction = (Predictions) view.getTag();
                        // The place id is appended straight after the base URL resource, followed
                        // by fixed geocode and sensor parameters and then the server key resource.
                        String url = context.getString(R.string.google_api_url) + prediction.getPlaceId() + "&types=geocode&sensor=false&key=" + context.getString(R.string.server_key);
                        makeRequest(url);
                    }
                });
            } catch (Exception e) {
                holder.nearbyLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }

        } else {
            try {
                // Here the cast is inside the try, so an item of the wrong type hides the row
                // rather than throwing out of the bind.
                final NearByModel.Results nearbyResult = (NearByModel.Results) data.get(position);
                holder.nearByTV.setText(nearbyResult.name);
                holder.nearbyLayout.setTag(nearbyResult);
                holder.nearbyLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        final NearByModel.Results result = (NearByModel.Results) view.getTag();
                        if (result != null) {
                            // The caller may pass no model, in which case one is created on first
                            // use; otherwise the caller's own instance is updated in place.
                            if (locationModel == null) {
                                locationModel = new LocationModel();
                            }
                            locationModel.setLat(result.geometry.location.lat);
                            locationModel.setLng(result.geometry.location.lng);
                            locationModel.setName(result.name);
                        }


                        // If the tag was null, nothing is copied and the current model, possibly
                        // null, is handed on.
                        if (context instanceof SelectLocationActivity) {
                            Myapplication myapplication = ((Myapplication) context.getApplicationContext());
                            myapplication.setLocationModel(locationModel);
                            // The model goes to the application object rather than into a result
                            // Intent, since setResult here carries only the OK code.
                            context.setResult(Activity.RESULT_OK);
                            context.finish();
                        } else {
                            fragmentManager.popBackStack();
                        }
                    }
                });
            } catch (Exception e) {
                holder.nearbyLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }


    private void makeRequest(String url) {
        // Passing this as the callback routes the GET reply to jsonObjectResponse or
        // errorResponse. The request has no body and is queued on the shared queue from
        // SingleServiceInstance.
        JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().initiateRequest(context, this, url, null, Request.Method.GET, true, null);
        SingleServiceInstance.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    @Override

    public int getItemCount() {
        // Counts the list given to the constructor, which must not be null.
        return data.size();
    }

    /**
     * Its two fields are filled by ButterKnife.bind in the constructor, through
     * NearByAdaper$MyViewHolder$$ViewBinder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.nearbyTV)
        TextView nearByTV;

        @Bind(R.id.nearbyLayout)
        RelativeLayout nearbyLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Parses the place details reply into a PlacesModel. When it has a result, coordinates are
     * copied only if geometry and location are present, the name is always copied, and the picker
     * then finishes the same way as a nearby tap. With no result, a non-empty errorMessage is
     * shown as a toast; a null reply or a null parse does nothing.
     */
    @Override
    public void jsonObjectResponse(JSONObject jsonObject, String serviceUrl) {

        if (jsonObject != null) {
            final PlacesModel placeDetails = JsonHelper.parseJson(jsonObject, PlacesModel.class);
            if (placeDetails != null) {
                if (placeDetails.result != null) {
                    if (placeDetails.result.geometry != null) {
                        if (placeDetails.result.geometry.location != null) {
                            if (locationModel == null) {
                                locationModel = new LocationModel();
                            }
                            locationModel.setLat(placeDetails.result.geometry.location.lat);
                            locationModel.setLng(placeDetails.result.geometry.location.lng);
                        }
                    }
                    locationModel.setName(placeDetails.result.name);
                    if (context instanceof SelectLocationActivity) {
                        Myapplication myapplication = ((Myapplication) context.getApplicationContext());
                        myapplication.setLocationModel(locationModel);
                        context.setResult(Activity.RESULT_OK);
                        context.finish();
                    } else {
                        fragmentManager.popBackStack();
                    }

                } else if (placeDetails.errorMessage != null && !placeDetails.errorMessage.equals("")) {
                    CustomToast.displayToast(context, placeDetails.errorMessage);
                }
            }

        }
    }

    /**
     * Network failures are only logged, so the list stays open and the user gets no message.
     */
    @Override
    public void errorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
