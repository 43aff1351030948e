/*
 * Shows the splash logo while background sync starts, then after two seconds moves on to either
 * the dashboard or the terms screen. onCreate starts a configuration fetch. For a logged-in user,
 * it also registers for push messages, starts uploading the first stored feed and schedules
 * pending media uploads. Feed uploads form a chain: each successful add-feed response deletes that
 * feed and sends the next one, using feedsID and addFeedRequest as the shared cursor. The delayed
 * runnable opens the dashboard if the terms were accepted. Otherwise it opens the terms screen and
 * handles the answer in onActivityResult.
 */
package raltavo.zeemedia.mystory.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.dao.ChatDataDAO;
import raltavo.zeemedia.mystory.dao.ConfigurationDAO;
import raltavo.zeemedia.mystory.dao.MediaSyncDAO;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.gcm.GCMClass;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;
import raltavo.zeemedia.mystory.models.ChatContentData;
import raltavo.zeemedia.mystory.models.Media;
import raltavo.zeemedia.mystory.models.requests.AddFeedRequest;
import raltavo.zeemedia.mystory.models.response.AddFeedResponse;
import raltavo.zeemedia.mystory.models.response.Configuration;
import raltavo.zeemedia.mystory.models.response.User;
import raltavo.zeemedia.mystory.servicerequests.ServiceJsonRequest;
import raltavo.zeemedia.mystory.servicerequests.SingleServiceInstance;
import raltavo.zeemedia.mystory.utils.Constants;
import raltavo.zeemedia.mystory.utils.ErrorHandler;
import raltavo.zeemedia.mystory.utils.PendingMediaUploadTask;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;
import raltavo.zeemedia.mystory.utils.StorageManager;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements ServiceJsonResponse {

    @Bind(R.id.imgLogo)
    ImageView imgLogo;

    /**
     * Id of the next stored feed to upload after a success, read from the last sent feedsID.
     */
    private int nextFeedId;
    /**
     * Chat id of the feed most recently sent to the add-feed service. Lookups for the next feed
     * start from it.
     */
    private int feedsID;
    /**
     * Stays null unless the login flag is set and a user record exists. In that case no feed
     * upload is sent.
     */
    private User user;
    /**
     * Created only when a user exists and reused for every feed in the upload chain, so each send
     * overwrites the previous fields.
     */
    private AddFeedRequest addFeedRequest;


    /**
     * Delay in milliseconds before the runnable decides where to go next.
     */
    private static final int SPLASH_TIME_OUT = 2000;


    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The stored terms flag picks the route: true goes straight to the dashboard, while
            // false or missing opens the terms screen for a result.
            if (PreferenceConnector.readBoolean(getApplicationContext(), getString(R.string.pref_termns_and_condition), false))
                callDashBoard();
            else {
                Intent termsAndConditionsIntent = new Intent(getApplicationContext(), TermsAndConditionsActivity.class);
                startActivityForResult(termsAndConditionsIntent, Constants.REQUEST_CODE_TERMS_AND_CONDITIONS);
            }
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Fabric.with(this, new Crashlytics());

            setContentView(R.layout.activity_splash);
            // Hides the status bar while the splash is shown.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ButterKnife.bind(this);
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // In landscape, such as when portrait is not forced, a different splash image is
            // swapped in.
            if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                imgLogo.setImageResource(R.drawable.splashscreen_tab);
            }

            // onDestroy removes this callback, so closing the splash within two seconds stops any
            // navigation from firing later.
            handler.postDelayed(runnable, SPLASH_TIME_OUT);

            // The same object is passed as context and listener, so the reply arrives in
            // jsonObjectResponse, keyed by the configuration URL.
            JsonObjectRequest configRequest = ServiceJsonRequest.getInstance().initiateRequest(this, this, getString(R.string.url_configuration), null, Request.Method.GET, false, null);
            SingleServiceInstance.getInstance(this).addToRequestQueue(configRequest);
            // Feed and media sync run only when the stored login flag is true and a user record
            // can be read.
            if (PreferenceConnector.readBoolean(this, getString(R.string.pref_logincheck), false)) {

                user = UserDAO.getInstance().getUserRecord(DataBaseContext.getDBObject(0));
                if (user != null) {
                    GCMClass gcmClass = new GCMClass(this, user.getGuid());
                    gcmClass.registerOnGCM();
                    addFeedRequest = new AddFeedRequest();
                    // Asks for the chat id after 0 to find the first stored feed.
                    // callContentServiceCall sends nothing when no data comes back.
                    int idFeed = ChatDataDAO.getInstance().getChatId(DataBaseContext.getDBObject(0), 0);
                    ChatContentData chatContentData = ChatDataDAO.getInstance().getChatContentData(DataBaseContext.getDBObject(0), idFeed);
                    callContentServiceCall(chatContentData);
                    int mediaFeedId = 0;
                    // do-while first calls callMediaServiceCall with 0 and then follows each id
                    // returned by getMediaFeedId. For example, if it returns 3, then 7, then 0,
                    // uploads are checked for ids 0, 3 and 7, and the loop ends when the result is
                    // not positive.
                    do {
                        callMediaServiceCall(mediaFeedId);
                        mediaFeedId = MediaSyncDAO.getInstance().getMediaFeedId(DataBaseContext.getDBObject(0), mediaFeedId);
                    } while (mediaFeedId > 0);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>This method handles media upload url</p>
     *
     * @param mediaFeedId - contains current feed id
     */
    private void callMediaServiceCall(int mediaFeedId) {
        // Each non-empty media list gets its own upload task on the shared thread pool, so several
        // feeds can upload at the same time.
        List<Media> mediaList = MediaSyncDAO.getInstance().getMediaList(DataBaseContext.getDBObject(0), mediaFeedId);
        if (mediaList != null && mediaList.size() > 0) {
            PendingMediaUploadTask pendingMediaUploadTask = new PendingMediaUploadTask(this, mediaList);
            pendingMediaUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * <p>This method handles service call.</p>
     *
     * @param chatContentData - contains chat data.
     */
    private void callContentServiceCall(ChatContentData chatContentData) {
        // Fills the shared addFeedRequest from one stored chat row and posts it. feedsID is
        // updated before the check, even when the id turns out not to be positive.
        if (chatContentData != null) {
            feedsID = chatContentData.getChat_id();
            String storyContent = chatContentData.getStory_content();
            String locationLat = chatContentData.getLocation_lattitude();
            String locationLong = chatContentData.getLocation_longitude();
            String locationName = chatContentData.getLocation_name();
            String feedType = chatContentData.getFeedType();
            // A chat id of 0 or less is treated as no feed, and nothing is sent.
            if (feedsID > 0) {

                addFeedRequest.setFeedType(feedType);
                addFeedRequest.setPostedLocation(locationName);
                addFeedRequest.setLatitude(locationLat);
                addFeedRequest.setLongitude(locationLong);
                addFeedRequest.setContent(storyContent);
                // The source is set only when a user was loaded. Otherwise the value from the
                // previous request, if any, remains.
                if (user != null)
                    addFeedRequest.setSource(user.getSignUpType());
                addFeedRequest.setFeed_id(feedsID);
                try {
                    JSONObject jsonObject = JsonHelper.buildJson(addFeedRequest);
                    HashMap<String, String> headers = new HashMap<>();
                    // The user id goes in a request header whose name is taken from a string
                    // resource.
                    headers.put(getString(R.string.user_guid), StorageManager.getUserId(this));
                    JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().initiateRequest(this, this, getString(R.string.url_add_feed), jsonObject, Request.Method.POST, false, headers);
                    SingleServiceInstance.getInstance(this).addToRequestQueue(jsonObjectRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the pending splash runnable so it cannot start an activity after this one is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void jsonObjectResponse(JSONObject response, String serviceUrl) {
        try {
            // Replies are told apart by the URL they came from, compared ignoring case.
            if (serviceUrl.equalsIgnoreCase(getString(R.string.url_configuration))) {
                Configuration configuration = JsonHelper.parseJson(response, Configuration.class);
                if (configuration != null) {
                    Configuration.MediaConfiguration mediaConfiguration = configuration.configuration;
                    // The old configuration record is deleted before the new one is inserted, so
                    // the database keeps only the latest configuration.
                    ConfigurationDAO.getInstance().deleteRecord(DataBaseContext.getDBObject(1));
                    ConfigurationDAO.getInstance().insertConfig(DataBaseContext.getDBObject(1), mediaConfiguration);
                }
            } else if (serviceUrl.equalsIgnoreCase(getString(R.string.url_add_feed))) {
                AddFeedResponse addFeedResponse = JsonHelper.parseJson(response, AddFeedResponse.class);
                // Only a success status moves the chain on. A failed or unparseable reply stops
                // further feed uploads for this launch.
                if (addFeedResponse != null && addFeedResponse.isStatus()) {
                    ChatDataDAO.getInstance().deleteChatContentDataById(DataBaseContext.getDBObject(1), addFeedResponse.getFeedId());
                    // The next feed is found relative to feedsID, the id just sent. A result of 0
                    // or less ends the chain.
                    nextFeedId = ChatDataDAO.getInstance().getChatId(DataBaseContext.getDBObject(0), feedsID);
                    if (nextFeedId > 0) {
                        ChatContentData chatContentData = ChatDataDAO.getInstance().getChatContentData(DataBaseContext.getDBObject(0), nextFeedId);
                        callContentServiceCall(chatContentData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorResponse(VolleyError error) {
        // Network errors for both requests go to the shared ErrorHandler, and no retry happens
        // here.
        ErrorHandler.getInstance(this).handleError(error);
    }


    private void callDashBoard() {
        try {
            Intent intent = new Intent(this, DashboardActivity.class);
            startActivity(intent);
            // The splash is finished after starting the dashboard so it is not left in the back
            // stack.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The dashboard opens only if the terms request returned and the terms flag is now
            // stored as true. Any other result, such as backing out of the terms screen, closes
            // the app's splash.
            if (requestCode == Constants.REQUEST_CODE_TERMS_AND_CONDITIONS && PreferenceConnector.readBoolean(getApplicationContext(), getString(R.string.pref_termns_and_condition), false))
                callDashBoard();
            else
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
