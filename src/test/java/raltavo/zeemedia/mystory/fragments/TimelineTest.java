/*
 * Drives the dashboard through Robolectric to check that the timeline lists the signed-in
 * account's own actions under a date header, newest first, each with its title, description and
 * icon. Two accounts are created on the server. The second account posts a photo and likes and
 * favourites the first account's story, and only the second account is stored locally and marked
 * signed in. The test opens the timeline from the drawer and waits for the rows. It then adds a
 * comment and pulls to refresh, so a fifth row must appear at the top of the entries.
 */
package raltavo.zeemedia.mystory.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.DashboardActivity;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.models.response.User;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27: the signed-in user's timeline, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    /**
     * Assigned only once the timeline fragment is showing; waitForRows, text and assertEntry all
     * read it, so they must not run before that assignment.
     */
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
    }

    @Test
    public void drawerOpensTheUsersDatedActivitiesWithTheirIcons() throws Exception {
        User ann = AppTestSupport.signUp("Ann", "ann@example.com", "secret123");
        User bob = AppTestSupport.signUp("Bob", "bob@example.com", "secret456");
        // The story's server id comes from the "feed_id" of the response; the like, favourite and
        // comment calls all target it.
        int annsStory = AppTestSupport.call("POST", "api/feeds/add", new JSONObject().put("feed_type", "Story").put("content", "Hi"), ann.getGuid()).getInt("feed_id");
        // This photo post by the second account becomes the "Media_Upload" entry expected at row
        // 3.
        AppTestSupport.call("POST", "api/feeds/add", new JSONObject().put("feed_type", "Image").put("content", "Mine"), bob.getGuid());
        AppTestSupport.call("POST", "api/feeds/like/" + annsStory, null, bob.getGuid());
        AppTestSupport.call("GET", "api/feeds/favourite/" + annsStory, null, bob.getGuid());

        // Only the second account is stored locally, so the timeline shown is that account's.
        UserDAO.getInstance().insert(DataBaseContext.getDBObject(1), bob);
        // This first, un-set-up build only supplies a Context for writing the login flag. The
        // activity is rebuilt with setup() afterwards, so the flag is already set when the
        // activity is created.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).get();
        PreferenceConnector.writeBoolean(dashboard, dashboard.getString(R.string.pref_logincheck), true);
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Advances time so the drawer has laid out its children before one is clicked by index.
        AppTestSupport.passTime(200);
        RecyclerView drawer = (RecyclerView) dashboard.findViewById(R.id.drawerList);
        // Index 4 is "Timeline" in both signed-in menu orders that MenuOptionsTest checks.
        drawer.getChildAt(4).performClick();
        // Commits the fragment transaction the click queued; without it findFragmentById could
        // still return the previous fragment.
        dashboard.getFragmentManager().executePendingTransactions();
        assertTrue(dashboard.getFragmentManager().findFragmentById(R.id.container) instanceof TimelineFragment);
        rows = (RecyclerView) dashboard.findViewById(R.id.recycler_view);
        // Four rows are one date header plus the three actions.
        waitForRows(4);

        // Row 0 is the header: its date part is shown and its description part is hidden.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.dateLL).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.descriptionLL).getVisibility());
        assertTrue(text(0, R.id.dateTV).length() > 0);
        // The favourite was the last action taken, so it is the first entry under the header.
        assertEntry(1, "Favourite", "You added Ann's story to your favourites", R.drawable.timeline_favourite);
        assertEntry(2, "Like", "You liked Ann's story", R.drawable.timeline_like);
        assertEntry(3, "Media_Upload", "You posted a photo story", R.drawable.timeline_media_upload);

        // Pulling down asks again, so a new comment shows at the top.
        AppTestSupport.call("POST", "api/comments/add", new JSONObject().put("feed_id", annsStory).put("comment", "Nice"), bob.getGuid());
        AppTestSupport.pullToRefresh((SwipeRefreshLayout) dashboard.findViewById(R.id.swipeContainer));
        AppTestSupport.passTime(2000);
        // The count goes from 4 to 5: the new comment is the newest entry, so it takes row 1 and
        // the other entries move down.
        waitForRows(5);
        assertEntry(1, "Comment", "You commented on Ann's story: Nice", R.drawable.timeline_comment);
    }

    /** Waits for the list to hold this many rows and to have laid the first ones out. */
    private void waitForRows(int count) throws Exception {
        // The item count includes header rows. The laid-out child check and the check that no
        // layout is pending ensure that getChildAt returns views already bound to the current
        // data.
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count
                && rows.getChildCount() > 2 && !rows.isLayoutRequested());
    }

    private String text(int row, int id) {
        // Reads by laid-out child index rather than adapter position; the two match only while the
        // list is scrolled to the top.
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void assertEntry(int row, String title, String description, int icon) {
        assertEquals(View.VISIBLE, rows.getChildAt(row).findViewById(R.id.descriptionLL).getVisibility());
        assertEquals(title, text(row, R.id.descriptionTitleTV));
        assertEquals(description, text(row, R.id.descriptionTV));
        ImageView iconView = (ImageView) rows.getChildAt(row).findViewById(R.id.iconIV);
        // Compares the drawable resource the icon was created from, not the drawable object
        // itself.
        assertEquals(icon, shadowOf(iconView.getDrawable()).getCreatedFromResId());
    }
}
