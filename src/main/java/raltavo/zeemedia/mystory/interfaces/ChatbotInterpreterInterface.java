package raltavo.zeemedia.mystory.interfaces;

import android.app.Activity;

/**
 * Supplies the feed type, the media type and the prompt texts. Most methods take the Activity as
 * context.
 */
public interface ChatbotInterpreterInterface
{
    String getFeedType(Activity mActivity);
    String getWarningMessageOnUploadMedia(Activity mActivity);
    String getUploadMaxMediaMessage(Activity mActivity);
    String getUploadAnotherMediaMessage(Activity mActivity);
    String getWarningMessageWithoutMedia(Activity mActivity);
    String getMediaType();
}
