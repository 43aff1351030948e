/*
 * Runs the sign-in screen: an email and password form plus Facebook and Google buttons, each
 * ending in one POST to the sign-in URL through a Volley request queue. The form button calls
 * makeRequest directly. The social paths first obtain a Social profile, which is held in the
 * social field only until makeRequest has built its request from it. The server's reply arrives in
 * jsonObjectResponse or errorResponse, which either store the login and open the dashboard or chat
 * screen, or reset the form. The Google client is built in onActivityCreated and connected from
 * onStart to onStop, and the progress dialog opened for Google sign-in is closed by several of the
 * callbacks below.
 */
package raltavo.zeemedia.mystory.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.ChatBotActivity;
import raltavo.zeemedia.mystory.activities.DashboardActivity;
import raltavo.zeemedia.mystory.authorization.Facebook;
import raltavo.zeemedia.mystory.authorization.GooglePlusIntegration;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.customviews.DialogBuilder;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.enums.LoginType;
import raltavo.zeemedia.mystory.enums.OPTIONS;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;
import raltavo.zeemedia.mystory.interfaces.UserDataInterface;
import raltavo.zeemedia.mystory.models.Social;
import raltavo.zeemedia.mystory.models.requests.SignUpRequest;
import raltavo.zeemedia.mystory.models.response.SignInResponse;
import raltavo.zeemedia.mystory.servicerequests.ServiceJsonRequest;
import raltavo.zeemedia.mystory.servicerequests.SingleServiceInstance;
import raltavo.zeemedia.mystory.utils.CommonMethods;
import raltavo.zeemedia.mystory.utils.Constants;
import raltavo.zeemedia.mystory.utils.ErrorHandler;
import raltavo.zeemedia.mystory.utils.InputValidations;
import raltavo.zeemedia.mystory.utils.Myapplication;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;

import org.json.JSONObject;

public class SignInFragment extends BaseFragment implements View.OnClickListener, UserDataInterface,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ServiceJsonResponse {

    @Bind(R.id.headerTV)
    TextView headerTV;
    @Bind(R.id.userNameEditText)
    EditText userNameEditText;
    @Bind(R.id.passwordEditText)
    EditText passwordEditText;
    @Bind(R.id.signinButton)
    Button signinButton;
    @Bind(R.id.signupTVButton)
    TextView signupTVButton;
    @Bind(R.id.forgotPassTVButton)
    TextView forgotPassTVButton;
    @Bind(R.id.signInFbButton)
    Button signInFbButton;
    @Bind(R.id.signInTwitterButton)
    Button signInTwitterButton;
    @Bind(R.id.backTV)
    TextView backTV;


    /**
     * Receives every activity result whose request code is not Constants.RC_SIGN_IN;
     * onActivityResult forwards those here.
     */
    private CallbackManager callbackManager;
    private Facebook facebook;

