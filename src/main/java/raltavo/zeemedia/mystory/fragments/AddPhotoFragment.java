/*
 * Builds a photo post: the user picks or captures photos up to a limit, sees their thumbnails in a
 * horizontal row beside an add button, gets or chooses a location, writes text and submits. Chosen
 * photos come back through ImageHandler into onImageSelected, which keeps file paths in imagePaths
 * and thumbnails in horizontalList in opposite orders. onSubmit validates and builds an
 * AddFeedRequest, then either posts it through Volley or, when not logged in, stores it in the
 * application bundle and opens sign-in; onResume posts a request handed in through the arguments.
 * A successful reply queues the media, starts the upload service, and after a delay delayCall
 * leaves for the feeds.
 */
package raltavo.zeemedia.mystory.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.adapters.HorizontalAdapter;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.enums.Media;
import raltavo.zeemedia.mystory.enums.OPTIONS;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.HandlerInterface;
import raltavo.zeemedia.mystory.interfaces.OnAddressReceived;
import raltavo.zeemedia.mystory.interfaces.OnImageSelectedListener;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;
import raltavo.zeemedia.mystory.interfaces.SetImageButtonInterface;
import raltavo.zeemedia.mystory.models.ImageHandlerModel;
import raltavo.zeemedia.mystory.models.LocationModel;
import raltavo.zeemedia.mystory.models.requests.AddFeedRequest;
import raltavo.zeemedia.mystory.models.response.AddFeedResponse;
import raltavo.zeemedia.mystory.servicerequests.ServiceJsonRequest;
import raltavo.zeemedia.mystory.servicerequests.SingleServiceInstance;
import raltavo.zeemedia.mystory.utils.Constants;
import raltavo.zeemedia.mystory.utils.DelayHandler;
import raltavo.zeemedia.mystory.utils.ErrorHandler;
import raltavo.zeemedia.mystory.utils.ImageHandler;
import raltavo.zeemedia.mystory.utils.InputValidations;
import raltavo.zeemedia.mystory.utils.Myapplication;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;
import raltavo.zeemedia.mystory.utils.StorageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Each implemented interface is a callback entry: image results from ImageHandler, JSON replies
 * from the request sent in makeRequest, the address from the map via onReceive, and delayCall from
 * DelayHandler; the thumbnail adapter also receives this fragment, and callSetImageButtonSetting
 * and removeImagePath are its overridden hooks.
 */
public class AddPhotoFragment extends BaseFragment implements OnImageSelectedListener, SetImageButtonInterface, ServiceJsonResponse, OnAddressReceived, View.OnTouchListener,HandlerInterface {

    @Bind(R.id.photoRL)
    RelativeLayout photoRL;
    /**
     * Photo source chooser; a new one is built on each add click, and it stays open until one of
     * its three views is tapped.
     */
    private Dialog dialog;
    @Bind(R.id.locationTV)
    TextView locationTV;
    @Bind(R.id.contentET)
    EditText contentET;
    @Bind(R.id.headerTV)
    TextView headerTV;
    @Bind(R.id.add_media)
    ImageView addMediaImage;
    @Bind(R.id.photoSubmit)
    Button photoSubmit;
    /**
     * Replaced each time the chooser opens, and onActivityResult forwards the gallery or camera
     * result to the most recent one.
     */
    private ImageHandler imageHandler;
    private DisplayMetrics displayMetrics;
    /**
     * Created in onCreate rather than with the view, so it outlives view rebuilds and
     * onActivityCreated can branch on whether a name was already set; onReceive fills its latitude
     * and longitude.
     */
    private LocationModel locationModel;

    @Bind(R.id.addMediaRL)
    RelativeLayout addMediaRL;

    /**
     * Paths are appended in selection order while thumbnails are inserted at the front: selecting
     * A, B, C gives paths [A, B, C] and thumbnails [C, B, A], so removing thumbnail 0 removes path
     * index 3 - 1 - 0 = 2, which is C.
     */
    private List<String> imagePaths = new ArrayList<>();
    @Bind(R.id.horizontal_recycler_view)
    RecyclerView horizontal_recycler_view;

