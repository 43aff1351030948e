package raltavo.zeemedia.mystory.chatbot_interpreter;

import android.app.Activity;

import raltavo.zeemedia.mystory.interfaces.ChatbotInterpreterInterface;

/**
 * This class is used to handle location media
 */

public class LocationInterpreter implements ChatbotInterpreterInterface {

    /**
     * Return media max limit message for location
     */
    @Override
    public String getUploadMaxMediaMessage(Activity context) {
        // Location has no count limit, so there is no message here; every message method returns
        // an empty string.
        return "";
    }

    /**
     * Returns media type
     */
    @Override
    public String getMediaType() {
        // Same word that BaseInterpreter compares the user's content against, ignoring case.
        return "LOCATION";
    }

    /**
     * Returns message when user wants to upload another media
     */
    @Override
    public String getUploadAnotherMediaMessage(Activity context) {
        return "";
    }

    /**
     * This returns message when user on clicking next/yes without any media
     */
    @Override
    public String getWarningMessageWithoutMedia(Activity context) {
        return "";
    }

    /**
     * This returns message when user on cancelling preview screen it will return this message
     */
    @Override
    public String getWarningMessageOnUploadMedia(Activity context) {
        return "";
    }

    /**
     * Retrieves Location feedtype
     */
    @Override
    public String getFeedType(Activity context) {
        // Feed type is mixed case, unlike the upper-case media type.
        return "Location";
    }
}
