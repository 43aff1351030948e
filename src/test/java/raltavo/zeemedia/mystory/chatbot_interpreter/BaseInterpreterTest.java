package raltavo.zeemedia.mystory.chatbot_interpreter;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseInterpreterTest {

    private Activity activity;
    private BaseInterpreter interpreter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        interpreter = new BaseInterpreter(activity);
    }

    @Test
    public void typedWordPicksInterpreterWithItsLimit() {
        String reply = interpreter.mediaSwitchActivityCallCase1("photo", 1, 2, 3);

        assertEquals(String.format(activity.getString(R.string.upload_max_photos_message), 1,
                activity.getString(R.string.photo_story_text)), reply);
        assertEquals("Image", interpreter.getFeedType());
        assertEquals(1, interpreter.getMediaStatus());
    }

    @Test
    public void unknownWordGetsWarningAndResetsStep() {
        interpreter.mediaSwitchActivityCallCase1("video", 1, 2, 3);

        assertEquals(activity.getString(R.string.warning_message),
                interpreter.mediaSwitchActivityCallCase1("dance", 1, 2, 3));
        assertEquals(0, interpreter.getMediaStatus());
    }

    @Test
    public void locationJumpsToStepThreeAndStoresPreference() {
        interpreter.mediaSwitchActivityCallCase1("Location", 1, 2, 3);

        String key = activity.getString(R.string.pref_chat_location);
        assertEquals(3, interpreter.getMediaStatus());
        assertEquals(key, PreferenceConnector.readString(activity, key, ""));
    }

    @Test
    public void noEndsMediaStepAndAsksForStory() {
        interpreter.mediaSwitchActivityCallCase1("story", 1, 2, 3);

        assertEquals(activity.getString(R.string.tell_us_about_story_message),
                interpreter.mediaSwitchActivityCallCase2("no"));
        assertEquals(activity.getString(R.string.warning_message_upload_story),
                interpreter.mediaSwitchActivityCallCase2("yes"));
    }
}
