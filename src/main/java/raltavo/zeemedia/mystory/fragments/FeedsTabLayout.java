/*
 * Shows story feeds in three tabs: all feeds, the user's feeds and favourites. It pages them from
 * a web service into local database tables and always draws the list from what the database holds.
 * A runnable, posted after the activity is created or the configuration changes, builds the
 * adapter and listeners and then clicks the tab named by feedType. onClick resets paging and then
 * either fetches page 1 or reads the cached table, depending on the activity's first-launch flags.
 * Responses replace the table on page 1 and append otherwise, then redraw from the database;
 * errors redraw from the database too. Scrolling to the end requests the next page, and pull to
 * refresh re-fetches page 1 after a delay.
 */
package raltavo.zeemedia.mystory.fragments;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import raltavo.zeemedia.mystory.activities.DashboardActivity;
import raltavo.zeemedia.mystory.adapters.FeedsAdapter;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.dao.FeedsDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;
import raltavo.zeemedia.mystory.models.response.Feeds;
import raltavo.zeemedia.mystory.models.response.StoryFeeds;
import raltavo.zeemedia.mystory.servicerequests.ServiceJsonRequest;
import raltavo.zeemedia.mystory.servicerequests.SingleServiceInstance;
import raltavo.zeemedia.mystory.utils.Constants;
import raltavo.zeemedia.mystory.utils.ErrorHandler;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;
import raltavo.zeemedia.mystory.utils.StorageManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FeedsTabLayout extends BaseFragment implements View.OnClickListener, ServiceJsonResponse, SwipeRefreshLayout.OnRefreshListener {
    public static int index = -1, top = -1;
    @Bind(R.id.feedsButton)
    TextView feedsButton;
    @Bind(R.id.myFeedsButton)
    TextView myFeedsButton;
    @Bind(R.id.favoritesButton)
    TextView favoritesButton;
    @Bind(R.id.feedsRecycler_view)
    RecyclerView feedsRecycler_view;
    @Bind(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    private final int DEFAULT_PAGE_NUMBER = 1;
    private ArrayList<Feeds> feedsArrayList = new ArrayList<>();
    private ArrayList<Feeds> myFeedsArrayList = new ArrayList<>();
    private ArrayList<Feeds> favouritesArrayList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager = null;
    private FeedsAdapter mAdapter;
    /**
     * mCurrentPage is the page the next request asks for. previousItem holds the last computed end
     * position, so that one arrival at the bottom triggers a single request. previousState is the
     * first visible position, saved on every scroll and restored by displayFeeds after a story is
     * closed.
     */
    private int mCurrentPage = DEFAULT_PAGE_NUMBER, previousItem = 0, previousState = 0;
    /**
     * Id of the tab button last handled by onClick, or -1 when none is, so that taps on the tab
     * already shown are ignored.
     */
    private int eventId = -1;
    /**
     * The selected tab, read from the arguments in onCreate and set again by onClick. getUrl,
     * getTableName, handleSource and displayFeeds all choose by it.
     */
    private int feedType = Constants.FEED_TYPE_NORMAL;
    /**
     * The latest request is kept so that a tab switch can cancel it before the new tab loads.
     */
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * Set when a story is opened, so that the next displayFeeds scrolls back to previousState once
     * and then clears it.
     */
    private boolean setScrollPosition = false;
    private View.OnClickListener onFeedClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                eventId = -1;
                Fragment fragment = new StoryDetailsFragment();
                TextView authorTV = (TextView) v.findViewById(R.id.authorTV);
                // The row's Feeds item is read from the tag on its author view, so the adapter
                // must set that tag for every row.
                final Feeds feeds = (Feeds) authorTV.getTag();
                Bundle bundle = new Bundle();
                bundle.putInt(getString(R.string.bundle_feed_type), feedType);
                bundle.putSerializable(getString(R.string.bundle_feed_data), feeds);
                fragment.setArguments(bundle);
                // Set before the replace so that, when this list is shown again, displayFeeds
                // restores the position saved in previousState.
                setScrollPosition = true;
                fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(getString(R.string.details_string)).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public FeedsTabLayout() {
        // Required empty public constructor
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
            LinearLayoutManager llm = (LinearLayoutManager) feedsRecycler_view.getLayoutManager();
            // Saved on every scroll event so that displayFeeds can restore it after a story is
            // closed.
            previousState = llm.findFirstVisibleItemPosition();
            int lastItem = firstVisibleItemPosition + visibleItemCount;
            try {
                // With first visible 15, 5 visible and 20 in total, lastItem is 20 and equals the
                // total. If previousItem is 19, it becomes 20 and the next page is requested.
                // Later events that still give 20 do nothing until the total grows.
                if (lastItem == totalItemCount && totalItemCount != 0) {
                    if (previousItem != lastItem && mAdapter.getItemCount() > 0) {
                        previousItem = lastItem;
                        mCurrentPage++;
                        // false is passed for progressVisibility, as onRefresh does; a tab's first
                        // fetch passes true.
                        makeRequest(false);
                    }
                } else {
                    // Reset whenever the end is not reached, so scrolling away and back to the
                    // same end requests again.
                    previousItem = lastItem;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // isAdded stops the set-up from running when the fragment has left its activity
                // during the 100 ms delay.
                if (isAdded()) {
                    feedsButton.setBackgroundResource(R.drawable.button_click_bg);
                    feedsButton.setOnClickListener(FeedsTabLayout.this);
                    // The My Feeds and Favourites tabs are shown only when the stored login flag
                    // is true; otherwise they are hidden and get no listener.
                    if (PreferenceConnector.readBoolean(activity, getString(R.string.pref_logincheck), false)) {
                        myFeedsButton.setVisibility(View.VISIBLE);
                        myFeedsButton.setBackgroundResource(0);
                        myFeedsButton.setOnClickListener(FeedsTabLayout.this);
                        favoritesButton.setVisibility(View.VISIBLE);
                        favoritesButton.setBackgroundResource(0);
                        favoritesButton.setOnClickListener(FeedsTabLayout.this);
                    } else {
                        myFeedsButton.setVisibility(View.GONE);
                        favoritesButton.setVisibility(View.GONE);
                    }
                    mAdapter = new FeedsAdapter(activity, feedsArrayList, onFeedClicked);
                    // displayMetrics is filled in onActivityCreated or onConfigurationChanged
                    // before this runnable is posted, so the width is already measured here.
                    mAdapter.setWidth(displayMetrics.widthPixels);
                    mLayoutManager = new LinearLayoutManager(activity);
                    feedsRecycler_view.setLayoutManager(mLayoutManager);
                    feedsRecycler_view.setItemAnimator(new DefaultItemAnimator());
                    feedsRecycler_view.setAdapter(mAdapter);
                    feedsRecycler_view.addOnScrollListener(onScrollListener);
                    swipeContainer.setOnRefreshListener(FeedsTabLayout.this);
                    swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
                    // The new adapter holds the feeds list, so the selected tab's click must run
                    // again to hand it that tab's list.
                    eventId = -1;
                    handleSource();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            myapplication.setBundle(null);
            Bundle bundle = getArguments();
            if (bundle != null) {
                // A caller can open the fragment on a given tab; without arguments, feedType keeps
                // FEED_TYPE_NORMAL.
                feedType = bundle.getInt(getString(R.string.bundle_feed_type));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_feeds_tab_layout, container, false);
            // Fills the @Bind fields through the generated binder. If inflation throws, the method
            // returns null.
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
            // The display is measured before the runnable is posted, because the runnable passes
            // its width to the adapter.
            displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // set up the tabs shortly after the layout is drawn
            new Handler().postDelayed(runnable, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clicks the tab that matches feedType so that onClick does the loading; an unknown type falls
     * back to the feeds tab.
     */
    private void handleSource() {
        switch (feedType) {
            case Constants.FEED_TYPE_NORMAL:
                feedsButton.performClick();
                break;
            case Constants.FEED_TYPE_MY_FEED:
                myFeedsButton.performClick();
                break;
            case Constants.FEED_TYPE_FAVOURITE:
                favoritesButton.performClick();
                break;
            default:
                feedsButton.performClick();
                break;
        }
    }

    /**
     * disable pull to refresh
     */
    private void disablePullToRefresh() {
        // swipeContainer stays null until the view is bound, so it is checked before use.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Tapping the tab that is already selected does nothing. The tab set-up resets eventId
            // to -1 so the tab click from handleSource is handled when the view is set up again.
            if (eventId != v.getId()) {
                if (jsonObjectRequest != null) {
                    jsonObjectRequest.cancel();
                }
                disablePullToRefresh();
                // Switching tabs restarts paging, so the new tab's first request asks for page 1
                // and the next scroll to the bottom asks for page 2.
                previousItem = 0;
                mCurrentPage = DEFAULT_PAGE_NUMBER;
                switch (v.getId()) {

                    case R.id.feedsButton:
                        feedsButton.setBackgroundResource(R.drawable.button_click_bg);
                        myFeedsButton.setBackgroundResource(0);
                        favoritesButton.setBackgroundResource(0);
                        feedType = Constants.FEED_TYPE_NORMAL;
                        // The activity's first-launch flag decides for each tab whether to fetch
                        // from the server with progress shown or to show what the database already
                        // holds. The flag is cleared right after the request is queued, so later
                        // visits to the tab read the cache until a scroll or a refresh fetches
                        // more.
                        if (((DashboardActivity) activity).firstLaunchFeeds) {
                            makeRequest(true);
                            ((DashboardActivity) activity).firstLaunchFeeds = false;
                        } else {
                            displayFeeds();
                        }
                        break;
                    case R.id.myFeedsButton:
                        myFeedsButton.setBackgroundResource(R.drawable.button_click_bg);
                        feedsButton.setBackgroundResource(0);
                        favoritesButton.setBackgroundResource(0);
                        feedType = Constants.FEED_TYPE_MY_FEED;
                        if (((DashboardActivity) activity).firstLaunchMyFeeds) {
                            makeRequest(true);
                            ((DashboardActivity) activity).firstLaunchMyFeeds = false;
                        } else {
                            displayFeeds();
                        }
                        break;
                    case R.id.favoritesButton:
                        favoritesButton.setBackgroundResource(R.drawable.button_click_bg);
                        myFeedsButton.setBackgroundResource(0);
                        feedsButton.setBackgroundResource(0);
                        feedType = Constants.FEED_TYPE_FAVOURITE;
                        if (((DashboardActivity) activity).firstLaunchFavourites) {
                            makeRequest(true);
                            ((DashboardActivity) activity).firstLaunchFavourites = false;
                        } else {
                            displayFeeds();
                        }
                        break;

                }
                // Recorded only after a switch, so that repeated taps on the same tab are skipped.
                eventId = v.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void makeRequest(boolean progressVisibility) {
        try {
            // With fewer than 20 items loaded, the request asks for page 1 even when the scroll
            // listener has just raised mCurrentPage. For example, 12 items and mCurrentPage 2 give
            // page 1, so the response replaces the table. Before the adapter exists, mCurrentPage
            // is used as it is.
            if (mAdapter != null && mAdapter.getItemCount() < 20) {
                mCurrentPage = DEFAULT_PAGE_NUMBER;
            }
            // The page number goes into the query string through the page_nation format resource,
            // and the base URL follows feedType.
            String url = getUrl() + "?" + String.format(getString(R.string.page_nation), mCurrentPage);
            HashMap<String, String> headers = new HashMap<>();
            // The user id from StorageManager is sent in a header named by the user_guid resource.
            headers.put(activity.getString(R.string.user_guid), StorageManager.getUserId(activity));
            // The request is kept so that onClick can cancel it. Its result comes back to this
            // fragment through jsonObjectResponse or errorResponse.
            jsonObjectRequest = ServiceJsonRequest.getInstance().initiateRequest(activity, this, url, null, Request.Method.GET, progressVisibility, headers);
            SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps feedType to the table that caches that tab's feeds; unknown types use the feeds table,
     * as getUrl does.
     */
    private String getTableName() {
        String tableName;
        switch (feedType) {
            case Constants.FEED_TYPE_NORMAL:
                tableName = "feeds";
                break;
            case Constants.FEED_TYPE_MY_FEED:
                tableName = "my_feeds";
                break;
            case Constants.FEED_TYPE_FAVOURITE:
                tableName = "favourite_feeds";
                break;
            default:
                tableName = "feeds";
        }
        return tableName;

    }

    /**
     * Chooses the endpoint for the current tab from string resources; unknown types use the feeds
     * URL.
     */
    private String getUrl() {
        String url;
        switch (feedType) {
            case Constants.FEED_TYPE_NORMAL:
                url = getString(R.string.url_feeds);
                break;
            case Constants.FEED_TYPE_MY_FEED:
                url = getString(R.string.url_my_feeds);
                break;
            case Constants.FEED_TYPE_FAVOURITE:
                url = getString(R.string.url_favourites_feeds);
                break;
            default:
                url = getString(R.string.url_feeds);
        }
        return url;

    }


    @Override
    public void jsonObjectResponse(JSONObject response, String serviceUrl) {
        try {
            disablePullToRefresh();
            // When parsing returns null, nothing is stored or redrawn; only the refresh spinner is
            // stopped.
            StoryFeeds storyFeeds = JsonHelper.parseJson(response, StoryFeeds.class);
            if (storyFeeds != null) {
                if (storyFeeds.isStatus()) {
                    // Page 1 is a fresh list, so the cached table is emptied before that page's
                    // items are inserted. Later pages append, so page 1 with 20 items and then
                    // page 2 with 20 items leaves 40 rows.
                    if (mCurrentPage == 1) {
                        FeedsDAO.getInstance().deleteFeeds(DataBaseContext.getDBObject(1), getTableName());
                    }
                    FeedsDAO.getInstance().insertFeeds(DataBaseContext.getDBObject(1), getTableName(), storyFeeds.feedsArrayList);
                    displayFeeds();
                } else {
                    // When the status is false, the server message is shown and the list is still
                    // redrawn from the cache.
                    CustomToast.displayToast(activity, storyFeeds.getMessage());
                    displayFeeds();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void errorResponse(VolleyError error) {
        try {
            disablePullToRefresh();
            ErrorHandler.getInstance(activity).handleError(error);
            // A failed fetch still shows the cached feeds, because the list is redrawn from the
            // database.
            displayFeeds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayFeeds() {
        try {
            // Each tab refills its own list from the database and passes it to the adapter.
            // Favourites are read through getFavouriteFeeds rather than by table name. Any other
            // feedType leaves the adapter unchanged.
            switch (feedType) {
                case Constants.FEED_TYPE_NORMAL:
                    feedsArrayList.clear();
                    feedsArrayList.addAll(FeedsDAO.getInstance().getFeedsByType(DataBaseContext.getDBObject(0), getTableName()));
                    mAdapter.refreshData(feedsArrayList, feedType);
                    break;
                case Constants.FEED_TYPE_MY_FEED:
                    myFeedsArrayList.clear();
                    myFeedsArrayList.addAll(FeedsDAO.getInstance().getFeedsByType(DataBaseContext.getDBObject(0), getTableName()));
                    mAdapter.refreshData(myFeedsArrayList, feedType);
                    break;
                case Constants.FEED_TYPE_FAVOURITE:
                    favouritesArrayList.clear();
                    favouritesArrayList.addAll(FeedsDAO.getInstance().getFavouriteFeeds(DataBaseContext.getDBObject(0)));
                    mAdapter.refreshData(favouritesArrayList, feedType);
                    break;

            }
            if (setScrollPosition) {
                // Restores the first visible position saved before a story was opened. If the list
                // has fewer items than that, for example previousState 30 with 12 items, it starts
                // at 0. The 20 is a pixel offset from the top of the list.
                int position = previousState <= mAdapter.getItemCount() ? previousState : 0;
                mLayoutManager.scrollToPositionWithOffset(position, 20);
                setScrollPosition = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onRefresh() {
        // Page 1 makes jsonObjectResponse replace the table. The request runs 2000 ms later
        // through the swipe view, and the spinner stays on until a response or an error calls
        // disablePullToRefresh.
        mCurrentPage = DEFAULT_PAGE_NUMBER;
        swipeContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                makeRequest(false);


            }
        }, 2000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The display is measured again because a configuration change can change its width.
            // The runnable then rebuilds the adapter with that width and reselects the current
            // tab.
            displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // set up the tabs again shortly after the layout is redrawn
            new Handler().postDelayed(runnable, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
