/*
 * Checks the dashboard's feed list and its All, My Feeds and Favourites tabs against feeds that
 * two accounts post straight to the replacement server. The static helpers post feeds, sign a user
 * in locally, open a dashboard and read the cards on screen; FragmentDrawerTest reuses signIn and
 * dashboard. Tests wait with AppTestSupport.waitFor because the list fills from network answers.
 * They cover the card layout for each feed type, paging by 20, pull-to-refresh, the offline cache,
 * the selected tab surviving a rotation, and a reused row not keeping a stale photo.
 */
package raltavo.zeemedia.mystory.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.DashboardActivity;
import raltavo.zeemedia.mystory.adapters.FeedsAdapter;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.models.response.Feeds;
import raltavo.zeemedia.mystory.models.response.User;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J15 the feed tabs of the dashboard, with feeds posted on the server by two users. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTabsTest {

    /**
     * Kept from freshApp so that a test can switch the server offline.
     */
    private ReplacementServer server;
    private User ann, bob;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshApp();
        ann = AppTestSupport.signUp("Ann", "ann@example.com", "secret1");
        bob = AppTestSupport.signUp("Bob", "bob@example.com", "secret2");
    }

    /** Posts a feed as another device would; answers its id. */
    static int post(User user, String type, String content) throws Exception {
        // The thumbnail is "happy" for an Emoticon feed and empty for every other type; place and
        // coordinates are the same for every post.
        JSONObject body = new JSONObject().put("feed_type", type).put("content", content).put("posted_location", "Delhi")
                .put("latitude", "28.6").put("longitude", "77.2").put("thumbnail_url", type.equals("Emoticon") ? "happy" : "");
        // The guid makes the post that user's; the returned feed_id lets a test refer to the feed
        // later, for instance to favourite it.
        return AppTestSupport.call("POST", "api/feeds/add", body, user.getGuid()).getInt("feed_id");
    }

    /** Signed in as SignInFragment leaves it: the user row and the login flag. */
    static void signIn(User user) {
        Context context = RuntimeEnvironment.getApplication();
        UserDAO.getInstance().insert(DataBaseContext.getDBObject(1), user);
        // Without this flag the dashboard treats the user as a visitor, which hides the My Feeds
        // and Favourites buttons.
        PreferenceConnector.writeBoolean(context, context.getString(R.string.pref_logincheck), true);
    }

    static DashboardActivity dashboard() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // 200 ms of looper time lets the dashboard attach its first fragment and start loading
        // feeds.
        AppTestSupport.passTime(200);
        return dashboard;
    }

    /** The contents of the cards on screen, top down. */
    static List<String> cards(DashboardActivity dashboard) {
        // Only laid-out children are read, not the whole adapter, so a card off screen is missing
        // from the list; tests that need every card use a tall screen qualifier.
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.feedsRecycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.videoDescTV)).getText().toString());
        }
        return texts;
    }

    static View card(DashboardActivity dashboard, int i) {
        return ((RecyclerView) dashboard.findViewById(R.id.feedsRecycler_view)).getChildAt(i);
    }

    static int itemCount(DashboardActivity dashboard) {
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.feedsRecycler_view);
        // -1 means no adapter is attached yet, so waits such as itemCount == 20 neither fail on
        // null nor take a list that has not loaded for an empty one.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void tabsShowTheCardsOfTheSignedInUserAndACardOpensItsStory() throws Exception {
        post(ann, "Image", "Ann's photo");
        post(ann, "Location", "Ann's place");
        int happy = post(bob, "Emoticon", "Bob is happy");
        post(bob, "Video", "Bob's video");
        // Ann favourites Bob's emoticon feed, which later fills her Favourites tab and sets
        // isFavourite on that card.
        AppTestSupport.call("GET", "api/feeds/favourite/" + happy, null, ann.getGuid());

        DashboardActivity visitor = dashboard();
        AppTestSupport.waitFor(() -> cards(visitor).size() == 4);
        // Newest first: the last post is the top card.
        assertEquals(Arrays.asList("Bob's video", "Bob is happy", "Ann's place", "Ann's photo"), cards(visitor));
        // Without a signed-in user only the All feeds tab is offered.
        assertEquals(View.GONE, visitor.findViewById(R.id.myFeedsButton).getVisibility());
        assertEquals(View.GONE, visitor.findViewById(R.id.favoritesButton).getVisibility());
        // A card per feed type.
        assertEquals(View.VISIBLE, card(visitor, 0).findViewById(R.id.playIV).getVisibility());
        assertEquals(View.GONE, card(visitor, 1).findViewById(R.id.typeRL).getVisibility());
        assertEquals("Photo", ((TextView) card(visitor, 3).findViewById(R.id.feedtypeTv)).getText().toString());
        assertEquals("Bob", ((TextView) card(visitor, 0).findViewById(R.id.authorTV)).getText().toString());
        visitor.finish();

        signIn(ann);
        DashboardActivity dashboard = dashboard();
        AppTestSupport.waitFor(() -> cards(dashboard).size() == 4);
        dashboard.findViewById(R.id.myFeedsButton).performClick();
        // My Feeds holds only Ann's two feeds, newest first.
        AppTestSupport.waitFor(() -> cards(dashboard).equals(Arrays.asList("Ann's place", "Ann's photo")));
        dashboard.findViewById(R.id.favoritesButton).performClick();
        AppTestSupport.waitFor(() -> cards(dashboard).equals(Arrays.asList("Bob is happy")));
        dashboard.findViewById(R.id.feedsButton).performClick();
        AppTestSupport.waitFor(() -> cards(dashboard).size() == 4);

        // Card 1 on the All tab is Bob's emoticon, so the details screen must receive that feed
        // with Ann's favourite flag set.
        card(dashboard, 1).performClick();
        dashboard.getFragmentManager().executePendingTransactions();
        Fragment details = dashboard.getFragmentManager().findFragmentById(R.id.container);
        assertEquals(StoryDetailsFragment.class, details.getClass());
        Feeds shown = (Feeds) details.getArguments().getSerializable(dashboard.getString(R.string.bundle_feed_data));
        assertEquals(happy, shown.getFeedId());
        assertEquals(true, shown.isFavourite());
    }

    @Test
    public void myFeedsFromTheDrawerLoadTheNextPageAtTheEnd() throws Exception {
        // 25 of Ann's stories fill one page of 20 and part of a second; Bob's extra story lets the
        // counts tell My Feeds from All.
        for (int i = 1; i <= 25; i++) {
            post(ann, "Story", "Story " + i);
        }
        post(bob, "Story", "Bob's story");
        signIn(ann);
        DashboardActivity dashboard = dashboard();
        RecyclerView drawer = (RecyclerView) dashboard.findViewById(R.id.drawerList);
        // Drawer row 2 opens a FeedsTabLayout; the counts below never include Bob's story, which
        // shows that it lists Ann's own feeds.
        drawer.getChildAt(2).performClick();
        AppTestSupport.passTime(500);
        AppTestSupport.waitFor(() -> itemCount(dashboard) == 20);

        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.feedsRecycler_view);
        // Reaching item 19, the last of the first page, requests page 2, which adds Ann's 5
        // remaining stories: 20 + 5 = 25.
        list.scrollToPosition(19);
        AppTestSupport.waitFor(() -> itemCount(dashboard) == 25);
        list.scrollToPosition(24);
        // Story 1 is the oldest, so it shows only at the end of the second page.
        AppTestSupport.waitFor(() -> cards(dashboard).contains("Story 1"));
    }

    @Test
    public void aShortListAsksForItsFirstPageAgainAtTheEnd() throws Exception {
        // Three photos are fewer than one page of 20.
        for (int i = 1; i <= 3; i++) {
            post(ann, "Image", "Photo " + i);
        }
        DashboardActivity dashboard = dashboard();
        AppTestSupport.waitFor(() -> itemCount(dashboard) == 3);
        post(bob, "Story", "Bob's story");
        ((RecyclerView) dashboard.findViewById(R.id.feedsRecycler_view)).scrollToPosition(2);
        AppTestSupport.waitFor(() -> itemCount(dashboard) == 4);
    }

    @Test
    public void pullToRefreshReloadsAndOfflineShowsTheCachedCards() throws Exception {
        post(ann, "Story", "First");
        DashboardActivity dashboard = dashboard();
        AppTestSupport.waitFor(() -> cards(dashboard).equals(Arrays.asList("First")));
        post(bob, "Story", "Second");
        ((FeedsTabLayout) dashboard.getFragmentManager().findFragmentById(R.id.container)).onRefresh();
        AppTestSupport.passTime(2000);
        AppTestSupport.waitFor(() -> cards(dashboard).equals(Arrays.asList("Second", "First")));
        dashboard.finish();

        // With the server offline, a new dashboard shows the connection toast yet still lists the
        // two cards loaded earlier, so they come from a local cache.
        server.setOffline(true);
        DashboardActivity offline = dashboard();
        AppTestSupport.waitFor(() -> dashboard.getString(R.string.please_connect_to_internet).equals(ShadowToast.getTextOfLatestToast()));
        AppTestSupport.waitFor(() -> cards(offline).equals(Arrays.asList("Second", "First")));
    }

    /** An emoticon card bound into a row whose photo was still loading shows its emoticon, not that photo. */
    @Test
    public void emoticonCardKeepsItsFaceInRowStillLoadingAPhoto() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Feeds photo = new Feeds();
        photo.setFeedType("Image");
        photo.setThumbnailUrl(AppTestSupport.smallPicture(activity, "lunch.png"));
        Feeds emoticon = new Feeds();
        emoticon.setFeedType("Emoticon");
        emoticon.setThumbnailUrl("happy");
        FeedsAdapter feeds = new FeedsAdapter(activity, new ArrayList<>(Arrays.asList(photo, emoticon)), null);
        // One holder is bound twice, first to the photo and then to the emoticon, as a
        // RecyclerView reuses a row before the photo has loaded.
        FeedsAdapter.MyViewHolder row = feeds.onCreateViewHolder(new FrameLayout(activity), 0);
        feeds.onBindViewHolder(row, 0);
        feeds.onBindViewHolder(row, 1);
        // The same photo loaded elsewhere tells when the row's has arrived.
        AppTestSupport.waitForPicture(activity, photo.getThumbnailUrl());
        // After the photo has loaded, the row must still show the happy drawable.
        assertEquals(R.drawable.happy, shadowOf(((ImageView) row.itemView.findViewById(R.id.feedIV)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTabOpenedAfterPagingGetsItsFirstPage() throws Exception {
        // 25 stories are more than the first page holds.
        for (int i = 1; i <= 25; i++) {
            post(ann, "Story", "Story " + i);
        }
        signIn(ann);
        DashboardActivity dashboard = dashboard();
        AppTestSupport.waitFor(() -> itemCount(dashboard) == 20);
        ((RecyclerView) dashboard.findViewById(R.id.feedsRecycler_view)).scrollToPosition(19);
        // Paging on the All tab has moved on to page 2.
        AppTestSupport.waitFor(() -> itemCount(dashboard) == 25);
        dashboard.findViewById(R.id.myFeedsButton).performClick();
        // Switching to My Feeds starts again from page 1, so the count drops back to 20 instead of
        // staying at 25.
        AppTestSupport.waitFor(() -> itemCount(dashboard) == 20);
    }

    @Test
    public void aTurnKeepsTheSelectedTabsCards() throws Exception {
        // 16 feeds in all, 8 from each user, fit in one page of 20.
        for (int i = 1; i <= 8; i++) {
            post(ann, "Story", "Ann's story " + i);
            post(bob, "Story", "Bob's story " + i);
        }
        signIn(ann);
        org.robolectric.android.controller.ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        AppTestSupport.passTime(200);
        AppTestSupport.waitFor(() -> itemCount(dashboard) == 16);
        dashboard.findViewById(R.id.myFeedsButton).performClick();
        AppTestSupport.waitFor(() -> itemCount(dashboard) == 8);
        android.content.res.Configuration turned = new android.content.res.Configuration(dashboard.getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // Turning to landscape goes through the controller, so the configuration change runs as it
        // would on a device.
        controller.configurationChange(turned);
        AppTestSupport.passTime(200);
        // Still 8 after the turn means the My Feeds tab, not All with its 16, is the one shown.
        assertEquals(8, itemCount(dashboard));
    }
}
