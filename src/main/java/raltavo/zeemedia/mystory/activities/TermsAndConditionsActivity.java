/*
 * Shows the terms and conditions from a bundled HTML asset under a fixed header. Accepting happens
 * in onClick, which stores the terms flag and closes the screen. Back only closes the screen, so
 * the caller still sees the flag as unset.
 */
package raltavo.zeemedia.mystory.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.utils.CommonMethods;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;

/**
 * This activity is responsible to reading terms and conditions.
 *
 * @see BaseActivity
 */
public class TermsAndConditionsActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.termsConditionsWebView)
    WebView termsConditionsWebView;
    @Bind(R.id.headerTV)
    TextView headerTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setContentView(R.layout.activity_terms_and_conditions);
            ButterKnife.bind(this);
            CommonMethods.statusBarColor(TermsAndConditionsActivity.this);
            headerTV.setText(getString(R.string.terms_n_conditons));
            // The page is loaded from the app's assets folder, so it needs no network.
            termsConditionsWebView.loadUrl("file:///android_asset/TermsAndConditions.html");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is not written here, so leaving by Back counts as not accepting.
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            // Stores the accepted flag under the same preference key that SplashActivity reads
            // before closing, so the caller sees acceptance in onActivityResult.
            PreferenceConnector.writeBoolean(TermsAndConditionsActivity.this, getString(R.string.pref_termns_and_condition), true);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
