/*
 * Robolectric tests of the story screen that the dashboard's feeds tab opens from a card. setUp
 * creates Ann and Bob on the server, and each test posts feeds and comments over the API. When a
 * test needs a signed-in user, signIn marks Bob as signed in locally before the dashboard starts.
 * openCard and details then build the dashboard, wait for the expected number of cards, tap one,
 * and wait until the story's comment pages have all been read. Private fields
 * (addFeedCommentResponse, MapFragment.marker) are read by reflection, so renaming them breaks
 * these tests with NoSuchFieldException.
 */
package raltavo.zeemedia.mystory.fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.DashboardActivity;
import raltavo.zeemedia.mystory.activities.GalleryDisplayActivity;
import raltavo.zeemedia.mystory.activities.VideoActivity;
import raltavo.zeemedia.mystory.dao.FeedsDAO;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.enums.OPTIONS;
import raltavo.zeemedia.mystory.models.response.AddFeedCommentResponse;
import raltavo.zeemedia.mystory.models.response.Feeds;
import raltavo.zeemedia.mystory.models.response.User;
import raltavo.zeemedia.mystory.utils.Myapplication;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16-J26: a story opened from its card in the dashboard's feeds tab, and what can be done there. */
@RunWith(RobolectricTestRunner.class)
public class StoryDetailsTest {

