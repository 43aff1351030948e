/*
 * Runs the sign-up screen, where a user either types name, email, password and mobile, or signs in
 * through Facebook or Google; either way one sign-up request is posted to the server. The form
 * path goes from the sign-up button through InputValidations to makeRequest. The social paths
 * start Facebook login through the Facebook helper and its CallbackManager, or Google sign-in
 * through a GoogleApiClient, with WRITE_CONTACTS requested first on Android M and later. A Social
 * profile passed to userDataUpdateSuccess is kept in the social field, which makeRequest reads to
 * pick its data source and then clears. The server reply lands in jsonObjectResponse or
 * errorResponse; on success the login and user are saved and the next activity is chosen from the
 * application-held bundle or a chat preference.
 */
package raltavo.zeemedia.mystory.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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

public class SignUpFragment extends BaseFragment implements View.OnClickListener, UserDataInterface, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ServiceJsonResponse {
    /**
     * These views are injected by ButterKnife.bind in onCreateView and stay null until then.
     * onActivityCreated and the click handlers depend on that inflation having succeeded.
     */
    @Bind(R.id.headerTV)
    TextView headerTV;
    @Bind(R.id.nameEditText)
    EditText nameEditText;
    @Bind(R.id.emailEditText)
    EditText emailEditText;
    @Bind(R.id.passwordEditText)
    EditText passwordEditText;
    @Bind(R.id.mobileEditText)
    EditText mobileEditText;
    @Bind(R.id.signUpButton)
    Button signUpButton;
    @Bind(R.id.signUpFbButton)
    Button signUpFbButton;
    @Bind(R.id.signUpTwitterButton)
    Button signUpTwitterButton;
    @Bind(R.id.backTV)
    TextView backTV;