    /**
     * Thumbnail bitmaps; their count is checked against the photo limit and passed to validation,
     * and because the list lives on the fragment it survives view recreation.
     */
    private ArrayList<Bitmap> horizontalList = new ArrayList<>();
    /**
     * Pixel widths measured after layout in setLayoutAddButton; they stay 0 until measured, and a
     * layoutWidth of 0 makes the delayed fit check do nothing.
     */
    private int layoutWidth, imageButtonWidth, recyclerWidth;
    /**
     * Holds the request last sent, because jsonObjectResponse reads its media paths on success;
     * both onSubmit and onResume assign it before calling makeRequest.
     */
    private AddFeedRequest addFeedRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationModel = new LocationModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If inflating or binding throws, the trace is printed and null is returned, so none of
        // the bound fields are set.
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_add_photo, container, false);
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
            headerTV.setText(getString(R.string.photo_title));
            displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Thumbnails chosen before the view was rebuilt are still in the field, so the adapter
            // is attached again to show them.
            if (horizontalList.size() > 0) {
                callHorizontalAdapter();

            }
            setLayoutAddButton();
            Bundle mapBundle = new Bundle();
            MapFragment fragment = new MapFragment();
            // Without a location name, the map gets the flag false and init hands it this
            // fragment, which implements OnAddressReceived and so can receive an address through
            // onReceive.
            if (locationModel.getName() == null) {
                mapBundle.putBoolean(getString(R.string.selection_fragment_check), false);
                fragment.setArguments(mapBundle);
                getBaseFragmentManager().beginTransaction().replace(R.id.mapContainerLocation, fragment).commit();
                fragment.init(this);
            } else if (locationModel.getName() != null) {
                mapBundle.putBoolean(getString(R.string.selection_fragment_check), true);
                fragment.setArguments(mapBundle);
                getBaseFragmentManager().beginTransaction().replace(R.id.mapContainerLocation, fragment).commit();
                locationTV.setText(locationModel.getName());
                LatLng latLng = new LatLng(locationModel.getLat(), locationModel.getLng());
                fragment.showSelectedLocation(latLng);
            }
            setLayoutAddButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the current location model in the arguments and pushes the selection screen onto the
     * back stack, so going back rebuilds this view and reruns onActivityCreated.
     */
    @OnClick(R.id.locationIV)
    public void navigateToSelectLocation() {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.bundle_nearby), locationModel);
            Fragment fragment = new SelectLocationFragment();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.add_media)
    public void addMediaButtonClick() {
        try {
            // With a limit of 5 and five thumbnails, the chooser is skipped and the toast reports
            // the limit, formatted with the number and "photos".
            if (horizontalList.size() < getPhotoLimit()) {
                dialog = new Dialog(activity);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so the back key and outside touches leave it open; only the
                // cancel image or a source choice closes it.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.add_photo_video_dialog);
                ImageView dialog_cancel = (ImageView) dialog.findViewById(R.id.dialog_cancel);
                TextView upload_gallery = (TextView) dialog.findViewById(R.id.upload_gallery);
                TextView capture_camera = (TextView) dialog.findViewById(R.id.capture_camera);
                capture_camera.setText(activity.getString(R.string.capture_from_camera));
                imageHandler = new ImageHandler(activity, this);
                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();

                    }
                });
                upload_gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The permission check starts the gallery or camera flow whose result
                        // comes back through onActivityResult; the dialog is dismissed right
                        // after.
                        checkGalleryPermission(Media.PHOTO);
                        dialog.dismiss();
                    }
                });
                capture_camera.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkCameraPermissions(Media.PHOTO);
                        dialog.dismiss();

                    }
                });
                dialog.show();
            } else {
                CustomToast.displayToast(activity, String.format(getString(R.string.maximum_limit_reached), getPhotoLimit(), "photos"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the add button so it stays visible once the thumbnail row is too wide: the three
     * widths are caught by one-shot global layout listeners, and a check one second later pins the
     * button to the parent's right edge and confines the row to its left. removeRule needs API 17,
     * the level the TargetApi annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setLayoutAddButton() {
        try {
            addMediaRL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // Each listener removes itself first, so it records a width from one layout
                    // pass only.
                    addMediaRL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Phones and any portrait screen use the measured row width; landscape tablets
                    // use the screen width minus a fixed 300 or 400 px, e.g. 1280 - 300 = 980 on a
                    // 7-inch tablet. If no branch matches, layoutWidth keeps its earlier value.
                    if (getResources().getBoolean(R.bool.mobile) || orientation == Configuration.ORIENTATION_PORTRAIT) {
                        layoutWidth = addMediaRL.getMeasuredWidth();
                    } else if (getResources().getBoolean(R.bool.tablet_7) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        layoutWidth = displayMetrics.widthPixels - 300;
                    } else if (getResources().getBoolean(R.bool.tablet_10) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        layoutWidth = displayMetrics.widthPixels - 400;
                    }
                }
            });
            horizontal_recycler_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    horizontal_recycler_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    recyclerWidth = horizontal_recycler_view.getMeasuredWidth();

                }
            });
            addMediaImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    addMediaImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    imageButtonWidth = addMediaImage.getMeasuredWidth();

                }
            });

            // The Handler is tied to the calling thread's looper, here the main thread, and the
            // one-second delay gives the listeners above time to record their widths first.
            new Handler().postDelayed(new Runnable() {

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void run() {
                    if (layoutWidth != 0) {
                        // Example: row 700 plus button 120 is 820, at least a layout width of 800,
                        // so the button is pinned right and the row is placed left of it; below
                        // the width nothing changes.
                        if ((recyclerWidth + imageButtonWidth) >= layoutWidth) {
                            RelativeLayout.LayoutParams loparamsImageView = (RelativeLayout.LayoutParams) addMediaImage
                                    .getLayoutParams();
                            loparamsImageView.removeRule(RelativeLayout.RIGHT_OF);
                            loparamsImageView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            addMediaImage.setLayoutParams(loparamsImageView);
                            RelativeLayout.LayoutParams loparamsRecyclerView = (RelativeLayout.LayoutParams) horizontal_recycler_view
                                    .getLayoutParams();
                            loparamsRecyclerView.addRule(RelativeLayout.LEFT_OF, addMediaImage.getId());
                            loparamsRecyclerView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            horizontal_recycler_view.setLayoutParams(loparamsRecyclerView);
                        }
                    }
                }
            }, 1000);



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results are forwarded for any result code, while camera results are forwarded
        // only on RESULT_OK.
        if ((requestCode == Constants.REQUEST_GALLERY_PHOTO || (requestCode == Constants.REQUEST_CAPTURE_PHOTO && Activity.RESULT_OK == resultCode))) {
            try {
                imageHandler.onActivityResult(requestCode, resultCode, data);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onImageSelected(ImageHandlerModel imageHandlerModel) {
        try {
            // Path goes to the end and thumbnail to index 0, which keeps the reversal
            // removeImagePath relies on; with reverse layout, index 0 is drawn at the end edge of
            // the row.
            imagePaths.add(imageHandlerModel.getImagePath());
            horizontalList.add(0, imageHandlerModel.getThumbnailBitmap());
            // The row has grown, so the fit check runs again before the list is redrawn.
            setLayoutAddButton();
            callHorizontalAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter and layout manager on each call instead of notifying the existing
     * adapter, so the row is redrawn from horizontalList as a whole.
     */
    private void callHorizontalAdapter() {
        try {
            // The adapter receives this fragment as its callback, together with photoRL.
            HorizontalAdapter horizontalAdapter = new HorizontalAdapter(activity, this, horizontalList, photoRL);
            horizontal_recycler_view.setHasFixedSize(true);
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            horizontalLayoutManagaer.setReverseLayout(true);
            horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
            horizontal_recycler_view.setAdapter(horizontalAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses what the delayed fit check did: the row loses its left constraints, the button goes
     * back to sitting right of the row, and the widths are measured again, so it is pinned once
     * more if the row still does not fit.
     */
    @Override
    public void callSetImageButtonSetting() {
        try {
            RelativeLayout.LayoutParams loparamsRecyclerView = (RelativeLayout.LayoutParams) horizontal_recycler_view
                    .getLayoutParams();
            loparamsRecyclerView.removeRule(RelativeLayout.LEFT_OF);
            loparamsRecyclerView.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            horizontal_recycler_view.setLayoutParams(loparamsRecyclerView);
            RelativeLayout.LayoutParams loparamsImageView = (RelativeLayout.LayoutParams) addMediaImage.getLayoutParams();
            loparamsImageView.addRule(RelativeLayout.RIGHT_OF, horizontal_recycler_view.getId());
            loparamsImageView.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addMediaImage.setLayoutParams(loparamsImageView);
            setLayoutAddButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeImagePath(int position) {
        // An out-of-range position makes remove throw; the exception is caught and printed, and
        // the list is left unchanged.
        try {
            // position is the thumbnail's index; the paths are held in the opposite order.
            imagePaths.remove(imagePaths.size() - 1 - position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // A post handed in through the arguments under post_data is submitted when this
            // fragment first resumes.
            Bundle bundle=getArguments();
            if(bundle!=null)
            {
                // getSerializable returns null when the key is absent, so arguments without a post
                // leave nothing to send.
                addFeedRequest=(AddFeedRequest)bundle.getSerializable(activity.getString(R.string.post_data));
                // The entry is removed before sending, so resuming again after another screen does
                // not post the same request a second time.
                bundle.remove(activity.getString(R.string.post_data));
                if(addFeedRequest!=null)
                {
                    makeRequest(addFeedRequest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.photoSubmit)
    public void onSubmit() {
        try {
            // The field is cleared only once the post succeeds, so a failed post can be sent
            // again.
            String content = contentET.getText().toString().trim();
            // Validation receives the text field, the thumbnails and the coordinates; when it
            // returns false nothing is built and the button stays enabled.
            if (InputValidations.validateMedia(activity,contentET,horizontalList,locationModel.getLat(), locationModel.getLng())) {
                // Disabled before sending so repeated taps cannot post twice; a failed post
                // enables it again.
                photoSubmit.setClickable(false);
                photoSubmit.setEnabled(false);
                // A fresh request is built on each submit; coordinates are sent as strings by
                // concatenation, e.g. 12.5 becomes "12.5", and the thumbnail URL is empty.
                addFeedRequest=new AddFeedRequest();
                addFeedRequest.setFeedType("Image");
                addFeedRequest.setPostedLocation(locationTV.getText().toString());
                addFeedRequest.setLatitude(""+locationModel.getLat());
                addFeedRequest.setLongitude(""+locationModel.getLng());
                addFeedRequest.setThumbnailUrl("");
                addFeedRequest.setContent(content);
                addFeedRequest.setMediaPaths(imagePaths);
                // The login flag defaults to false when unset, and in that case the request and
                // the PHOTO option go into the application bundle before the sign-in screen is
                // pushed onto the back stack.
                if (PreferenceConnector.readBoolean(activity, getString(R.string.pref_logincheck), false)) {
                    makeRequest(addFeedRequest);

                } else {
                    SignInFragment signInFragment = new SignInFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(getString(R.string.bundle_list_option), OPTIONS.PHOTO);
                    bundle.putSerializable(activity.getString(R.string.post_data), addFeedRequest);
                    myapplication.setBundle(bundle);
                    fragmentManager.beginTransaction().replace(R.id.container, signInFragment).addToBackStack(null).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.photoCancel)
    public void onCancel() {
        try {
            imagePaths.clear();
            // Dropping the paths means a later submit from this fragment starts without them.
            performFeedsTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the request as a JSON POST to the add-feed URL with the stored user id in the
     * user_guid header; this fragment is the response target, so the reply arrives in
     * jsonObjectResponse or errorResponse.
     */
    private void makeRequest(AddFeedRequest addFeedRequest) {
        try {
            JSONObject jsonObject = JsonHelper.buildJson(addFeedRequest);
            HashMap<String, String> headers = new HashMap<>();
            headers.put(activity.getString(R.string.user_guid), StorageManager.getUserId(activity));
            JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().initiateRequest(activity, this, getString(R.string.url_add_feed), jsonObject, Request.Method.POST, true, headers);
            SingleServiceInstance.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void jsonObjectResponse(JSONObject response, String serviceUrl) {
        try {
            AddFeedResponse addFeedResponse=JsonHelper.parseJson(response,AddFeedResponse.class);
            // A null parse result skips both branches and the toast.
            if(addFeedResponse!=null) {
                // On success the paths and text are cleared, the upload service is started, and a
                // delay is scheduled that ends in delayCall.
                if (addFeedResponse.isStatus()) {
                    // Queued before imagePaths is cleared, because the request's media paths came
                    // from that list in onSubmit; clearing first could empty them if the setter
                    // kept the same list.
                    queueMedia(addFeedResponse.getFeedId(), addFeedRequest.getMediaPaths());
                    imagePaths.clear();
                    contentET.setText("");
                  startMultipartService();
                  initiateDelay();
                } else {
                    photoSubmit.setClickable(true);
                    photoSubmit.setEnabled(true);
                }
                // The server message is shown for both success and failure.
                CustomToast.displayToast(activity, addFeedResponse.getMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The DelayHandler receives this fragment as its HandlerInterface, so when delayThread runs
     * after DELAY_TIME it ends in delayCall; the delayHandler field is inherited.
     */
    private void initiateDelay() {
        try {
            delayHandler = new DelayHandler(this);
            delayHandler.postDelayed(delayHandler.delayThread, DelayHandler.DELAY_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enables submit after the error is handled so the same post can be sent again.
     */
    @Override
    public void errorResponse(VolleyError error) {
        ErrorHandler.getInstance(activity).handleError(error);
        photoSubmit.setClickable(true);
        photoSubmit.setEnabled(true);
    }

    @Override
    public void onReceive(String address) {
        try {
            locationTV.setText(address);
            Location location = ((Myapplication) activity.getApplicationContext()).getLocation();
            if (location != null) {
                locationModel.setLat(location.getLatitude());
                locationModel.setLng(location.getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    @Override
    public void delayCall(){
        try {
            if(delayHandler!=null){
                delayHandler.removeCallbacks(delayHandler.delayThread);
            }
            performFeedsTransaction();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
