/*
 * Shows the user record kept in the local database and lets the name, phone number and photo be
 * edited. onCreate builds an ImageHandler with this fragment as its OnImageSelectedListener.
 * Tapping the photo opens a dialog that leads to checkGalleryPermission or checkCameraPermissions,
 * then to onActivityResult, which hands the result to that handler; a chosen image comes back
 * through onImageSelected. saveBTClick validates the inputs, copies them into userObj and posts an
 * edit request. jsonObjectResponse then stores userObj and either uploads the new photo or calls
 * performFeedsTransaction, while errorResponse re-enables save.
 */
package raltavo.zeemedia.mystory.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CircularView;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.enums.Media;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.OnImageSelectedListener;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;
import raltavo.zeemedia.mystory.models.ImageHandlerModel;
import raltavo.zeemedia.mystory.models.requests.EditProfileRequest;
import raltavo.zeemedia.mystory.models.response.Response;
import raltavo.zeemedia.mystory.models.response.User;
import raltavo.zeemedia.mystory.multipart.UploadProfilePicture;
import raltavo.zeemedia.mystory.servicerequests.ServiceJsonRequest;
import raltavo.zeemedia.mystory.servicerequests.SingleServiceInstance;
import raltavo.zeemedia.mystory.utils.CommonMethods;
import raltavo.zeemedia.mystory.utils.Constants;
import raltavo.zeemedia.mystory.utils.ErrorHandler;
import raltavo.zeemedia.mystory.utils.ImageHandler;
import raltavo.zeemedia.mystory.utils.InputValidations;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;
import raltavo.zeemedia.mystory.utils.StorageManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fragment for displaying user profile.
 * Profile edit facility is also available by using this fragment.
 */

public class ProfileFragment extends BaseFragment implements OnImageSelectedListener, ServiceJsonResponse {

    /**
     * Path of the newly chosen photo. onImageSelected sets it, and a successful save checks it to
     * decide whether to upload.
     */
    private String filePath;
    /**
     * onActivityResult forwards photo results to this instance, so it must exist before any result
     * is delivered.
     */
    private ImageHandler imageHandler = null;


    @Bind(R.id.headerTV)
    TextView headerTV;

    @Bind(R.id.userNameET)
    EditText userNameEditText;

    @Bind(R.id.emailTV)
    TextView emailTV;

    @Bind(R.id.phoneNumberET)
    EditText phoneNumberEditText;

    @Bind(R.id.profilePhoto)
    CircularView profileImage;

    @Bind(R.id.saveBT)
    Button saveButton;

