/*
 * Checks that launching SplashActivity sends stories and media the chat left unsent. Setup signs
 * up an account, stores it locally and sets the login flag. The test takes two chat ids from the
 * server and stores story content under each, inserting the later id first. It queues two images
 * for the first story and a clip for the second, then launches the splash screen. It waits until
 * neither local queue has anything left, then reads the server's feeds by id and checks content,
 * place, media counts and which feed is newest.
 */
package raltavo.zeemedia.mystory.utils;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.SplashActivity;
import raltavo.zeemedia.mystory.dao.ChatDataDAO;
import raltavo.zeemedia.mystory.dao.MediaSyncDAO;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.models.response.User;

import static org.junit.Assert.assertEquals;

/** J4 stories and J5 media the chat bot left unsent, sent when the app is launched again. */
@RunWith(RobolectricTestRunner.class)
public class PendingUploadTest {

    private User user;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
        user = AppTestSupport.signUp("Ann", "ann@example.com", "secret1");
        UserDAO.getInstance().insert(DataBaseContext.getDBObject(1), user);
        PreferenceConnector.writeBoolean(app, app.getString(R.string.pref_logincheck), true);
    }

    @Test
    public void launchPostsLeftStoriesInTurnAndUploadsTheirMedia() throws Exception {
        // The chat ids double as feed ids: the server feeds are looked up by these same values.
        int first = chatId(), second = chatId();
        // The later id is stored first, so the send order checked at the end must come from the
        // ids, not the insertion order.
        ChatDataDAO.getInstance().insertChatContentData(DataBaseContext.getDBObject(1), second, "Second story",
                "28.61", "77.23", "India Gate", "Story");
        ChatDataDAO.getInstance().insertChatContentData(DataBaseContext.getDBObject(1), first, "First story",
                "18.94", "72.82", "Marine Drive", "Image");
        MediaSyncDAO.getInstance().insertMedia(DataBaseContext.getDBObject(1), first,
                Arrays.asList(file("IMG_1.jpg"), file("IMG_2.jpg")), Arrays.asList("IMG_1.jpg", "IMG_2.jpg"));
        MediaSyncDAO.getInstance().insertMedia(DataBaseContext.getDBObject(1), second,
                Arrays.asList(file("VID_1.mp4")), Arrays.asList("VID_1.mp4"));

        Robolectric.buildActivity(SplashActivity.class).setup();
        // A 0 from either lookup on DB object 0 is taken to mean that queue is empty. Both must be
        // drained before the server is read.
        AppTestSupport.waitFor(() -> ChatDataDAO.getInstance().getChatId(DataBaseContext.getDBObject(0), 0) == 0
                && MediaSyncDAO.getInstance().getMediaFeedId(DataBaseContext.getDBObject(0), 0) == 0);

        Map<Integer, JSONObject> feeds = serverFeeds();
        assertEquals("First story", feeds.get(first).getString("content"));
        assertEquals("Marine Drive", feeds.get(first).getString("posted_location"));
        // Both queued images reached the first story's feed.
        assertEquals(2, feeds.get(first).getJSONArray("image_list").length());
        assertEquals("Story", feeds.get(second).getString("feed_type"));
        assertEquals(1, feeds.get(second).getJSONArray("video_list").length());
        // Posted one after another, in chat id order: the later post is the newer feed.
        assertEquals(second, AppTestSupport.call("GET", "api/feeds", null, user.getGuid())
                .getJSONArray("feeds").getJSONObject(0).getInt("feed_id"));
    }

    private int chatId() throws Exception {
        // Asks for a new id with chatid 0, and no guid is sent with the call.
        JSONObject body = new JSONObject().put("chatid", 0).put("operationtype", "new");
        return AppTestSupport.call("POST", "api/chat/id", body, null).getInt("feed_id");
    }

    private String file(String name) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds its own name's bytes, so every file is non-empty and distinct.
            out.write(name.getBytes("UTF-8"));
        }
        return file.getAbsolutePath();
    }

    private Map<Integer, JSONObject> serverFeeds() throws Exception {
        // No paging parameters are sent; the test relies on the default page holding both feeds.
        JSONArray list = AppTestSupport.call("GET", "api/feeds", null, user.getGuid()).getJSONArray("feeds");
        Map<Integer, JSONObject> feeds = new HashMap<>();
        for (int i = 0; i < list.length(); i++) {
            // Keyed by feed id; a repeated id would keep only the later entry.
            feeds.put(list.getJSONObject(i).getInt("feed_id"), list.getJSONObject(i));
        }
        return feeds;
    }
}
