/*
 * Drives the location picker in its two hosts and checks where the chosen place ends up. Each test
 * builds a host activity and feeds GPS fixes through the shadow LocationManager. It advances time
 * with AppTestSupport until the picker's recycler list fills, then clicks a row. In the chat host
 * the choice must finish the activity with RESULT_OK and reach the application's LocationModel; in
 * the dashboard it must return to the form, fill its locationTV and reach the model the picker was
 * given. The DeviceGeocoder shadow registered in @Config answers both point and name lookups from
 * two fixed addresses. formPicker stores that model in formModel, so it must run before the
 * matching assertFormGot.
 */
package raltavo.zeemedia.mystory.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.DashboardActivity;
import raltavo.zeemedia.mystory.activities.SelectLocationActivity;
import raltavo.zeemedia.mystory.enums.OPTIONS;
import raltavo.zeemedia.mystory.models.LocationModel;
import raltavo.zeemedia.mystory.utils.Myapplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J39 picking a location, in both of its hosts: SelectLocationActivity as the chat starts it
 * (request 128) and the location form inside DashboardActivity. The device sits at the centre of
 * the replacement server's places.json; its Geocoder knows the addresses below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SelectLocationTest.DeviceGeocoder.class)
public class SelectLocationTest {

    /**
     * Expected name for the current-location choice; its parts are the fields of the Market Square
     * entry in DeviceGeocoder, which is the address nearest the point fix() reports (18.4, 73.9).
     */
    private static final String CURRENT_ADDRESS = "Market Square, Ambervale, 411001, India";

    /**
     * Replaced in every setUp; tests read its last fix and its LocationModel.
     */
    private Myapplication app;
    /** The model the form handed to the picker it opened (the form's own). */
    private LocationModel formModel;

    /**
     * Resets the app before fetching the Application, then grants fine location, so pickers take
     * fixes by default; refusedPermissionTakesNoLocation denies it again before building its host.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        app = (Myapplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The first nearby row and the current-location choice both come from the fix at 18.4, 73.9;
     * the same click is checked in the chat host, then in the form host.
     */
    @Test
    public void currentLocationReachesChatAndForm() throws Exception {
        SelectLocationActivity chat = chatPicker();
        Fragment picker = located(chat);
        assertEquals("Ambervale Clock Tower", rowText(picker, 0));
        picker.getView().findViewById(R.id.chooseCurrentLocationTV).performClick();
        assertChatGot(chat, CURRENT_ADDRESS, 18.4, 73.9);

        // formPicker must run before assertFormGot so that formModel holds the model this picker
        // was handed.
        DashboardActivity dashboard = form();
        located(formPicker(dashboard)).getView().findViewById(R.id.chooseCurrentLocationTV).performClick();
        assertFormGot(dashboard, formModel, CURRENT_ADDRESS, 18.4, 73.9);
    }

    /**
     * Row 1 is a nearby place whose point (18.3992, 73.9013) differs from the fix, so this checks
     * that the row's own coordinates are used.
     */
    @Test
    public void nearbyRowReachesChatAndForm() throws Exception {
        SelectLocationActivity chat = chatPicker();
        row(located(chat), 1).performClick();
        assertChatGot(chat, "Copperleaf Cafe", 18.3992, 73.9013);

        DashboardActivity dashboard = form();
        Fragment picker = located(formPicker(dashboard));
        row(picker, 1).performClick();
        assertFormGot(dashboard, formModel, "Copperleaf Cafe", 18.3992, 73.9013);
    }

    /** The prediction's id is its Geocoder point; the server's place details name the place there. */
    @Test
    public void predictionReachesChatAndForm() throws Exception {
        SelectLocationActivity chat = chatPicker();
        // type waits until row 0 holds "Lotus Lake", so the row clicked next is the prediction,
        // not a nearby place.
        type(current(chat), "Lotus Lake");
        row(current(chat), 0).performClick();
        // The chat finishes only after the place details answer, so the test waits for that before
        // checking the result.
        AppTestSupport.waitFor(chat::isFinishing);
        assertChatGot(chat, "Lotus Lake Park", 18.4031, 73.9022);

        DashboardActivity dashboard = form();
        Fragment picker = formPicker(dashboard);
        type(picker, "Lotus");
        // The prediction row shows the Geocoder's address line, while the chosen name below is the
        // shorter one from the place details.
        assertEquals("Lotus Lake Park, Lake Road, Ambervale", rowText(picker, 0));
        row(picker, 0).performClick();
        // Waits for the picker to hand control back, so the form fragment is the one being
        // checked.
        AppTestSupport.waitFor(() -> current(dashboard) instanceof AddLocationFragment);
        assertFormGot(dashboard, formModel, "Lotus Lake Park", 18.4031, 73.9022);
    }

