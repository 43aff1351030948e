/*
 * Shows one story in full: author, place, date, text, a media header picked from the feed type,
 * the like and favourite state, and a paged comment list, with controls to comment, report, share,
 * open the next story or go back. onCreateView inflates and binds the layout and loads the story
 * from the arguments. onActivityCreated then attaches listeners and requests the first comment
 * page. Each server call goes on the shared request queue with this fragment as its callback, and
 * jsonObjectResponse tells the replies apart by matching the request URL against values kept in
 * fields. Confirmed changes are written back to the local feed and comment tables, and actions
 * that need a login open the sign-in fragment with the current story.
 */
package raltavo.zeemedia.mystory.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.adapters.CommentsAdapter;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.customviews.DialogBuilder;
import raltavo.zeemedia.mystory.dao.FeedsCommentsDAO;
import raltavo.zeemedia.mystory.dao.FeedsDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.enums.OPTIONS;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.FeedCommentLikeUnlike;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;
import raltavo.zeemedia.mystory.models.requests.AddFeedCommentRequest;
import raltavo.zeemedia.mystory.models.requests.ReportAbuseRequest;
import raltavo.zeemedia.mystory.models.response.AddFeedCommentResponse;
import raltavo.zeemedia.mystory.models.response.FeedComment;
import raltavo.zeemedia.mystory.models.response.Feeds;
import raltavo.zeemedia.mystory.models.response.Response;
import raltavo.zeemedia.mystory.servicerequests.ServiceJsonRequest;
import raltavo.zeemedia.mystory.servicerequests.SingleServiceInstance;
import raltavo.zeemedia.mystory.utils.CommonMethods;
import raltavo.zeemedia.mystory.utils.Constants;
import raltavo.zeemedia.mystory.utils.ErrorHandler;
import raltavo.zeemedia.mystory.utils.Myapplication;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;
import raltavo.zeemedia.mystory.utils.StorageManager;
import raltavo.zeemedia.mystory.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Takes three roles: it receives web replies, it handles clicks on the comment box, the submit
 * button, the report text and the report dialog buttons, and CommentsAdapter calls it when a
 * comment row is liked.
 */
public class StoryDetailsFragment extends BaseFragment implements ServiceJsonResponse, View.OnClickListener, FeedCommentLikeUnlike {

    @Bind(R.id.storyFrameLayoutContainer)
    FrameLayout frameLayout;

    @Bind(R.id.authorTV)
    TextView authorTV;

    @Bind(R.id.placeTV)
    TextView placeTV;

    @Bind(R.id.dateTV)
    TextView dateTV;

    @Bind(R.id.storyDescriptionTV)
    TextView storyDescriptionTV;

    @Bind(R.id.nextStoryIV)
    ImageView nextStoryIV;

    @Bind(R.id.nextStoryTV)
    TextView nextStoryTV;

    @Bind(R.id.nextStoryTitleTV)
    TextView nextStoryTitleTV;

    @Bind(R.id.favoriteIV)
    ImageView favoriteIV;

    @Bind(R.id.likesIV)
    ImageView likesIV;

    @Bind(R.id.commentSubmitButton)
    ImageView commentSubmitButton;

    @Bind(R.id.commentWriteET)
    EditText commentWriteET;

    @Bind(R.id.commentsRecyclerView)
    RecyclerView commentsRecyclerView;

    @Bind(R.id.commentsCountTV)
    TextView commentsCountTV;

    @Bind(R.id.LikesCountTV)
    TextView LikesCountTV;

    @Bind(R.id.commentTV)
    TextView commentTV;

    @Bind(R.id.report)
    TextView report;

