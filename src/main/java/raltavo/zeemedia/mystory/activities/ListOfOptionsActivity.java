/*
 * Shows a screen of five content options and a skip row, each leading to DashboardActivity. Every
 * option handler goes through callDashboardForLogin, which closes this screen and starts the
 * dashboard with the chosen OPTIONS value as an extra. Skip uses callingDashboard, which starts
 * the dashboard with no extra. A separate helpline handler asks for the call permission, and
 * onRequestPermissionsResult either dials or shows a message once the user answers.
 */
package raltavo.zeemedia.mystory.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.enums.OPTIONS;
import raltavo.zeemedia.mystory.utils.CommonMethods;
import raltavo.zeemedia.mystory.utils.Constants;
import raltavo.zeemedia.mystory.utils.TakingPermissions;

public class ListOfOptionsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The portrait_only resource flag decides whether rotation is locked, so one build can
            // behave differently on different device configurations.
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setContentView(R.layout.activity_listofoptions);
            // Binding must come after setContentView, since the views are looked up in the layout
            // that call sets.
            ButterKnife.bind(this);
        } catch (Exception e) {
            // A failure here is only logged, so the activity can stay open with its click handlers
            // unbound.
            e.printStackTrace();
        }
    }

    /**
     * This method handles video icon action
     */
    @OnClick(R.id.videoRL)
    public void videoButtonAction() {
        callDashboardForLogin(OPTIONS.VIDEO);
    }

    /**
     * This method handles location icon action
     */
    @OnClick(R.id.locationRL)
    public void locationButtonAction() {
        callDashboardForLogin(OPTIONS.LOCATION);
    }

    /**
     * This method handles photo icon action
     */
    @OnClick(R.id.photoRL)
    public void photoButtonAction() {
        callDashboardForLogin(OPTIONS.PHOTO);
    }

    /**
     * This method handles story icon action
     */
    @OnClick(R.id.storyRL)
    public void storyButtonAction() {
        callDashboardForLogin(OPTIONS.STORY);
    }

    /**
     * This method handles emoticon icon action
     */
    @OnClick(R.id.emoticonRL)
    public void emoticonButtonAction() {
        callDashboardForLogin(OPTIONS.EMOTICON);
    }


    /**
     * This method handles skip button action
     */
    @OnClick(R.id.skipLL)
    public void skipButtonAction() {
        // Skip sends no option extra, so the dashboard gets no preselected choice.
        callingDashboard();
    }


    /**
     * The helpline row (android:onClick in activity_listofoptions) asks for CALL_PHONE, then dials.
     */
    public void callHelpline(View view) {
        // The permission answer comes back asynchronously in onRequestPermissionsResult, not here.
        TakingPermissions.callPermissions(this);
    }

    /**
     * This method is responsible for calling dashboard activity
     */
    private void callingDashboard() {
        try {
            // finish takes this screen off the back stack, so Back from the dashboard does not
            // return here. The intent is still started afterwards, because finish only schedules
            // the close.
            finish();
            Intent intent = new Intent(ListOfOptionsActivity.this, DashboardActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is responsible for redirecting to dash board activity.
     *
     * @param optionType - the option chosen by the user
     */
    private void callDashboardForLogin(OPTIONS optionType) {
        try {
            finish();
            Intent intent = new Intent(ListOfOptionsActivity.this, DashboardActivity.class);
            // The extra key comes from a string resource, and the dashboard must read it with that
            // same key. OPTIONS values go in as Serializable, which Java enums are.
            intent.putExtra(getString(R.string.bundle_list_option), optionType);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        try {
            switch (requestCode) {
                case Constants.CALL_PERMISSION:
                    // An empty result array, which happens when the request is interrupted, is
                    // treated the same as a denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        TakingPermissions.makeCall(this);

                    } else {
                        // On denial, the dialog's button only dismisses it, so nothing is dialled
                        // and no new request is made.
                        CommonMethods.showMessageOKCancel(this, getString(R.string.path), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });

                    }
                    break;
                default:
                    // Request codes this screen does not own go to the base class.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
