/*
 * Checks the dashboard's navigation drawer for a user signed in with email. The toolbar toggle
 * opens the drawer and its header shows the user's name. Each of its 7 rows either starts
 * ChatBotActivity or puts the expected fragment in the container. The drawer's slide is advanced
 * by hand with animate.
 */
package raltavo.zeemedia.mystory.fragments;

import android.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.ChatBotActivity;
import raltavo.zeemedia.mystory.activities.DashboardActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 the dashboard's navigation drawer, for a user signed in with email. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FragmentDrawerTest {

    /** Robolectric draws no frames: runs the drawer's slide as drawn frames would. */
    private static void animate(DrawerLayout drawerLayout) {
        // 60 frames of 16 ms, just under one second, let the slide settle; each computeScroll call
        // moves the drawer one step.
        for (int frame = 0; frame < 60; frame++) {
            AppTestSupport.passTime(16);
            drawerLayout.computeScroll();
        }
    }

    @Test
    public void toolbarToggleOpensTheDrawerAndEachEntryOpensItsScreen() throws Exception {
        AppTestSupport.freshApp();
        FeedsTabsTest.signIn(AppTestSupport.signUp("Ann", "ann@example.com", "secret1"));
        DashboardActivity dashboard = FeedsTabsTest.dashboard();
        DrawerLayout drawerLayout = (DrawerLayout) dashboard.findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) dashboard.findViewById(R.id.toolbar);
        // The toggle button has no id, so every ImageButton in the toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        animate(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals("Ann", ((TextView) dashboard.findViewById(R.id.navUserNameTV)).getText().toString());

        RecyclerView rows = (RecyclerView) dashboard.findViewById(R.id.drawerList);
        assertEquals(7, rows.getChildCount());
        assertEquals("Change Password", ((TextView) rows.getChildAt(6).findViewById(R.id.navTitleTV)).getText().toString());
        // Row 0 leaves the dashboard for ChatBotActivity and closes the drawer behind it.
        rows.getChildAt(0).performClick();
        assertEquals(ChatBotActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        animate(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));

        Class<?>[] screens = {null, FeedsTabLayout.class, FeedsTabLayout.class, FeedsTabLayout.class,
                TimelineFragment.class, ProfileFragment.class, ChangePasswordFragment.class};
        for (int position = 1; position < screens.length; position++) {
            rows.getChildAt(position).performClick();
            dashboard.getFragmentManager().executePendingTransactions();
            Fragment screen = dashboard.getFragmentManager().findFragmentById(R.id.container);
            assertEquals(screens[position], screen.getClass());
            // Rows 1 to 3 all open FeedsTabLayout and differ only in the feed type argument, which
            // is 116 plus the row, so row 2 gets 118.
            if (position <= 3) {
                assertEquals(116 + position, screen.getArguments().getInt(dashboard.getString(R.string.bundle_feed_type)));
            }
        }
    }
}
