/*
 * Maps menu options to new fragment instances and builds the navigation drawer entries. The drawer
 * list pairs titles from a string array with icons by index. How many entries appear depends on
 * the stored login flag and on the sign-up type of the user record in the database.
 */
package raltavo.zeemedia.mystory.utils;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.enums.LoginType;
import raltavo.zeemedia.mystory.enums.OPTIONS;
import raltavo.zeemedia.mystory.fragments.AddEmotionFragment;
import raltavo.zeemedia.mystory.fragments.AddLocationFragment;
import raltavo.zeemedia.mystory.fragments.AddPhotoFragment;
import raltavo.zeemedia.mystory.fragments.AddStoryFragment;
import raltavo.zeemedia.mystory.fragments.AddVideoFragment;
import raltavo.zeemedia.mystory.fragments.FeedsTabLayout;
import raltavo.zeemedia.mystory.fragments.SelectEmoticonFragment;
import raltavo.zeemedia.mystory.fragments.StoryDetailsFragment;
import raltavo.zeemedia.mystory.models.NavigationMenuModel;
import raltavo.zeemedia.mystory.models.response.User;

import java.util.ArrayList;
import java.util.List;

public final class MenuOptions {

    /*get menu fragment on the basis of option*/
    public static Fragment getFragment(OPTIONS option) {
        // Options not listed fall to the default branch and leave this null, so callers get no
        // fragment for them.
        Fragment fragment = null;
        switch (option) {
            case VIDEO:
                /*add video to content*/
                fragment = new AddVideoFragment();
                break;
            case PHOTO:
                /*add photo to content*/
                fragment = new AddPhotoFragment();
                break;
            case STORY:
                /*add text story*/
                fragment = new AddStoryFragment();
                break;
            case LOCATION:
                /*add location*/
                fragment = new AddLocationFragment();
                break;
            case EMOTICON:
                fragment = new SelectEmoticonFragment();
                break;
            case ADDEMOTICON:
                fragment = new AddEmotionFragment();
                break;
            case SKIP:
                /*go for show feeds*/
                fragment=new FeedsTabLayout();
                break;
            // The three story detail options share one fragment type, and this method passes
            // nothing to tell them apart.
            case STORYDETAILS:
            case STORYLIKE:
            case STORYCOMMENT:
                /*show details of current story*/
                fragment = new StoryDetailsFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    /*Get menu model list*/
    public static List<NavigationMenuModel> getNavigationMenuList(Context context, OPTIONS currentOptions) {

        List<NavigationMenuModel> navigationMenuModelList = null;
        try {

            /*initialize NavigationMenuModel list*/

            int[] imageResource = {
                    R.drawable.upload_story_icon,
                    R.drawable.feeds_icon,
                    R.drawable.my_feeds_icon,
                    R.drawable.favourites_icon,
                    R.drawable.timeline_icon,
                    R.drawable.profile_icon,
                    R.drawable.change_password_icon
            };

            /*Add menu title to navigation model*/

            navigationMenuModelList = new ArrayList<>();

            /*create menu options*/
            String[] menuOptions = context.getResources().getStringArray(R.array.menu_items);
            // Count rules, e.g.: logged in with the CJAPP sign-up type shows every title; logged
            // in any other way shows the first 6; not logged in shows the first 2, upload story
            // and feeds by the icon order.
            int menuItemCount;
            // Starts empty, so a missing user record compares as not CJAPP and gets the 6-entry
            // menu when logged in.
            String signType = "";
            UserDAO userDAO = UserDAO.getInstance();
            // The user record comes from the database while the logged-in flag comes from
            // preferences, and the two are checked separately.
            User user = userDAO.getUserRecord(DataBaseContext.getDBObject(0));
            if (user != null)
                signType = user.getSignUpType();
            if (PreferenceConnector.readBoolean(context,
                    context.getString(R.string.pref_logincheck), false)) {
                if(signType.equals(LoginType.CJAPP.getType()))
                {
                    menuItemCount=menuOptions.length;
                }
                else
                {
                    menuItemCount=6;
                }

            } else {
                menuItemCount = 2;
            }

            for (int index = 0; index < menuItemCount; index++) {
                NavigationMenuModel navigationMenuModel = new NavigationMenuModel();
                navigationMenuModel.setMenuName(menuOptions[index]);
                // Icons are indexed in step with titles, so the icon array order must match the
                // order of the menu_items array.
                navigationMenuModel.setImageResource(imageResource[index]);
                navigationMenuModelList.add(navigationMenuModel);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return navigationMenuModelList;
    }
}
