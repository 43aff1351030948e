/*
 * Exercises sign-in reached from the chat and from a story on the dashboard: email and password,
 * forgot password, and Facebook and Google sign-in. Accounts are made beforehand through
 * AppTestSupport.signUp or direct calls to the server's users API; each test starts from a fresh
 * app and clears local accounts afterwards. signInFromChat opens the chat as a visitor until the
 * sign-in form shows, then tests fill fields, click and wait for toasts. signedIn checks that
 * sign-in opened the expected screen, set the pref_logincheck flag and stored a user locally.
 * Social accounts are chosen through facebook.account.* and google.account.* system properties,
 * which the tests set before clicking.
 */
package raltavo.zeemedia.mystory.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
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
import raltavo.zeemedia.mystory.activities.ChatBotActivity;
import raltavo.zeemedia.mystory.activities.DashboardActivity;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.enums.OPTIONS;
import raltavo.zeemedia.mystory.models.response.User;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 email sign-in, J11 forgot password, J8/J9 social sign-in, J12 return to the interrupted action. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh app.
        AppTestSupport.freshApp();
    }

    @After
    public void tearDown() {
        // Local accounts are removed after each test so they do not carry into the next one.
        AppTestSupport.clearLocalAccounts();
    }

    /** The drawer's first entry opens the chat, whose send button asks a visitor to sign in. */
    static ChatBotActivity signInFromChat() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // 200 ms of simulated time lets the drawer fill before its first row is clicked.
        AppTestSupport.passTime(200);
        ((RecyclerView) dashboard.findViewById(R.id.drawerList)).getChildAt(0).performClick();
        // The click only records an intent; the chat is then built from that intent here.
        Intent chatIntent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ChatBotActivity.class.getName(), chatIntent.getComponent().getClassName());
        ChatBotActivity chat = Robolectric.buildActivity(ChatBotActivity.class, chatIntent).setup().get();
        AppTestSupport.waitFor(() -> true);
        // Sending as a visitor shows the sign-in form; executing pending transactions commits it
        // so the container check sees it.
        chat.findViewById(R.id.chatMessageSubmitButton).performClick();
        chat.getFragmentManager().executePendingTransactions();
        AppTestSupport.passTime(100);
        assertTrue(chat.getFragmentManager().findFragmentById(R.id.container) instanceof SignInFragment);
        return chat;
    }

    /** Waits for the screen to open the next one, and answers the user the sign-in stored. */
    static User signedIn(Activity screen, Class<?> next) throws Exception {
        // Intents the system answers (the Google account picker) may still stand before the screen's.
        AppTestSupport.waitFor(() -> {
            // Peeks without consuming; an intent without a component is one the system answers and
            // is discarded so the next pass reaches the screen's own.
            Intent started = shadowOf(screen).peekNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                shadowOf(screen).getNextStartedActivity();
            }
            // The wait ends only once an explicit intent is at the front, and it stays queued for
            // the caller to read.
            return started != null && started.getComponent() != null;
        });
        assertEquals(next.getName(), shadowOf(screen).peekNextStartedActivity().getComponent().getClassName());
        // pref_logincheck set to true is how a signed-in state is stored.
        assertTrue(PreferenceConnector.readBoolean(screen, screen.getString(R.string.pref_logincheck), false));
        // The stored user is read from the local database for the checks that follow.
        return UserDAO.getInstance().getUserRecord(DataBaseContext.getDBObject(0));
    }

    @Test
    public void emailSignInFromChatReturnsToChat() throws Exception {
        // With both accounts present, Ann's password with Bob's email must fail, so the password
        // is checked against that account.
        AppTestSupport.signUp("Ann", "ann@example.com", "secret123");
        User bob = AppTestSupport.signUp("Bob", "bob@example.com", "bobsecret1");
        ChatBotActivity chat = signInFromChat();
        EditText email = (EditText) chat.findViewById(R.id.userNameEditText);
        EditText password = (EditText) chat.findViewById(R.id.passwordEditText);
        // Clicking with both fields empty gives the e-mail prompt first.
        chat.findViewById(R.id.signinButton).performClick();
        assertEquals("Please enter your e-mail address", ShadowToast.getTextOfLatestToast());
        email.setText("bob@example.com");
        password.setText("secret123");
        chat.findViewById(R.id.signinButton).performClick();
        AppTestSupport.waitFor(() -> "The password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong password both fields are cleared, so the joined text is empty.
        assertEquals("", email.getText().toString() + password.getText());
        email.setText("bob@example.com");
        password.setText("bobsecret1");
        chat.findViewById(R.id.signinButton).performClick();
        assertEquals(bob.getGuid(), signedIn(chat, ChatBotActivity.class).getGuid());
        // Signing in from the chat leaves pref_chat_login_key empty.
        assertEquals("", PreferenceConnector.readString(chat, chat.getString(R.string.pref_chat_login_key), ""));
    }

    @Test
    public void forgotPasswordTellsThenReturnsToSignIn() throws Exception {
        AppTestSupport.signUp("Ann", "ann@example.com", "secret123");
        ChatBotActivity chat = signInFromChat();
        chat.findViewById(R.id.forgotPassTVButton).performClick();
        chat.getFragmentManager().executePendingTransactions();
        EditText email = (EditText) chat.findViewById(R.id.emailEditText);
        // An empty address gives the e-mail prompt; passTime(0) runs the work already posted
        // before the next submit.
        chat.findViewById(R.id.submit).performClick();
        assertEquals("Please enter your e-mail address", ShadowToast.getTextOfLatestToast());
        AppTestSupport.passTime(0);
        email.setText("bob@example.com");
        chat.findViewById(R.id.submit).performClick();
        // An address without an account is named in the toast.
        AppTestSupport.waitFor(() -> "No account is registered with bob@example.com".equals(ShadowToast.getTextOfLatestToast()));
        email.setText("ann@example.com");
        chat.findViewById(R.id.submit).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Instructions to reset your password"));
        // 2.6 s after the reset instructions are shown, the container is back on the sign-in form.
        AppTestSupport.passTime(2600);
        assertTrue(chat.getFragmentManager().findFragmentById(R.id.container) instanceof SignInFragment);
    }

    @Test
    public void facebookSignInMakesTheAccountWhenSet() throws Exception {
        ChatBotActivity chat = signInFromChat();
        // Before the facebook.account properties are set, the Facebook click ends with the
        // cancelled toast.
        chat.findViewById(R.id.signInFbButton).performClick();
        AppTestSupport.waitFor(() -> "Facebook login cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("facebook.account.id", "fb-77");
        System.setProperty("facebook.account.name", "Cara");
        System.setProperty("facebook.account.email", "cara@example.com");
        chat.findViewById(R.id.signInFbButton).performClick();
        User cara = signedIn(chat, ChatBotActivity.class);
        // Name, sign-up type and social id are stored as given: "Cara", "Facebook", "fb-77".
        assertEquals("Cara Facebook fb-77", cara.getName() + " " + cara.getSignUpType() + " " + cara.getSocialId());
        // The profile picture is facebook_url, then the Facebook id, then facebook_picture_type.
        assertEquals(chat.getString(R.string.facebook_url) + "fb-77" + chat.getString(R.string.facebook_picture_type), cara.getProfilePic());
        // A server sign-in with the same email, social id and type returns the same guid, so the
        // account was created on the server too.
        assertEquals(cara.getGuid(), AppTestSupport.call("POST", "api/users/signin", new JSONObject().put("email", "cara@example.com")
                .put("social_id", "fb-77").put("signup_type", "Facebook"), null).getJSONObject("user").getString("guid"));
    }

    @Test
    public void googleSignInFindsTheSameAccount() throws Exception {
        // The GooglePlus account exists on the server before the chat opens, and its guid is kept
        // for the final check.
        String guid = AppTestSupport.call("POST", "api/users/signup", new JSONObject().put("name", "Eve").put("email", "eve@example.com")
                .put("social_id", "g-42").put("signup_type", "GooglePlus"), null).getJSONObject("user").getString("guid");
        System.setProperty("google.account.id", "g-42");
        System.setProperty("google.account.name", "Eve");
        System.setProperty("google.account.email", "eve@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        ChatBotActivity chat = signInFromChat();
        // In this flow the signInTwitterButton click starts the Google account picker.
        chat.findViewById(R.id.signInTwitterButton).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        // The picker's own intent is sent back as its result data with RESULT_OK.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, picker.intent);
        // The same guid as the server account shows the existing account was found.
        assertEquals(guid, signedIn(chat, ChatBotActivity.class).getGuid());
    }

    @Test
    public void likeWhileSignedOutReopensTheStoryAfterSignIn() throws Exception {
        User ann = AppTestSupport.signUp("Ann", "ann@example.com", "secret123");
        // Ann posts one Story, so the dashboard feed should hold one row.
        AppTestSupport.call("POST", "api/feeds/add", new JSONObject().put("feed_type", "Story").put("content", "Hello")
                .put("posted_location", "Delhi"), ann.getGuid());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        AppTestSupport.passTime(200);
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.feedsRecycler_view);
        AppTestSupport.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        dashboard.getFragmentManager().executePendingTransactions();
        // Liking while signed out opens the sign-in form on the dashboard itself.
        dashboard.findViewById(R.id.likesIV).performClick();
        dashboard.getFragmentManager().executePendingTransactions();
        ((EditText) dashboard.findViewById(R.id.userNameEditText)).setText("ann@example.com");
        ((EditText) dashboard.findViewById(R.id.passwordEditText)).setText("secret123");
        dashboard.findViewById(R.id.signinButton).performClick();
        signedIn(dashboard, DashboardActivity.class);
        // signedIn only peeked, so this reads the same intent that relaunches the dashboard.
        Intent back = shadowOf(dashboard).getNextStartedActivity();
        // The relaunch carries STORYLIKE, and the rebuilt dashboard must show the same story
        // again.
        assertEquals(OPTIONS.STORYLIKE, back.getSerializableExtra(dashboard.getString(R.string.bundle_list_option)));
        DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class, back).setup().get();
        assertTrue(again.getFragmentManager().findFragmentById(R.id.container) instanceof StoryDetailsFragment);
        assertEquals("Hello", ((TextView) again.findViewById(R.id.storyDescriptionTV)).getText().toString());
    }

    /** A Facebook login whose profile cannot be read afterwards is told as an error, not left waiting. */
    @Test
    public void facebookProfileNotReadIsToldAsLoginError() throws Exception {
        ChatBotActivity chat = signInFromChat();
        System.setProperty("facebook.account.id", "fb-77");
        chat.findViewById(R.id.signInFbButton).performClick();
        // The account changes before the profile request answers, which then has no profile.
        System.setProperty("facebook.account.id", "fb-78");
        AppTestSupport.waitFor(() -> chat.getString(R.string.facebook_login_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordSendsTheAddressAsTyped() throws Exception {
        // The address contains a percent sign, and the toast must show it unchanged.
        AppTestSupport.signUp("Ann", "ann%bo@example.com", "secret123");
        ChatBotActivity chat = signInFromChat();
        chat.findViewById(R.id.forgotPassTVButton).performClick();
        chat.getFragmentManager().executePendingTransactions();
        ((EditText) chat.findViewById(R.id.emailEditText)).setText("ann%bo@example.com");
        chat.findViewById(R.id.submit).performClick();
        AppTestSupport.waitFor(() -> "Instructions to reset your password have been sent to ann%bo@example.com".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void facebookWithoutAnEmailLeavesTheFormSignInWorking() throws Exception {
        User bob = AppTestSupport.signUp("Bob", "bob@example.com", "bobsecret1");
        // Only an id and a name are set before the click; the test expects the cannot_register
        // toast.
        System.setProperty("facebook.account.id", "fb-5");
        System.setProperty("facebook.account.name", "Noel");
        ChatBotActivity chat = signInFromChat();
        chat.findViewById(R.id.signInFbButton).performClick();
        AppTestSupport.waitFor(() -> chat.getString(R.string.cannot_register).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) chat.findViewById(R.id.userNameEditText)).setText("bob@example.com");
        ((EditText) chat.findViewById(R.id.passwordEditText)).setText("bobsecret1");
        chat.findViewById(R.id.signinButton).performClick();
        assertEquals(bob.getGuid(), signedIn(chat, ChatBotActivity.class).getGuid());
    }
}