    /**
     * Null when the database holds no user record; the form then stays empty and saveBTClick skips
     * the local update.
     */
    private User userObj = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageHandler = new ImageHandler(activity, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_profile, container, false);
            // If inflation or binding throws, the exception is only printed, so the view returned
            // may be null and the bound fields unset.
            ButterKnife.bind(this, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Set values to UI components
            profileImage.setAlpha(254);
            headerTV.setText(getString(R.string.settings));
            // The fields below are filled only when a stored record exists.
            userObj = UserDAO.getInstance().getUserRecord(DataBaseContext.getDBObject(1));
            if (userObj != null) {
                userNameEditText.setText(userObj.getName());
                emailTV.setText(userObj.getEmail());
                phoneNumberEditText.setText(userObj.getMobile());
                // A null or empty picture URL leaves the layout's default image. Otherwise Picasso
                // shows the placeholder while loading and fits the result to the view's size.
                if ((userObj.getProfilePic() != null) && (!userObj.getProfilePic().equalsIgnoreCase(""))) {
                    Picasso.with(activity).load(userObj.getProfilePic()).placeholder(R.drawable.profile_mini).fit().into(profileImage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog to select an image from gallery or to capture an image from camera.
     */
    @OnClick(R.id.profilePhoto)
    public void addMediaButtonClick() {
        try {
            final Dialog dialog = new Dialog(activity);
            // The background and window feature are set before setContentView, because
            // requestWindowFeature has to come before content is set.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back and outside taps leave the dialog open; only the cancel icon or one of the two
            // choices closes it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.add_photo_video_dialog);
            ImageView dialog_cancel = (ImageView) dialog.findViewById(R.id.dialog_cancel);
            TextView upload_gallery = (TextView) dialog.findViewById(R.id.upload_gallery);
            TextView capture_camera = (TextView) dialog.findViewById(R.id.capture_camera);
            new ImageHandler(activity, this);

            //Listener to dismiss the dialog with the help of cancel button
            dialog_cancel.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            upload_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //To open the galery to upload images
                    checkGalleryPermission(Media.PHOTO);
                    dialog.dismiss();
                }
            });

            capture_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //To launch the Camera to capture images
                    checkCameraPermissions(Media.PHOTO);
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Java binds && tighter than ||, so a gallery result is forwarded whatever its resultCode,
        // while a camera result is forwarded only with RESULT_OK. Any other request code is
        // ignored.
        if (requestCode == Constants.REQUEST_GALLERY_PHOTO || requestCode == Constants.REQUEST_CAPTURE_PHOTO && resultCode == Activity.RESULT_OK) {
            try {
                imageHandler.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onImageSelected(ImageHandlerModel imageHandlerModel) {
        if (imageHandlerModel != null) {
            try {
                Bitmap thumbnailImage = imageHandlerModel.getImageBitmap();
                // The trimmed path is kept for the upload after saving, and the bitmap becomes the
                // preview at once, before anything reaches the server.
                filePath = imageHandlerModel.getImagePath().trim();
                profileImage.setImageBitmap(thumbnailImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.saveBT)
    public void saveBTClick() {
        try {
            CommonMethods.closeKeyboard(activity);
            String username = userNameEditText.getText().toString();
            String mobileNumber = phoneNumberEditText.getText().toString();
            // validateProfile gets the EditText fields themselves, and nothing is sent unless it
            // returns true.
            if (InputValidations.validateProfile(activity, userNameEditText, phoneNumberEditText)) {
                //Form the edit profile request model
                saveButton.setEnabled(false);
                // Save stays disabled until a reply arrives, so a second tap cannot send a second
                // request; errorResponse turns it back on.
                EditProfileRequest editProfileRequest = new EditProfileRequest();
                editProfileRequest.setUserName(username);
                editProfileRequest.setPhoneNumber(mobileNumber);
                //Update the local user object, when one is stored
                if (userObj != null) {
                    // The new values go into userObj now but reach the database only in
                    // jsonObjectResponse, after the server reports success.
                    userObj.setName(username);
                    userObj.setMobile(mobileNumber);
                }
                //Convert the request model to json format
                JSONObject jsonObject = JsonHelper.buildJson(editProfileRequest);
                //Set headers
                HashMap<String, String> headers = new HashMap<String, String>();
                // The user id from StorageManager travels in a header whose name is the user_guid
                // string resource.
                headers.put(activity.getString(R.string.user_guid), StorageManager.getUserId(activity));
                // This fragment is the callback target, so the reply arrives in jsonObjectResponse
                // or errorResponse.
                JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().initiateRequest(activity, this, getString(R.string.url_edit_profile), jsonObject, Request.Method.POST, true, headers);
                SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void jsonObjectResponse(JSONObject response, String serviceUrl) {
        try {
            // When parsing yields null, nothing further happens.
            Response editResponse = JsonHelper.parseJson(response, Response.class);
            if (editResponse != null) {
                if (editResponse.isStatus()) {
                    // The profile is marked as updated in preferences before the local record is
                    // rewritten from userObj.
                    PreferenceConnector.writeBoolean(activity, activity.getString(R.string.profile_updated), true);
                    UserDAO.getInstance().updateRecords(DataBaseContext.getDBObject(1), userObj);
                    // For example, after a photo is chosen, filePath holds its path, so the upload
                    // runs and this branch skips navigation and the toast. With no new photo, the
                    // feeds transaction and the server message follow at once.
                    if (filePath != null && filePath.length() > 0) {
                        new UploadProfilePicture(activity, userObj, filePath, fragmentManager).execute();
                        // Cleared so a later save without a new photo does not upload the same
                        // file again.
                        filePath = "";
                    } else {
                        performFeedsTransaction();
                        CustomToast.displayToast(activity, editResponse.getMessage());
                    }
                } else {
                    // A false status still navigates and shows the server's message, but
                    // preferences and the stored record stay unchanged, although userObj in memory
                    // already holds the edited values.
                    performFeedsTransaction();
                    CustomToast.displayToast(activity, editResponse.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorResponse(VolleyError error) {
        // Network errors go to ErrorHandler; the fragment stays where it is, and save can be
        // tapped again.
        saveButton.setEnabled(true);
        ErrorHandler.getInstance(activity).handleError(error);
    }
}
