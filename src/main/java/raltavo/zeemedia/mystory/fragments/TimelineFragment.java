/*
 * Loads the user's timeline from a web service and shows it as one scrolling list. After the view
 * is inflated and bound, onActivityCreated sets the header, wires pull-to-refresh and sends the
 * first request. makeRequest queues a GET whose reply comes back to jsonObjectResponse or
 * errorResponse on this fragment. A successful reply is flattened by setAdapter into day headers,
 * each followed by that day's activities. Either kind of reply stops the refresh spinner.
 */
package raltavo.zeemedia.mystory.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.adapters.TimelineAdapter;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;
import raltavo.zeemedia.mystory.models.DayActivity;
import raltavo.zeemedia.mystory.models.response.Timeline;
import raltavo.zeemedia.mystory.servicerequests.ServiceJsonRequest;
import raltavo.zeemedia.mystory.servicerequests.SingleServiceInstance;
import raltavo.zeemedia.mystory.utils.ErrorHandler;
import raltavo.zeemedia.mystory.utils.StorageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TimelineFragment extends BaseFragment implements ServiceJsonResponse {
    @Bind(R.id.headerTV)
    TextView headerTV;

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_timeline, container, false);
        // Binding has to happen here, because onActivityCreated reads headerTV and swipeContainer
        // straight away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            headerTV.setText(getString(R.string.time_line));
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                   // A refresh waits two seconds before refetching. It passes false so the
                   // request's own progress indicator stays hidden while the swipe spinner shows.
                   swipeContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            makeRequest(false);
                        }
                    }, 2000);
                }
            });
            swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            // The first load passes true, so the progress indicator shows while the list is still
            // empty.
            makeRequest(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * progressVisibility decides whether the request helper shows its progress indicator. The
     * request has no body and sends the stored user id in a header whose name comes from a string
     * resource. If anything throws, the stack trace is printed and no request is queued.
     */
    private void makeRequest(boolean progressVisibility){
        try{
            HashMap<String, String> headers = new HashMap<>();
            headers.put(activity.getString(R.string.user_guid), StorageManager.getUserId(activity));
            JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().initiateRequest(activity, this,
                    getString(R.string.url_time_line), null, Request.Method.GET, progressVisibility, headers);
            SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void jsonObjectResponse(JSONObject response, String serviceUrl) {
        try{
            // The spinner is stopped first, so it stops even when parsing or building the list
            // fails below.
            disablePullToRefresh();
            Timeline timelineResponse = JsonHelper.parseJson(response, Timeline.class);
            // When the reply's status is false, the current list stays as it is and only the
            // server's message is shown.
            if(timelineResponse.isStatus())
                setAdapter(timelineResponse);
            else
                CustomToast.displayToast(activity, timelineResponse.getMessage());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void disablePullToRefresh(){
        // swipeContainer is null before binding and after unbind, so this check lets a late reply
        // return without touching a view.
        if(swipeContainer != null)
            swipeContainer.setRefreshing(false);
    }

    private void setAdapter(Timeline timelineResponse){
        try{
            // Builds one flat list. For each day it adds a new DayActivity holding only that day's
            // day and date, then that day's own activities. For example, two days with three and
            // one activities give six items: header, three activities, header, one activity.
            ArrayList<DayActivity> totalDayActivities = new ArrayList<>();
            List<Timeline.Activity> timelineDays = timelineResponse.getActivities();
            for(int i=0; i<timelineDays.size(); i++){
                DayActivity dayHeader = new DayActivity();
                dayHeader.setEventDay(timelineDays.get(i).getEventDay());
                dayHeader.setEventDate(timelineDays.get(i).getEventDate());
                totalDayActivities.add(dayHeader);
                Timeline.Activity timelineDay = timelineResponse.getActivities().get(i);
                for(int j=0; j<timelineDay.getDayActivities().size(); j++)
                    totalDayActivities.add(timelineDay.getDayActivities().get(j));
            }
            // Each successful reply sets a new adapter and layout manager, so a refresh replaces
            // the whole list.
            RecyclerView.Adapter adapter = new TimelineAdapter(activity, totalDayActivities);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void errorResponse(VolleyError error) {
        // An error also stops the spinner, and the ErrorHandler instance reports it.
        disablePullToRefresh();
        ErrorHandler.getInstance(activity).handleError(error);
    }
}
