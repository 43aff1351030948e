/*
 * Runs a scripted chat in which the user builds a story post: text, photos, videos, an emoticon, a
 * description and a location are gathered turn by turn and then sent to a server as one feed
 * entry. Progress lives in BaseInterpreter's media status and media type, which
 * onChatMessageSubmit, the picker callbacks and changeAttachmentVisibility advance and read to
 * choose the bot's reply and whether the attachment icon is active. Every appended message goes
 * through refreshAdapter, which repaints the list and rewrites the whole stored chat. Status, type
 * and media count are parked in preferences by onPause and restored, then wiped, by onResume, and
 * a server-issued chat id keys the list, the stored content and the upload.
 */
package raltavo.zeemedia.mystory.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.adapters.ChatBotArrayAdapter;
import raltavo.zeemedia.mystory.chatbot_interpreter.BaseInterpreter;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.customviews.DialogBuilder;
import raltavo.zeemedia.mystory.dao.ChatDataDAO;
import raltavo.zeemedia.mystory.dao.MediaSyncDAO;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.enums.Media;
import raltavo.zeemedia.mystory.fragments.SignInFragment;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.OnImageSelectedListener;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;
import raltavo.zeemedia.mystory.models.ChatMessageInfo;
import raltavo.zeemedia.mystory.models.ImageHandlerModel;
import raltavo.zeemedia.mystory.models.LocationModel;
import raltavo.zeemedia.mystory.models.requests.AddFeedRequest;
import raltavo.zeemedia.mystory.models.requests.ChatbotGetChatIdRequest;
import raltavo.zeemedia.mystory.models.response.AddFeedResponse;
import raltavo.zeemedia.mystory.models.response.User;
import raltavo.zeemedia.mystory.servicerequests.ServiceJsonRequest;
import raltavo.zeemedia.mystory.servicerequests.SingleServiceInstance;
import raltavo.zeemedia.mystory.utils.CacheStore;
import raltavo.zeemedia.mystory.utils.CommonMethods;
import raltavo.zeemedia.mystory.utils.Constants;
import raltavo.zeemedia.mystory.utils.ErrorHandler;
import raltavo.zeemedia.mystory.utils.FileUtils;
import raltavo.zeemedia.mystory.utils.GetFilePathFromDevice;
import raltavo.zeemedia.mystory.utils.ImageHandler;
import raltavo.zeemedia.mystory.utils.InputValidations;
import raltavo.zeemedia.mystory.utils.Myapplication;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;
import raltavo.zeemedia.mystory.utils.StorageManager;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own image-selection callback, click listener for the chooser dialog and other views
 * given this activity, network response handler, and text watcher for the edit box.
 */
public class ChatBotActivity extends BaseActivity implements OnImageSelectedListener, View.OnClickListener, ServiceJsonResponse, TextWatcher {

    /**
     * Static, so it outlives this instance; onChatBotCancel nulls it only when the adapter has a
     * running task, and onCreate when it asks for a new chat id.
     */
    public static ChatBotArrayAdapter adapter;
    /**
     * Holds the conversation state that nearly every method reads: the media status, a stage from
     * BEFORE_MEDIA_UPLOAD to ON_FINAL_SUBMIT, and the media type string; it also produces the
     * bot's reply texts.
     */
    private BaseInterpreter baseInterpreter;
    /**
     * Gallery chooser dialog from DialogBuilder; its item clicks arrive in onClick, which closes
     * it through dismissDialog.
     */
    private Dialog dialog;
    /**
     * The floating attachment menu shown most recently; each show replaces it, and each option
     * listener dismisses it before acting.
     */
    private PopupWindow popup = null;
    /**
     * Set to this activity in onCreate so listeners inside anonymous classes can hand the
     * activity's onClick to the gallery chooser.
     */
    private View.OnClickListener onClickListener;
    private TextView capture_camera;
    private TextView upload_gallery;
    private TextView record_camera;
    private TextView select_location;
    /**
     * True once an emoji has been picked for the current story; onClick ignores further emoji taps
     * until a clear resets it.
     */
    private boolean isEmojiSelected;
    private String emojiText;
    /**
     * Screen position of the attachment icon, taken in onWindowFocusChanged; popups are placed
     * relative to it, and while it is null attachment taps open nothing.
     */
    private Point point;
    /**
     * Marks a pending stage advance: changeAttachmentVisibility adds one to the media status when
     * this is set and then clears it.
     */
    private boolean isMediaSelected;
    /**
     * Media items added to the current story, compared against the photo, video and story limits;
     * parked in onPause and restored in onResume.
     */
    private int mediaSize;
    private AddFeedRequest addFeedRequest;
    private List<ChatMessageInfo> chatMessages;
    /**
     * cacheUri and cacheFile are replaced for each new media item; the URI string is the key under
     * which CacheStore keeps that item's thumbnail.
     */
    private Uri cacheUri;
    private File cacheFile;
    private Bitmap videoThumbnailPreview = null;
    private String storyDescription = "";
    /**
     * Rebuilt on each makeRequest call with the media paths still waiting for upload.
     */
    private List<String> mediaPaths = new ArrayList<>();
    private LinearLayoutManager mLayoutManager = null;
    /**
     * Server-issued chat id, taken from the first stored message in onCreate or from a chat-id
     * response; it is stamped on every message and on the feed request.
     */
    private int chatId;
    /**
     * Set to "EMOTICON" when the user replies in an emoticon story before any emoji is picked;
     * once mediaSize is positive, later turns then get the emoticon reply instead of the
     * second-stage reply.
     */
    private String emojeeText = "";

    private String locationLattitude;
    private String locationLongitude;
    private String locationName;
    private LocationModel locationModel;

    private User user;
    /**
     * Created each time a menu popup is shown; onActivityResult hands photo results to it, and it
     * reports back through onImageSelected.
     */
    private ImageHandler imageHandler;


    @Bind(R.id.chatEditBox)
    EditText chatEditBox;

    @Bind(R.id.chatbotAttachmentIV)
    ImageView chatbotAttachmentIV;

    @Bind(R.id.chatRecyclerView)
    RecyclerView chatRecyclerView;

    @Bind(R.id.chatClearIV)
    ImageView clearChatIv;

    @Bind(R.id.chatMessageSubmitButton)
    ImageView chatMessageSubmitButton;

    @Bind(R.id.chatbotRootRL)
    RelativeLayout container;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // View positions are final only after the window is laid out, so the icon's on-screen
        // coordinates are captured here and refreshed on every focus change, loss of focus
        // included.
        try {
            int[] location = new int[2];
            ImageView button = (ImageView) findViewById(R.id.chatbotAttachmentIV);
            button.getLocationOnScreen(location);
            point = new Point();
            point.x = location[0];
            point.y = location[1];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_bot);
        // Binding must follow setContentView, because the generated binder looks the views up in
        // the inflated layout and fails on any that is missing.
        ButterKnife.bind(this);
        CommonMethods.statusBarColor(this);

