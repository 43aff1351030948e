package raltavo.zeemedia.mystory.chatbot_interpreter;

import android.app.Activity;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.interfaces.ChatbotInterpreterInterface;

/**
 * This class is used to handle Photo Media
 */


public class PhotoInterpreter implements ChatbotInterpreterInterface {

    /**
     * Members of class
     */
    private String mediaString;
    /**
     * Stays 0 when the default constructor is used, so the max message would then show 0 with the
     * plural noun.
     */
    private int photoLimit;


    /**
     * Default constructor
     */
    public PhotoInterpreter() {
    }

    /**
     * Parameterised constructor
     */
    public PhotoInterpreter(int photoLimit) {
        this.photoLimit = photoLimit;

    }

    /**
     * Returns media max message
     */
    @Override
    public String getUploadMaxMediaMessage(Activity context) {
        //Check if limit is 1 then use media string to "Photo" else "Photos"

        if (photoLimit == 1) {
            // Singular only for exactly 1; 0 and every other value take the plural text.
            mediaString = context.getString(R.string.photo_story_text);
        } else {
            mediaString = context.getString(R.string.photos_story_text);
        }
        // The format gets the limit first and the noun second, e.g. limit 3 gives (3, plural photo
        // text); the resource must keep that argument order.
        return String.format(context.getString(R.string.upload_max_photos_message), photoLimit, mediaString);
    }

    /**
     * Returns media type
     */
    @Override
    public String getMediaType() {
        return "PHOTO";
    }

    /**
     * Returns message for upload another photo media
     */
    @Override
    public String getUploadAnotherMediaMessage(Activity context) {
        return context.getString(R.string.upload_another_photo_message);
    }

    /**
     * This is the message returned when user on clicking next/yes without any media
     */
    @Override
    public String getWarningMessageWithoutMedia(Activity context) {
        return context.getString(R.string.warning_message_without_photo);
    }

    /**
     * This the message returned when user on clicking cancel on menu of the media preview screen
     */
    @Override
    public String getWarningMessageOnUploadMedia(Activity context) {
        return context.getString(R.string.warning_message_upload_photo);
    }

    /**
     * Get Feedtype of Photo
     */
    @Override
    public String getFeedType(Activity context) {
        // Feed type "Image" differs from the media type "PHOTO".
        return "Image";
    }
}
