package raltavo.zeemedia.mystory.chatbot_interpreter;

import android.app.Activity;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.design_patterns.ChatbotFactoryPattern;
import raltavo.zeemedia.mystory.interfaces.ChatbotInterpreterInterface;
import raltavo.zeemedia.mystory.utils.Constants;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;

import java.util.Locale;

/**
 * This class handles all the different message based on different Media type
 */

public class BaseInterpreter {

    /**
     * Various instance variables required
     */
    private String media = "";
    /**
     * Step counter for the chat flow: 0 means nothing selected, location jumps it to 3, other
     * steps add one.
     */
    private int status = Constants.BEFORE_MEDIA_UPLOAD;
    private String message = "";
    private Activity context;
    private ChatbotInterpreterInterface chatbotInterpreterInterface = null;
    private ChatbotFactoryPattern chatbotFactoryPattern = new ChatbotFactoryPattern();


    /*
    Constructor
     */
    public BaseInterpreter(Activity context) {
        this.context = context;
    }

    /**This method handles the condition of photoActivity and videoActivity call
     */
    public String mediaSwitchActivityCallCase1(String content, int photoCount, int videoCount, int storyCount) {
        //Based on media type call ChatbotInterpreterInterface
        chatbotInterpreterInterface = chatbotFactoryPattern.getInterpreter(content.toUpperCase(Locale.ROOT), photoCount,videoCount, storyCount);
        // content must be non-null, as toUpperCase runs on it. With no interpreter, status resets
        // to 0 and the warning is returned.
        if (null != chatbotInterpreterInterface) {
            //Set MediaType
            media = chatbotInterpreterInterface.getMediaType();
            // Location sets status directly to 3 rather than incrementing, and stores a preference
            // whose key and value are the same string.
            if (content.equalsIgnoreCase("LOCATION")) {
                message = context.getString(R.string.share_location_message);
                PreferenceConnector.writeString(context,context.getString(R.string.pref_chat_location),context.getString(R.string.pref_chat_location));
                status = Constants.ON_LOCATION_UPLOAD;
            } else {
                //Display MessageOnMediaCount(Max) exceed
                message = chatbotInterpreterInterface.getUploadMaxMediaMessage(context);
                // Adds one to the current status, so repeated calls keep raising it.
                status++;

            }
        } else {
            //Display WarningMessageOnMedia not selected
            message = context.getString(R.string.warning_message);
            status = Constants.BEFORE_MEDIA_UPLOAD;
        }

        return message;

    }


    /**This method handles the condition of pressing NO on the media question
     */
    public String mediaSwitchActivityCallCase2(String content) {
        // Looks up by the stored media type, so media must already be set by
        // mediaSwitchActivityCallCase1 or setMediaType.
        chatbotInterpreterInterface = chatbotFactoryPattern.getInterpreter(media);
        if (content.equalsIgnoreCase("NO")) {
            status++;
            message = context.getString(R.string.tell_us_about_story_message);
        } else if (null != chatbotInterpreterInterface) {
            message = chatbotInterpreterInterface.getWarningMessageOnUploadMedia(context);
        }
        // If content is not "NO" and no interpreter is found, the previous message is returned
        // unchanged.
        return message;

    }

    /**This method handles the condition of Uploading more media
     */
    public String uploadAnotherMedia() {
        chatbotInterpreterInterface = chatbotFactoryPattern.getInterpreter(media);
        if (null != chatbotInterpreterInterface) {
            message = chatbotInterpreterInterface.getUploadAnotherMediaMessage(context);
        }
        // Without an interpreter the last message is returned again.
        return message;

    }

    /**This method handles the condition of on pressing next without the selected media
     */
    public String warningWithoutMediaMessage() {
        chatbotInterpreterInterface = chatbotFactoryPattern.getInterpreter(media);
        if (null != chatbotInterpreterInterface) {

            message = chatbotInterpreterInterface.getWarningMessageWithoutMedia(context);
        }
        return message;

    }

    /**This method handles the condition of emoticonActivity call
     */

    public String emoticonActivityCallCase() {
        chatbotInterpreterInterface = chatbotFactoryPattern.getInterpreter(media);
        status++;
        // This message is the same whatever the media type.
        message = context.getString(R.string.tell_us_about_story_message);
        return message;

    }

    /**This method handles the condition of location activity call
     */
    public String mediaSwitchActivityCallCase3() {
        message = context.getString(R.string.share_location_message);
        status++;
        return message;

    }

    /**
     * This method returns the feedtype based on media
     */
    public String getFeedType(){
        chatbotInterpreterInterface = chatbotFactoryPattern.getInterpreter(media);
        String feedType="";
        if(null != chatbotInterpreterInterface){
            feedType = chatbotInterpreterInterface.getFeedType(context);
        }
        // An interpreter may return null; it is turned into an empty string so callers never get
        // null.
        if(null == feedType){
            feedType = "";
        }
        return feedType;
    }


    /*
    Getter and setter
     */
    public int getMediaStatus() {
        return status;
    }

    public String getMediaType() {
        return media;
    }

    /**
     * Lets callers move the step counter to any value, including back to 0.
     */
    public void setMediaStatus(int status) {
        this.status = status;
    }

    public void setMediaType(String mediaType) {
        this.media = mediaType;
    }

}
