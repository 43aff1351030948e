/*
 * Drives each post form that the options screen opens in the dashboard: location, emoticon, story,
 * photo and video. Each test picks a place with pickPlace, adds media through the shadowed camera,
 * submits with post, and checks the feed that the replacement server now lists for the user. A
 * feed is created first and its media are queued in MediaSyncDAO; background services then upload
 * them, and AppTestSupport.runServices runs those services until the queue is drained. Other tests
 * cover a post parked while signed out, retrying after a failed or refused post, the
 * InputValidations rules and removing a photo from the strip.
 */
package raltavo.zeemedia.mystory.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.DashboardActivity;
import raltavo.zeemedia.mystory.activities.ListOfOptionsActivity;
import raltavo.zeemedia.mystory.activities.SplashActivity;
import raltavo.zeemedia.mystory.dao.ConfigurationDAO;
import raltavo.zeemedia.mystory.dao.MediaSyncDAO;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.enums.OPTIONS;
import raltavo.zeemedia.mystory.models.LocationModel;
import raltavo.zeemedia.mystory.models.Media;
import raltavo.zeemedia.mystory.models.requests.AddFeedRequest;
import raltavo.zeemedia.mystory.models.response.User;
import raltavo.zeemedia.mystory.utils.DelayHandler;
import raltavo.zeemedia.mystory.utils.InputValidations;
import raltavo.zeemedia.mystory.utils.Myapplication;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J33-J37 post forms opened from the entry screen (J38), and the background upload of their media (J41). */
@RunWith(RobolectricTestRunner.class)
public class PostFormsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
        // Camera shots are written to external storage, so the permission is granted before any
        // form opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void photoPostTakesPicturesUpToTheConfiguredLimitAndUploadsThem() throws Exception {
        // SplashActivity runs first, and the test waits until it has stored a configuration
        // record; the test name ties the form's photo limit to that configuration.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.waitFor(() -> ConfigurationDAO.getInstance().getConfigurationRecord(DataBaseContext.getDBObject(0)) != null);
        User user = signIn();
        DashboardActivity dashboard = open(R.id.photoRL);
        pickPlace(dashboard);
        RecyclerView strip = (RecyclerView) dashboard.findViewById(R.id.horizontal_recycler_view);
        // Each shot adds one item to the strip, so waiting for count == i confirms it before the
        // next photo is taken.
        for (int i = 1; i <= 4; i++) {
            final int count = i;
            takePhoto(dashboard, R.id.capture_camera, () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == count);
        }
        dashboard.findViewById(R.id.add_media).performClick();
        // A fifth add is refused with a toast because 4 photos are already in the strip.
        assertEquals("You can add at most 4 photos.", ShadowToast.getTextOfLatestToast());

        post(dashboard, R.id.photoSubmit, "Lunch!");
        assertEquals("Your story has been posted", ShadowToast.getTextOfLatestToast());
        JSONObject feed = onlyFeed(user);
        assertEquals("Image", feed.getString("feed_type"));
        assertEquals("Connaught Place", feed.getString("posted_location"));
        assertEquals("Lunch!", feed.getString("content"));
        // The feed exists as soon as it is posted; its 4 pictures reach the server only once the
        // services have drained the upload queue.
        AppTestSupport.runServices(() -> queued() == 0 && onlyFeed(user).getJSONArray("image_list").length() == 4);

        // DELAY_TIME is the wait before the dashboard leaves the form for the feeds screen.
        AppTestSupport.passTime(DelayHandler.DELAY_TIME);
        dashboard.getFragmentManager().executePendingTransactions();
        assertTrue(form(dashboard) instanceof FeedsTabLayout);
    }

    @Test
    public void videoPostRecordsAClipAndUploadsIt() throws Exception {
        User user = signIn();
        DashboardActivity dashboard = open(R.id.videoRL);
        pickPlace(dashboard);
        dashboard.findViewById(R.id.add_media).performClick();
        AppTestSupport.passTime(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.capture_camera).performClick();
        Intent camera = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The test writes 4096 bytes to the path named by the camera intent, as the camera would.
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[4096]);
        }
        // The retriever shadow reports a length of 5000 ms, a rotation of 90 and a frame at time 1
        // for that path, and the form shows its add_thumb view after the result.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(dashboard).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.add_thumb).getVisibility());

        post(dashboard, R.id.videoSubmit, "Waves");
        assertEquals("Video", onlyFeed(user).getString("feed_type"));
        // The single clip is uploaded by the services, after which video_list holds it.
        AppTestSupport.runServices(() -> queued() == 0 && onlyFeed(user).getJSONArray("video_list").length() == 1);
    }

    @Test
    public void storyPostUploadsItsPicture() throws Exception {
        User user = signIn();
        DashboardActivity dashboard = open(R.id.storyRL);
        pickPlace(dashboard);
        // The story form shows its one picture in add_thumb instead of a strip.
        takePhoto(dashboard, R.id.capture_camera, () -> dashboard.findViewById(R.id.add_thumb).getVisibility() == View.VISIBLE);
        post(dashboard, R.id.submit, "Once upon a time");
        assertEquals("Story", onlyFeed(user).getString("feed_type"));
        AppTestSupport.runServices(() -> queued() == 0 && onlyFeed(user).getJSONArray("image_list").length() == 1);
    }

    @Test
    public void locationAndEmoticonPostsReachTheServer() throws Exception {
        User user = signIn();
        DashboardActivity dashboard = open(R.id.locationRL);
        pickPlace(dashboard);
        post(dashboard, R.id.submit, "Here now");
        JSONObject feed = onlyFeed(user);
        assertEquals("Location", feed.getString("feed_type"));
        // The latitude is the 28.63 that pickPlace set, sent as a string.
        assertEquals("28.63", feed.getString("latitude"));

        dashboard = open(R.id.emoticonRL);
        dashboard.findViewById(R.id.happyTV).performClick();
        dashboard.getFragmentManager().executePendingTransactions();
        // Choosing an emotion opens AddEmotionFragment.
        assertTrue(form(dashboard) instanceof AddEmotionFragment);
        pickPlace(dashboard);
        post(dashboard, R.id.submit, "Great day");
        JSONArray feeds = feeds(user);
        assertEquals(2, feeds.length());
        // Index 0 is the newer post, so the emoticon feed comes first, and its thumbnail_url
        // carries the chosen emotion's name.
        assertEquals("Emoticon", feeds.getJSONObject(0).getString("feed_type"));
        assertEquals("happy", feeds.getJSONObject(0).getString("thumbnail_url"));
    }

    @Test
    public void signedOutPhotoPostWaitsForSignInThenPostsOnceWithItsPicture() throws Exception {
        DashboardActivity dashboard = open(R.id.photoRL);
        pickPlace(dashboard);
        RecyclerView strip = (RecyclerView) dashboard.findViewById(R.id.horizontal_recycler_view);
        takePhoto(dashboard, R.id.capture_camera, () -> strip.getAdapter() != null);
        ((EditText) dashboard.findViewById(R.id.contentET)).setText("Later");
        dashboard.findViewById(R.id.photoSubmit).performClick();
        dashboard.getFragmentManager().executePendingTransactions();
        // Submitting while signed out opens SignInFragment instead of posting.
        assertTrue(form(dashboard) instanceof SignInFragment);

        // Signing in (J12) reopens the dashboard with the parked option and post, as SignInFragment does.
        User user = signIn();
        // The parked option and post sit in Myapplication's bundle; passing them as the new
        // dashboard's extras reopens the form as it would be after a real sign-in.
        Bundle parked = ((Myapplication) app).getBundle();
        ActivityController<DashboardActivity> again = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class).putExtras(parked)).setup();
        AppTestSupport.runServices(() -> feeds(user).length() == 1 && queued() == 0
                && onlyFeed(user).getJSONArray("image_list").length() == 1);
        // Pausing and resuming after the post, with 300 ms of real time for background threads,
        // must leave the count at 1, so the parked post is sent once.
        again.pause().resume();
        Thread.sleep(300);
        AppTestSupport.passTime(100);
        assertEquals(1, feeds(user).length());
    }

    @Test
    public void mediaFormsNeedMediaLocationAndDescription() {
        EditText description = new EditText(app);
        description.setText("  Hello  ");
        // An empty picture list fails the media check even when the description and location are
        // valid.
        assertFalse(InputValidations.validateMedia(app, description, new ArrayList<Bitmap>(), 28.6, 77.2));
        assertEquals(app.getString(R.string.media_error_toast), ShadowToast.getTextOfLatestToast());
        // A null list skips the media check, so the zero coordinates fail next with the location
        // message.
        assertFalse(InputValidations.validateMedia(app, description, null, 0, 0));
        assertEquals(app.getString(R.string.location_is_mandatory), ShadowToast.getTextOfLatestToast());
        // One non-zero coordinate is enough, and a passing check also trims the description in
        // place.
        assertTrue(InputValidations.validateMedia(app, description, null, 28.6, 0));
        assertEquals("Hello", description.getText().toString());
        description.setText("   ");
        // Whitespace alone counts as no description.
        assertFalse(InputValidations.validateMedia(app, description, null, 28.6, 77.2));
        assertEquals(app.getString(R.string.description_error_toast), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    private User signIn() throws Exception {
        // Signs up on the server, then stores the row and the login flag so that the dashboard
        // opens signed in.
        User user = AppTestSupport.signUp("Ann", "ann@example.com", "secret12");
        UserDAO.getInstance().insert(DataBaseContext.getDBObject(1), user);
        PreferenceConnector.writeBoolean(app, app.getString(R.string.pref_logincheck), true);
        return user;
    }

    /** The entry screen's choice opens the dashboard with that form. */
    private DashboardActivity open(int optionId) {
        ListOfOptionsActivity options = Robolectric.buildActivity(ListOfOptionsActivity.class).setup().get();
        // The option click only starts an intent; the test builds the dashboard from that intent
        // itself.
        options.findViewById(optionId).performClick();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                shadowOf(options).getNextStartedActivity()).setup().get();
        // Commits the form fragment so the caller finds its views at once.
        dashboard.getFragmentManager().executePendingTransactions();
        return dashboard;
    }

    private static Fragment form(DashboardActivity dashboard) {
        return dashboard.getFragmentManager().findFragmentById(R.id.container);
    }

    /** The location picker (J39) fills in the form's own model and pops back to the form. */
    private void pickPlace(DashboardActivity dashboard) {
        dashboard.findViewById(R.id.locationIV).performClick();
        dashboard.getFragmentManager().executePendingTransactions();
        // The picker holds the form's LocationModel in its arguments under bundle_nearby, so
        // setting the model here sets the form's place with no map or search.
        LocationModel model = (LocationModel) form(dashboard).getArguments().getSerializable(app.getString(R.string.bundle_nearby));
        model.setName("Connaught Place");
        model.setLat(28.63);
        model.setLng(77.21);
        dashboard.getFragmentManager().popBackStackImmediate();
        AppTestSupport.passTime(0); // the views' click debouncing clears on the looper
    }

    /** Picks the camera in the form's media dialog; the camera writes a small JPEG where the app's provider points it. */
    private void takePhoto(DashboardActivity dashboard, int dialogItem, Callable<Boolean> shown) throws Exception {
        // add_media opens the media dialog, and passTime(0) lets the dialog show before its item
        // is clicked.
        dashboard.findViewById(R.id.add_media).performClick();
        AppTestSupport.passTime(0);
        ShadowDialog.getLatestDialog().findViewById(dialogItem).performClick();
        Intent camera = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(app.getExternalFilesDir(null), app.getString(R.string.temporary_image)));
        // The result carries no data, so the form has to find the picture at the temporary_image
        // file written above.
        shadowOf(dashboard).receiveResult(camera, Activity.RESULT_OK, null);
        AppTestSupport.waitFor(shown);
    }

    private void post(DashboardActivity dashboard, int submitId, String text) throws Exception {
        // Clears the click debouncing left by the previous click before submitting.
        AppTestSupport.passTime(0);
        int toasts = ShadowToast.shownToastCount();
        ((EditText) dashboard.findViewById(R.id.contentET)).setText(text);
        dashboard.findViewById(submitId).performClick();
        // Any new toast ends the wait, whether it reports success, failure or refusal, so callers
        // check which one it was.
        AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    private static int queued() {
        // Counts the media rows still waiting in MediaSyncDAO; 0 means the upload queue is
        // drained.
        return MediaSyncDAO.getInstance().getMediaList(DataBaseContext.getDBObject(0), 0).size();
    }

    private static JSONArray feeds(User user) throws Exception {
        // Reads the first page of up to 20 feeds as the user sees them, newest first.
        return AppTestSupport.call("GET", "api/feeds?pageNumber=1&PageSize=20", null, user.getGuid()).getJSONArray("feeds");
    }

    private static JSONObject onlyFeed(User user) throws Exception {
        JSONArray feeds = feeds(user);
        // Fails unless exactly one feed exists, which also catches a post sent twice.
        assertEquals(1, feeds.length());
        return feeds.getJSONObject(0);
    }

    @Test
    public void aFailedOrRefusedPostKeepsItsTextAndCanBeSentAgain() throws Exception {
        ReplacementServer server = ReplacementServer.startOnce(8080);
        signIn();
        server.reset(); // the server no longer knows the account, so it refuses each post
        // Pairs each option on the entry screen with its form's submit button; the photo and video
        // forms have their own ids.
        for (int[] form : new int[][]{{R.id.locationRL, R.id.submit}, {R.id.emoticonRL, R.id.submit},
                {R.id.storyRL, R.id.submit}, {R.id.photoRL, R.id.photoSubmit}, {R.id.videoRL, R.id.videoSubmit}}) {
            DashboardActivity dashboard = openWithMedia(form[0]);
            // Offline, the post fails with the connection toast. Back online, the server refuses
            // it with "Please login" because reset dropped the account. After either outcome the
            // button must be enabled and "Try again" still in the field.
            server.setOffline(true);
            post(dashboard, form[1], "Try again");
            assertEquals(app.getString(R.string.please_connect_to_internet), ShadowToast.getTextOfLatestToast());
            assertCanRetry(dashboard, form[1]);
            server.setOffline(false);
            post(dashboard, form[1], "Try again");
            assertEquals("Please login", ShadowToast.getTextOfLatestToast());
            assertCanRetry(dashboard, form[1]);
        }
    }

    @Test
    public void removingTheNewestPhotoFromTheStripPostsTheOlderOne() throws Exception {
        signIn();
        DashboardActivity dashboard = open(R.id.photoRL);
        pickPlace(dashboard);
        RecyclerView strip = (RecyclerView) dashboard.findViewById(R.id.horizontal_recycler_view);
        takePhoto(dashboard, R.id.capture_camera, () -> strip.getAdapter() != null);
        // Listed after the first shot only, this array holds the single IMG_ file taken so far.
        File[] first = app.getExternalFilesDir(null).listFiles((dir, name) -> name.startsWith("IMG_"));
        takePhoto(dashboard, R.id.capture_camera, () -> strip.getAdapter().getItemCount() == 2);
        AppTestSupport.passTime(100);
        // The strip puts the newest photo at position 0; the 100 ms before it let the strip lay
        // out.
        View newest = strip.getLayoutManager().findViewByPosition(0);
        // A long click shows the trash control, and clicking that removes the newest photo.
        newest.findViewById(R.id.imgView).performLongClick();
        newest.findViewById(R.id.trashRLId).performClick();
        post(dashboard, R.id.photoSubmit, "Just one");
        ArrayList<Media> queued = MediaSyncDAO.getInstance().getMediaList(DataBaseContext.getDBObject(0), 0);
        assertEquals(1, queued.size());
        // Only the first photo is queued for upload, by its file path.
        assertEquals(first[0].getAbsolutePath(), queued.get(0).getMediaUrl());
    }

    @Test
    public void eachOtherFormSendsThePostParkedForSignInOnce() throws Exception {
        User user = signIn();
        OPTIONS[] options = {OPTIONS.LOCATION, OPTIONS.ADDEMOTICON, OPTIONS.STORY, OPTIONS.VIDEO};
        for (int i = 0; i < options.length; i++) {
            AddFeedRequest parked = new AddFeedRequest();
            parked.setFeedType("Story");
            parked.setContent("Parked");
            parked.setMediaPaths(new ArrayList<String>());
            // Each option is opened as after sign-in, with a parked Story post that has no media
            // and "Happy" as its emotion.
            Intent intent = new Intent(app, DashboardActivity.class).putExtra(app.getString(R.string.bundle_list_option), options[i])
                    .putExtra(app.getString(R.string.post_data), parked).putExtra(app.getString(R.string.emotion_type), "Happy");
            ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup();
            int posted = i + 1;
            // Each pass adds one post, so the server's count must reach i + 1 and still be i + 1
            // after pause, resume and 300 ms; otherwise a form re-sent its parked post.
            AppTestSupport.waitFor(() -> feeds(user).length() == posted);
            dashboard.pause().resume();
            Thread.sleep(300);
            AppTestSupport.passTime(100);
            assertEquals(posted, feeds(user).length());
        }
    }

    /** Opens a form from the entry screen with its emotion, place and media chosen. */
    private DashboardActivity openWithMedia(int optionId) throws Exception {
        DashboardActivity dashboard = open(optionId);
        // The emoticon form needs an emotion chosen before its place.
        if (optionId == R.id.emoticonRL) {
            dashboard.findViewById(R.id.happyTV).performClick();
            dashboard.getFragmentManager().executePendingTransactions();
        }
        pickPlace(dashboard);
        if (optionId == R.id.photoRL) {
            RecyclerView strip = (RecyclerView) dashboard.findViewById(R.id.horizontal_recycler_view);
            takePhoto(dashboard, R.id.capture_camera, () -> strip.getAdapter() != null);
        } else if (optionId == R.id.videoRL) {
            dashboard.findViewById(R.id.add_media).performClick();
            AppTestSupport.passTime(0);
            ShadowDialog.getLatestDialog().findViewById(R.id.capture_camera).performClick();
            Intent camera = shadowOf(dashboard).getNextStartedActivityForResult().intent;
            String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
            // An empty file with only a duration is given as the clip; the refused and failed
            // posts never reach the upload.
            new FileOutputStream(path).close();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
            shadowOf(dashboard).receiveResult(camera, Activity.RESULT_OK, null);
        }
        return dashboard;
    }

    /** After a failed post the submit button works again and the typed text is still there. */
    private static void assertCanRetry(DashboardActivity dashboard, int submitId) {
        assertTrue(dashboard.findViewById(submitId).isEnabled());
        assertEquals("Try again", ((EditText) dashboard.findViewById(R.id.contentET)).getText().toString());
    }
}
