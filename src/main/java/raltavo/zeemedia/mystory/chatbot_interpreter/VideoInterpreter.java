package raltavo.zeemedia.mystory.chatbot_interpreter;

import android.app.Activity;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.interfaces.ChatbotInterpreterInterface;

/**
 *This class is used to handle Video Media
 */

public class VideoInterpreter implements ChatbotInterpreterInterface {

    /**
     * Members of class
     */
    private String mediaString;
    /**
     * Stays 0 when the default constructor is used, so the max message would then show 0 with the
     * plural noun.
     */
    private int videoLimit;

    /**
     * Default constructor
     */
    public VideoInterpreter() {
    }

    /**
     * Parameterised constructor
     */
    public VideoInterpreter(int videoLimit) {
        this.videoLimit = videoLimit;
    }


    /**
     * Returns media max message
     */
    @Override
    public String getUploadMaxMediaMessage(Activity context) {

        //Check if limit is 1 then use media string to "Video" else "Videos"
        if (videoLimit == 1) {
            // Singular only for exactly 1; 0 and every other value take the plural text.
            mediaString = context.getString(R.string.video_story_text);
        } else {
            mediaString = context.getString(R.string.videos_story_text);
        }
        // The format gets the limit first and the noun second, e.g. limit 2 gives (2, plural video
        // text); the resource must keep that argument order.
        return String.format(context.getString(R.string.upload_max_videos_message), videoLimit, mediaString);
    }

    /**
     * Returns media type
     */
    @Override
    public String getMediaType() {
        return "VIDEO";
    }

    /**
     * Returns message when user wants to upload another video media
     */
    @Override
    public String getUploadAnotherMediaMessage(Activity context) {
        return context.getString(R.string.upload_another_video_message);
    }

    /**
     * This returns message when user on clicking next/yes button without any media
     */
    @Override
    public String getWarningMessageWithoutMedia(Activity context) {
        return context.getString(R.string.warning_message_without_video);
    }

    /**
     * This returns message when user on clicking cancel on preview screen
     */
    @Override
    public String getWarningMessageOnUploadMedia(Activity context) {
        return context.getString(R.string.warning_message_upload_video);
    }

    /**
     * Returns Feedtype of Video
     */

    @Override
    public String getFeedType(Activity context) {
        // Feed type is mixed case, unlike the media type "VIDEO".
        return "Video";
    }
}
