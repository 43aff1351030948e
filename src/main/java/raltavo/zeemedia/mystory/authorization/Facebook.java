/*
 * Starts a Facebook login from the given fragment, asking for read permissions named by two string
 * resources. On success it requests the logged-in user's own Graph profile, limited to a
 * resource-defined field list, and parses the JSON into a Social model. It stamps that Social with
 * a built picture URL and the FACEBOOK login type, then hands it to the UserDataInterface. Errors
 * and unparsable data go to userDataUpdateFailure and a toast, while cancel only shows a toast.
 * The result reaches the callback later through the caller's CallbackManager, so registering after
 * starting the login still catches it.
 */
package raltavo.zeemedia.mystory.authorization;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.enums.LoginType;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.UserDataInterface;
import raltavo.zeemedia.mystory.models.Social;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * To authorise user using facebook
 */
public class Facebook {

    /**
     * reference for parent activity
     */
    private Activity activity = null;
    /**
     * Listener that receives either the finished Social or a failure message.
     */
    private UserDataInterface userDataInterface = null;
    /**
     * Login is launched from this fragment rather than from the activity, which is used only for
     * string resources and toasts.
     */
    private Fragment fragment = null;


    /**
     * constructor
     */
    public Facebook(Activity activity, Fragment fragment, UserDataInterface userDataInterface) {
        this.activity = activity;
        this.fragment = fragment;
        this.userDataInterface = userDataInterface;
    }

    /**
     * To give facebook login call
     */
    public void callFbLogin(CallbackManager callbackManager) {

        LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList
                (activity.getString(R.string.email_string), activity.
                        getString(R.string.public_profile)));

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                try {
                    // The access token from this login scopes the request to the user who just
                    // signed in.
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                // override graph complete method
                                @Override
                                public void onCompleted(
                                        JSONObject object,
                                        GraphResponse response) {

                                    // A failed request or data that parses to null is reported
                                    // as a login error, as onError does.
                                    Social social = JsonHelper.parseJson(object, Social.class);
                                    if (social != null) {
                                        // Picture URL is facebook_url, then the id, then
                                        // facebook_picture_type; for id "123" the id sits between
                                        // the two resource strings.
                                        social.setProfilePic(activity.getString(R.string
                                                .facebook_url) + social.getId() + activity.
                                                getString(R.string.facebook_picture_type));
                                        social.setLoginType(LoginType.FACEBOOK);
                                        userDataInterface.userDataUpdateSuccess(social);
                                    } else {
                                        userDataInterface.userDataUpdateFailure(activity.getString(R.string
                                                .facebook_login_error));
                                        // Failure is reported twice: to the listener for the flow
                                        // and as a toast for the user.
                                        CustomToast.displayToast(activity, activity.getString(R.string
                                                .facebook_login_error));
                                    }
                                }
                            });
                    // The key comes from R.string.fields and the value from R.string.fields_list,
                    // so the response holds only those fields.
                    Bundle parameters = new Bundle();
                    parameters.putString(activity.getString(R.string.fields),
                            activity.getString(R.string.fields_list));
                    request.setParameters(parameters);
                    // Runs asynchronously: onSuccess returns before onCompleted runs.
                    request.executeAsync();
                } catch (Exception e) {
                    // An exception while building the request is only printed, so the listener
                    // gets neither success nor failure.
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancel() {
                // Cancel is not passed to userDataInterface, so callers waiting on it hear
                // nothing.
                CustomToast.displayToast(activity, activity.getString(R.string
                        .facebook_login_cancelled));
            }

            @Override
            public void onError(FacebookException error) {
                // Uses the same message as the null-parse path, so callers cannot tell the two
                // failures apart.
                userDataInterface.userDataUpdateFailure(activity.getString(R.string
                        .facebook_login_error));
                CustomToast.displayToast(activity, activity.getString(R.string
                        .facebook_login_error));
            }
        });

    }
}
