package raltavo.zeemedia.mystory.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.fragments.SelectLocationFragment;
import raltavo.zeemedia.mystory.utils.CommonMethods;

/**
 * Location picker started for result (request 128) from the chat bot. It only hosts
 * {@link SelectLocationFragment}, which stores the picked location in the application object and
 * finishes this activity with RESULT_OK.
 *
 * @see BaseActivity
 */
public class SelectLocationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setContentView(R.layout.activity_select_location);
            CommonMethods.statusBarColor(this);
            // After a configuration change the fragment manager restores the fragment itself.
            if (savedInstanceState == null) {
                fragmentManager.beginTransaction().replace(R.id.container, new SelectLocationFragment()).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
