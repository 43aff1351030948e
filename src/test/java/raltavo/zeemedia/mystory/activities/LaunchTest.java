/*
 * Robolectric tests that start SplashActivity as the launcher would and follow where it routes.
 * The first launch stores the configuration and opens the terms screen. Once the terms are
 * accepted, launches go straight to the dashboard. The device token is registered only when a
 * signed-in user is stored locally. Each test begins from AppTestSupport.freshApp(). The splash
 * navigates after a delay, so the tests advance the clock 2000 ms before reading the next started
 * activity.
 */
package raltavo.zeemedia.mystory.activities;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.dao.ConfigurationDAO;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.models.response.User;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 launch, J2 terms, J3 push registration, from SplashActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Backend returned by freshApp; the token test reads from it which device token was registered
     * for a user's guid.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshApp();
    }

    @Test
    public void splashStoresConfigurationAndOpensTermsOnFirstLaunch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash fetches the configuration in the background, so the test polls until the
        // record exists; the dashboard limits checked below come from it.
        AppTestSupport.waitFor(() -> ConfigurationDAO.getInstance().getConfigurationRecord(DataBaseContext.getDBObject(0)) != null);

        // Runs the splash's delayed navigation so a started activity can be read.
        AppTestSupport.passTime(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TermsAndConditionsActivity.class.getName(), next.getComponent().getClassName());

        // A dashboard built after the configuration is stored should expose its values: 4 for the
        // photo limit and 60 for the video duration.
        BaseActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals(4, dashboard.getPhotoLimit());
        assertEquals(60, dashboard.getVideoDuration());
    }

    @Test
    public void acceptingTermsOpensDashboardAndBackClosesApp() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.passTime(2000);
        Intent termsIntent = shadowOf(splash.get()).getNextStartedActivity();

        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, termsIntent).setup().get();
        // Robolectric does not pass results between separately built activities, so the result is
        // handed to the splash by hand. Both calls use code 0 with no data, yet the outcomes
        // differ, so the splash decides from the stored acceptance and not from the result code.
        terms.onBackPressed();
        shadowOf(splash.get()).receiveResult(termsIntent, 0, null);
        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // The first splash finished, so a new one runs the flow again.
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.passTime(2000);
        termsIntent = shadowOf(splash.get()).getNextStartedActivity();
        terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, termsIntent).setup().get();
        // Accepting must finish the terms screen before the splash is told the result.
        terms.findViewById(R.id.acceptButton).performClick();
        assertTrue(terms.isFinishing());
        shadowOf(splash.get()).receiveResult(termsIntent, 0, null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());

        // Once accepted, the next launch goes straight to the dashboard.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.passTime(2000);
        assertEquals(DashboardActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedUserRegistersDeviceTokenAtLaunch() throws Exception {
        User user = AppTestSupport.signUp("Ann", "ann@example.com", "secret1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The condition is already met; the call only gives launch work a turn before the test
        // checks that no token was sent.
        AppTestSupport.waitFor(() -> true);
        // Signing up on the server alone does not trigger registration.
        assertNull(server.deviceToken(user.getGuid()));
        splash.finish();

        // Storing the user and setting the login flag together make the next splash register the
        // token.
        UserDAO.getInstance().insert(DataBaseContext.getDBObject(1), user);
        PreferenceConnector.writeBoolean(splash, splash.getString(R.string.pref_logincheck), true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.waitFor(() -> server.deviceToken(user.getGuid()) != null);
        // The server must hold the same registration id that the app saved in its preferences.
        assertEquals(PreferenceConnector.readString(splash, splash.getString(R.string.key_registration_id), ""),
                server.deviceToken(user.getGuid()));
    }
}