    @Bind(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    /**
     * URL of the last favourite request. jsonObjectResponse compares each reply's URL against it
     * to spot the favourite reply.
     */
    private String favouriteUrl;
    /**
     * URL of the last like or unlike request, kept so that reply can be recognised in the same
     * way.
     */
    private String likeUrl;
    /**
     * The story on screen. nextStory replaces it, and it is serialised into the bundles for
     * refresh and sign-in.
     */
    private Feeds feeds;
    /**
     * The report dialog. It is created when reporting starts and dismissed or cancelled by the
     * dialog's own buttons in onClick.
     */
    private Dialog dialog;
    /**
     * Like count shown locally. Each confirmed like adds one and each confirmed unlike takes one
     * off, never going below zero.
     */
    private int feedLikeCount;
    /**
     * Feed list code taken from the arguments. getTableName turns it into the table used to find
     * the next story.
     */
    private int feedType;
    /**
     * Maps the feed type text from the server to the header kind. It is built once in the static
     * block and cannot be modified.
     */
    private static final Map<String, OPTIONS> STORY;
    private CommentsAdapter commentsAdapter;
    /**
     * The comment row whose like was sent last. It is updated in place when the reply for
     * comment_like_url comes back.
     */
    private FeedComment feedComment;
    private String comment_like_url;
    /**
     * The last parsed comment page. registerCommentsView shows its likes count.
     */
    private AddFeedCommentResponse addFeedCommentResponse;
    /**
     * List behind the comments adapter. A comment page reply replaces it, and registerCommentsView
     * reloads it from the database.
     */
    private ArrayList<FeedComment> feedCommentsList = new ArrayList<>();
    private final int DEFAULT_PAGE_NUMBER = 1;
    /**
     * Comment page to request. The scroll listener raises it and nextStory resets it to 1. It is
     * also part of the URL used to match the comment reply.
     */
    private int mCurrentPage = DEFAULT_PAGE_NUMBER;
    private LinearLayoutManager mLayoutManager = null;
    /**
     * Visible child count plus first visible position, as seen at the last scroll event. A new
     * page is asked for only when this sum changes while the list is at its end.
     */
    private int previousItem = 0;
    /**
     * Text of the chosen report option. It stays empty until an option is picked.
     */
    private String abuseReport = "";

    static {
        // "VideoOpinion" uses the same VIDEO header as "Video". Any feed type not listed here
        // finds no entry, so loadData shows no header for it.
        Map<String, OPTIONS> values = new HashMap<>();
        values.put("Image", OPTIONS.PHOTO);
        values.put("Video", OPTIONS.VIDEO);
        values.put("Location", OPTIONS.LOCATION);
        values.put("Story", OPTIONS.STORY);
        values.put("Emoticon", OPTIONS.EMOTICON);
        values.put("VideoOpinion", OPTIONS.VIDEO);
        STORY = Collections.unmodifiableMap(values);
    }

    /**
     * First clears the bundle that redirectSignInFragment stores on the application object. It
     * then creates an empty FrameLayout and inflates the story layout into it. If something
     * throws, the error is printed and whatever root exists, possibly null, is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myapplication.setBundle(null);
        FrameLayout rootLayout = null;
        try {
            rootLayout = new FrameLayout(activity);
            populateViewForOrientation(inflater, rootLayout, R.layout.fragment_story_details);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootLayout;
    }

    /**
     * This method is used to set the framelayout and inflate the view based on orientation and also registers the butter knife dependency injection
     *
     * @param layoutInflater
     * @param viewGroup
     * @param layout
     */

    private void populateViewForOrientation(LayoutInflater layoutInflater, ViewGroup viewGroup,
                                            int layout) {
        // The order of steps matters: views are bound before any field is used, and loadData needs
        // feeds from the arguments. Removing old children first lets the same container be filled
        // again.
        try {
            viewGroup.removeAllViewsInLayout();
            View subview = layoutInflater.inflate(layout, viewGroup);
            ButterKnife.bind(this, subview);
            commentWriteET.setOnClickListener(this);
            Myapplication myapplication = (Myapplication) activity.getApplication();
            myapplication.setStoryDetailsFragment(this);
            Bundle arguments = getArguments();

            // Logged-out users get a comment box that cannot take focus and shows a login hint.
            // Tapping it reaches onClick, which sends them to sign-in.
            if (PreferenceConnector.readBoolean(activity, getString(R.string.pref_logincheck), false)) {
                commentWriteET.setFocusable(true);
                commentWriteET.setHint(activity.getString(R.string.write_some));
            } else {
                commentWriteET.setFocusable(false);
                commentWriteET.setHint(Html.fromHtml("Please <u><b><font color='#3ABEC0'>login</font></b></u> to comment"));
            }


            if (arguments != null) {
                feeds = (Feeds) arguments.getSerializable(getString(R.string.bundle_feed_data));
                feedType = arguments.getInt(getString(R.string.bundle_feed_type));
                loadData();
                OPTIONS options = (OPTIONS) arguments.get(getString(R.string.bundle_list_option));

                // If the arguments carry STORYDETAILS, the same option the report click passes to
                // sign-in for a logged-out user, the report dialog opens straight away.
                if (options != null && options.equals(OPTIONS.STORYDETAILS)) {
                    dialog = DialogBuilder.getDialogBuilderInstance().reportDialog(activity, this);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs after onCreateView, so the bound fields are set. resizeView comes from BaseFragment.
     * The first comment page is requested last, after the listeners are attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            resizeView(frameLayout);
            commentSubmitButton.setOnClickListener(this);
            report.setOnClickListener(this);

            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // After a pull the fragment waits 2000 ms and then replaces itself with a
                    // fresh copy through onRefreshFragment.
                    swipeContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onRefreshFragment();
                        }
                    }, 2000);
                }
            });

            // Configure the refreshing colors
            swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);

            makeFeedCommentsRequest();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        Reload the current fragment
     */
    private void onRefreshFragment() {
        try {
            // Builds a new instance with the same feed type and story and puts it in the container
            // under the back stack name "details". No list option is passed, so the copy does not
            // reopen the report dialog.
            Fragment fragment = new StoryDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(getString(R.string.bundle_feed_type), feedType);
            bundle.putSerializable(getString(R.string.bundle_feed_data), feeds);
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment).addToBackStack("details").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
       Making a web service call to get the feed comments
    */
    private void makeFeedCommentsRequest() {
        // Sends a GET for one page of 20 comments with the user id as a header. For feed 42 on
        // page 3 the URL ends in "42?pageNumber=3&PageSize=20". jsonObjectResponse builds the same
        // string again to find this reply, so it only matches the page that is current when the
        // reply arrives.
        try {
            HashMap<String, String> headers = new HashMap<>();
            headers.put(activity.getString(R.string.user_guid), StorageManager.getUserId(activity));
            JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().
                    initiateRequest(activity, this, getString(R.string.get_feed_comment_url) + feeds.getFeedId() + "?pageNumber=" + mCurrentPage + "&PageSize=" + 20, null, Request.Method.GET, false, headers);
            SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the text views from feeds, sets up the next story preview, the media header and the
     * like and favourite icons, and shows the counts. It reads the current feeds field, so
     * nextStory sets that field before calling it.
     */
    private void loadData() {
        try {

            authorTV.setText(feeds.getPostedBy());

            // Place and author are only focused and selected when the story has a location. The
            // author is asked last, so it keeps the focus.
            if (feeds.getPostedLocation() != null) {
                placeTV.setText(feeds.getPostedLocation());
                placeTV.requestFocus();
                placeTV.setSelected(true);
                authorTV.requestFocus();
                authorTV.setSelected(true);
            }

            dateTV.setText(feeds.getPostedDate());
            storyDescriptionTV.setText(feeds.getContent() != null ? Html.fromHtml(feeds.getContent()) : "");

            // Looks up the next story's text in the table for feedType, using this story's updated
            // date as the position. A null result shows no_more_stories and hides the next arrow.
            String nextStoryText = FeedsDAO.getInstance().getNextFeedsContent(DataBaseContext.getDBObject(0), getTableName(), feeds.getUpdatedDate());

            if (nextStoryText != null) {
                nextStoryTitleTV.setText(nextStoryText != null ? Html.fromHtml(nextStoryText) : "");
                nextStoryTV.setVisibility(View.VISIBLE);
            } else {
                nextStoryTitleTV.setText(activity.getString(R.string.no_more_stories));
                nextStoryIV.setVisibility(View.INVISIBLE);
            }

            // A feed type missing from STORY gives null, and the header frame is left as it is.
            if (STORY.get(feeds.getFeedType()) != null) {
                loadHeaderContent(STORY.get(feeds.getFeedType()), feeds);
            }

            // With no stored user id the favourite icon is hidden. Otherwise it reflects the
            // story's favourite flag.
            if (StorageManager.getUserId(activity) == null) {
                favoriteIV.setVisibility(View.GONE);
            } else {
                validateFavourite();
            }

            validateLiked();
            feedLikeCount = feeds.getLike_count();
            LikesCountTV.setText("" + feedLikeCount);
            // This count comes from the list held right now. registerCommentsView sets it again
            // when a comment reply arrives.
            commentsCountTV.setText("" + feedCommentsList.size());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the singular word only for exactly one comment. Any other size, including 0, gets the
     * number followed by the plural word.
     */
    private void displayCommentsCount() {

        try {
            //For displaying no of comment comment
            if (feedCommentsList.size() == 1) {
                commentTV.setText("1 " + getString(R.string.comment_));
            } else {
                commentTV.setText(feedCommentsList.size() + " " + getString(R.string.comments_));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Maps the feed type code to the table holding its feeds
    private String getTableName() {
        String tableName;

        // Any feed type code that is not listed falls back to the "feeds" table.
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

    private void validateFavourite() {
        try {
            if (feeds.isFavourite()) {
                favoriteIV.setImageResource(R.drawable.favourite_active);
            } else {
                favoriteIV.setImageResource(R.drawable.favourite);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validateLiked() {
        try {
            if (feeds.isLiked()) {
                likesIV.setBackgroundResource(R.drawable.like);
            } else {
                likesIV.setBackgroundResource(R.drawable.like_white);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a child fragment for the story's media into storyFrameLayoutContainer, using the
     * manager from getBaseFragmentManager. Each case replaces whatever header was there before.
     */
    private void loadHeaderContent(OPTIONS option, Feeds feeds) {

        try {

            Fragment fragment;
            Bundle bundle;
            frameLayout.setVisibility(View.VISIBLE);


            switch (option) {
                case PHOTO:
                    fragment = new ImagesViewPagerFragment();
                    bundle = new Bundle();
                    bundle.putSerializable(getString(R.string.bundle_media_list), feeds);
                    fragment.setArguments(bundle);
                    getBaseFragmentManager().beginTransaction().replace(R.id.storyFrameLayoutContainer, fragment).commit();
                    break;
                case VIDEO:
                    fragment = new VideoFragment();
                    bundle = new Bundle();
                    bundle.putSerializable(getString(R.string.bundle_media_list), feeds);
                    fragment.setArguments(bundle);
                    getBaseFragmentManager().beginTransaction().replace(R.id.storyFrameLayoutContainer, fragment).commit();
                    break;
                case LOCATION:
                    MapFragment mapFragment = new MapFragment();
                    getBaseFragmentManager().beginTransaction().replace(R.id.storyFrameLayoutContainer, mapFragment).commit();
                    // The map fragment is committed before showSelectedLocation gets the
                    // coordinates, which are parsed with TextUtils.parseDouble.
                    mapFragment.showSelectedLocation(new LatLng(TextUtils.parseDouble(feeds.getLatitude()), TextUtils.parseDouble(feeds.getLongitude())));
                    break;
                case STORY:
                    // A plain story uses its first media item. A URL ending in the video_format
                    // string gets VideoFragment and any other URL gets the image pager. A null URL
                    // leaves the frame alone, and a story with no media has its frame cleared and
                    // hidden.
                    if (feeds.getMediaList() != null && feeds.getMediaList().size() > 0) {
                        String mediaUrl = feeds.getMediaList().get(0).getMediaUrl();
                        if (mediaUrl != null) {
                            if (mediaUrl.endsWith(activity.getString(R.string.video_format))) {
                                fragment = new VideoFragment();
                            } else {
                                fragment = new ImagesViewPagerFragment();
                            }
                            bundle = new Bundle();
                            bundle.putSerializable(getString(R.string.bundle_media_list), feeds);
                            fragment.setArguments(bundle);
                            getBaseFragmentManager().beginTransaction().replace(R.id.storyFrameLayoutContainer, fragment).commit();
                        }
                    } else {
                        frameLayout.removeAllViews();
                        frameLayout.setVisibility(View.GONE);
                    }

                    break;
                case EMOTICON:
                    fragment = new EmoticonFragment();
                    bundle = new Bundle();
                    // Only the thumbnail URL is passed to the emoticon header, not the whole
                    // story.
                    bundle.putString(getString(R.string.bundle_emoticon_type), feeds.getThumbnailUrl());
                    fragment.setArguments(bundle);
                    getBaseFragmentManager().beginTransaction().replace(R.id.storyFrameLayoutContainer, fragment).commit();
                    break;
                default:
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces feeds with the next story from the same table and clears the typed comment. If
     * there is a next story, its comments are reloaded from page 1 and the screen is redrawn. If
     * getNextFeeds returns null, feeds becomes null and nothing is redrawn.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.nextStoryIV)
    public void nextStory() {
        try {
            feeds = FeedsDAO.getInstance().getNextFeeds(DataBaseContext.getDBObject(0), getTableName(), feeds.getUpdatedDate());
            commentWriteET.setText("");
            if (feeds != null) {
                // The next story's comments start again from their first page.
                mCurrentPage = DEFAULT_PAGE_NUMBER;
                makeFeedCommentsRequest();
                loadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.backLL)
    public void onBackPressed() {

        try {

            // Asks for an inclusive pop of the details_string entry once for each back stack
            // entry. The pops use popBackStack, so they are queued and not run at once.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                //Clearing previous instances of this StoryDetailsFragment from the back stack
                fragmentManager.popBackStack(getString(R.string.details_string), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            // Runs an inclusive pop of signin_string straight away. It returns true only when an
            // entry was removed, and in that case the feed tabs replace the container.
            boolean result = fragmentManager.popBackStackImmediate(getString(R.string.signin_string), FragmentManager.POP_BACK_STACK_INCLUSIVE);

            /*
            If you came from SignInFragment, it will open FeedsTabLayout when pressing back button
             */

            if (result) {
                FeedsTabLayout feedsTabLayout = new FeedsTabLayout();
                fragmentManager.beginTransaction().replace(R.id.container, feedsTabLayout).commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the remove or set URL from the current favourite flag and keeps it in favouriteUrl
     * for matching, then sends a GET with the user id header. The flag itself only flips in
     * jsonObjectResponse once the server reports success.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.favoriteIV)
    public void favourite() {

        try {
            if (feeds.isFavourite()) {
                favouriteUrl = getString(R.string.url_remove_favourite) + feeds.getFeedId();
            } else {
                favouriteUrl = getString(R.string.url_set_favourite) + feeds.getFeedId();
            }

            HashMap<String, String> headers = new HashMap<>();
            headers.put(activity.getString(R.string.user_guid), StorageManager.getUserId(activity));
            JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().
                    initiateRequest(activity, this, favouriteUrl, null, Request.Method.GET, true, headers);
            SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //validating whether user is logged in or not
    private boolean validateUserLogin() {
        // User login check
        return PreferenceConnector.readBoolean(activity, getString(R.string.pref_logincheck), false);
    }

    /**
     * Reads this story's comments back from the local table instead of using the reply's list, so
     * the screen shows everything stored so far across pages. A new adapter and layout manager are
     * made on each call.
     */
    private void registerCommentsView() {
        try {
            commentsRecyclerView.setNestedScrollingEnabled(false);

            feedCommentsList = FeedsCommentsDAO.getInstance().getFeedCommentsData(DataBaseContext.getDBObject(0), feeds.getFeedId());
            commentsCountTV.setText("" + feedCommentsList.size());

            // The likes count from the last comment page, when there is one, replaces the like
            // count shown.
            if (addFeedCommentResponse != null) {
                LikesCountTV.setText("" + addFeedCommentResponse.getLikesCount());
            }

            commentsAdapter = new CommentsAdapter(activity, this, feedCommentsList);
            mLayoutManager = new LinearLayoutManager(activity);
            commentsRecyclerView.setLayoutManager(mLayoutManager);
            commentsRecyclerView.setAdapter(commentsAdapter);
            // Removed first, as every comments reply runs this, so each listener is added once.
            commentsRecyclerView.removeOnScrollListener(onScrollListener);
            commentsRecyclerView.addOnScrollListener(onScrollListener);
            commentWriteET.removeTextChangedListener(textWatcher);
            commentWriteET.addTextChangedListener(textWatcher);
            displayCommentsCount();
            commentsAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.shareIV)
    public void share() {


        try {

            CommonMethods.shareData(activity, activity.getString(R.string.my_story_text), feeds.getShareUrl());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * swipeContainer is null before binding and after unbind, so it is checked first.
     */
    private void disablePullToRefresh() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Every reply re-enables the submit button and stops the refresh spinner before it is sorted
     * by URL. Each branch acts only when the parsed status is true, except the comment page
     * branch, which redraws the list either way.
     */
    @Override
    public void jsonObjectResponse(JSONObject jsonObject, String url) {
        try {
            commentSubmitButton.setEnabled(true);
            disablePullToRefresh();

            if (jsonObject != null) {
                Response responseObject = JsonHelper.parseJson(jsonObject, Response.class);

                // A confirmed like or unlike flips the liked flag and moves the count by one,
                // never below zero. For example, 5 and not liked becomes 6 and liked, while 0 and
                // liked stays 0. The icon, the three tables and the count text are then updated.
                if (url.equalsIgnoreCase(likeUrl)) {
                    if (responseObject.isStatus()) {

                        if (feeds.isLiked()) {
                            feeds.setLiked(false);
                            if (feedLikeCount > 0) {
                                --feedLikeCount;
                            }
                        } else {
                            feeds.setLiked(true);
                            ++feedLikeCount;
                        }
                        validateLiked();
                        updateDatabaseLikedTables(feeds.isLiked(), feedLikeCount, feeds.getFeedId());
                        LikesCountTV.setText("" + feedLikeCount);

                    }
                } else if (url.equalsIgnoreCase(favouriteUrl)) {
                    if (responseObject.isStatus()) {
                        if (feeds.isFavourite()) {
                            feeds.setFavourite(false);
                        } else {
                            feeds.setFavourite(true);
                        }
                        validateFavourite();
                        updateDatabaseFavouriteTables(feeds.isFavourite(), feeds.getFeedId());
                        CustomToast.displayToast(activity, responseObject.getMessage());
                    }
                } else if (url.equalsIgnoreCase(getString(R.string.add_feed_comment_url))) {
                    if (responseObject.isStatus()) {
                        commentWriteET.setText("");
                        CustomToast.displayToast(activity, responseObject.getMessage());
                    }
                } else if (url.equalsIgnoreCase(getString(R.string.get_feed_comment_url) + feeds.getFeedId() + "?pageNumber=" + mCurrentPage + "&PageSize=" + 20)) {
                    addFeedCommentResponse = JsonHelper.parseJson(jsonObject, AddFeedCommentResponse.class);
                    // On page 1 the stored comments for this story are deleted first, so the table
                    // is rebuilt starting from the first page.
                    if (mCurrentPage == 1) {
                        FeedsCommentsDAO.getInstance().deleteFeedComments(DataBaseContext.getDBObject(1), feeds.getFeedId());
                    }

                    if (addFeedCommentResponse != null) {
                        // The held list is cleared and replaced by this page's comments. Later
                        // pages are added to the table, and registerCommentsView reads the whole
                        // table back.
                        feedCommentsList.clear();
                        feedCommentsList = addFeedCommentResponse.getFeedComments();
                    }

                    if (addFeedCommentResponse.isStatus()) {
                        if (feedCommentsList != null && feedCommentsList.size() > 0)
                            FeedsCommentsDAO.getInstance().insertFeedComments(DataBaseContext.getDBObject(1), feedCommentsList);
                    }
                    registerCommentsView();
                } else if (url.equalsIgnoreCase(comment_like_url)) {
                    AddFeedCommentResponse feedCommentResponse = JsonHelper.parseJson(jsonObject, AddFeedCommentResponse.class);
                    if (feedCommentResponse != null && feedCommentResponse.isStatus()) {
                        ArrayList<FeedComment> tempList = feedCommentResponse.getFeedComments();
                        if (tempList != null && tempList.size() > 0) {
                            feedComment.setLiked(tempList.get(0).isLiked());
                            feedComment.setLikesCount(tempList.get(0).getLikesCount());
                            FeedsCommentsDAO.getInstance().insertFeedComments(DataBaseContext.getDBObject(1), tempList);
                        }
                        if (commentsAdapter != null) {
                            commentsAdapter.notifyDataSetChanged();
                        }
                    }

                } else if (url.equalsIgnoreCase(getString(R.string.report_abuse_url))) {
                    if (responseObject.isStatus()) {
                        CustomToast.displayToast(activity, responseObject.getMessage());
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the favourite flag for this feed id into all three feed tables, so a copy kept in any
     * list matches.
     */
    private void updateDatabaseFavouriteTables(boolean favourite, int feedId) {
        try {
            FeedsDAO.getInstance().updateFavouriteRecord(DataBaseContext.getDBObject(1), "feeds", favourite, feedId);
            FeedsDAO.getInstance().updateFavouriteRecord(DataBaseContext.getDBObject(1), "my_feeds", favourite, feedId);
            FeedsDAO.getInstance().updateFavouriteRecord(DataBaseContext.getDBObject(1), "favourite_feeds", favourite, feedId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the liked flag and count into the same three tables in the same way.
     */
    private void updateDatabaseLikedTables(boolean liked, int count, int feedId) {
        try {
            FeedsDAO.getInstance().updateLikedRecord(DataBaseContext.getDBObject(1), "feeds", liked, count, feedId);
            FeedsDAO.getInstance().updateLikedRecord(DataBaseContext.getDBObject(1), "my_feeds", liked, count, feedId);
            FeedsDAO.getInstance().updateLikedRecord(DataBaseContext.getDBObject(1), "favourite_feeds", liked, count, feedId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A failed request also re-enables submit and stops the spinner, then passes the error to
     * ErrorHandler.
     */
    @Override
    public void errorResponse(VolleyError volleyError) {
        try {
            commentSubmitButton.setEnabled(true);
            disablePullToRefresh();
            ErrorHandler.getInstance(activity).handleError(volleyError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the HIDE_KEYBOARD request code the window's soft keyboard is kept hidden.
        if (requestCode == Constants.HIDE_KEYBOARD) {
            try {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A logged-in user with a story loaded sends a like or unlike. Anyone else is sent to sign-in
     * with STORYLIKE.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.likesIV)
    public void likeUnLike() {
        try {
            if (validateUserLogin()) {
                if (feeds != null) {
                    makeUrlRequest(feeds.getFeedId());
                }
            } else {
                redirectSignInFragment(OPTIONS.STORYLIKE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends a POST with no body to the unlike URL when the story is liked, or to the like URL when
     * it is not, with the feed id appended. For a liked feed 42 that is unlike_url + "42".
     */
    private void makeUrlRequest(int feedId) {
        try {
            if (feeds.isLiked()) {
                likeUrl = getString(R.string.unlike_url) + feedId;
            } else {
                likeUrl = getString(R.string.like_url) + feedId;
            }
            HashMap<String, String> headers = new HashMap<>();
            headers.put(activity.getString(R.string.user_guid), StorageManager.getUserId(activity));
            JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().
                    initiateRequest(activity, this, likeUrl, null, Request.Method.POST, false, headers);
            SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.commentWriteET:
                // When a logged-out user taps the comment box, typing is switched off, the
                // keyboard is hidden and sign-in opens.
                if (!PreferenceConnector.readBoolean(activity, getString(R.string.pref_logincheck), false)) {
                    commentWriteET.setInputType(InputType.TYPE_NULL);
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentWriteET.getWindowToken(), 0);
                    redirectSignInFragment(OPTIONS.STORYCOMMENT);
                }
                break;

            case R.id.commentSubmitButton:
                if (validateUserLogin()) {
                    // Blank or whitespace-only text shows comment_is_mandatory and sends nothing.
                    // Otherwise submit is disabled until a reply or error turns it back on, so a
                    // second tap sends nothing.
                    if (!commentWriteET.getText().toString().trim().equals("")) {
                        try {
                            commentSubmitButton.setEnabled(false);
                            AddFeedCommentRequest addFeedCommentRequest = new AddFeedCommentRequest();
                            addFeedCommentRequest.setFeedId(feeds.getFeedId());
                            addFeedCommentRequest.setComment(commentWriteET.getText().toString());
                            JSONObject postObject = JsonHelper.buildJson(addFeedCommentRequest);
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put(activity.getString(R.string.user_guid), StorageManager.getUserId(activity));
                            JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().
                                    initiateRequest(activity, this, getString(R.string.add_feed_comment_url), postObject, Request.Method.POST, true, headers);
                            SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        CustomToast.displayToast(activity, getString(R.string.comment_is_mandatory));
                    }
                } else {
                    redirectSignInFragment(OPTIONS.STORYCOMMENT);
                }
                break;
            case R.id.report:
                if (PreferenceConnector.readBoolean(activity, getString(R.string.pref_logincheck), false)) {
                    dialog = DialogBuilder.getDialogBuilderInstance().reportDialog(activity, this);
                } else {
                    redirectSignInFragment(OPTIONS.STORYDETAILS);
                }
                break;

            // The report dialog keeps its RadioGroup as the submit view's tag, and the checked
            // button is looked up inside the dialog. The dialog is dismissed whether or not a
            // report was sent.
            case R.id.reportSubmit:
                try {
                    RadioGroup radioGroup = (RadioGroup) v.getTag();
                    // get selected radio button from radioGroup
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    if (selectedId != View.NO_ID) {
                        // find the radiobutton by returned id
                        RadioButton radioButton = (RadioButton) dialog
                                .findViewById(selectedId);
                        abuseReport = radioButton.getText().toString();
                        callReportAbuseService(abuseReport);
                    } else {
                        CustomToast.displayToast(activity, getString(R.string.select_any_option));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dialog.dismiss();
                break;
            case R.id.reportCancel:
                dialog.cancel();
                break;

        }
    }

    /**
     * Checks the abuseReport field rather than the argument. Its one caller passes that same
     * field, so both hold the same text.
     */
    private void callReportAbuseService(String abuseCategory) {
        try {
            if (!abuseReport.equalsIgnoreCase("")) {
                ReportAbuseRequest reportAbuseRequest = new ReportAbuseRequest();
                reportAbuseRequest.setFeedId(feeds.getFeedId());
                reportAbuseRequest.setAbuseCategory(abuseCategory);
                JSONObject postObject = JsonHelper.buildJson(reportAbuseRequest);
                HashMap<String, String> headers = new HashMap<>();
                headers.put(activity.getString(R.string.user_guid), StorageManager.getUserId(activity));
                JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().initiateRequest(activity, this, getString(R.string.report_abuse_url), postObject, Request.Method.POST, false, headers);
                SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
            } else {
                CustomToast.displayToast(activity, getString(R.string.select_any_option));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Called by CommentsAdapter for a row. It remembers the row, picks the unlike or like URL from
     * the row's current state, and sends a POST. A logged-out user goes to sign-in instead.
     */
    @Override
    public void feedCommentLikeStatus(FeedComment feedComment) {

        try {
            if (validateUserLogin()) {
                this.feedComment = feedComment;
                if (feedComment.isLiked()) {
                    comment_like_url = getString(R.string.comment_unlike_url) + feedComment.getCommentId();
                } else {
                    comment_like_url = getString(R.string.comment_like_url) + feedComment.getCommentId();
                }
                HashMap<String, String> headers = new HashMap<>();
                headers.put(activity.getString(R.string.user_guid), StorageManager.getUserId(activity));
                JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().
                        initiateRequest(activity, this, comment_like_url, null, Request.Method.POST, false, headers);
                SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
            } else {
                redirectSignInFragment(OPTIONS.STORYLIKE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            try {
                // Shows max_char_reached on every change while the trimmed text is 150 characters
                // or longer. It does not stop further typing.
                if (commentWriteET.getText().toString().trim().length() >= 150)
                    CustomToast.displayToast(activity, getString(R.string.max_char_reached));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start,
                                      int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable e) {

        }

    };

    /**
     * Pages comments as the list scrolls. With 20 items and 5 visible starting at position 15, 5 +
     * 15 = 20 equals the total, so the page goes up and a request is sent. More scroll events at
     * the end with the same sum do nothing, while moving away from the end resets previousItem so
     * that reaching it again fires. mLayoutManager is set in registerCommentsView before this
     * listener is attached.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

            try {
                // Load the next page once the last item becomes visible
                if ((visibleItemCount + pastVisiblesItems) == totalItemCount && totalItemCount != 0) {
                    if (previousItem != (visibleItemCount + pastVisiblesItems)) {
                        previousItem = (visibleItemCount + pastVisiblesItems);
                        ++mCurrentPage;
                        makeFeedCommentsRequest();
                    }
                } else {
                    previousItem = (visibleItemCount + pastVisiblesItems);
                }

            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * On a configuration change the video in VideoFragment's static view is paused, its seek
     * position is saved in Constants, and the fragment is rebuilt through onRefreshFragment.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        try {
            VideoFragment.videoView.pause();
            Constants.configSeekPosition = VideoFragment.getVideoSeekPosition();
            onRefreshFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bundle with feed type, story and option is stored only on the application object, not as
     * the sign-in fragment's arguments. Sign-in replaces the container under the details_string
     * back stack name, which onBackPressed pops. onCreateView clears this bundle again.
     */
    private void redirectSignInFragment(OPTIONS option) {
        Fragment fragment = new SignInFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(getString(R.string.bundle_feed_type), feedType);
        bundle.putSerializable(getString(R.string.bundle_feed_data), feeds);
        bundle.putSerializable(getString(R.string.bundle_list_option), option);
        myapplication.setBundle(bundle);
        fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(getString(R.string.details_string)).commit();
    }
}