        try {
            baseInterpreter = new BaseInterpreter(this);
            addFeedRequest = new AddFeedRequest();
            onClickListener = this;
            // The activity is its own TextWatcher, so onTextChanged switches the send icon as the
            // user types.
            chatEditBox.addTextChangedListener(this);

            // reading the stored chat list from the local database
            chatMessages = ChatDataDAO.getInstance().getChatData(DataBaseContext.getDBObject(0));

            // The user record supplies the welcome name and the feed's source; it may be null, and
            // the welcome code falls back to a generic greeting.
            user = UserDAO.getInstance().getUserRecord(DataBaseContext.getDBObject(1));

            // isMediaSelected is still false here, so this only sets the icon for the current
            // status; onResume, which follows onCreate, runs it again with the restored status.
            changeAttachmentVisibility();

            // More than two stored messages means the chat holds more than the two welcome lines,
            // so it resumes under its first message's id. With two or fewer, including an empty or
            // null result, a new chat id is requested, and the response replaces the list
            // entirely.
            if (chatMessages != null && chatMessages.size() > 2) {
                chatId = chatMessages.get(0).getChatId();
                adapter = new ChatBotArrayAdapter(ChatBotActivity.this, chatMessages, this);
                mLayoutManager = new LinearLayoutManager(this);
                chatRecyclerView.setLayoutManager(mLayoutManager);
                // Full opacity on the clear icon signals there is something to clear; 0.6 marks
                // the opposite, matching onClearChat's own size check.
                clearChatIv.setAlpha(1f);
            } else {
                // An adapter left by an earlier instance holds that instance's list.
                adapter = null;
                clearChatIv.setAlpha(0.6f);
                ChatbotGetChatIdRequest chatbotGetChatIdRequest = new ChatbotGetChatIdRequest();
                // chatId has not been assigned on this path, so the field's default goes out with
                // operation type "new"; the reply is handled in jsonObjectResponse.
                chatbotGetChatIdRequest.setChatid(chatId);
                chatbotGetChatIdRequest.setOperationtype("new");
                JSONObject jsonObject = JsonHelper.buildJson(chatbotGetChatIdRequest);
                JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().
                        initiateRequest(this, this, getString(R.string.chatbot_getchatid_url), jsonObject, Request.Method.POST, true, null);
                SingleServiceInstance.getInstance(this).addToRequestQueue(jsonObjectRequest);
            }
            // On the request branch adapter is null here, so the list fills in only when the chat
            // id response arrives.
            chatRecyclerView.setAdapter(adapter);
            if (adapter != null) {
                recyclerViewSmoothScroll();
            }
            // check for login status of user
            if (PreferenceConnector.readBoolean(this, getString(R.string.pref_logincheck), false)) {
                chatEditBox.setFocusable(true);
                chatEditBox.setHint(getString(R.string.chat_edittext_placeholder));
            } else {
                chatEditBox.setFocusable(false);
                // A logged-out box cannot take focus, but a touch still reaches
                // onChatEditBoxClick, which sends the user to sign in.
                chatEditBox.setHint(Html.fromHtml("Please <u><b><font color='#3ABEC0'>login</font></b></u> to write a story"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Detects the soft keyboard by comparing the visible frame with the root view height, on
        // every layout pass. Example: root height 2000 and visible bottom 1200 leave a gap of 800,
        // above 15% of 2000 (300), so the list scrolls to the latest message; a gap of 100 for a
        // navigation bar stays below the threshold.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                container.getWindowVisibleDisplayFrame(r);
                int screenHeight = container.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    if (adapter != null)
                        recyclerViewSmoothScroll();
                }
            }
        });
    }

    /**
     * Replaces the stored chat with the in-memory list by deleting every stored row and inserting
     * the full list again, so each call costs time in proportion to the whole conversation;
     * failures are only logged.
     */
    private void offlineDbUpdate() {
        try {
            ChatDataDAO.getInstance().deleteChatData(DataBaseContext.getDBObject(1));
            ChatDataDAO.getInstance().insertChatData(DataBaseContext.getDBObject(1), chatMessages);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recyclerViewSmoothScroll() {
        // Posted to the list's message queue so the scroll runs after the layout that a preceding
        // notifyDataSetChanged triggers; it reads the static adapter when it runs, so every caller
        // checks it for null first.
        chatRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                chatRecyclerView.smoothScrollToPosition(adapter.getItemCount());
            }
        });
    }

    /**
     * Runs on every touch of the edit box. For a logged-out user it switches off text input, hides
     * the keyboard and opens sign-in; it always returns false, so the touch is not consumed and
     * the EditText keeps its normal handling.
     */
    @OnTouch(R.id.chatEditBox)
    public boolean onChatEditBoxClick() {
        try {
            // login validation is checking
            if (!PreferenceConnector.readBoolean(this, getString(R.string.pref_logincheck), false)) {
                chatEditBox.setInputType(InputType.TYPE_NULL);
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can be null when nothing holds focus; the inner catch keeps
                    // that from skipping the sign-in redirect below.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                redirectToSignIn();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Acts only when the list holds more than the two welcome messages. It resets the local state
     * first through clearChatView, then asks the server to reset the chat id; the reply rebuilds
     * the list and adapter in jsonObjectResponse.
     */
    @OnClick(R.id.chatClearIV)
    public void onClearChat() {

        try {
            if (chatMessages.size() > 2) {
                clearChatIv.setAlpha(0.6f);
                // clearChatView does not call changeAttachmentVisibility, so the icon image is
                // greyed directly here.
                chatbotAttachmentIV.setImageResource(R.drawable.add_disable);
                clearChatView();
                ChatbotGetChatIdRequest chatbotGetChatIdRequest = new ChatbotGetChatIdRequest();
                chatbotGetChatIdRequest.setChatid(chatId);
                chatbotGetChatIdRequest.setOperationtype("reset");
                JSONObject jsonObject = JsonHelper.buildJson(chatbotGetChatIdRequest);
                JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().
                        initiateRequest(this, this, getString(R.string.chatbot_getchatid_url), jsonObject, Request.Method.POST, true, null);
                SingleServiceInstance.getInstance(this).addToRequestQueue(jsonObjectRequest);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Full local reset: location, description and chat-state preferences, the stored chat,
     * counters and interpreter state. It then reseeds the two welcome messages. It uses the same
     * keys as clearChat, and additionally reseeds the list.
     */
    private void clearChatView() {
        try {
            PreferenceConnector.removeKey(this, getString(R.string.pref_location_success));
            PreferenceConnector.removeKey(this, getString(R.string.pref_location_lat));
            PreferenceConnector.removeKey(this, getString(R.string.pref_location_long));
            PreferenceConnector.removeKey(this, getString(R.string.pref_location_name));
            PreferenceConnector.removeKey(this, getString(R.string.pref_story_description));

            PreferenceConnector.removeKey(this, getString(R.string.pref_chat_location));
            PreferenceConnector.removeKey(this, getString(R.string.pref_chat_status_key));
            PreferenceConnector.removeKey(this, getString(R.string.pref_chat_media_type));
            PreferenceConnector.removeKey(this, getString(R.string.pref_chat_media_list_size));


            // The stored chat is deleted here and rewritten only when the reset reply or the next
            // added message passes through offlineDbUpdate.
            ChatDataDAO.getInstance().deleteChatData(DataBaseContext.getDBObject(1));

            mediaSize = 0;
            emojeeText = "";
            isEmojiSelected = false;

            baseInterpreter.setMediaStatus(Constants.BEFORE_MEDIA_UPLOAD);
            baseInterpreter.setMediaType("");

            chatMessages.clear();

            // Two welcome messages bring the list back to the size that onCreate and onClearChat
            // treat as empty, since both act only above two; without a user record the greeting
            // uses "there" in place of a name.
            if (user != null) {
                chatMessages.add(new ChatMessageInfo(0, String.format(getString(R.string.welcome_message_photo), user.getName()),
                        getString(R.string.message_type_text_), chatId, CommonMethods.getCurrentDateTime()));

                chatMessages.add(new ChatMessageInfo(0, getString(R.string.welcome_what_to_upload),
                        getString(R.string.message_type_text_), chatId, CommonMethods.getCurrentDateTime()));
            } else {
                chatMessages.add(new ChatMessageInfo(0, String.format(getString(R.string.welcome_message_photo), "there"),
                        getString(R.string.message_type_text_), chatId, CommonMethods.getCurrentDateTime()));

                chatMessages.add(new ChatMessageInfo(0, getString(R.string.welcome_what_to_upload),
                        getString(R.string.message_type_text_), chatId, CommonMethods.getCurrentDateTime()));
            }

            // for refreshing chat list
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                recyclerViewSmoothScroll();
            }
            // Re-enables input that a final submit had disabled.
            chatEditBox.setEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the attachment menu for the current media type. The photo, video and story menus open
     * only while mediaSize is below that type's limit, or once the status has reached
     * ON_LOCATION_UPLOAD, where the menu offers location instead. Example: photo limit 3,
     * mediaSize 3 and status ON_MEDIA_UPLOAD open nothing. "LOCATION" and "EMOTICON" open a menu
     * regardless of count, and any other type, including the empty one after a reset, does
     * nothing.
     */
    @OnClick(R.id.chatbotAttachmentIV)
    public void onChatbotAttachmentIVclick() {

        // Clears any typed text and hides the keyboard before the popup appears.
        chatEditBox.setText("");
        CommonMethods.closeKeyboard(this);

        switch (baseInterpreter.getMediaType()) {
            case "PHOTO":

                try {

                    // point stays null until the window has gained focus; until then the tap opens
                    // nothing.
                    if (point != null) {
                        // Photo selection
                        if (mediaSize < getPhotoLimit() || baseInterpreter.getMediaStatus() >= Constants.ON_LOCATION_UPLOAD) {
                            showPhotoVideoDialog(point, Media.PHOTO);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case "VIDEO":
                try {

                    if (point != null) {
                        // Video Selection
                        if (mediaSize < getVideoLimit() || baseInterpreter.getMediaStatus() >= Constants.ON_LOCATION_UPLOAD) {
                            showPhotoVideoDialog(point, Media.VIDEO);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case "STORY":

                try {
                    if (point != null) {
                        // Story Selection
                        if (mediaSize < getStoryLimit() || baseInterpreter.getMediaStatus() >= Constants.ON_LOCATION_UPLOAD) {
                            showStoryDialog(point);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case "LOCATION":

                try {

                    if (point != null) {
                        showPhotoVideoDialog(point, Media.LOCATION);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case "EMOTICON":

                try {

                    if (point != null) {
                        showPhotoVideoDialog(point, Media.LOCATION);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Handles one user turn. The typed text is posted as the user's message, then the current
     * stage picks the bot reply: BEFORE_MEDIA_UPLOAD lets the interpreter read the chosen media
     * type, ON_MEDIA_UPLOAD warns while no media exists, ON_DESCRIPTION_UPLOAD saves the text as
     * the description, ON_LOCATION_UPLOAD asks for a location, and ON_FINAL_SUBMIT saves a
     * description only in the location-first order. Logged-out users are sent to sign in instead.
     */
    @OnClick(R.id.chatMessageSubmitButton)
    public void onChatMessageSubmit() {

        try {
            String content = chatEditBox.getText().toString().trim();
            String message = "";
            String emoticonText = "";

            if (PreferenceConnector.readBoolean(this, getString(R.string.pref_logincheck), false)) {

                // user input text validation
                if (!InputValidations.validateTextfields(chatEditBox)) {

                    // message posted by mobile
                    chatbotMessage(1, content, getString(R.string.message_type_text_), chatId, CommonMethods.getCurrentDateTime());

                    // The first typed turn makes the chat clearable, so the clear icon goes to
                    // full opacity.
                    clearChatIv.setAlpha(1f);

                    // Read before the stage switch. This preference holds its own key name as a
                    // flag; when it is set, a chosen location is followed by a request for the
                    // description (see onActivityResult). It steers both the ON_FINAL_SUBMIT case
                    // and the closing branch below.
                    String onLocationMessage = PreferenceConnector.readString(this, getString(R.string.pref_chat_location), "");

                    switch (baseInterpreter.getMediaStatus()) {
                        case Constants.BEFORE_MEDIA_UPLOAD:
                            // Media status 0

                            try {
                                // The interpreter works out the media type from this text and
                                // returns the reply; emoticonText keeps the raw text, so if the
                                // text equals the emoticon message type, the reply below is posted
                                // with that type.
                                message = baseInterpreter.mediaSwitchActivityCallCase1(content, getPhotoLimit(), getVideoLimit(), getStoryLimit());
                                changeAttachmentVisibility();
                                emoticonText = content;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            break;
                        case Constants.ON_MEDIA_UPLOAD:
                            // Media status 1

                            try {

                                // With no media yet the bot only warns. In an emoticon story with
                                // no emoji picked, emojeeText is also marked, which changes the
                                // reply of later turns once mediaSize is positive.
                                if (mediaSize <= 0) {

                                    if ("EMOTICON".equals(baseInterpreter.getMediaType()) && !isEmojiSelected) {
                                        emojeeText = "EMOTICON";
                                        emoticonText = "EMOTICON";
                                    }
                                    message = baseInterpreter.warningWithoutMediaMessage();

                                } else if (emojeeText.equalsIgnoreCase("EMOTICON")) {
                                    message = baseInterpreter.emoticonActivityCallCase();
                                } else {
                                    message = baseInterpreter.mediaSwitchActivityCallCase2(content);
                                }

                                changeAttachmentVisibility();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            break;
                        case Constants.ON_DESCRIPTION_UPLOAD:
                            // Media status 2
                            try {
                                // The text becomes the description and is saved to preferences,
                                // which makeRequest reads instead of this field.
                                storyDescription = content;

                                PreferenceConnector.writeString(this, getString(R.string.pref_story_description), storyDescription);

                                message = baseInterpreter.mediaSwitchActivityCallCase3();
                                changeAttachmentVisibility();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            break;
                        case Constants.ON_LOCATION_UPLOAD:
                            // Media status 3

                            message = getString(R.string.warning_location);
                            break;
                        case Constants.ON_FINAL_SUBMIT:
                            // Media status 4

                            if (onLocationMessage.equals(getString(R.string.pref_chat_location))) {
                                // At the final stage only the location-first order still expects a
                                // description, so the text is stored then; otherwise nothing is
                                // saved and message stays empty.
                                storyDescription = content;
                                PreferenceConnector.writeString(this, getString(R.string.pref_story_description), storyDescription);
                            }

                            break;
                        default:
                            break;

                    }

                    // Holds its own key name after a location result; paired with the
                    // location-first flag, it means this turn supplied the last missing piece, the
                    // description, so the story is completed below.
                    String onLocationSuccess = PreferenceConnector.readString(this, getString(R.string.pref_location_success), "");


                    // Branch order matters: an emoticon-typed reply wins, then the completion
                    // path, then a plain text reply.
                    if (emoticonText.equalsIgnoreCase(getString(R.string.message_type_emoticon))) {
                        chatbotMessage(0, message, getString(R.string.message_type_emoticon), chatId, CommonMethods.getCurrentDateTime());
                    } else if (onLocationMessage.equals(getString(R.string.pref_chat_location))
                            && onLocationSuccess.equals(getString(R.string.pref_location_success))) {
                        // message posted by ChatBot
                        chatbotMessage(0, getString(R.string.final_thanks_message), getString(R.string.message_type_text_),
                                chatId, CommonMethods.getCurrentDateTime());

                        chatbotMessage(0, getString(R.string.reset_story_message), getString(R.string.message_type_text_),
                                chatId, CommonMethods.getCurrentDateTime());

                        // Clearing the success flag keeps a later turn from running the completion
                        // path again.
                        PreferenceConnector.writeString(this, getString(R.string.pref_location_success), "");

                        // ON_FINAL_SUBMIT is set before makeRequest, so changeAttachmentVisibility
                        // below disables the attachment icon; input stays off until a clear
                        // re-enables it.
                        baseInterpreter.setMediaStatus(Constants.ON_FINAL_SUBMIT);
                        chatEditBox.setEnabled(false);
                        // Api Calling
                        makeRequest();

                        changeAttachmentVisibility();

                    } else {

                        // message posted by ChatBot
                        chatbotMessage(0, message, getString(R.string.message_type_text_),
                                chatId, CommonMethods.getCurrentDateTime());
                    }

                    // clears the editText
                    chatEditBox.setText("");

                    CommonMethods.closeKeyboard(this);
                }
            } else {
                redirectToSignIn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens sign-in on top of the chat. The chat-login preference is written with its own key
     * name, marking that sign-in was started from the chat. The fragment replaces the content of
     * the layout's R.id.container, which is not the chatbotRootRL view held in the container
     * field, and is added to the back stack.
     */
    private void redirectToSignIn() {

        try {

            SignInFragment signInFragment = new SignInFragment();

            // Login from chat key
            PreferenceConnector.writeString(this, getString(R.string.pref_chat_login_key), getString(R.string.pref_chat_login_key));

            // load sign_in fragment
            fragmentManager.beginTransaction().replace(R.id.container, signInFragment).addToBackStack(null).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // cancels Chat Bot View Activity move to Dashboard Activity
    @OnClick(R.id.chatBotCancelIV)
    public void onChatBotCancel() {
        try {

            // The adapter's task is cancelled and the static adapter dropped only when a task is
            // running; otherwise the adapter stays referenced after this activity leaves.
            if (adapter != null) {

                if (adapter.task != null) {
                    adapter.task.cancel(true);
                    adapter = null;
                }
            }
            // Leaving goes through onBackPressed, so cancel and Back end the same way.
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // The activity is finished after super in every case, then DashboardActivity is started;
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing dashboard in the task
        // instead of stacking a second one on top.
        super.onBackPressed();

        try {
            finish();
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // changes the visibility of the attachment icon
    private void changeAttachmentVisibility() {
        try {
            // Applies any pending stage advance first, so the icon reflects the new stage.
            // Example, with the numbering in onChatMessageSubmit's case comments: status 2 with
            // isMediaSelected set becomes 3, ON_LOCATION_UPLOAD, and the icon is enabled for
            // picking a location.
            if (isMediaSelected)
                baseInterpreter.setMediaStatus(baseInterpreter.getMediaStatus() + 1);

            isMediaSelected = false;

            // Enabled only at ON_MEDIA_UPLOAD and ON_LOCATION_UPLOAD, except for emoticon stories
            // at ON_MEDIA_UPLOAD; the other three named stages disable it, and any other status
            // value leaves the icon as it was.
            if ("EMOTICON".equals(baseInterpreter.getMediaType()) && baseInterpreter.getMediaStatus() == Constants.ON_MEDIA_UPLOAD) {
                chatbotAttachmentIV.setEnabled(false);
                chatbotAttachmentIV.setImageResource(R.drawable.add_disable);
            } else if (baseInterpreter.getMediaStatus() == Constants.ON_MEDIA_UPLOAD || baseInterpreter.getMediaStatus() == Constants.ON_LOCATION_UPLOAD) {
                chatbotAttachmentIV.setEnabled(true);
                chatbotAttachmentIV.setImageResource(R.drawable.add_enable);
            } else if (baseInterpreter.getMediaStatus() == Constants.BEFORE_MEDIA_UPLOAD || baseInterpreter.getMediaStatus() == Constants.ON_DESCRIPTION_UPLOAD || baseInterpreter.getMediaStatus() == Constants.ON_FINAL_SUBMIT) {
                chatbotAttachmentIV.setEnabled(false);
                chatbotAttachmentIV.setImageResource(R.drawable.add_disable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the story menu, with gallery, photo capture, video capture and location options,
     * anchored at the attachment icon. Gallery opens the chooser dialog, whose item clicks come
     * back to onClick; capture and record go through the camera permission check; location starts
     * SelectLocationActivity, whose result arrives in onActivityResult. Only
     * Resources.NotFoundException is caught here, so other failures reach the caller's catch.
     */
    private void showStoryDialog(Point point) {
        try {

            popup = new PopupWindow(this);
            RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.storyRL);
            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = layoutInflater.inflate(R.layout.story_floating_dialog, viewGroup);
            upload_gallery = (TextView) layout.findViewById(R.id.upload_gallery);
            capture_camera = (TextView) layout.findViewById(R.id.capture_camera);
            record_camera = (TextView) layout.findViewById(R.id.record_camera);
            select_location = (TextView) layout.findViewById(R.id.select_location);
            // A fresh ImageHandler for each menu; photo results in onActivityResult go to
            // whichever one was created last.
            imageHandler = new ImageHandler(getApplicationContext(), this);


            upload_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        popup.dismiss();
                        dialog = DialogBuilder.getDialogBuilderInstance().getChooseFromGalleryPopup(ChatBotActivity.this, onClickListener);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            capture_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        popup.dismiss();
                        checkCameraPermissions(Media.PHOTO);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            record_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        popup.dismiss();
                        checkCameraPermissions(Media.VIDEO);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Below ON_LOCATION_UPLOAD only the media options work; from ON_LOCATION_UPLOAD on,
            // only location is enabled.
            if (baseInterpreter.getMediaStatus() >= Constants.ON_LOCATION_UPLOAD) {
                capture_camera.setEnabled(false);
                upload_gallery.setEnabled(false);
                record_camera.setEnabled(false);
            } else {
                select_location.setEnabled(false);
            }

            select_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    Intent intent = new Intent(getApplicationContext(), SelectLocationActivity.class);
                    startActivityForResult(intent, Constants.LOCATION_MODEL_REQUEST_CODE);
                }
            });

            layout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.floating_menu_anim));
            popup.setContentView(layout);
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Sets the size of the window equal to the content size.
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sets the focusable flag the indicates whether this popup consumes interactions on the window.
            popup.setFocusable(true);

            int OFFSET_X = 0;
            // The vertical offset comes from a resource; x stays at the icon's left edge while the
            // popup spans the full width.
            int OFFSET_Y = getResources().getInteger(R.integer.floating_menu_offset_y);
            // A background drawable is set so that a touch outside the focusable popup can dismiss
            // it.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.showAtLocation(layout, Gravity.NO_GRAVITY, (point.x + OFFSET_X), (point.y + OFFSET_Y));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives clicks from views that use this activity as their listener. The four emoji ids
     * share one path: only the first pick per story counts, its label is posted as the user's
     * emoji message, and the interpreter's emoticon reply follows. The photo and video ids start
     * the gallery permission check for that type and then close the chooser.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.happyTV:
            case R.id.wowTV:
            case R.id.sadTV:
            case R.id.angryTV:

                try {
                    if (!isEmojiSelected) {

                        isEmojiSelected = true;
                        // findViewById with the view's own id returns that view, so this is the
                        // clicked label itself.
                        TextView textView = (TextView) view.findViewById(id);
                        emojiText = textView.getText().toString();
                        // message posted by mobile

                        chatbotMessage(1, emojiText, getString(R.string.message_type_emoji), isEmojiSelected,
                                chatId, CommonMethods.getCurrentDateTime());
                        String message = baseInterpreter.emoticonActivityCallCase();

                        // message posted by ChatBot
                        chatbotMessage(0, message, getString(R.string.message_type_text_), chatId, CommonMethods.getCurrentDateTime());

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case R.id.choosePhotoTV:
                try {
                    checkGalleryPermission(Media.PHOTO);
                    dismissDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case R.id.chooseVideoTV:
                try {
                    checkGalleryPermission(Media.VIDEO);
                    dismissDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    private void dismissDialog() {
        try {
            // Does nothing when no chooser dialog has been created.
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works like showStoryDialog with gallery, camera and location options. The listeners capture
     * mediaType, so gallery and camera open the matching kind, and the camera label reads record
     * or capture accordingly.
     */
    private void showPhotoVideoDialog(Point point, final Media mediaType) {
        try {
            popup = new PopupWindow(this);
            RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.photoVideoRL);
            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = layoutInflater.inflate(R.layout.photo_video_floating_dialog, viewGroup);
            upload_gallery = (TextView) layout.findViewById(R.id.upload_gallery);
            capture_camera = (TextView) layout.findViewById(R.id.capture_camera);

            if (mediaType.equals(Media.VIDEO)) {
                capture_camera.setText(getString(R.string.record_from_camera));
            } else {
                capture_camera.setText(getString(R.string.capture_from_camera));
            }

            select_location = (TextView) layout.findViewById(R.id.select_location);
            imageHandler = new ImageHandler(getApplicationContext(), this);

            upload_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    checkGalleryPermission(mediaType);
                }
            });
            capture_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    checkCameraPermissions(mediaType);
                }
            });

            if (baseInterpreter.getMediaStatus() >= Constants.ON_LOCATION_UPLOAD) {
                capture_camera.setEnabled(false);
                upload_gallery.setEnabled(false);
            } else {
                select_location.setEnabled(false);
            }

            select_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    Intent intent = new Intent(getApplicationContext(), SelectLocationActivity.class);
                    startActivityForResult(intent, Constants.LOCATION_MODEL_REQUEST_CODE);
                }
            });

            layout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.floating_menu_anim));
            popup.setContentView(layout);
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Sets the size of the window equal to the content size.
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sets the focusable flag the indicates whether this popup consumes interactions on the window.
            popup.setFocusable(true);

            int OFFSET_X = 0;
            int OFFSET_Y = getResources().getInteger(R.integer.floating_menu_offset_y);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.showAtLocation(layout, Gravity.NO_GRAVITY, (point.x + OFFSET_X), (point.y + OFFSET_Y));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each append helper below adds one message and calls refreshAdapter; in this file 0 is passed
     * for bot messages and 1 for the user's.
     */
    private void chatbotMessage(int alignLeft, String message, String messageType, int chatId, String datetime) {
        try {
            chatMessages.add(new ChatMessageInfo(alignLeft, message, messageType, chatId, datetime));
            refreshAdapter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // chat bot view posted location items
    private void chatBotMessage(int left, String messageType, String postedLocation, String locationLattitude, String locationLongitude, int chatId, String mediaPath, String datetime) {
        try {
            // Location message: the map image URL goes in the media path slot, and makeRequest
            // skips it by message type.
            chatMessages.add(new ChatMessageInfo(left, messageType, postedLocation, locationLattitude, locationLongitude, chatId, mediaPath, datetime));
            refreshAdapter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Media message: keeps the thumbnail bitmap, the file path that makeRequest later queues for
     * upload, and the cache key of the saved thumbnail.
     */
    private void chatbotMessage(int alignLeft, Bitmap image, String messageType, int chatId, String image_filePath, String datetime, String bitmapCachePath) {
        try {
            chatMessages.add(new ChatMessageInfo(alignLeft, image, messageType, chatId, image_filePath, datetime, bitmapCachePath));
            refreshAdapter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Emoji message; the selected flag travels with it.
     */
    private void chatbotMessage(int alignLeft, String emojiText, String messageType, boolean isEmojiSelected, int chatId, String datetime) {
        try {
            chatMessages.add(new ChatMessageInfo(alignLeft, emojiText, messageType, isEmojiSelected, chatId, datetime));
            refreshAdapter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void refreshAdapter() {
        // Repaints and scrolls only when an adapter exists, but rewrites the stored chat in every
        // case, so messages added before the chat-id reply still reach the database.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            recyclerViewSmoothScroll();

        }

        offlineDbUpdate();
    }

    /**
     * Called by ImageHandler with a chosen photo. The thumbnail is cached under a timestamped file
     * URI, the count goes up and the image is posted. At exactly the photo limit for a photo
     * story, or the story limit for a story, the bot asks for the story and the stage advances at
     * once; otherwise it invites another item. Example: photo limit 3 with two photos so far; the
     * third makes mediaSize 3 and moves on to the description.
     */
    @Override
    public void onImageSelected(ImageHandlerModel imageHandlerModel) {
        try {
            String filePath = imageHandlerModel.getImagePath();
            String fileLocalName = new SimpleDateFormat(getString(R.string.date_formatt)).format(new Date());

            // The path is built from external storage, a name resource, the timestamp and a
            // directory resource; its URI string is the key under which CacheStore saves the
            // thumbnail and is kept with the message.
            cacheFile = new File(Environment.getExternalStorageDirectory() + File.separator +
                    getString(R.string.cache_file_name) +
                    fileLocalName, getString(R.string.cache_file_directory));
            cacheUri = Uri.fromFile(cacheFile);
            CacheStore.getInstance().saveCacheFile(cacheUri.toString(), imageHandlerModel.getThumbnailBitmap());

            mediaSize++;

            chatbotMessage(1, imageHandlerModel.getThumbnailBitmap(), getString(R.string.message_type_image), chatId,
                    filePath, CommonMethods.getCurrentDateTime(), cacheUri.toString());

            if ((baseInterpreter.getMediaType().equalsIgnoreCase("PHOTO") && mediaSize == getPhotoLimit()) ||
                    baseInterpreter.getMediaType().equalsIgnoreCase("STORY") && mediaSize == getStoryLimit()) {

                // Message posted by chatbot tell us story
                chatbotMessage(0, getString(R.string.tell_us_about_story_message),
                        getString(R.string.message_type_text_), chatId, CommonMethods.getCurrentDateTime());

                // Unlike the video path, which sets isMediaSelected, the stage is advanced
                // directly here, and changeAttachmentVisibility then only updates the icon.
                baseInterpreter.setMediaStatus(baseInterpreter.getMediaStatus() + 1);
                changeAttachmentVisibility();
            } else {
                String message = baseInterpreter.uploadAnotherMedia();
                // message posted by ChatBot

                chatbotMessage(0, message, getString(R.string.message_type_text_), chatId, CommonMethods.getCurrentDateTime());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Routes picker results: photos go to imageHandler, captured and gallery videos reach
     * fileDuration as file paths, and a location result becomes a map message followed by either a
     * request for the description or the final submit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == Constants.REQUEST_GALLERY_PHOTO || requestCode == Constants.REQUEST_CAPTURE_PHOTO && resultCode == RESULT_OK) {
                imageHandler.onActivityResult(requestCode, resultCode, data);
            }
            //Select / Record Video
            if (fileUri != null && requestCode == Constants.REQUEST_CAPTURE_VIDEO && resultCode == RESULT_OK) {
                // A captured video is located through the inherited fileUri set when capture
                // started, not through the result intent.
                String filePath = GetFilePathFromDevice.getPath(this, Uri.parse(fileUri.toString()));
                if (isValidVideoLength(filePath)) {

                    if (filePath == null) {
                        CustomToast.displayToast(this, getString(R.string.file_cannot_added));
                        return;
                    }

                    fileDuration(filePath);
                }
            } else if (data != null && requestCode == Constants.REQUEST_GALLERY_VIDEO && resultCode == RESULT_OK) {
                // Gallery videos come back as a URI in the intent, resolved here to a file path; a
                // null path is rejected with a toast.
                String filePath = FileUtils.getRealPathFromURI(this, data.getData());

                if (filePath == null) {
                    CustomToast.displayToast(this, getString(R.string.file_cannot_added));
                    return;
                }
                fileDuration(filePath);
            }

            if (requestCode == Constants.LOCATION_MODEL_REQUEST_CODE && resultCode == RESULT_OK) {
                // SelectLocationActivity leaves its pick on the application object instead of in
                // the result intent; it is cleared at the end of this block so a later result does
                // not see it.
                Myapplication application = (Myapplication) getApplicationContext();
                locationModel = application.getLocationModel();

                if (locationModel != null) {
                    locationLattitude = String.valueOf(locationModel.getLat());
                    locationLongitude = String.valueOf(locationModel.getLng());
                    locationName = locationModel.getName();

                    // Saved to preferences because makeRequest reads the location from there, not
                    // from these fields.
                    PreferenceConnector.writeString(this, getString(R.string.pref_location_name), locationName);
                    PreferenceConnector.writeString(this, getString(R.string.pref_location_lat), locationLattitude);
                    PreferenceConnector.writeString(this, getString(R.string.pref_location_long), locationLongitude);

                    // The name is URL-encoded so spaces and symbols survive in the query; the
                    // resulting static map URL, centred on the name with a marker at the
                    // coordinates, becomes the location message's media path.
                    String encodedLocationName = URLEncoder.encode(locationName, getString(R.string.utf));

                    String locationUrl = "http://maps.googleapis.com/maps/api/staticmap?center=" + encodedLocationName
                            + "&size=500x200&maptype=roadmap&markers=color:red%7Clabel:S%7C"
                            + locationLattitude + "," + locationLongitude + "&zoom=15";

                    chatBotMessage(1, getString(R.string.message_type_location), locationName, locationLattitude,
                            locationLongitude, chatId, locationUrl, CommonMethods.getCurrentDateTime());

                    String onLocationMessage = PreferenceConnector.readString(this, getString(R.string.pref_chat_location), "");
                    // Marks a successful pick by storing the key's own name; onChatMessageSubmit
                    // checks this together with the location-first flag.
                    PreferenceConnector.writeString(this, getString(R.string.pref_location_success), getString(R.string.pref_location_success));

                    // In the location-first order the description is still missing, so the bot
                    // asks for it and the pending advance moves the stage on. Otherwise the
                    // location was the last piece: thanks and reset messages are posted, input is
                    // disabled and the story is submitted.
                    if (onLocationMessage.equals(getString(R.string.pref_chat_location))) {
                        chatbotMessage(0, getString(R.string.tell_us_about_story_message),
                                getString(R.string.message_type_text_), chatId, CommonMethods.getCurrentDateTime());
                        isMediaSelected = true;
                    } else {
                        // final thanks message
                        chatbotMessage(0, getString(R.string.final_thanks_message), getString(R.string.message_type_text_),
                                chatId, CommonMethods.getCurrentDateTime());

                        chatbotMessage(0, getString(R.string.reset_story_message), getString(R.string.message_type_text_),
                                chatId, CommonMethods.getCurrentDateTime());

                        isMediaSelected = true;
                        chatEditBox.setEnabled(false);
                        makeRequest();
                    }

                }
                application.setLocationModel(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a video no longer than getVideoDuration, which is split into whole minutes and
     * seconds and compared with the file's duration in milliseconds. Example: a limit of 90 gives
     * 1 min 30 s; an 85000 ms clip is 1 min 25 s and passes the first test, while 95000 ms is 1
     * min 35 s and fails both tests, so a toast shows the limit instead.
     */
    private void fileDuration(String filePath) {
        try {
            if (isValidVideoLength(filePath)) {
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                if (!TextUtils.isEmpty(filePath)) {

                    metaRetriever.setDataSource(filePath);

                    String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A file without duration metadata is skipped without any message.
                    if (duration != null) {
                        int dur = Integer.parseInt(duration);
                        int seconds = (dur % 60000) / 1000;
                        int minutes = dur / 60000;
                        int minDuration = getVideoDuration() / 60;
                        int secDuration = getVideoDuration() % 60;
                        if ((minutes <= minDuration && seconds <= secDuration) || (minutes < minDuration && seconds < 60)) {

                            List<String> videoPaths = new ArrayList<>();
                            videoPaths.add(filePath);

                            // A MINI_KIND frame of the video serves as its preview and is cached
                            // under a timestamped URI key, as for photos.
                            videoThumbnailPreview = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                            String fileLocalName = new SimpleDateFormat(getString(R.string.date_formatt)).format(new Date());

                            cacheFile = new File(Environment.getExternalStorageDirectory() + File.separator +
                                    getString(R.string.cache_file_name) +
                                    fileLocalName, getString(R.string.cache_file_directory));
                            cacheUri = Uri.fromFile(cacheFile);

                            CacheStore.getInstance().saveCacheFile(cacheUri.toString(), videoThumbnailPreview);
                            mediaSize++;
                            // onResume, which follows this result, reloads the count saved in
                            // onPause, so the new count is saved as well.
                            PreferenceConnector.writeInteger(this, getString(R.string.pref_chat_media_list_size), mediaSize);

                            chatbotMessage(1, videoThumbnailPreview, getString(R.string.message_type_video),
                                    chatId, filePath, CommonMethods.getCurrentDateTime(), cacheUri.toString());

                            String mediaType = baseInterpreter.getMediaType();
                            // At exactly the video or story limit the bot asks for the story, and
                            // isMediaSelected defers the stage advance to the next
                            // changeAttachmentVisibility call, which onResume makes after
                            // restoring the saved stage.
                            if ((mediaType.equalsIgnoreCase("VIDEO") && mediaSize == getVideoLimit())
                                    || (mediaType.equalsIgnoreCase("STORY") && mediaSize == getStoryLimit())) {

                                // Chat bot Message tells us about story
                                chatbotMessage(0, getString(R.string.tell_us_about_story_message),
                                        getString(R.string.message_type_text_), chatId, CommonMethods.getCurrentDateTime());

                                isMediaSelected = true;
                            } else {
                                String message = baseInterpreter.uploadAnotherMedia();
                                // message posted by ChatBot
                                chatbotMessage(0, message, getString(R.string.message_type_text_), chatId, CommonMethods.getCurrentDateTime());

                            }
                        } else {
                            CustomToast.displayToast(this, String.format(getString(R.string.video_duration_error), getVideoDuration()));
                        }
                    }
                }
                metaRetriever.release();

            }
        } catch (IllegalArgumentException | java.io.IOException ex) {
            // setDataSource rejects a path it cannot open with IllegalArgumentException, which is
            // reported as a file that cannot be added.
            CustomToast.displayToast(this, getString(R.string.file_cannot_added));
        }
    }

    @Override
    protected void onPause() {
        // Parks the stage, media type and media count in preferences so they survive while the
        // activity is paused or recreated; onResume reads them back.
        super.onPause();

        try {

            PreferenceConnector.writeInteger(this, getString(R.string.pref_chat_status_key), baseInterpreter.getMediaStatus());
            PreferenceConnector.writeString(this, getString(R.string.pref_chat_media_type), baseInterpreter.getMediaType());
            PreferenceConnector.writeInteger(this, getString(R.string.pref_chat_media_list_size), mediaSize);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Restores the parked state, defaulting to BEFORE_MEDIA_UPLOAD, an empty type and zero,
        // refreshes the icon (applying any pending advance) and then writes the defaults back. The
        // preferences therefore hold real values only between an onPause and the next onResume.
        super.onResume();

        try {

            baseInterpreter.setMediaStatus(PreferenceConnector.readInteger(this, getString(R.string.pref_chat_status_key), Constants.BEFORE_MEDIA_UPLOAD));

            baseInterpreter.setMediaType(PreferenceConnector.readString(this, getString(R.string.pref_chat_media_type), ""));

            mediaSize = PreferenceConnector.readInteger(this, getString(R.string.pref_chat_media_list_size), 0);

            changeAttachmentVisibility();

            PreferenceConnector.writeInteger(this, getString(R.string.pref_chat_status_key), Constants.BEFORE_MEDIA_UPLOAD);
            PreferenceConnector.writeString(this, getString(R.string.pref_chat_media_type), "");
            PreferenceConnector.writeInteger(this, getString(R.string.pref_chat_media_list_size), 0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // makes the request for sending the data to server
    private void makeRequest() {
        try {
            // Reads the emoticon text from the static adapter, so an adapter must exist by the
            // time a story is submitted.
            emojiText = adapter.getEmoticonText();

            mediaPaths.clear();

            if (chatMessages != null) {
                // Queues every non-location message that has a non-empty media path and an upload
                // state other than COMPLETE; messages with no upload state are left out.
                for (int i = 0; i < chatMessages.size(); i++) {
                    if (chatMessages.get(i).getMedia_path() != null && !chatMessages.get(i).getMedia_path().equals("") &&
                            !getString(R.string.message_type_location).equals(chatMessages.get(i).getMessageType())) {
                        if (chatMessages.get(i).getUploadState() != null &&
                                chatMessages.get(i).getUploadState() != ChatMessageInfo.UploadState.COMPLETE) {

                            mediaPaths.add(chatMessages.get(i).getMedia_path());
                        }
                    }
                }
            }
            if (mediaPaths != null) {
                List<String> fileNames = new ArrayList<>();
                for (int i = 0; i < mediaPaths.size(); i++) {
                    // The file name is the part after the last '/': "/storage/DCIM/a.jpg" gives
                    // "a.jpg", and a path without '/' is kept whole because lastIndexOf returns
                    // -1.
                    fileNames.add(i, mediaPaths.get(i).substring(mediaPaths.get(i).lastIndexOf('/') + 1));
                }
                // The pending paths and names are recorded through MediaSyncDAO against the first
                // message's chat id, even when no path was queued.
                MediaSyncDAO.getInstance().insertMedia(DataBaseContext.getDBObject(1), chatMessages.get(0).getChatId(), mediaPaths, fileNames);

            }

            // Location and description come from preferences, where onActivityResult and
            // onChatMessageSubmit saved them.
            locationName = PreferenceConnector.readString(this, getString(R.string.pref_location_name), "");
            locationLattitude = PreferenceConnector.readString(this, getString(R.string.pref_location_lat), "");
            locationLongitude = PreferenceConnector.readString(this, getString(R.string.pref_location_long), "");

            storyDescription = PreferenceConnector.readString(this, getString(R.string.pref_story_description), "");

            addFeedRequest.setFeedType(baseInterpreter.getFeedType());
            addFeedRequest.setPostedLocation(locationName);
            addFeedRequest.setLatitude(locationLattitude);
            addFeedRequest.setLongitude(locationLongitude);

            if (baseInterpreter.getFeedType().equalsIgnoreCase("EMOTICON")) {
                // For an emoticon feed the thumbnail field carries the emoji name: "Wow!" becomes
                // "wow".
                addFeedRequest.setThumbnailUrl(emojiText.toLowerCase().replace("!", ""));
            } else {
                addFeedRequest.setThumbnailUrl("");
            }
            addFeedRequest.setContent(storyDescription);

            if (user != null) {
                addFeedRequest.setSource(user.getSignUpType());
            }
            addFeedRequest.setFeed_id(chatId);

            // A local copy of the story content is stored before sending; a successful feed
            // response deletes it by the returned feed id.
            ChatDataDAO.getInstance().insertChatContentData(DataBaseContext.getDBObject(1),
                    chatId, storyDescription, locationLattitude, locationLongitude, locationName, baseInterpreter.getFeedType());

            JSONObject jsonObject = JsonHelper.buildJson(addFeedRequest);
            HashMap<String, String> headers = new HashMap<>();
            // The user id header comes from StorageManager.
            headers.put(getString(R.string.user_guid), StorageManager.getUserId(this));
            JsonObjectRequest jsonObjectRequest = ServiceJsonRequest.getInstance().
                    initiateRequest(this, this, getString(R.string.url_add_feed), jsonObject, Request.Method.POST, false, headers);
            SingleServiceInstance.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void jsonObjectResponse(JSONObject response, String serviceUrl) {
        // Both server calls report here and are told apart by URL. A successful chat-id reply, for
        // a new chat or a reset, starts a fresh list with the two welcome messages under the
        // returned id, binds a new adapter, stores the list and resets the edit box hint. A
        // successful feed reply removes the stored content and resets the story state.
        // Unsuccessful or unparsable replies change nothing.
        try {

            if (serviceUrl.equalsIgnoreCase(getString(R.string.chatbot_getchatid_url))) {

                AddFeedResponse addFeedResponse = JsonHelper.parseJson(response, AddFeedResponse.class);
                if (addFeedResponse != null) {
                    if (addFeedResponse.isStatus()) {
                        chatMessages = new ArrayList<>();
                        chatId = addFeedResponse.getFeedId();

                        if (user != null) {
                            chatMessages.add(new ChatMessageInfo(0, String.format(getString(R.string.welcome_message_photo), user.getName()),
                                    getString(R.string.message_type_text_), chatId, CommonMethods.getCurrentDateTime()));

                            chatMessages.add(new ChatMessageInfo(0, getString(R.string.welcome_what_to_upload),
                                    getString(R.string.message_type_text_), chatId, CommonMethods.getCurrentDateTime()));
                        } else {
                            chatMessages.add(new ChatMessageInfo(0, String.format(getString(R.string.welcome_message_photo), "there"),
                                    getString(R.string.message_type_text_), chatId, CommonMethods.getCurrentDateTime()));

                            chatMessages.add(new ChatMessageInfo(0, getString(R.string.welcome_what_to_upload),
                                    getString(R.string.message_type_text_), chatId, CommonMethods.getCurrentDateTime()));
                        }

                        // The new adapter replaces any earlier one, both on screen and in the
                        // static field.
                        adapter = new ChatBotArrayAdapter(ChatBotActivity.this, chatMessages, this);
                        mLayoutManager = new LinearLayoutManager(this);
                        chatRecyclerView.setLayoutManager(mLayoutManager);
                        chatRecyclerView.setAdapter(adapter);
                        if (adapter != null)
                            recyclerViewSmoothScroll();

                        offlineDbUpdate();

                        // check for login status of user
                        if (PreferenceConnector.readBoolean(this, getString(R.string.pref_logincheck), false)) {
                            chatEditBox.setFocusable(true);
                            chatEditBox.setHint(getString(R.string.chat_edittext_placeholder));
                        } else {
                            chatEditBox.setFocusable(false);
                            chatEditBox.setHint(Html.fromHtml("Please <u><b><font color='#3ABEC0'>login</font></b></u> to write a story"));
                        }
                    }
                }
            } else if (serviceUrl.equalsIgnoreCase(getString(R.string.url_add_feed))) {
                AddFeedResponse addFeedResponse = JsonHelper.parseJson(response, AddFeedResponse.class);
                if (addFeedResponse != null && addFeedResponse.isStatus()) {
                    ChatDataDAO.getInstance().deleteChatContentDataById(DataBaseContext.getDBObject(1),
                            addFeedResponse.getFeedId());

                    // chat view clear
                    clearChat();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void errorResponse(VolleyError error) {
        // After ErrorHandler deals with it, any failed request, chat id or feed, resets the story
        // state; the messages on screen stay.
        try {
            ErrorHandler.getInstance(this).handleError(error);

            clearChat();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same reset as clearChatView, except that the message list is neither cleared nor reseeded.
     */
    private void clearChat() {

        try {
            PreferenceConnector.removeKey(this, getString(R.string.pref_location_success));
            PreferenceConnector.removeKey(this, getString(R.string.pref_location_lat));
            PreferenceConnector.removeKey(this, getString(R.string.pref_location_long));
            PreferenceConnector.removeKey(this, getString(R.string.pref_location_name));
            PreferenceConnector.removeKey(this, getString(R.string.pref_story_description));

            PreferenceConnector.removeKey(this, getString(R.string.pref_chat_location));
            PreferenceConnector.removeKey(this, getString(R.string.pref_chat_status_key));
            PreferenceConnector.removeKey(this, getString(R.string.pref_chat_media_type));
            PreferenceConnector.removeKey(this, getString(R.string.pref_chat_media_list_size));


            ChatDataDAO.getInstance().deleteChatData(DataBaseContext.getDBObject(1));

            mediaSize = 0;
            emojeeText = "";
            isEmojiSelected = false;

            baseInterpreter.setMediaStatus(Constants.BEFORE_MEDIA_UPLOAD);
            baseInterpreter.setMediaType("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the send icon changes; tapping send with empty text still reaches
        // onChatMessageSubmit, where validation decides.
        if (s.length() > 0)
            chatMessageSubmitButton.setImageResource(R.drawable.send_enable);
        else
            chatMessageSubmitButton.setImageResource(R.drawable.send_disable);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


}
