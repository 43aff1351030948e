package raltavo.zeemedia.mystory.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.adapters.ChatBotArrayAdapter;
import raltavo.zeemedia.mystory.dao.ChatDataDAO;
import raltavo.zeemedia.mystory.dao.ConfigurationDAO;
import raltavo.zeemedia.mystory.dao.MediaSyncDAO;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.fragments.SignInFragment;
import raltavo.zeemedia.mystory.models.ChatMessageInfo;
import raltavo.zeemedia.mystory.models.LocationModel;
import raltavo.zeemedia.mystory.models.response.User;
import raltavo.zeemedia.mystory.utils.CacheStore;
import raltavo.zeemedia.mystory.utils.MyFileContentProvider;
import raltavo.zeemedia.mystory.utils.Myapplication;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J31 a story through the chat bot, J32 clearing the chat, J40 the chat's camera and gallery, from
 * the dashboard that opens the chat; the other screens' results come back as the platform hands them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBotTest {

    private ReplacementServer server;
    private User user;
    private ActivityController<ChatBotActivity> controller;
    private ChatBotActivity chat;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshApp();
        ChatBotActivity.adapter = null;
        user = AppTestSupport.signUp("Ann", "ann@example.com", "secret1");
        UserDAO.getInstance().insert(DataBaseContext.getDBObject(1), user);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceConnector.writeBoolean(app, app.getString(R.string.pref_logincheck), true);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void photoStoryFromToolbarReachesServerWithItsPhoto() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.rightMenuIB).performClick();
        open(shadowOf(dashboard).getNextStartedActivity());
        assertEquals("Hi Ann!", message(0));

        send("photo");
        assertEquals(String.format(chat.getString(R.string.upload_max_photos_message), 3, chat.getString(R.string.photos_story_text)), last());

        send("done");
        assertEquals(chat.getString(R.string.warning_message_without_photo), last());

        chat.findViewById(R.id.chatbotAttachmentIV).performClick();
        popupItem(R.id.capture_camera).performClick();
        Intent camera = startedForResult();
        assertEquals(MyFileContentProvider.CONTENT_URI, camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
        // The camera app writes the picture through the provider the intent names.
        try (OutputStream out = chat.getContentResolver().openOutputStream(MyFileContentProvider.CONTENT_URI)) {
            Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        answer(camera, Activity.RESULT_OK, null);
        AppTestSupport.waitFor(() -> ChatBotActivity.adapter.getItemCount() == 8);
        ChatMessageInfo photo = ChatBotActivity.adapter.getItem(6);
        assertEquals("image", photo.getMessageType());
        assertEquals("512x384", size(photo.getMedia_path()));
        assertEquals(chat.getString(R.string.upload_another_photo_message), last());
        RecyclerView list = chat.findViewById(R.id.chatRecyclerView);
        AppTestSupport.waitFor(() -> photo.getUploadState() == ChatMessageInfo.UploadState.COMPLETE
                && list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.uplaodProgressBarRL).getVisibility() == View.GONE);

        send("no");
        assertEquals(chat.getString(R.string.tell_us_about_story_message), last());
        send("Lunch with friends");
        assertEquals(chat.getString(R.string.share_location_message), last());
        pickLocation("Connaught Place", 28.63, 77.21);
        assertEquals(chat.getString(R.string.reset_story_message), last());

        JSONObject feed = serverFeed(photo.getChatId());
        assertEquals("Image", feed.getString("feed_type"));
        assertEquals("Lunch with friends", feed.getString("content"));
        assertEquals("Connaught Place", feed.getString("posted_location"));
        JSONArray images = feed.getJSONArray("image_list");
        assertEquals(1, images.length());
        assertTrue(images.getString(0).endsWith(photo.getMedia_path().substring(photo.getMedia_path().lastIndexOf('/') + 1)));
        AppTestSupport.waitFor(() -> ChatDataDAO.getInstance().getChatId(DataBaseContext.getDBObject(0), 0) == 0);
        assertEquals(0, MediaSyncDAO.getInstance().getMediaFeedId(DataBaseContext.getDBObject(0), 0));
    }

    @Test
    public void videoStoryFromDrawerRefusesTooLongClipThenPostsVideo() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.onDrawerItemSelected(null, 0);
        open(shadowOf(dashboard).getNextStartedActivity());
        send("Video");

        recordVideo(181000);
        assertEquals(String.format(chat.getString(R.string.video_duration_error), 180), ShadowToast.getTextOfLatestToast());
        assertEquals(4, ChatBotActivity.adapter.getItemCount());
        String clip = recordVideo(5000);
        ChatMessageInfo video = ChatBotActivity.adapter.getItem(4);
        assertEquals("video", video.getMessageType());
        assertEquals(clip, video.getMedia_path());
        assertEquals(chat.getString(R.string.tell_us_about_story_message), last());
        AppTestSupport.waitFor(() -> video.getUploadState() == ChatMessageInfo.UploadState.COMPLETE);

        send("Sunset");
        pickLocation("Marine Drive", 18.94, 72.82);
        JSONObject feed = serverFeed(video.getChatId());
        assertEquals("Video", feed.getString("feed_type"));
        assertEquals(1, feed.getJSONArray("video_list").length());
        assertTrue(feed.getJSONArray("video_list").getString(0).endsWith(new File(clip).getName()));
    }

    @Test
    public void locationStoryTakesPlaceFirstThenDescription() throws Exception {
        open(null);
        send("location");
        assertEquals(chat.getString(R.string.share_location_message), last());
        send("here");
        assertEquals(chat.getString(R.string.warning_location), last());

        pickLocation("India Gate", 28.61, 77.23);
        assertEquals("India Gate", ChatBotActivity.adapter.getItem(6).getPostedLocation());
        assertEquals(chat.getString(R.string.tell_us_about_story_message), last());
        send("Evening walk");
        assertEquals(chat.getString(R.string.reset_story_message), last());
        assertFalse(chat.findViewById(R.id.chatEditBox).isEnabled());

        JSONObject feed = serverFeed(ChatBotActivity.adapter.getItem(0).getChatId());
        assertEquals("Location", feed.getString("feed_type"));
        assertEquals("Evening walk", feed.getString("content"));
        assertEquals("India Gate", feed.getString("posted_location"));
        assertEquals("28.61", feed.getString("latitude"));
        assertEquals("77.23", feed.getString("longitude"));
    }

    @Test
    public void storyLeftUnsentOfflineIsPostedAtNextLaunch() throws Exception {
        open(null);
        send("location");
        pickLocation("Gateway of India", 18.92, 72.83);
        int chatId = ChatBotActivity.adapter.getItem(0).getChatId();
        server.setOffline(true);
        send("Boat ride");
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(chatId, ChatDataDAO.getInstance().getChatId(DataBaseContext.getDBObject(0), 0));

        server.setOffline(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.waitFor(() -> ChatDataDAO.getInstance().getChatId(DataBaseContext.getDBObject(0), 0) == 0);
        JSONObject feed = serverFeed(chatId);
        assertEquals("Boat ride", feed.getString("content"));
        assertEquals("Gateway of India", feed.getString("posted_location"));
    }

    @Test
    public void emoticonStoryAfterUnknownWordPostsChosenEmoji() throws Exception {
        open(null);
        send("dance");
        assertEquals(chat.getString(R.string.warning_message), last());
        send("Emoticon");
        assertEquals("emoticon", ChatBotActivity.adapter.getItem(5).getMessageType());
        send("happy");
        assertEquals(chat.getString(R.string.warning_emoticon), last());
        assertFalse(chat.findViewById(R.id.chatbotAttachmentIV).isEnabled());

        RecyclerView list = chat.findViewById(R.id.chatRecyclerView);
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(7) != null);
        list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.wowTV).performClick();
        AppTestSupport.waitFor(() -> true);
        assertEquals("Wow!", ChatBotActivity.adapter.getItem(8).getEmojiText());
        assertEquals(chat.getString(R.string.tell_us_about_story_message), last());
        send("Surprise party");
        pickLocation("Home", 12.97, 77.59);

        JSONObject feed = serverFeed(ChatBotActivity.adapter.getItem(0).getChatId());
        assertEquals("Emoticon", feed.getString("feed_type"));
        assertEquals("wow", feed.getString("thumbnail_url"));

        // A new chat opened after the post starts over: a location story waits for its place.
        AppTestSupport.waitFor(() -> ChatDataDAO.getInstance().getChatId(DataBaseContext.getDBObject(0), 0) == 0);
        controller.pause().stop().destroy();
        ChatBotActivity.adapter = null;
        open(null);
        send("location");
        send("here");
        assertEquals(chat.getString(R.string.warning_location), last());
    }

    @Test
    public void storyPhotoFromGalleryAfterPermissionRefusal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        open(null);
        send("story");
        chat.findViewById(R.id.chatbotAttachmentIV).performClick();
        popupItem(R.id.upload_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhotoTV).performClick();
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        chat.onRequestPermissionsResult(121, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AppTestSupport.waitFor(() -> true);
        TextView refusal = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(chat.getString(R.string.message_marshmallow), refusal.getText().toString());

        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.onRequestPermissionsResult(121, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent gallery = startedForResult();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(chat.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppTestSupport.waitFor(() -> ChatBotActivity.adapter.getItemCount() == 6);

        ChatMessageInfo photo = ChatBotActivity.adapter.getItem(4);
        assertEquals("500x500", size(photo.getMedia_path()));
        assertEquals(chat.getString(R.string.tell_us_about_story_message), last());
        AppTestSupport.waitFor(() -> photo.getUploadState() == ChatMessageInfo.UploadState.COMPLETE);
    }

    @Test
    public void chatIsShownAgainWhenReopenedAndClearingStartsNewChat() throws Exception {
        open(null);
        send("photo");
        int chatId = ChatBotActivity.adapter.getItem(0).getChatId();
        controller.pause().stop().destroy();

        ChatBotActivity.adapter = null;
        open(null);
        assertEquals(4, ChatBotActivity.adapter.getItemCount());
        assertEquals("photo", message(2));
        assertEquals(chatId, ChatBotActivity.adapter.getItem(3).getChatId());
        assertTrue(chat.findViewById(R.id.chatbotAttachmentIV).isEnabled());

        chat.findViewById(R.id.chatClearIV).performClick();
        AppTestSupport.waitFor(() -> ChatBotActivity.adapter.getItem(0).getChatId() != chatId);
        assertEquals(2, ChatBotActivity.adapter.getItemCount());
        assertEquals(2, ChatDataDAO.getInstance().getChatData(DataBaseContext.getDBObject(0)).size());
        send("photo");
        assertEquals(ChatBotActivity.adapter.getItem(0).getChatId(), ChatBotActivity.adapter.getItem(3).getChatId());
    }

    @Test
    public void signedOutUserIsSentToSignInInsideChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceConnector.writeBoolean(app, app.getString(R.string.pref_logincheck), false);
        UserDAO.getInstance().deleteUser(DataBaseContext.getDBObject(1));
        open(null);
        assertEquals("Hi there!", message(0));

        send("photo");
        chat.getFragmentManager().executePendingTransactions();
        assertTrue(chat.getFragmentManager().findFragmentById(R.id.container) instanceof SignInFragment);
        assertEquals(2, ChatBotActivity.adapter.getItemCount());
    }

    /** Clips recorded for a story count towards its limit; the last one allowed moves on to the description. */
    @Test
    public void storyOfClipsUpToTheConfiguredLimitAsksForDescription() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.waitFor(() -> ConfigurationDAO.getInstance().getConfigurationRecord(DataBaseContext.getDBObject(0)) != null);
        open(null);
        send("story");
        for (int i = 0; i < 3; i++) {
            recordVideo(R.id.record_camera, 5000);
            assertEquals(chat.getString(R.string.upload_another_story_message), last());
        }
        recordVideo(R.id.record_camera, 5000);
        assertEquals(chat.getString(R.string.tell_us_about_story_message), last());
    }

    /** Only the latest emoticon prompt takes an answer; the one above it, left unanswered, does not. */
    @Test
    public void earlierEmoticonPromptTakesNoAnswer() throws Exception {
        open(null);
        send("Emoticon");
        send("happy");
        assertEquals(chat.getString(R.string.warning_emoticon), last());
        RecyclerView list = chat.findViewById(R.id.chatRecyclerView);
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.wowTV).performClick();
        AppTestSupport.waitFor(() -> true);
        assertEquals(6, ChatBotActivity.adapter.getItemCount());
    }

    /** A photo row whose thumbnail is not cached shows the placeholder, not the picture of the row its holder showed before. */
    @Test
    public void uncachedThumbnailShowsPlaceholderInRecycledRow() throws Exception {
        open(null);
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        String cached = Uri.fromFile(new File(chat.getCacheDir(), "cached.png")).toString();
        CacheStore.getInstance().saveCacheFile(cached, picture);
        ChatMessageInfo shown = new ChatMessageInfo(1, picture, "image", 1, "a.jpg", "", cached);
        ChatMessageInfo uncached = new ChatMessageInfo(1, null, "image", 1, "b.jpg", "", Uri.fromFile(new File(chat.getCacheDir(), "lost.png")).toString());
        shown.setUploadState(ChatMessageInfo.UploadState.COMPLETE);
        uncached.setUploadState(ChatMessageInfo.UploadState.COMPLETE);
        ChatBotArrayAdapter rows = new ChatBotArrayAdapter(chat, Arrays.asList(shown, uncached), chat);
        ChatBotArrayAdapter.ViewHolder holder = rows.onCreateViewHolder(new FrameLayout(chat), 1);
        rows.onBindViewHolder(holder, 0);
        rows.onBindViewHolder(holder, 1);
        ImageView image = holder.itemView.findViewById(R.id.image);
        assertEquals(R.drawable.image_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** On a device set to Turkish, a type with the letter i still starts its story and shows its prompt. */
    @Test
    @Config(qualifiers = "tr")
    public void emoticonStoryStartsOnTurkishDevice() throws Exception {
        open(null);
        send("emoticon");
        assertEquals(chat.getString(R.string.select_emoticon_text), message(3));
        RecyclerView list = chat.findViewById(R.id.chatRecyclerView);
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.emoticonRL).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** Records a clip of the given length with the camera the chat starts; answers its path. */
    private String recordVideo(int millis) throws Exception {
        return recordVideo(R.id.capture_camera, millis);
    }

    /** Records a clip with the camera the given pop-up entry starts. */
    private String recordVideo(int popupEntry, int millis) throws Exception {
        chat.findViewById(R.id.chatbotAttachmentIV).performClick();
        popupItem(popupEntry).performClick();
        Intent camera = startedForResult();
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        String path = ((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath();
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(new byte[2048]);
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        answer(camera, Activity.RESULT_OK, null);
        return path;
    }

    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(ChatBotActivity.class, intent).setup().windowFocusChanged(true);
        chat = controller.get();
        AppTestSupport.waitFor(() -> ChatBotActivity.adapter != null && ChatBotActivity.adapter.getItemCount() >= 2);
    }

    private void send(String text) throws Exception {
        ((EditText) chat.findViewById(R.id.chatEditBox)).setText(text);
        chat.findViewById(R.id.chatMessageSubmitButton).performClick();
        AppTestSupport.waitFor(() -> true);
    }

    private String message(int index) {
        return ChatBotActivity.adapter.getItem(index).getMessage();
    }

    private String last() {
        return message(ChatBotActivity.adapter.getItemCount() - 1);
    }

    private Intent startedForResult() {
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }

    /** The chat goes to the background while the other screen runs, then gets its result back. */
    private void answer(Intent intent, int resultCode, Intent data) throws Exception {
        controller.pause().stop().restart();
        shadowOf(chat).receiveResult(intent, resultCode, data);
        controller.resume();
        AppTestSupport.waitFor(() -> true);
    }

    /** Answers the location picker as SelectLocationActivity does: the place in the application, RESULT_OK. */
    private void pickLocation(String name, double lat, double lng) throws Exception {
        chat.findViewById(R.id.chatbotAttachmentIV).performClick();
        popupItem(R.id.select_location).performClick();
        Intent picker = startedForResult();
        assertEquals(SelectLocationActivity.class.getName(), picker.getComponent().getClassName());
        LocationModel place = new LocationModel();
        place.setName(name);
        place.setLat(lat);
        place.setLng(lng);
        ((Myapplication) chat.getApplication()).setLocationModel(place);
        answer(picker, Activity.RESULT_OK, null);
    }

    private static String size(String imagePath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);
        return bounds.outWidth + "x" + bounds.outHeight;
    }

    /** A view of the pop-up window shown last. */
    private static View popupItem(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no window shows view " + id);
    }

    /** The feed as the server lists it, once it is there. */
    private JSONObject serverFeed(int id) throws Exception {
        JSONObject[] found = new JSONObject[1];
        AppTestSupport.waitFor(() -> {
            JSONArray feeds = AppTestSupport.call("GET", "api/feeds", null, user.getGuid()).getJSONArray("feeds");
            for (int i = 0; i < feeds.length(); i++) {
                if (feeds.getJSONObject(i).getInt("feed_id") == id) {
                    found[0] = feeds.getJSONObject(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}

