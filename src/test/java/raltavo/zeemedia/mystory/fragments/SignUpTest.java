/*
 * Robolectric tests of the chat activity's sign-up screen, reached through the sign-in screen that
 * SignInTest.signInFromChat opens. Each test fills the form or taps a social button, then checks
 * the user returned by SignInTest.signedIn against the server account by signing in over the API
 * and comparing guids. The Facebook and Google accounts the app receives are set through system
 * properties before the button is tapped. setUp calls AppTestSupport.freshApp before every test,
 * and tearDown calls clearLocalAccounts after it.
 */
package raltavo.zeemedia.mystory.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.ChatBotActivity;
import raltavo.zeemedia.mystory.models.response.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 sign-up with the form, J8/J9 Facebook and Google sign-up, from the chat's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
    }

    @After
    public void tearDown() {
        AppTestSupport.clearLocalAccounts();
    }

    /**
     * Opens the sign-up screen from the chat's sign-in screen. Executing pending transactions
     * commits the fragment replace at once, so the check on the container sees SignUpFragment
     * rather than the previous screen.
     */
    private static ChatBotActivity signUpFromChat() throws Exception {
        ChatBotActivity chat = SignInTest.signInFromChat();
        chat.findViewById(R.id.signupTVButton).performClick();
        chat.getFragmentManager().executePendingTransactions();
        assertTrue(chat.getFragmentManager().findFragmentById(R.id.container) instanceof SignUpFragment);
        return chat;
    }

    /**
     * Signs in on the server with the given credentials and returns that account's guid. It proves
     * the locally stored user is the same account the server created.
     */
    private static String serverGuid(JSONObject signIn) throws Exception {
        return AppTestSupport.call("POST", "api/users/signin", signIn, null).getJSONObject("user").getString("guid");
    }

    @Test
    public void formSignUpRefusesTakenEmailThenSignsIn() throws Exception {
        // Creates Ann on the server first, so the form's email is already taken.
        AppTestSupport.signUp("Ann", "ann@example.com", "secret123");
        ChatBotActivity chat = signUpFromChat();
        EditText name = (EditText) chat.findViewById(R.id.nameEditText);
        EditText email = (EditText) chat.findViewById(R.id.emailEditText);
        email.setText("ann@example.com");
        ((EditText) chat.findViewById(R.id.passwordEditText)).setText("davesecret");
        ((EditText) chat.findViewById(R.id.mobileEditText)).setText("9876543210");
        // The name is still empty here, so the first tap stops at the name check, before the taken
        // email is ever reported.
        chat.findViewById(R.id.signUpButton).performClick();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        name.setText("Dave");
        chat.findViewById(R.id.signUpButton).performClick();
        // The taken-email refusal comes back from the server asynchronously, so the test polls for
        // the toast instead of asserting right away.
        AppTestSupport.waitFor(() -> "An account with ann@example.com already exists".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the email field has been emptied, and the new address is typed into a
        // blank field.
        assertEquals("", email.getText().toString());
        email.setText("dave@example.com");
        chat.findViewById(R.id.signUpButton).performClick();
        User dave = SignInTest.signedIn(chat, ChatBotActivity.class);
        // Three fields joined into one string are checked in a single assertion. CJApp is the
        // sign-up type recorded for the form path.
        assertEquals("Dave 9876543210 CJApp", dave.getName() + " " + dave.getMobile() + " " + dave.getSignUpType());
        assertEquals(dave.getGuid(), serverGuid(new JSONObject().put("email", "dave@example.com").put("password", "davesecret")));
    }

    @Test
    public void facebookSignUpMakesTheAccount() throws Exception {
        // These properties make up the Facebook account the sign-up receives: id fb-9, name Finn
        // and an email.
        System.setProperty("facebook.account.id", "fb-9");
        System.setProperty("facebook.account.name", "Finn");
        System.setProperty("facebook.account.email", "finn@example.com");
        ChatBotActivity chat = signUpFromChat();
        chat.findViewById(R.id.signUpFbButton).performClick();
        User finn = SignInTest.signedIn(chat, ChatBotActivity.class);
        assertEquals("Finn Facebook fb-9", finn.getName() + " " + finn.getSignUpType() + " " + finn.getSocialId());
        // A social account signs in with its email, social_id and signup_type in place of a
        // password.
        assertEquals(finn.getGuid(), serverGuid(new JSONObject().put("email", "finn@example.com").put("social_id", "fb-9").put("signup_type", "Facebook")));
    }

    @Test
    public void googleSignUpAsksForContactsFirst() throws Exception {
        System.setProperty("google.account.id", "g-42");
        System.setProperty("google.account.name", "Eve");
        System.setProperty("google.account.email", "eve@example.com");
        ChatBotActivity chat = signUpFromChat();
        ShadowActivity screen = shadowOf(chat);
        // This button starts the Google path, which first asks for the contacts permission through
        // an activity started for a result.
        chat.findViewById(R.id.signUpTwitterButton).performClick();
        // The system's permission screen answers: granted.
        Intent ask = screen.getNextStartedActivityForResult().intent;
        // The permission is granted in the shadow application before the result is delivered, so a
        // permission check made after the result passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        screen.receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_CONTACTS})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        // Granting the permission leads to exactly two content provider operations on the contacts
        // authority.
        assertEquals(2, shadowOf(chat.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size());
        // Once the contacts step is done, the next activity is started for result with request
        // code 127. Its own intent is handed back as the result data.
        ShadowActivity.IntentForResult picker = screen.getNextStartedActivityForResult();
        assertEquals(127, picker.requestCode);
        screen.receiveResult(picker.intent, Activity.RESULT_OK, picker.intent);
        User eve = SignInTest.signedIn(chat, ChatBotActivity.class);
        assertEquals("Eve GooglePlus g-42", eve.getName() + " " + eve.getSignUpType() + " " + eve.getSocialId());
        assertEquals(eve.getGuid(), serverGuid(new JSONObject().put("email", "eve@example.com").put("social_id", "g-42").put("signup_type", "GooglePlus")));
    }

    @Test
    public void facebookWithoutAnEmailLeavesTheFormSignUpWorking() throws Exception {
        // No email property is set for this account, so the Facebook sign-up is expected to fail
        // with the cannot_register toast.
        System.setProperty("facebook.account.id", "fb-5");
        System.setProperty("facebook.account.name", "Noel");
        ChatBotActivity chat = signUpFromChat();
        chat.findViewById(R.id.signUpFbButton).performClick();
        AppTestSupport.waitFor(() -> chat.getString(R.string.cannot_register).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) chat.findViewById(R.id.nameEditText)).setText("Dave");
        ((EditText) chat.findViewById(R.id.emailEditText)).setText("dave@example.com");
        ((EditText) chat.findViewById(R.id.passwordEditText)).setText("davesecret");
        ((EditText) chat.findViewById(R.id.mobileEditText)).setText("9876543210");
        chat.findViewById(R.id.signUpButton).performClick();
        // A failed social attempt must not block the form: the same screen still completes a
        // normal sign-up.
        assertEquals("Dave", SignInTest.signedIn(chat, ChatBotActivity.class).getName());
    }
}
