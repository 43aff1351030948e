/*
 * Tests for ListOfOptionsActivity, started from freshApp() state. Tapping any option finishes it
 * and opens the dashboard with the matching fragment in the container. The helpline first requests
 * CALL_PHONE and dials only after the grant is reported. A broadcast with the app's toast action
 * shows its message as a toast.
 */
package raltavo.zeemedia.mystory.activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.dao.ConfigurationDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.fragments.AddLocationFragment;
import raltavo.zeemedia.mystory.fragments.AddPhotoFragment;
import raltavo.zeemedia.mystory.fragments.AddStoryFragment;
import raltavo.zeemedia.mystory.fragments.AddVideoFragment;
import raltavo.zeemedia.mystory.fragments.FeedsTabLayout;
import raltavo.zeemedia.mystory.fragments.SelectEmoticonFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J38 the entry screen, J42 the helpline call, J43 the toast broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ListOfOptionsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
    }

    @Test
    public void eachChoiceOpensItsFormAndSkipOpensTheFeeds() {
        // Parallel arrays: choices[i] must open screens[i], so both keep the same order.
        int[] choices = {R.id.photoRL, R.id.videoRL, R.id.storyRL, R.id.locationRL, R.id.emoticonRL, R.id.skipLL};
        Class<?>[] screens = {AddPhotoFragment.class, AddVideoFragment.class, AddStoryFragment.class,
                AddLocationFragment.class, SelectEmoticonFragment.class, FeedsTabLayout.class};
        for (int i = 0; i < choices.length; i++) {
            // A new activity is built on each pass because every click finishes the previous one.
            ListOfOptionsActivity options = Robolectric.buildActivity(ListOfOptionsActivity.class).setup().get();
            options.findViewById(choices[i]).performClick();
            assertTrue(options.isFinishing());
            // The intent the options screen started is used to build the dashboard by hand, since
            // Robolectric does not launch it.
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                    shadowOf(options).getNextStartedActivity()).setup().get();
            // Flushes pending fragment transactions so the container holds the chosen fragment
            // before the lookup.
            dashboard.getFragmentManager().executePendingTransactions();
            assertEquals(screens[i], dashboard.getFragmentManager().findFragmentById(R.id.container).getClass());
        }
    }

    @Test
    public void helplineAsksToCallThenDialsTheConfiguredNumber() throws Exception {
        // Running the splash first stores the configuration that supplies the number to dial.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.waitFor(() -> ConfigurationDAO.getInstance().getConfigurationRecord(DataBaseContext.getDBObject(0)) != null);
        ListOfOptionsActivity options = Robolectric.buildActivity(ListOfOptionsActivity.class).setup().get();
        options.findViewById(R.id.callTV).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(options).getLastRequestedPermission();
        // The callback below must be sent this same request code, 105, to reach the call branch.
        assertEquals(105, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // Robolectric records the permission prompt as a started activity; reading it here clears
        // it so only a call could follow.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(options).getNextStartedActivity().getAction());
        assertNull(shadowOf(options).getNextStartedActivity()); // no call before the grant

        // The permission is granted on the shadow application as well as reported to the callback,
        // so a permission check made inside the callback also passes.
        shadowOf(options.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        options.onRequestPermissionsResult(105, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled URI must carry the configured number in tel: form.
        assertEquals("tel:5550100100", call.getDataString());
    }

    @Test
    public void toastBroadcastShowsItsMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // The action and the extra key come from the same string resources the app uses, so its
        // receiver matches them.
        app.sendBroadcast(new Intent(app.getString(R.string.toast_receiver_action))
                .putExtra(app.getString(R.string.bundle_toast_message), "Your photos are online"));
        // Advancing by zero runs work already posted, so the receiver shows its toast before the
        // check.
        AppTestSupport.passTime(0);
        assertEquals("Your photos are online", ShadowToast.getTextOfLatestToast());
    }
}
