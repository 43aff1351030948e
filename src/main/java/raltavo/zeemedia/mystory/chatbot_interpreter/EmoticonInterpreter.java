package raltavo.zeemedia.mystory.chatbot_interpreter;

import android.app.Activity;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.interfaces.ChatbotInterpreterInterface;

/**
 * This class is used to handle Emoticon
 */

public class EmoticonInterpreter implements ChatbotInterpreterInterface {

    /**
     * Returns media max message
     */
    @Override
    public String getUploadMaxMediaMessage(Activity context) {
        // For emoticons this "max media" message is the prompt to pick an emoticon, with no count
        // in it.
        return context.getString(R.string.select_emoticon_text);

    }

    /**
     * Returns media type
     */
    @Override
    public String getMediaType() {
        return "EMOTICON";
    }

    /**
     * Returns the message when user want to upload another media
     */
    @Override
    public String getUploadAnotherMediaMessage(Activity context) {
        // Empty string means there is no message for this case; BaseInterpreter passes it on as
        // is.
        return "";
    }

    /**
     * If user pressed next/ yes without uploading media then this message is returned
     */
    @Override
    public String getWarningMessageWithoutMedia(Activity context) {
        return context.getString(R.string.warning_emoticon);
    }

    /**
     * If user selects cancel on displaying preview this message is displayed
     */
    @Override
    public String getWarningMessageOnUploadMedia(Activity context) {
        return "";
    }

    /**
     * Returns Feedtype for Emoticon
     */
    @Override
    public String getFeedType(Activity context) {
        // Feed type is mixed case, unlike the upper-case media type.
        return "Emoticon";
    }
}
