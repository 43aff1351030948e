/*
 * Supplies media-type specific values: a feed type and four warning or prompt messages, each read
 * with an Activity, plus the media type itself.
 */
package raltavo.zeemedia.mystory.interfaces;

import android.app.Activity;

public interface ChatbotInterpreterInterface
{
    String getFeedType(Activity activity);
    String getWarningMessageOnUploadMedia(Activity activity);
    String getUploadMaxMediaMessage(Activity activity);
    String getUploadAnotherMediaMessage(Activity activity);
    String getWarningMessageWithoutMedia(Activity activity);
    String getMediaType();
}
