/*
 * Opens every activity the package's manifest declares and checks that each one gets a content
 * view.
 */
package raltavo.zeemedia.mystory.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raltavo.zeemedia.mystory.AppTestSupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        AppTestSupport.freshApp();
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("raltavo.zeemedia.mystory", PackageManager.GET_ACTIVITIES).activities;
        // The count is fixed at 8, so adding or removing a declared activity fails here until it
        // is updated.
        assertEquals(8, activities.length);
        for (ActivityInfo info : activities) {
            // Each class is loaded by its manifest name and built through a full setup.
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class))
                    .setup().get();
            assertNotNull(info.name, activity.getWindow().getDecorView().findViewById(android.R.id.content));
            // Advances 100 ms so delayed work posted by one activity runs before the next is
            // built.
            AppTestSupport.passTime(100);
        }
    }
}