    /**
     * Copied from the application object. When present, it holds the screen to open after a
     * successful login and is handed on to SignUpFragment.
     */
    private Bundle bundle;
    private Myapplication myapplication;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Non-null only between userDataUpdateSuccess and the end of makeRequest, and it selects
     * makeRequest's social branch.
     */
    private Social social = null;
    private Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // view starts as null, so a failed inflate or bind returns null instead of throwing out of
        // the lifecycle call.
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_sign_in, container, false);
            ButterKnife.bind(this, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Runs after onCreateView because it writes to bound views and sets their listeners.
            // The Facebook helper receives this fragment in both callback positions.
            facebook = new Facebook(activity, this, this);
            FacebookSdk.sdkInitialize(activity);
            // Created after sdkInitialize, and onActivityResult later feeds it the non-Google
            // results.
            callbackManager = CallbackManager.Factory.create();
            headerTV.setText(getString(R.string.sign_in_title));
            setButtonClickListeners();
            myapplication = (Myapplication) activity.getApplication();
            // The field is replaced only when the application holds a bundle, so on a first
            // creation with no pending destination it stays null.
            if (myapplication.getBundle() != null) {
                bundle = myapplication.getBundle();
            }

            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            // Build a GoogleApiClient with access to the Google Sign-In API and the
            // options specified by gso.
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check covers an onActivityCreated that failed before the client was built.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        // Disconnects only a connected client, and does so before super.onStop.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    private void setButtonClickListeners() {
        signinButton.setOnClickListener(this);
        signupTVButton.setOnClickListener(this);
        forgotPassTVButton.setOnClickListener(this);
        signInFbButton.setOnClickListener(this);
        signInTwitterButton.setOnClickListener(this);
        // backTV gets a listener only inside ChatBotActivity, so the backTV case in onClick can
        // fire only there.
        if (activity instanceof ChatBotActivity) {
            backTV.setVisibility(View.VISIBLE);
            backTV.setOnClickListener(this);
        } else {
            backTV.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        try {
            int viewId = view.getId();
            // The keyboard is closed for every click, before the switch picks the action.
            CommonMethods.closeKeyboard(activity);

            switch (viewId) {
                case R.id.backTV:
                    fragmentManager.popBackStack();
                    break;
                case R.id.signinButton:

                    // A request is sent only when validation passes, and makeRequest reads the
                    // same two fields again.
                    if (InputValidations.validateSignIn(activity, userNameEditText, passwordEditText)) {
                        makeRequest();
                    }
                    break;
                case R.id.signupTVButton:
                    Fragment fragment = new SignUpFragment();
                    // Forwarding the bundle lets SignUpFragment keep the same destination for
                    // after login.
                    if (bundle != null) {
                        fragment.setArguments(bundle);
                    }
                    // addToBackStack(null) lets the back key return to this screen.
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();

                    break;
                case R.id.forgotPassTVButton:
                    Fragment forgotPassword = new ForgotPasswordFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, forgotPassword).addToBackStack(null).commit();
                    break;
                case R.id.signInFbButton:
                    if (CommonMethods.isNetworkAvailable(activity)) {
                        facebook.callFbLogin(callbackManager);
                    } else {
                        CustomToast.displayToast(activity, getString(R.string.network_notavailable));
                    }
                    break;
                case R.id.signInTwitterButton:
                    // signInTwitterButton starts the Google sign-in flow. On M and later it first
                    // passes through the WRITE_CONTACTS check in insertDummyContactWrapper, and on
                    // earlier versions it signs in directly.
                    if (CommonMethods.isNetworkAvailable(activity)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            insertDummyContactWrapper(activity, Constants.REQUEST_CODE_ASK_PERMISSIONS_IN);
                        } else {
                            signUpGooglePlus();
                        }
                    } else {
                        CustomToast.displayToast(activity, getString(R.string.network_notavailable));
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void makeRequest() {
        try {
            SignUpRequest signUpRequest = new SignUpRequest();
            if (social == null) {
                signUpRequest.setEmail(userNameEditText.getText().toString());
                signUpRequest.setName("");
                signUpRequest.setPassword(passwordEditText.getText().toString());
                signUpRequest.setMobile("");
                signUpRequest.setSocialId("");
                signUpRequest.setProfilePic("");
                signUpRequest.setSignUpType(LoginType.CJAPP.getType());

            } else {
                if (social == null || social.getEmail() == null || social.getEmail().equalsIgnoreCase("")) {
                    CustomToast.displayToast(activity, getString(R.string.cannot_register));
                    // Cleared here too, so the next press uses the form again.
                    social = null;
                    return;
                }
                // In the social branch, the request takes the profile's name, email, id and
                // picture, an empty password, and the type from the profile's own LoginType.
                signUpRequest.setName(social.getName());
                signUpRequest.setEmail(social.getEmail());
                signUpRequest.setPassword("");
                signUpRequest.setMobile("");
                signUpRequest.setSocialId(social.getId());
                signUpRequest.setProfilePic(social.getProfilePic());
                signUpRequest.setSignUpType(social.getLoginType().getType());
            }
            // guid is empty in both branches.
            signUpRequest.setGuid("");
            JSONObject jsonObject = JsonHelper.buildJson(signUpRequest);
            JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().initiateRequest(activity, this, getString(R.string.url_sign_in), jsonObject, Request.Method.POST, true, null);
            SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
            // social is cleared after the request is queued, so a later press of signinButton
            // takes the form branch. If an exception is thrown before this line, social keeps its
            // value.
            social = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Signup google plus
    public void signUpGooglePlus() {
        // The dialog opens before the Google intent is launched and is closed in onActivityResult,
        // onConnected or onConnectionFailed.
        progressDialog = DialogBuilder.getDialogBuilderInstance().progressDialog(activity);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, Constants.RC_SIGN_IN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RC_SIGN_IN results are treated as Google's. A Google result that is not a success
        // closes the dialog and does nothing more.
        if (requestCode == Constants.RC_SIGN_IN) {
            DialogBuilder.getDialogBuilderInstance().dismissDialog(progressDialog);
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Signed in successfully, fetch the profile.
                GoogleSignInAccount acct = result.getSignInAccount();
                // The account is handed to GooglePlusIntegration together with this fragment.
                GooglePlusIntegration.getProfileInformation(this, acct);
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void userDataUpdateSuccess(Social social) {
        // The profile is stored before makeRequest so that makeRequest takes the social branch,
        // and makeRequest then clears it again.
        this.social = social;
        makeRequest();
    }

    /**
     * A failure is ignored: no message is shown and no state changes.
     */
    @Override
    public void userDataUpdateFailure(String error) {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        DialogBuilder.getDialogBuilderInstance().dismissDialog(progressDialog);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is reconnected at once, with no limit on retries.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        DialogBuilder.getDialogBuilderInstance().dismissDialog(progressDialog);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 103 matches the request code passed to insertDummyContactWrapper from the Google button.
        switch (requestCode) {
            case Constants.REQUEST_CODE_ASK_PERMISSIONS_IN:
                try {
                    // An empty grantResults array throws here, and the catch below absorbs it, so
                    // nothing follows.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        GooglePlusIntegration.insertDummyContact(activity);
                        signUpGooglePlus();
                    } else {
                        // After a denial the dialog's button only dismisses it, and Google sign-in
                        // restarts only when the button is pressed again.
                        CommonMethods.showMessageOKCancel(activity, getString(R.string.message_marshmallow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Runs Google sign-in straight away when WRITE_CONTACTS is already granted. Otherwise it
     * requests the permission with requestCode, and sign-in continues in onRequestPermissionsResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void insertDummyContactWrapper(Activity activity, final int requestCode) {
        try {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_CONTACTS);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                // The same WRITE_CONTACTS request is made whether or not a rationale would be
                // shown. The answer arrives in onRequestPermissionsResult under requestCode.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS},
                            requestCode);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS},
                            requestCode);
                }
            } else {
                GooglePlusIntegration.insertDummyContact(activity);
                signUpGooglePlus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void jsonObjectResponse(JSONObject response, String url) {
        try {
            // The dialog is closed first, for every reply, even one that then fails to parse.
            DialogBuilder.getDialogBuilderInstance().dismissDialog(progressDialog);
            SignInResponse signIn = JsonHelper.parseJson(response, SignInResponse.class);
            // A reply that parses to null causes no navigation and no message.
            if (signIn != null) {
                if (signIn.isStatus()) {
                    // The login flag and the user record are stored before any navigation, so the
                    // next screen already sees the logged-in state.
                    PreferenceConnector.writeBoolean(activity, getString(R.string.pref_logincheck), true);
                    UserDAO.getInstance().insert(DataBaseContext.getDBObject(1), signIn.getUser());
                    if (bundle != null) {
                        // The stored OPTIONS value decides which extras travel to
                        // DashboardActivity. STORYLIKE copies feed data and feed type. ADDEMOTICON
                        // copies the emotion type and then, not being a story option, also copies
                        // post data.
                        OPTIONS options = (OPTIONS) bundle.getSerializable(getString(R.string.bundle_list_option));
                        Intent intent = new Intent(activity, DashboardActivity.class);
                        intent.putExtra(getString(R.string.bundle_list_option), options);
                        if (options.equals(OPTIONS.ADDEMOTICON)) {
                            intent.putExtra(getString(R.string.emotion_type), bundle.getString(getString(R.string.emotion_type)));
                        }
                        if (options.equals(OPTIONS.STORYDETAILS) || options.equals(OPTIONS.STORYLIKE) || options.equals(OPTIONS.STORYCOMMENT)) {
                            intent.putExtra(getString(R.string.bundle_feed_data), bundle.getSerializable(getString(R.string.bundle_feed_data)));
                            intent.putExtra(getString(R.string.bundle_feed_type), bundle.getInt(getString(R.string.bundle_feed_type)));
                        } else {
                            intent.putExtra(getString(R.string.post_data), bundle.getSerializable(getString(R.string.post_data)));
                        }
                        // NEW_TASK together with CLEAR_TOP removes activities above an existing
                        // instance of the target before it is shown.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        // A stored value equal to the key's own name marks a sign-in that began
                        // from chat. It is reset to "" after ChatBotActivity starts, so only that
                        // one login returns to chat.
                        String key = PreferenceConnector.readString(activity, getString(R.string.pref_chat_login_key), "");
                        if (key.equals(getString(R.string.pref_chat_login_key))) {
                            Intent intent = new Intent(activity, ChatBotActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            PreferenceConnector.writeString(activity, getString(R.string.pref_chat_login_key), "");
                        } else {
                            Intent intent = new Intent(activity, DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                } else {
                    // A rejected login clears both fields, adjusts their focus flags and shows the
                    // server's message.
                    userNameEditText.setText("");
                    passwordEditText.setText("");
                    userNameEditText.setFocusable(true);
                    passwordEditText.setFocusable(false);
                    passwordEditText.setFocusableInTouchMode(true);
                    CustomToast.displayToast(activity, signIn.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorResponse(VolleyError error) {
        try {
            // A network or server error resets the form the same way as a rejected login, closes
            // the dialog and passes the VolleyError to ErrorHandler.
            userNameEditText.setText("");
            passwordEditText.setText("");
            userNameEditText.setFocusable(true);
            passwordEditText.setFocusable(false);
            passwordEditText.setFocusableInTouchMode(true);
            DialogBuilder.getDialogBuilderInstance().dismissDialog(progressDialog);
            ErrorHandler.getInstance(activity).handleError(error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
