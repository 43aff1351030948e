/*
 * Checks, under Robolectric, that a BaseInterpreter built on a bare Activity answers "no" and
 * "yes" in mediaSwitchActivityCallCase2 with the app's story prompt and upload warning strings,
 * once mediaSwitchActivityCallCase1 has been called for "story".
 */
package raltavo.zeemedia.mystory.chatbot_interpreter;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import raltavo.zeemedia.mystory.R;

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
    public void noEndsMediaStepAndAsksForStory() {
        // Case1 is called first so that both Case2 answers are checked from the state it leaves.
        interpreter.mediaSwitchActivityCallCase1("story", 1, 2, 3);

        assertEquals(activity.getString(R.string.tell_us_about_story_message),
                interpreter.mediaSwitchActivityCallCase2("no"));
        assertEquals(activity.getString(R.string.warning_message_upload_story),
                interpreter.mediaSwitchActivityCallCase2("yes"));
    }
}
