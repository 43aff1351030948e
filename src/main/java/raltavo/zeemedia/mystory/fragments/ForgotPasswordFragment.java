package raltavo.zeemedia.mystory.fragments;

import android.app.Fragment;
import android.net.Uri;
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
import raltavo.zeemedia.mystory.activities.ChatBotActivity;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.HandlerInterface;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;
import raltavo.zeemedia.mystory.models.response.Response;
import raltavo.zeemedia.mystory.servicerequests.ServiceJsonRequest;
import raltavo.zeemedia.mystory.servicerequests.SingleServiceInstance;
import raltavo.zeemedia.mystory.utils.DelayHandler;
import raltavo.zeemedia.mystory.utils.ErrorHandler;
import raltavo.zeemedia.mystory.utils.InputValidations;

import org.json.JSONObject;

/**
 * ForgotPassword Fragment to allow the user to get password
 * instructions sent to the registered mail ID.
 */
public class ForgotPasswordFragment extends BaseFragment implements ServiceJsonResponse, HandlerInterface, View.OnClickListener {

   /**
    * Bound by ButterKnife.bind in onCreateView. Null before that call and again after unbind.
    */
   @Bind(R.id.emailEditText)
   EditText emailEditText;

   @Bind(R.id.headerTV)
   TextView headerTV;

   @Bind(R.id.backTV)
   TextView backTV;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Stays null if inflation throws, and the fragment then has no view.
      View view = null;
      try{
         view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
         ButterKnife.bind(this, view);
         headerTV.setText(getString(R.string.forget_password_header));
         // The back link is shown and clickable only under ChatBotActivity. Elsewhere it has no
         // listener, so onClick is reached only from that host.
         if(activity instanceof ChatBotActivity){
            backTV.setVisibility(View.VISIBLE);
            backTV.setOnClickListener(this);
         }else{
            backTV.setVisibility(View.GONE);
         }
      } catch(Exception e){
         e.printStackTrace();
      }
      return view;
   }

   /**
    * Validates the user input.
    * It is passed on to make backend service calls.
    */
   @OnClick(R.id.submit)
   public void submit() {
      try{
         // When the address fails validation, nothing is sent.
         if (InputValidations.validEmailId(activity, emailEditText)) {
            makeRequest(emailEditText.getText().toString());
         }
      } catch(Exception e){
         e.printStackTrace();
      }

   }

   /**
    * Makes a backend service call to get the forgot password
    * instructions.
    * @param emailId
    */
   private void makeRequest(String emailId) {
      try{
         // The email is appended to the URL as an encoded path segment and the body is null.
         // Results come back to this fragment through jsonObjectResponse or errorResponse.
         JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().initiateRequest(activity, this, getString(R.string.url_forget_password) + Uri.encode(emailId), null, Request.Method.POST, true, null);
         SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
      } catch(Exception e){
         e.printStackTrace();
      }
   }

   @Override
   public void jsonObjectResponse(JSONObject response, String serviceUrl) {
      try{
         Response forgetResponse = JsonHelper.parseJson(response, Response.class);
         // A null parse result shows nothing. The server message is shown on success and on
         // failure, but only success schedules the move to sign-in.
         if (forgetResponse != null) {
            if(forgetResponse.isStatus()) {
               initiateDelay();
            }
            CustomToast.displayToast(activity, forgetResponse.getMessage());
         }
      } catch(Exception e){
         e.printStackTrace();
      }
   }

   /**
    * Makes a delay call to allow the user to
    * read the message before the screen moves
    * to Sign In page.
    */
   private void initiateDelay() {
      try{
         // Each success replaces the stored handler. delayCall runs through HandlerInterface after
         // DELAY_TIME.
         delayHandler = new DelayHandler(this);
         delayHandler.postDelayed(delayHandler.delayThread, DelayHandler.DELAY_TIME);
      } catch(Exception e){
         e.printStackTrace();
      }
   }

   @Override
   public void errorResponse(VolleyError error) {
      ErrorHandler.getInstance(activity).handleError(error);
   }

   /**
    * Displays the SignIn page once the user gets the reset
    * password instructions.
    */
   @Override
   public void delayCall() {
     try{
        if(delayHandler != null) {
           // Drops any pending run of the same runnable so the screen switch happens once.
           delayHandler.removeCallbacks(delayHandler.delayThread);
        }

        Fragment fragment = new SignInFragment();
        // Not added to the back stack, so Back does not return to this form.
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
     } catch(Exception e){
        e.printStackTrace();
     }
   }

   @Override
   public void onClick(View v) {
      fragmentManager.popBackStack();
   }
}
