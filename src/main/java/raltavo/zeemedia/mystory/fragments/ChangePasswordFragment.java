/*
 * Lets a signed-in user change their password. onCreateView inflates and binds the form, and
 * upadatePassword validates the three fields and sends them as a JSON POST carrying the user id
 * header through the shared Volley queue. The fragment passes itself as the listener, so
 * jsonObjectResponse or errorResponse receives the outcome. After a successful status a toast is
 * shown and, after DelayHandler's delay, delayCall replaces the screen with the feeds tabs; a
 * failed status or network error clears the inputs instead.
 */
package raltavo.zeemedia.mystory.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.HandlerInterface;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;
import raltavo.zeemedia.mystory.models.requests.ChangePasswordRequest;
import raltavo.zeemedia.mystory.models.response.Response;
import raltavo.zeemedia.mystory.servicerequests.ServiceJsonRequest;
import raltavo.zeemedia.mystory.servicerequests.SingleServiceInstance;
import raltavo.zeemedia.mystory.utils.DelayHandler;
import raltavo.zeemedia.mystory.utils.ErrorHandler;
import raltavo.zeemedia.mystory.utils.InputValidations;
import raltavo.zeemedia.mystory.utils.StorageManager;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePasswordFragment extends BaseFragment implements ServiceJsonResponse, HandlerInterface {
    @Bind(R.id.headerTV)
    TextView headerTV;


    @Bind(R.id.new_password)
    EditText newPassword;
    @Bind(R.id.confirm_password)
    EditText confirmPassword;
    @Bind(R.id.current_password)
    EditText currentPassword;


    /**
     * Only delegates; BaseFragment's onCreate sets activity and fragmentManager, which the request
     * and navigation code below depend on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = null;
        try {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_change_password, container, false);
            // Binding must come before headerTV is used, since the @Bind fields are null until
            // then; if inflation throws, null is returned as the view.
            ButterKnife.bind(this, view);
            headerTV.setText(getString(R.string.header_change_pwd));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void jsonObjectResponse(JSONObject response, String serviceUrl) {
        // A null response is dropped with no toast and no field reset.
        if (response != null) {
            try {
                Response responseObj = JsonHelper.parseJson(response, Response.class);
                // The server message is shown for success and failure alike; only the status
                // decides what follows.
                CustomToast.displayToast(activity, responseObj.getMessage());
                if (responseObj.isStatus()) {
                    initiateDelay();

                } else {
                    clearInputFields();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void initiateDelay() {
        try {
            // The handler is stored in BaseFragment's delayHandler field so delayCall can remove
            // the callback later; this fragment is passed in as the HandlerInterface whose
            // delayCall is overridden below.
            delayHandler = new DelayHandler(this);
            delayHandler.postDelayed(delayHandler.delayThread, DelayHandler.DELAY_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorResponse(VolleyError error) {
        // Error display is delegated to ErrorHandler, and then the inputs are reset just as for a
        // failed status.
        ErrorHandler.getInstance(activity).handleError(error);
        clearInputFields();
    }

    @OnClick(R.id.update)
    public void upadatePassword() {
        try {
            //check input validations
            if (InputValidations.validateChangePassword(activity, currentPassword, newPassword, confirmPassword)) {
                String newPassWordStr = newPassword.getText().toString();
                String currentPasswordstr = currentPassword.getText().toString();
                String confirmPasswordstr = confirmPassword.getText().toString();
                // All three values go into the request, including the confirmation.
                ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
                changePasswordRequest.setCurrentPassword(currentPasswordstr);
                changePasswordRequest.setConfirmPassword(confirmPasswordstr);
                changePasswordRequest.setNewPassword(newPassWordStr);
                makeRequest(changePasswordRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param changePasswordRequest request
     */
    private void makeRequest(ChangePasswordRequest changePasswordRequest) {
        try {
            JSONObject jsonObject = JsonHelper.buildJson(changePasswordRequest);
            HashMap<String, String> header = new HashMap<>();
            // The header key comes from the user_guid string resource and the value from
            // StorageManager's stored user id.
            header.put(activity.getString(R.string.user_guid), StorageManager.getUserId(activity));
            JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().
                    initiateRequest(activity, this, getString(R.string.url_change_password), jsonObject, Request.Method.POST, true, header);
            // The request runs asynchronously on the shared queue, and since this fragment was
            // passed as the listener, the result comes back to jsonObjectResponse or
            // errorResponse.
            SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the bound views; it runs only after a response, by which point onCreateView has bound
     * them.
     */
    private void clearInputFields() {
        currentPassword.setText("");
        confirmPassword.setText("");
        newPassword.setText("");
        // Drops the focus from the two new-password fields; as in SignInFragment, a tap can still
        // focus them, so the user can type the passwords again.
        newPassword.setFocusable(false);
        confirmPassword.setFocusable(false);
        newPassword.setFocusableInTouchMode(true);
        confirmPassword.setFocusableInTouchMode(true);
        currentPassword.setFocusable(true);
    }

    @Override
    public void delayCall() {
        try {
            // Removing the posted callback first keeps a pending run of delayThread from firing
            // again after navigation.
            if (null != delayHandler) {
                delayHandler.removeCallbacks(delayHandler.delayThread);
            }
            // Swaps this screen for the feeds tabs using BaseFragment's fragmentManager.
            performFeedsTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