    private Facebook facebook;
    /**
     * Receives the Facebook login result, which onActivityResult forwards for every request code
     * other than RC_SIGN_IN.
     */
    private CallbackManager callbackManager;
    /**
     * Built in onActivityCreated and kept connected only between onStart and onStop. The Google
     * sign-in intent comes from this client.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set by signUpGooglePlus. The activity result, onConnected, onConnectionFailed, the server
     * reply and errorResponse each dismiss whatever dialog is stored here at that moment.
     */
    private Dialog progressDialog;
    /**
     * The profile to sign up with; null means makeRequest uses the typed form fields instead. Set
     * only by userDataUpdateSuccess and reset to null by makeRequest.
     */
    private Social social = null;
    private Myapplication myapplication;
    /**
     * Copied from the application object when it holds a bundle. If it is non-null when sign-up
     * succeeds, the dashboard is opened with the stored option and its extras.
     */
    private Bundle bundle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // If inflation or binding throws, the exception is printed and null is returned,
            // leaving the fragment without a view.
            view = inflater.inflate(R.layout.fragment_sign_up, container, false);
            ButterKnife.bind(this, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All setup runs in one try block, so an exception skips every later step.
        // mGoogleApiClient can then stay null, which is why onStart and onStop check it before
        // use.
        try {
            facebook = new Facebook(activity, this, this);
            FacebookSdk.sdkInitialize(activity);
            callbackManager = CallbackManager.Factory.create();
            headerTV.setText(getString(R.string.sign_up_title));
            setButtonClickListeners();
            // This cast requires the app's Application object to be a Myapplication.
            myapplication = (Myapplication) activity.getApplication();
            if (myapplication.getBundle() != null) {
                bundle = myapplication.getBundle();
            }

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
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
        super.onStop();
    }

    private void setButtonClickListeners() {
        signUpButton.setOnClickListener(this);
        signUpFbButton.setOnClickListener(this);
        signUpTwitterButton.setOnClickListener(this);
        // The back link is visible and clickable only when the host activity is a ChatBotActivity.
        // Otherwise it is GONE and gets no listener.
        if (activity instanceof ChatBotActivity) {
            backTV.setVisibility(View.VISIBLE);
            backTV.setOnClickListener(this);
        } else
            backTV.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        try {
            // The keyboard is closed first on every click, whichever button was pressed.
            CommonMethods.closeKeyboard(activity);
            switch (view.getId()) {
                case R.id.backTV:
                    fragmentManager.popBackStack();
                    break;
                case R.id.signUpButton:
                    // makeRequest sends the typed values only while social is null. Each
                    // makeRequest call that reaches its end clears social.
                    if (InputValidations.validateSignUp(activity, nameEditText, emailEditText, passwordEditText, mobileEditText))
                        makeRequest();
                    break;
                case R.id.signUpFbButton:
                    if (CommonMethods.isNetworkAvailable(activity))
                        facebook.callFbLogin(callbackManager);
                    else
                        CustomToast.displayToast(activity, getString(R.string.network_notavailable));
                    break;
                // This button starts the Google sign-in flow. On Android M (API 23) and later,
                // WRITE_CONTACTS is checked first through insertDummyContactWrapper; below M it
                // goes straight to signUpGooglePlus.
                case R.id.signUpTwitterButton:
                    if (CommonMethods.isNetworkAvailable(activity)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            insertDummyContactWrapper(activity, Constants.REQUEST_CODE_ASK_PERMISSIONS_UP);
                        } else {
                            signUpGooglePlus();
                        }
                    } else
                        CustomToast.displayToast(activity, getString(R.string.network_notavailable));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.
        if (requestCode == Constants.RC_SIGN_IN) {
            // Dismiss the dialog.
            DialogBuilder.getDialogBuilderInstance().dismissDialog(progressDialog);

            // An unsuccessful Google result ends here with only the dialog dismissed and no
            // message shown.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Signed in successfully, fetch the profile.
                GoogleSignInAccount acct = result.getSignInAccount();
                // Hands over the account together with this fragment, which implements
                // UserDataInterface.
                GooglePlusIntegration.getProfileInformation(this, acct);
            }
        } else {
            // Result returned from launching the Intent from callbackManager(facebook).
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the progress dialog and launches Google's sign-in activity under RC_SIGN_IN, so the
     * result returns through onActivityResult. It is reached directly below Android M, or once
     * WRITE_CONTACTS is held.
     */
    public void signUpGooglePlus() {
        try {
            progressDialog = DialogBuilder.getDialogBuilderInstance().progressDialog(activity);
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, Constants.RC_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the profile first, because makeRequest chooses its social branch from the social
     * field. Any exception here is dropped without output.
     */
    @Override
    public void userDataUpdateSuccess(Social social) {
        try {
            this.social = social;
            makeRequest();
        } catch (Exception e) {

        }
    }

    @Override
    public void userDataUpdateFailure(String error) {
        CustomToast.displayToast(activity, error);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Constants.REQUEST_CODE_ASK_PERMISSIONS_UP:
                try {
                    // If grantResults is empty, reading index 0 throws. The catch prints the
                    // exception, and neither sign-in nor the message dialog follows.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        GooglePlusIntegration.insertDummyContact(activity);
                        signUpGooglePlus();
                    } else {
                        // When the permission is denied, this dialog's button only dismisses it;
                        // Google sign-in is not started.
                        CommonMethods.showMessageOKCancel(activity, getString(R.string.message_marshmallow),
                                new DialogInterface.OnClickListener() {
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
     * Dismisses the sign-in progress dialog once the client connects. onConnectionFailed does the
     * same when connecting fails.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        DialogBuilder.getDialogBuilderInstance().dismissDialog(progressDialog);
    }

    /**
     * A suspended connection is reconnected at once.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        DialogBuilder.getDialogBuilderInstance().dismissDialog(progressDialog);
    }

    /**
     * Whether or not a rationale should be shown, the same WRITE_CONTACTS request is made with the
     * caller's requestCode. The answer arrives in onRequestPermissionsResult, which handles
     * REQUEST_CODE_ASK_PERMISSIONS_UP. If the permission is already held, the same two steps as a
     * granted result run immediately. The activity parameter shadows the inherited field.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void insertDummyContactWrapper(final Activity activity, final int requestCode) {
        try {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CONTACTS);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS)) {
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


    /**
     * Builds one SignUpRequest, from the form or from social, and converts it to JSON with
     * JsonHelper. It then queues a POST to the url_sign_up address, passing this fragment, a
     * ServiceJsonResponse, to initiateRequest.
     */
    private void makeRequest() {
        try {
            SignUpRequest signUpRequest = new SignUpRequest();
            if (social == null) {
                signUpRequest.setName(nameEditText.getText().toString());
                signUpRequest.setEmail(emailEditText.getText().toString());
                signUpRequest.setPassword(passwordEditText.getText().toString());
                signUpRequest.setMobile(mobileEditText.getText().toString());
                signUpRequest.setSocialId("");
                signUpRequest.setProfilePic("");
                // Form sign-ups send an empty social id and profile picture, with the CJAPP login
                // type.
                signUpRequest.setSignUpType(LoginType.CJAPP.getType());
            } else {
                // A social profile must carry a non-empty email. For example, a Social whose email
                // is null or "" shows the cannot_register toast and sends nothing.
                if (social == null || social.getEmail() == null || social.getEmail().equalsIgnoreCase("")) {
                    CustomToast.displayToast(activity, getString(R.string.cannot_register));
                    // Cleared here too, so the next press uses the form again.
                    social = null;
                    return;
                }
                signUpRequest.setName(social.getName());
                signUpRequest.setEmail(social.getEmail());
                // Social sign-ups send an empty password and mobile, and take the sign-up type
                // from the profile's LoginType.
                signUpRequest.setPassword("");
                signUpRequest.setMobile("");
                signUpRequest.setSocialId(social.getId());
                signUpRequest.setProfilePic(social.getProfilePic());
                signUpRequest.setSignUpType(social.getLoginType().getType());
            }
            // The guid is sent empty on both paths.
            signUpRequest.setGuid("");
            JSONObject jsonObject = JsonHelper.buildJson(signUpRequest);
            JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().initiateRequest(activity, this,
                    getString(R.string.url_sign_up), jsonObject, Request.Method.POST, true, null);
            SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
            // Cleared only after the request is queued. If a step above throws, the catch skips
            // this line and social keeps its value.
            social = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void jsonObjectResponse(JSONObject response, String serviceUrl) {
        try {
            DialogBuilder.getDialogBuilderInstance().dismissDialog(progressDialog);
            // If parsing yields null, nothing below runs beyond the dialog dismissal above.
            SignInResponse signIn = JsonHelper.parseJson(response, SignInResponse.class);
            if (signIn != null) {
                if (signIn.isStatus()) {
                    // On success, the login flag and the returned user are saved before any
                    // navigation.
                    PreferenceConnector.writeBoolean(activity, getString(R.string.pref_logincheck), true);
                    UserDAO.getInstance().insert(DataBaseContext.getDBObject(1), signIn.getUser());
                    // The destination is chosen in this order: a stored application bundle first,
                    // then the chat login preference, then the plain dashboard. Every launch uses
                    // NEW_TASK with CLEAR_TOP.
                    if (bundle != null) {
                        OPTIONS options  = (OPTIONS) bundle.getSerializable(getString(R.string.bundle_list_option));
                        Intent intent = new Intent(activity, DashboardActivity.class);
                        intent.putExtra(getString(R.string.bundle_list_option), options);
                        // Worked case: ADDEMOTICON gets the emotion_type extra and, not being one
                        // of the three story options, also post_data. STORYLIKE gets the feed data
                        // and feed type but no post_data.
                        if(options.equals(OPTIONS.ADDEMOTICON))
                            intent.putExtra(getString(R.string.emotion_type), bundle.getString(getString(R.string.emotion_type)));
                        if(options.equals(OPTIONS.STORYDETAILS) || options.equals(OPTIONS.STORYLIKE) || options.equals(OPTIONS.STORYCOMMENT)){
                            intent.putExtra(getString(R.string.bundle_feed_data),bundle.getSerializable(getString(R.string.bundle_feed_data)));
                            intent.putExtra(getString(R.string.bundle_feed_type),bundle.getInt(getString(R.string.bundle_feed_type)));
                        }
                        else
                            intent.putExtra(activity.getString(R.string.post_data), bundle.getSerializable(activity.getString(R.string.post_data)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (PreferenceConnector.readString(activity, getString(R.string.pref_chat_login_key), "").equals(getString(R.string.pref_chat_login_key))) {
                        Intent intent = new Intent(activity, ChatBotActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        PreferenceConnector.writeString(activity, getString(R.string.pref_chat_login_key), "");
                    } else {
                        Intent intent = new Intent(activity, DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    // On a failed sign-up the email is cleared, and name and mobile lose focus
                    // but can still be tapped. This leaves email as the field to re-enter.
                    // errorResponse does the same.
                    emailEditText.setText("");
                    mobileEditText.setFocusable(false);
                    nameEditText.setFocusable(false);
                    mobileEditText.setFocusableInTouchMode(true);
                    nameEditText.setFocusableInTouchMode(true);
                    emailEditText.setFocusable(true);
                    // The toast shows the message returned by the server.
                    CustomToast.displayToast(activity, signIn.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike a failed status, no toast is shown here. The VolleyError goes to ErrorHandler after
     * the dialog is dismissed.
     */
    @Override
    public void errorResponse(VolleyError error) {
        try {
            emailEditText.setText("");
            mobileEditText.setFocusable(false);
            nameEditText.setFocusable(false);
            mobileEditText.setFocusableInTouchMode(true);
            nameEditText.setFocusableInTouchMode(true);
            emailEditText.setFocusable(true);
            DialogBuilder.getDialogBuilderInstance().dismissDialog(progressDialog);
            ErrorHandler.getInstance(activity).handleError(error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
