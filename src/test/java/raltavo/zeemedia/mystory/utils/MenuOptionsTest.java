/*
 * Builds the drawer names from MenuOptions three times. First with no login flag. Then with the
 * flag set and a stored user whose sign-up type is CJAPP. Then with the same user re-inserted with
 * the Facebook type. The expected lists show that signing in adds five entries and that only the
 * CJAPP user gets "Change Password".
 */
package raltavo.zeemedia.mystory.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.enums.LoginType;
import raltavo.zeemedia.mystory.models.NavigationMenuModel;
import raltavo.zeemedia.mystory.models.response.User;

import static org.junit.Assert.assertEquals;

/** The drawer's entries for a visitor, an email user and a social user. */
@RunWith(RobolectricTestRunner.class)
public class MenuOptionsTest {

    @Test
    public void menuDependsOnTheLoginAndTheSignUpType() throws Exception {
        AppTestSupport.freshApp();
        Context context = RuntimeEnvironment.getApplication();
        // With no login flag set, only the two public entries are listed.
        assertEquals(Arrays.asList("Upload Story", "Feeds"), names(context));

        // The names are taken only after both the flag and the stored user are in place.
        PreferenceConnector.writeBoolean(context, context.getString(R.string.pref_logincheck), true);
        User user = new User();
        user.setGuid("g1");
        user.setSignUpType(LoginType.CJAPP.getType());
        UserDAO.getInstance().insert(DataBaseContext.getDBObject(1), user);
        assertEquals(Arrays.asList("Upload Story", "Feeds", "My Feeds", "Favourites", "Timeline", "Profile", "Change Password"),
                names(context));

        user.setSignUpType(LoginType.FACEBOOK.getType());
        // The same guid is inserted again with a new sign-up type, and the test expects the menu
        // to follow the newer type.
        UserDAO.getInstance().insert(DataBaseContext.getDBObject(1), user);
        assertEquals(Arrays.asList("Upload Story", "Feeds", "My Feeds", "Favourites", "Timeline", "Profile"), names(context));
    }

    private static List<String> names(Context context) {
        List<String> names = new ArrayList<>();
        // The second argument is passed as null here.
        for (NavigationMenuModel item : MenuOptions.getNavigationMenuList(context, null)) {
            names.add(item.getMenuName());
        }
        return names;
    }
}