    /** Without a fix the picker lists nothing and asks again every 2 s; a fix in that time goes on. */
    @Test
    public void noLocationYetWaitsForTheFirstFix() throws Exception {
        SelectLocationActivity chat = chatPicker();
        // 5000 ms with no fix covers more than two of the 2 s retries, yet the list stays empty
        // and nothing is stored.
        AppTestSupport.passTime(5000);
        assertEquals(0, rows(current(chat)));
        assertNull(app.getLocation());
        // Once fixes arrive, the retrying picker picks one up and fills its list.
        located(chat);
        assertEquals("Ambervale Clock Tower", rowText(current(chat), 0));
    }

    /** The permission is asked through the map; refused, no fix is taken, granted, the picker goes on. */
    @Test
    public void refusedPermissionTakesNoLocation() throws Exception {
        // Denied before the activity is built, so its start sends a permission request instead of
        // listening for fixes.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SelectLocationActivity chat = chatPicker();
        // The permission request shows up as an activity started for result, carrying the
        // requested names in the platform's extra.
        Intent ask = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));

        // A refusal (-1), then a fix and 3 s of time: no location is stored and the list stays
        // empty.
        answer(chat, ask, -1);
        fix();
        AppTestSupport.passTime(3000);
        assertNull(app.getLocation());
        assertEquals(0, rows(current(chat)));

        // The app-level grant comes before the granted answer (0), so the permission the activity
        // sees agrees with the result it is handed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer(chat, ask, 0);
        located(chat);
        assertEquals(18.4, app.getLocation().getLatitude(), 1e-9);
    }

    @Test
    public void fewerThanThreeLettersAskForNoPredictions() throws Exception {
        // setText is used for "Lo" instead of type, because type waits for a matching row and two
        // letters should never produce one.
        Fragment picker = current(chatPicker());
        ((EditText) picker.getView().findViewById(R.id.searchkey)).setText("Lo");
        AppTestSupport.passTime(1000);
        assertEquals(0, rows(picker));
        type(picker, "Lot");
        // Three letters ("Lot") are enough; the only address whose first line holds them is the
        // lake park's.
        assertEquals("Lotus Lake Park, Lake Road, Ambervale", rowText(picker, 0));
    }

    // ---- the hosts

    private SelectLocationActivity chatPicker() {
        // setup runs create through resume; idling the main looper runs the work the picker posted
        // while starting.
        SelectLocationActivity chat = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return chat;
    }

    private DashboardActivity form() {
        // The LOCATION option in bundle_list_option is what the tests rely on to show the location
        // form in the container; formPicker clicks that form's locationIV.
        Intent intent = new Intent(app, DashboardActivity.class).putExtra(app.getString(R.string.bundle_list_option), OPTIONS.LOCATION);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return dashboard;
    }

    /** The form's location icon opens the picker over it, handing it the form's own model. */
    private Fragment formPicker(DashboardActivity dashboard) {
        // The icon lives on the form in the container; the idle lets the transaction that shows
        // the picker commit.
        current(dashboard).getView().findViewById(R.id.locationIV).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment picker = current(dashboard);
        assertTrue(picker instanceof SelectLocationFragment);
        // Kept so the form-side assertions check the object that came through the bundle_nearby
        // argument.
        formModel = (LocationModel) picker.getArguments().getSerializable(app.getString(R.string.bundle_nearby));
        return picker;
    }

    /**
     * Both hosts put the picker and the form in R.id.container, so one lookup serves both.
     */
    private static Fragment current(Activity host) {
        return host.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * In the chat host, success means the activity is finishing with RESULT_OK and the choice is
     * on the application's LocationModel.
     */
    private void assertChatGot(SelectLocationActivity chat, String name, double lat, double lng) {
        assertTrue(chat.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        assertModel(app.getLocationModel(), name, lat, lng);
    }

    /**
     * Idles first so the transaction back to the form completes; the dashboard must stay open and
     * show the name in locationTV.
     */
    private void assertFormGot(DashboardActivity dashboard, LocationModel model, String name, double lat, double lng) {
        shadowOf(getMainLooper()).idle();
        assertFalse(dashboard.isFinishing());
        Fragment form = current(dashboard);
        assertTrue(form instanceof AddLocationFragment);
        assertEquals(name, ((TextView) form.getView().findViewById(R.id.locationTV)).getText().toString());
        assertModel(model, name, lat, lng);
    }

    /**
     * The 1e-9 tolerance makes these exact checks against the literal coordinates passed in.
     */
    private static void assertModel(LocationModel model, String name, double lat, double lng) {
        assertEquals(name, model.getName());
        assertEquals(lat, model.getLat(), 1e-9);
        assertEquals(lng, model.getLng(), 1e-9);
    }

    // ---- the device and the screen

    /** The device reports its position (at the city centre) until the picker lists the places near it. */
    private Fragment located(Activity host) throws Exception {
        // On each pass 250 ms go by and a new fix is reported, so a picker that starts listening
        // late still gets one; the loop ends once the list has rows.
        settle(() -> {
            fix();
            return rows(current(host)) > 0;
        });
        return current(host);
    }

    private Fragment located(Fragment picker) throws Exception {
        return located(picker.getActivity());
    }

    private void fix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(18.4);
        location.setLongitude(73.9);
        // A current timestamp makes the fix count as fresh.
        location.setTime(System.currentTimeMillis());
        // The shadow hands the location to registered listeners; idling runs whatever they post to
        // the main thread.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
    }

    /** Hands the platform's permission answer back to the activity that asked (0 granted, -1 refused). */
    private static void answer(Activity host, Intent ask, int grant) {
        // Builds the result the platform's permission screen returns: the requested names copied
        // back and a one-element array holding the grant code.
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant});
        // RESULT_OK is delivered either way, so only the grant code decides whether the permission
        // was given.
        shadowOf(host).receiveResult(ask, Activity.RESULT_OK, result);
        shadowOf(getMainLooper()).idle();
    }

    private static void type(Fragment picker, String text) throws Exception {
        ((EditText) picker.getView().findViewById(R.id.searchkey)).setText(text);
        // Row 0 must contain the typed text, ignoring case; "Lotus" matches "Lotus Lake Park, Lake
        // Road, Ambervale", while text too short to be searched never matches and the wait does
        // not succeed.
        settle(() -> rows(picker) > 0 && rowText(picker, 0).toLowerCase(Locale.US).contains(text.toLowerCase(Locale.US)));
    }

    private static void settle(Callable<Boolean> condition) throws Exception {
        // Each check is preceded by 250 ms of simulated time, so delayed searches and retries get
        // a chance to run between checks.
        AppTestSupport.waitFor(() -> {
            AppTestSupport.passTime(250);
            return condition.call();
        });
    }

    private static int rows(Fragment picker) {
        RecyclerView list = picker.getView().findViewById(R.id.recycler_view);
        // Before the first list is bound the adapter is null, which counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(Fragment picker, int position) {
        RecyclerView list = picker.getView().findViewById(R.id.recycler_view);
        // Measuring and laying out the list at 480x800 creates the view holders; without it
        // findViewHolderForAdapterPosition finds none, and a position that does not fit would
        // still give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Fragment picker, int position) {
        // The row's nearbyTV holds the text shown for a place.
        return ((TextView) row(picker, position).findViewById(R.id.nearbyTV)).getText().toString();
    }

    /**
     * The device's Geocoder: it knows two addresses, the one at the city centre and one at a lake
     * park; a point gives the nearest, a name the addresses whose first line holds it.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {

        /**
         * Shared by both lookups; the order here is the order name searches return.
         */
        private static final List<Address> ADDRESSES = Arrays.asList(
                address("Market Square", 18.4, 73.9),
                address("Lotus Lake Park, Lake Road, Ambervale", 18.4031, 73.9022));

        private static Address address(String line, double lat, double lng) {
            // A US locale keeps Address fields independent of the test JVM's locale.
            Address address = new Address(Locale.US);
            address.setAddressLine(0, line);
            address.setLocality("Ambervale");
            address.setPostalCode("411001");
            address.setCountryName("India");
            address.setLatitude(lat);
            address.setLongitude(lng);
            return address;
        }

        @Implementation
        protected static boolean isPresent() {
            // Reporting the Geocoder as present lets code that checks isPresent go on to the
            // lookups below.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Copied so that sorting does not reorder the shared list that name searches walk.
            List<Address> found = new ArrayList<>(ADDRESSES);
            // Sorted by straight-line distance in degrees; from 18.4, 73.9 Market Square is 0 away
            // and the lake park about 0.0038 (hypot of 0.0031 and 0.0022).
            found.sort(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - lat, a.getLongitude() - lng)));
            // Capped at max, so max 1 gives only the nearest address and max 0 an empty list.
            return found.subList(0, Math.min(max, found.size()));
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address address : ADDRESSES) {
                // Only the first address line is searched, as a substring and ignoring case;
                // "Ambervale" finds only the lake park because Market Square's line lacks it.
                if (found.size() < max && address.getAddressLine(0).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) {
                    found.add(address);
                }
            }
            // The listener is called on the caller's thread, even when nothing matched.
            listener.onGeocode(found);
        }
    }

    @Test
    public void predictionsStillComeAfterTheScreenWasLeftAWhile() throws Exception {
        org.robolectric.android.controller.ActivityController<SelectLocationActivity> controller =
                Robolectric.buildActivity(SelectLocationActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        // Cycles the picker through pause, stop, restart and resume before searching; type's wait
        // is the whole check, so the test fails only if no matching row appears.
        controller.pause().stop().restart().resume();
        type(current(controller.get()), "Lotus");
    }
}
