package raltavo.zeemedia.mystory.chatbot_interpreter;

import android.app.Activity;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.interfaces.ChatbotInterpreterInterface;

/**
 * This class is used to handle Story Media
 */

public class StoryInterpreter implements ChatbotInterpreterInterface {


    /**
     * Members of class
     */
    private int storyLimit;


    /**
     * Default constructor
     */
    public StoryInterpreter() {
    }

    /**
     * Parameterised constructor
     */
    public StoryInterpreter(int storyLimit) {
        // No check is made; the default constructor leaves the limit at 0, and the max message
        // would show that.
        this.storyLimit = storyLimit;
    }


    /**
     * Returns max story limit upload message
     */
    @Override
    public String getUploadMaxMediaMessage(Activity context) {

        // Only the limit is filled in, with no singular or plural choice; e.g. limit 1 is
        // formatted with 1 and the same wording as 5.
        return String.format(context.getString(R.string.upload_max_story_message), storyLimit);
    }

    /**
     * Returns story media type
     */
    @Override
    public String getMediaType() {
        // Upper-case media type, while the feed type below is mixed case.
        return "STORY";
    }

    /**
     * Returns message when user wants to upload another story
     */
    @Override
    public String getUploadAnotherMediaMessage(Activity context) {
        return context.getString(R.string.upload_another_story_message);
    }

    /**
     * This returns message when user press next/yes without any media
     */
    @Override
    public String getWarningMessageWithoutMedia(Activity context) {
        return context.getString(R.string.warning_message_without_story);
    }

    /**
     * This returns message when user on cancelling preview screen displays this message
     */
    @Override
    public String getWarningMessageOnUploadMedia(Activity context) {
        return context.getString(R.string.warning_message_upload_story);
    }

    /**
     * Returns Feedtype for Story
     */
    @Override
    public String getFeedType(Activity context) {
        return "Story";
    }
}
