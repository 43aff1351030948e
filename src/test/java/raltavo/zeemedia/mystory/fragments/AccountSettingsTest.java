/*
 * Drives the signed-in dashboard's profile and change-password screens end to end against the
 * replacement server that AppTestSupport.freshApp starts. Each test signs up two accounts on the
 * server but signs in locally only as the second. It opens a screen through the drawer with
 * openFromDrawer, types into the fields, then checks toasts, the local user row and what the
 * server answers to a fresh sign-in. The first account is the control, so its password and profile
 * picture must come out unchanged. Time is moved on with passTime and waitFor because the screens
 * answer through queued work.
 */
package raltavo.zeemedia.mystory.fragments;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.DashboardActivity;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.models.response.User;
import raltavo.zeemedia.mystory.utils.MyFileContentProvider;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28 profile, J29 profile picture, J30 change password, from the signed-in dashboard's drawer. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    private User bob;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        AppTestSupport.signUp("Ann", "ann@example.com", "secret123");
        bob = AppTestSupport.signUp("Bob", "bob@example.com", "bobsecret1");
        // Only Bob's row goes into the local database, and together with the login flag below it
        // makes the dashboard start as Bob; Ann exists only on the server.
        UserDAO.getInstance().insert(DataBaseContext.getDBObject(1), bob);
        android.app.Application app = RuntimeEnvironment.getApplication();
        PreferenceConnector.writeBoolean(app, app.getString(R.string.pref_logincheck), true);
    }

    /**
     * Opens a drawer row and returns once its fragment is in the container; position 5 opens
     * ProfileFragment and 6 ChangePasswordFragment, the row order FragmentDrawerTest checks.
     */
    private static DashboardActivity openFromDrawer(int position) {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        AppTestSupport.passTime(200);
        RecyclerView drawer = (RecyclerView) dashboard.findViewById(R.id.drawerList);
        // The row is scrolled into view and time is passed so that
        // findViewHolderForAdapterPosition has a laid-out holder to click; for a row that is not
        // laid out it would return null.
        drawer.scrollToPosition(position);
        AppTestSupport.passTime(100);
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Commits the fragment replacement the click queued, so callers can find the new screen's
        // views at once.
        dashboard.getFragmentManager().executePendingTransactions();
        return dashboard;
    }

    /**
     * Signs in through the server API with no user guid, apart from the app, to see which password
     * the server now accepts and what profile it holds.
     */
    private static JSONObject signIn(String email, String password) throws Exception {
        return AppTestSupport.call("POST", "api/users/signin",
                new JSONObject().put("email", email).put("password", password).put("signup_type", "CJApp"), null);
    }

    @Test
    public void changePasswordChecksCurrentOneOnServer() throws Exception {
        DashboardActivity dashboard = openFromDrawer(6);
        EditText current = (EditText) dashboard.findViewById(R.id.current_password);
        EditText next = (EditText) dashboard.findViewById(R.id.new_password);
        EditText confirm = (EditText) dashboard.findViewById(R.id.confirm_password);
        dashboard.findViewById(R.id.update).performClick();
        // With every field empty, the form stops at the current-password check and shows its
        // toast.
        assertEquals(dashboard.getString(R.string.current_password_error_toast), ShadowToast.getTextOfLatestToast());
        // Passing zero time runs the looper, which clears the click debouncing so the next click
        // counts.
        AppTestSupport.passTime(0);
        current.setText("wrongpass1");
        next.setText("newsecret1");
        confirm.setText("newsecret1");
        dashboard.findViewById(R.id.update).performClick();
        // A wrong current password is rejected by the server rather than by the form, so the test
        // waits for the server's message.
        AppTestSupport.waitFor(() -> "The current password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        // The three texts joined give "" only when every field was cleared after the rejection.
        assertEquals("", current.getText().toString() + next.getText() + confirm.getText());
        assertTrue(next.isFocusableInTouchMode() && confirm.isFocusableInTouchMode());
        current.setText("bobsecret1");
        next.setText("newsecret1");
        confirm.setText("newsecret1");
        dashboard.findViewById(R.id.update).performClick();
        AppTestSupport.waitFor(() -> "Your password has been changed".equals(ShadowToast.getTextOfLatestToast()));
        // 2600 ms lets the delayed return to the feeds screen happen after the success toast.
        AppTestSupport.passTime(2600);
        assertTrue(dashboard.getFragmentManager().findFragmentById(R.id.container) instanceof FeedsTabLayout);
        // The new password now signs in, the old one no longer does, and Ann's account is
        // untouched.
        assertTrue(signIn("bob@example.com", "newsecret1").getBoolean("status"));
        assertEquals(false, signIn("bob@example.com", "bobsecret1").getBoolean("status"));
        assertTrue(signIn("ann@example.com", "secret123").getBoolean("status"));
    }

    @Test
    public void profileEditAndCameraPictureReachServer() throws Exception {
        DashboardActivity dashboard = openFromDrawer(5);
        EditText name = (EditText) dashboard.findViewById(R.id.userNameET);
        EditText phone = (EditText) dashboard.findViewById(R.id.phoneNumberET);
        assertEquals("Bob", name.getText().toString());
        assertEquals("bob@example.com", ((TextView) dashboard.findViewById(R.id.emailTV)).getText().toString());
        // A name of one space counts as no name, so the save is refused.
        name.setText(" ");
        dashboard.findViewById(R.id.saveBT).performClick();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        AppTestSupport.passTime(0);

        // The permission is granted before the photo is tapped, so the tap leads to the picture
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageView photo = (ImageView) dashboard.findViewById(R.id.profilePhoto);
        photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.capture_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(dashboard).getNextStartedActivityForResult();
        // The camera must write into MyFileContentProvider's URI, which is why the test puts the
        // shot in the external files directory under the temporary_image name.
        assertEquals(MyFileContentProvider.CONTENT_URI, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera's shot lands where MyFileContentProvider keeps it.
        try (OutputStream out = new FileOutputStream(new File(dashboard.getExternalFilesDir(null), dashboard.getString(R.string.temporary_image)))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(dashboard).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The photo counts as updated once the view holds a bitmap that was not created from the
        // profile_mini placeholder.
        AppTestSupport.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.profile_mini);

        name.setText("Bobby");
        phone.setText("9123456780");
        dashboard.findViewById(R.id.saveBT).performClick();
        // The wait is on the stored profile picture URL, which is only filled after the upload, so
        // the reads below do not race the save.
        AppTestSupport.waitFor(() -> !UserDAO.getInstance().getUserRecord(DataBaseContext.getDBObject(0)).getProfilePic().isEmpty());
        User stored = UserDAO.getInstance().getUserRecord(DataBaseContext.getDBObject(0));
        assertEquals("Bobby 9123456780", stored.getName() + " " + stored.getMobile());
        JSONObject onServer = signIn("bob@example.com", "bobsecret1").getJSONObject("user");
        assertEquals("Bobby", onServer.getString("name"));
        assertEquals(stored.getProfilePic(), onServer.getString("profile_pic"));
        // The picture sent is the file in external files whose name starts with the cj_image
        // string; its bytes must equal what the server serves at the stored URL.
        File[] sent = dashboard.getExternalFilesDir(null).listFiles((dir, f) -> f.startsWith(dashboard.getString(R.string.cj_image)));
        try (InputStream served = new URL(stored.getProfilePic()).openStream()) {
            assertArrayEquals(Files.readAllBytes(sent[0].toPath()), served.readAllBytes());
        }
        AppTestSupport.waitFor(() -> dashboard.getFragmentManager().findFragmentById(R.id.container) instanceof FeedsTabLayout);
        assertEquals("Your profile picture has been updated", ShadowToast.getTextOfLatestToast());
        // Ann's profile picture stays empty, so the upload changed only the signed-in account.
        assertEquals("", signIn("ann@example.com", "secret123").getJSONObject("user").getString("profile_pic"));
    }

    @Test
    public void profileSaveCanBeTriedAgainAfterANetworkError() throws Exception {
        DashboardActivity dashboard = openFromDrawer(5);
        // With the server offline the save fails; waiting for the button to be enabled again shows
        // that the form allows a second try.
        server.ReplacementServer.startOnce(8080).setOffline(true);
        ((EditText) dashboard.findViewById(R.id.userNameET)).setText("Bobby");
        android.view.View save = dashboard.findViewById(R.id.saveBT);
        save.performClick();
        AppTestSupport.waitFor(save::isEnabled);
        // The same server is set back online, and the repeated click must finish the save and
        // return to the feeds screen.
        server.ReplacementServer.startOnce(8080).setOffline(false);
        save.performClick();
        AppTestSupport.waitFor(() -> dashboard.getFragmentManager().findFragmentById(R.id.container) instanceof FeedsTabLayout);
        assertEquals("Bobby", signIn("bob@example.com", "bobsecret1").getJSONObject("user").getString("name"));
    }
}