    /**
     * The replacement server returned by freshApp; the report test asks it how many reports a feed
     * has received.
     */
    private ReplacementServer server;
    private User ann, bob;
    /**
     * Kept so the video test can pause and resume the dashboard around the full-screen activity.
     */
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshApp();
        ann = AppTestSupport.signUp("Ann", "ann@example.com", "secret123");
        bob = AppTestSupport.signUp("Bob", "bob@example.com", "secret456");
    }

    /**
     * Posts a feed as the given user and returns the server's feed_id, which later calls use for
     * uploads, comments and links.
     */
    private int post(User user, JSONObject feed) throws Exception {
        return AppTestSupport.call("POST", "api/feeds/add", feed, user.getGuid()).getInt("feed_id");
    }

    /**
     * Local sign-in only: the user row and the login-check preference are written directly, with
     * no server call. It must run before start so the dashboard reads them when it is built.
     */
    private void signIn(User user) {
        UserDAO.getInstance().insert(DataBaseContext.getDBObject(1), user);
        PreferenceConnector.writeBoolean(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.pref_logincheck), true);
    }

    private void comment(User user, int feed, String text) throws Exception {
        AppTestSupport.call("POST", "api/comments/add", new JSONObject().put("feed_id", feed).put("comment", text), user.getGuid());
    }

    /** Starts the dashboard and waits for its feeds tab to list the cards. */
    private RecyclerView start(int cards) throws Exception {
        // setup() drives the activity through create, start and resume. The 200 ms of passed time
        // lets its posted work run before the cards are awaited.
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard = controller.get();
        AppTestSupport.passTime(200);
        return cards(cards);
    }

    private RecyclerView cards(int count) throws Exception {
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.feedsRecycler_view);
        // The wait needs the exact count, so it keeps polling while the list still holds rows from
        // an earlier load; cards(0) in the favourites test relies on this.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    private StoryDetailsFragment openCard(int position, int cards) throws Exception {
        // getChildAt takes an index among laid-out child views. It matches the adapter position
        // only while the list is unscrolled.
        start(cards).getChildAt(position).performClick();
        return details();
    }

    /** The story on screen once its comment pages have been read to the end (an empty page). */
    private StoryDetailsFragment details() throws Exception {
        dashboard.getFragmentManager().executePendingTransactions();
        Fragment fragment = dashboard.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof StoryDetailsFragment);
        // Waiting for an empty comment list in the latest response means the last page has been
        // fetched, so every comment row is bound before the test reads it.
        Field reply = StoryDetailsFragment.class.getDeclaredField("addFeedCommentResponse");
        reply.setAccessible(true);
        AppTestSupport.waitFor(() -> reply.get(fragment) != null
                && ((AddFeedCommentResponse) reply.get(fragment)).getFeedComments().isEmpty());
        return (StoryDetailsFragment) fragment;
    }

    /** A tap on a view of the screen; the main looper then turns, as between a user's taps. */
    private void click(int id) {
        dashboard.findViewById(id).performClick();
        // Passing zero time runs only the main-looper tasks that are already due, such as those
        // posted by the click handler.
        AppTestSupport.passTime(0);
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    private Fragment header(StoryDetailsFragment details) {
        // The story header is swapped inside the child fragment manager, so its pending
        // transactions must be executed before the container is read.
        details.getChildFragmentManager().executePendingTransactions();
        return details.getChildFragmentManager().findFragmentById(R.id.storyFrameLayoutContainer);
    }

    private RecyclerView commentsList() {
        return (RecyclerView) dashboard.findViewById(R.id.commentsRecyclerView);
    }

    private String commentRow(int row, int id) {
        return ((TextView) commentsList().getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void eachTypeShowsItsHeaderNextStoryWalksTheTabAndPhotosOpenFullScreen() throws Exception {
        // Four feeds are posted in this order: image, video, location, emoticon. Cards list newest
        // first, so card 0 is Ann's emoticon story Glad, and Next then walks location, video,
        // image.
        int image = post(ann, new JSONObject().put("feed_type", "Image").put("content", "Two photos").put("posted_location", "Delhi"));
        AppTestSupport.upload(image, "a.png", new byte[]{1}, ann.getGuid());
        AppTestSupport.upload(image, "b.png", new byte[]{2}, ann.getGuid());
        int video = post(bob, new JSONObject().put("feed_type", "Video").put("content", "A clip"));
        AppTestSupport.upload(video, "clip.mov", new byte[]{3}, bob.getGuid());
        int location = post(ann, new JSONObject().put("feed_type", "Location").put("content", "Here").put("latitude", "28.6").put("longitude", "77.2"));
        comment(bob, location, "near");
        int emoticon = post(ann, new JSONObject().put("feed_type", "Emoticon").put("content", "Glad").put("thumbnail_url", "happy"));
        comment(bob, emoticon, "yay");

        // Location permission is granted before the map story is reached, so the map can take the
        // viewer's position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StoryDetailsFragment details = openCard(0, 4);
        assertEquals("Ann", text(R.id.authorTV));
        assertEquals("Glad", text(R.id.storyDescriptionTV));
        assertEquals("Here", text(R.id.nextStoryTitleTV));
        ImageView face = (ImageView) header(details).getView().findViewById(R.id.emoticonIV);
        // The emoticon story's thumbnail_url "happy" must show the drawable R.drawable.happy in
        // the header.
        assertEquals(R.drawable.happy, shadowOf(face.getDrawable()).getCreatedFromResId());

        // The next story comes from the tab's rows, with its own comments.
        click(R.id.nextStoryIV);
        MapFragment map = (MapFragment) header(details);
        // The location story's own single comment, near, replaces the emoticon story's comments,
        // and the count reads 1.
        AppTestSupport.waitFor(() -> text(R.id.commentsCountTV).equals("1") && commentRow(0, R.id.commentDescription).equals("near"));
        AppTestSupport.passTime(1000);
        // The viewer's own position, fixed after the map is drawn, leaves the story's point in place.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.1);
        // A GPS fix in London is simulated after the map has had time to draw. The marker must
        // still sit at the story's 28.6, 77.2 and must not move to the viewer.
        shadowOf((LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppTestSupport.passTime(1000);
        Field marker = MapFragment.class.getDeclaredField("marker");
        marker.setAccessible(true);
        assertEquals(28.6, ((Marker) marker.get(map)).getPosition().latitude, 1e-9);
        assertEquals(77.2, ((Marker) marker.get(map)).getPosition().longitude, 1e-9);

        click(R.id.nextStoryIV);
        assertEquals("Bob", text(R.id.authorTV));
        assertTrue(header(details) instanceof VideoFragment);
        // VideoFragment.videoView is read as a static field. The uploaded clip.mov is played from
        // a URL ending in clip-c.mp4, while the server still reports its content type as
        // video/quicktime.
        String played = shadowOf(VideoFragment.videoView).getVideoURIString();
        assertTrue(played.endsWith("/media/" + video + "/clip-c.mp4"));
        assertEquals("video/quicktime", new URL(played).openConnection().getContentType());

        click(R.id.nextStoryIV);
        assertEquals("Delhi", text(R.id.placeTV));
        ViewPager pager = (ViewPager) header(details).getView().findViewById(R.id.imagesViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The image story is the last one, so the title shows no_more_stories and the Next arrow
        // is hidden rather than removed.
        assertEquals(dashboard.getString(R.string.no_more_stories), text(R.id.nextStoryTitleTV));
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.nextStoryIV).getVisibility());

        // A tapped photo opens full screen at that photo.
        pager.setCurrentItem(1, false);
        AppTestSupport.passTime(0);
        pager.findViewWithTag(1).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the gallery is built
        // by hand from the captured intent. The test then checks that it opens at photo 1 of 2.
        GalleryDisplayActivity gallery = Robolectric.buildActivity(GalleryDisplayActivity.class, intent).setup().get();
        assertEquals(2, gallery.feedGalleryVP.getAdapter().getCount());
        assertEquals(1, gallery.feedGalleryVP.getCurrentItem());
        gallery.findViewById(R.id.backTV).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void fullScreenVideoResumesInlineWhereItStopped() throws Exception {
        int video = post(bob, new JSONObject().put("feed_type", "Video").put("content", "A clip"));
        AppTestSupport.upload(video, "clip.mp4", new byte[]{3}, bob.getGuid());
        StoryDetailsFragment details = openCard(0, 1);
        VideoView inline = VideoFragment.videoView;
        // The inline player is moved to 3000 ms so the full-screen intent has a position to carry.
        inline.seekTo(3000);
        header(details).getView().findViewById(R.id.fullScreenButton).performClick();

        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3000, intent.getIntExtra(dashboard.getString(R.string.seek_position), 0));
        // The dashboard is paused while the full-screen activity runs, as it would be behind
        // another activity. It resumes only after the result arrives.
        controller.pause();
        ActivityController<VideoActivity> full = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        full.get().videoView.seekTo(5000);
        full.get().onBackPressed();
        // Back in the full-screen player ends it with result code 125. That result, with its
        // intent, is delivered to the dashboard, and the inline player must then stand at 5000 ms.
        assertEquals(125, shadowOf(full.get()).getResultCode());
        shadowOf(dashboard).receiveResult(intent, 125, shadowOf(full.get()).getResultIntent());
        controller.resume();
        assertEquals(5000, inline.getCurrentPosition());
    }

    @Test
    public void likeAndUnlikeKeepTheCountInAllThreeFeedTables() throws Exception {
        int mine = post(bob, new JSONObject().put("feed_type", "Story").put("content", "Mine"));
        // Bob favourites his own story and Ann likes it, so it starts with one like. The story
        // also belongs in Bob's my-feeds and favourites.
        AppTestSupport.call("GET", "api/feeds/favourite/" + mine, null, bob.getGuid());
        AppTestSupport.call("POST", "api/feeds/like/" + mine, null, ann.getGuid());
        signIn(bob);
        start(1);
        // Visiting both tabs loads their rows into the my_feeds and favourite_feeds tables, so all
        // three tables hold the story before it is liked.
        for (int tab : new int[]{R.id.myFeedsButton, R.id.favoritesButton}) {
            click(tab);
            AppTestSupport.waitFor(() -> !FeedsDAO.getInstance().getFeedsByType(DataBaseContext.getDBObject(0),
                    tab == R.id.myFeedsButton ? "my_feeds" : "favourite_feeds").isEmpty());
        }
        click(R.id.feedsButton);
        cards(1).getChildAt(0).performClick();
        details();
        assertEquals("1", text(R.id.LikesCountTV));

        click(R.id.likesIV);
        // The like count changes only after the server answers, so the test polls. One like plus
        // Bob's gives 2, and the server's like_count must agree.
        AppTestSupport.waitFor(() -> text(R.id.LikesCountTV).equals("2"));
        assertEquals(R.drawable.like, shadowOf(dashboard.findViewById(R.id.likesIV).getBackground()).getCreatedFromResId());
        assertLiked(true, 2);
        JSONObject onServer = AppTestSupport.call("GET", "api/feeds", null, bob.getGuid()).getJSONArray("feeds").getJSONObject(0);
        assertEquals(2, onServer.getInt("like_count"));

        click(R.id.likesIV);
        AppTestSupport.waitFor(() -> text(R.id.LikesCountTV).equals("1"));
        assertEquals(R.drawable.like_white, shadowOf(dashboard.findViewById(R.id.likesIV).getBackground()).getCreatedFromResId());
        assertLiked(false, 1);
    }

    /**
     * Checks the first row of each feed table. Each test here has one story, so that row is the
     * liked one, and the table name in the messages shows which table disagrees.
     */
    private void assertLiked(boolean liked, int count) {
        for (String table : new String[]{"feeds", "my_feeds", "favourite_feeds"}) {
            Feeds row = FeedsDAO.getInstance().getFeedsByType(DataBaseContext.getDBObject(0), table).get(0);
            assertEquals(table, liked, row.isLiked());
            assertEquals(table, count, row.getLike_count());
        }
    }

    @Test
    public void favouriteShowsInTheFavouritesTabUntilRemoved() throws Exception {
        post(ann, new JSONObject().put("feed_type", "Story").put("content", "Keep me"));
        post(ann, new JSONObject().put("feed_type", "Story").put("content", "Other"));
        signIn(bob);
        // Card 1 is Keep me, the older of the two posts, because cards list newest first.
        openCard(1, 2);
        click(R.id.favoriteIV);
        AppTestSupport.waitFor(() -> "Added to your favourites".equals(ShadowToast.getTextOfLatestToast()));
        ImageView star = (ImageView) dashboard.findViewById(R.id.favoriteIV);
        assertEquals(R.drawable.favourite_active, shadowOf(star.getDrawable()).getCreatedFromResId());

        // Back returns from the story to the dashboard's tabs. The 200 ms lets that change settle
        // before the favourites tab is tapped.
        click(R.id.backLL);
        AppTestSupport.passTime(200);
        click(R.id.favoritesButton);
        cards(1).getChildAt(0).performClick();
        details();
        assertEquals("Keep me", text(R.id.storyDescriptionTV));
        click(R.id.favoriteIV);
        AppTestSupport.waitFor(() -> "Removed from your favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, AppTestSupport.call("GET", "api/feeds/favourites", null, bob.getGuid()).getJSONArray("feeds").length());

        // Back in the favourites tab, its rows (read again from the database) no longer hold it.
        dashboard.onBackPressed();
        AppTestSupport.passTime(200);
        cards(0);
    }

    @Test
    public void commentsLoadByPagesAndCanBeAddedAndLiked() throws Exception {
        int feed = post(ann, new JSONObject().put("feed_type", "Story").put("content", "Talk"));
        // 25 comments are posted, c1 to c25. The screen shows them newest first, so c25 is row 0
        // and c1 is row 24, which all have to be laid out once every page is read.
        for (int i = 1; i <= 25; i++) {
            comment(ann, feed, "c" + i);
        }
        signIn(bob);
        openCard(0, 1);
        assertEquals("25", text(R.id.commentsCountTV));
        assertEquals("25 Comments", text(R.id.commentTV));
        assertEquals("c25", commentRow(0, R.id.commentDescription));
        assertEquals("c1", commentRow(24, R.id.commentDescription));

        EditText box = (EditText) dashboard.findViewById(R.id.commentWriteET);
        // A comment of only spaces is refused with comment_is_mandatory, so blank text does not
        // reach the server.
        box.setText("   ");
        click(R.id.commentSubmitButton);
        assertEquals(dashboard.getString(R.string.comment_is_mandatory), ShadowToast.getTextOfLatestToast());
        box.setText("Nice");
        click(R.id.commentSubmitButton);
        AppTestSupport.waitFor(() -> "Your comment has been added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", box.getText().toString());

        // After the refresh, details() waits again for the reloaded story's last comment page.
        // Bob's Nice then heads the list, and the count reads 26.
        AppTestSupport.pullToRefresh((SwipeRefreshLayout) dashboard.findViewById(R.id.swipeContainer));
        AppTestSupport.passTime(2000);
        details();
        assertEquals("26", text(R.id.commentsCountTV));
        assertEquals("Nice", commentRow(0, R.id.commentDescription));
        assertEquals("Bob", commentRow(0, R.id.comment_username));

        // Liking the top comment sets its count to 1, and the server marks it as liked. Tapping
        // again takes the count back to 0.
        commentsList().getChildAt(0).findViewById(R.id.commentLikeLL).performClick();
        AppTestSupport.waitFor(() -> commentRow(0, R.id.commentLikeCountTV).equals("1"));
        JSONObject first = AppTestSupport.call("GET", "api/comments/feed/" + feed, null, bob.getGuid()).getJSONArray("feed_comments").getJSONObject(0);
        assertTrue(first.getBoolean("liked"));
        commentsList().getChildAt(0).findViewById(R.id.commentLikeLL).performClick();
        AppTestSupport.waitFor(() -> commentRow(0, R.id.commentLikeCountTV).equals("0"));

        // Back from a refreshed story goes past every copy of it to the feeds.
        dashboard.onBackPressed();
        dashboard.getFragmentManager().executePendingTransactions();
        assertTrue(dashboard.getFragmentManager().findFragmentById(R.id.container) instanceof FeedsTabLayout);
        assertEquals(0, dashboard.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void signedOutActionsGoToSignInAndAReportResumesAfterIt() throws Exception {
        int feed = post(ann, new JSONObject().put("feed_type", "Story").put("content", "Spammy"));
        comment(ann, feed, "hi");
        openCard(0, 1);
        // With nobody signed in, the favourite star is gone from the layout, not just hidden.
        assertEquals(View.GONE, dashboard.findViewById(R.id.favoriteIV).getVisibility());
        // Each pair holds a view to tap and the OPTIONS value that must be stored in the
        // application's bundle under bundle_list_option, so the action can carry on after sign-in.
        Object[][] actions = {{R.id.likesIV, OPTIONS.STORYLIKE}, {R.id.commentWriteET, OPTIONS.STORYCOMMENT},
                {R.id.commentSubmitButton, OPTIONS.STORYCOMMENT}, {R.id.commentLikeLL, OPTIONS.STORYLIKE}, {R.id.report, OPTIONS.STORYDETAILS}};
        for (Object[] action : actions) {
            // The comment like button sits inside the first comment row, while the other views are
            // found from the container.
            View root = (Integer) action[0] == R.id.commentLikeLL ? commentsList().getChildAt(0) : dashboard.findViewById(R.id.container);
            root.findViewById((Integer) action[0]).performClick();
            AppTestSupport.passTime(0);
            dashboard.getFragmentManager().executePendingTransactions();
            assertTrue(dashboard.getFragmentManager().findFragmentById(R.id.container) instanceof SignInFragment);
            Bundle pending = ((Myapplication) dashboard.getApplication()).getBundle();
            assertEquals(action[1], pending.getSerializable(dashboard.getString(R.string.bundle_list_option)));
            // The report action comes last and is left on the sign-in screen, so the sign-in that
            // follows resumes the report.
            if (action[1] != OPTIONS.STORYDETAILS) {
                // Back from sign-in: the platform's Activity.onBackPressed pops the fragment back
                // stack (Robolectric's shadow of it would finish the activity instead).
                dashboard.getFragmentManager().popBackStackImmediate();
                details();
            }
        }

        ((EditText) dashboard.findViewById(R.id.userNameEditText)).setText("bob@example.com");
        ((EditText) dashboard.findViewById(R.id.passwordEditText)).setText("secret456");
        click(R.id.signinButton);
        // Signing in starts a new dashboard activity. It is built from the captured intent and
        // replaces the field, so later helpers work on the new screen.
        AppTestSupport.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        dashboard = Robolectric.buildActivity(DashboardActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        details();
        // Because the report action was pending when the user signed in, the report dialog is
        // already showing on the reopened story.
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report.isShowing());
        report.findViewById(R.id.reportSubmit).performClick();
        // Submitting with no reason checked only shows select_any_option. The dialog is opened
        // again with the report button before a reason is chosen.
        assertEquals(dashboard.getString(R.string.select_any_option), ShadowToast.getTextOfLatestToast());

        click(R.id.report);
        report = ShadowDialog.getLatestDialog();
        ((RadioButton) report.findViewById(R.id.reportSpamRB)).setChecked(true);
        report.findViewById(R.id.reportSubmit).performClick();
        // The spam report must reach the server exactly once for this feed before the thank-you
        // toast is checked.
        AppTestSupport.waitFor(() -> server.reportCount(feed) == 1);
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Thank you"));

        click(R.id.backLL);
        dashboard.getFragmentManager().executePendingTransactions();
        assertTrue(dashboard.getFragmentManager().findFragmentById(R.id.container) instanceof FeedsTabLayout);
    }

    @Test
    public void shareOffersTheStoryLink() throws Exception {
        int feed = post(ann, new JSONObject().put("feed_type", "Story").put("content", "Look"));
        openCard(0, 1);
        click(R.id.shareIV);
        ShadowActivity.IntentForResult chooser = shadowOf(dashboard).getNextStartedActivityForResult();
        // The share chooser is started for result with request code 123 and wraps a send intent.
        // The intent's text is the server's /s/ path followed by the feed id, and its subject is
        // My Story.
        assertEquals(123, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://localhost:8080/s/" + feed, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("My Story", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** A comment without a profile picture, bound into a row whose commenter's picture was still loading, keeps the default picture. */
    @Test
    public void commentWithoutPictureKeepsDefaultInRowStillLoadingAnother() throws Exception {
        // The adapter is built on a bare activity, with no dashboard. Its list holds Bob's
        // comment, which has a picture, and a second comment with no picture.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        raltavo.zeemedia.mystory.models.response.FeedComment bobs = new raltavo.zeemedia.mystory.models.response.FeedComment();
        bobs.setProfileUrl(AppTestSupport.smallPicture(activity, "bob.png"));
        raltavo.zeemedia.mystory.adapters.CommentsAdapter comments = new raltavo.zeemedia.mystory.adapters.CommentsAdapter(activity, null,
                new java.util.ArrayList<>(java.util.Arrays.asList(bobs, new raltavo.zeemedia.mystory.models.response.FeedComment())));
        raltavo.zeemedia.mystory.adapters.CommentsAdapter.MyViewHolder row = comments.onCreateViewHolder(new android.widget.FrameLayout(activity), 0);
        // The same holder is bound to Bob's comment and then to the pictureless one, as a recycled
        // row would be. The late arrival of Bob's picture must not overwrite the default in that
        // row.
        comments.onBindViewHolder(row, 0);
        comments.onBindViewHolder(row, 1);
        // The same picture loaded elsewhere tells when Bob's has arrived.
        AppTestSupport.waitForPicture(activity, bobs.getProfileUrl());
        assertEquals(R.drawable.user_image_comments, shadowOf(row.commentUserPic.getDrawable()).getCreatedFromResId());
    }
}
