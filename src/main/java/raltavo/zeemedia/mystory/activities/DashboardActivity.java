/*
 * Main screen that hosts a navigation drawer and a single fragment container, switching screens by
 * replacing the fragment in R.id.container. onCreate picks the first screen from the launching
 * intent's OPTIONS extra: sign-in for SKIP, a MenuOptions fragment otherwise, and the feeds tabs
 * when there are no extras. It then sets up the drawer for that option and for the stored login
 * state. Drawer selections, menu row clicks and back presses each end in performDefaultTransaction
 * or a direct replace. Activity and permission results for sign-in and sign-up are forwarded to
 * the fragment currently in the container, which must be of the matching type.
 */
package raltavo.zeemedia.mystory.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.enums.OPTIONS;
import raltavo.zeemedia.mystory.fragments.ChangePasswordFragment;
import raltavo.zeemedia.mystory.fragments.FeedsTabLayout;
import raltavo.zeemedia.mystory.fragments.ForgotPasswordFragment;
import raltavo.zeemedia.mystory.fragments.FragmentDrawer;
import raltavo.zeemedia.mystory.fragments.ProfileFragment;
import raltavo.zeemedia.mystory.fragments.SelectLocationFragment;
import raltavo.zeemedia.mystory.fragments.SignInFragment;
import raltavo.zeemedia.mystory.fragments.SignUpFragment;
import raltavo.zeemedia.mystory.fragments.StoryDetailsFragment;
import raltavo.zeemedia.mystory.fragments.TimelineFragment;
import raltavo.zeemedia.mystory.utils.CommonMethods;
import raltavo.zeemedia.mystory.utils.Constants;
import raltavo.zeemedia.mystory.utils.MenuOptions;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;

public class DashboardActivity extends BaseActivity implements FragmentDrawer.FragmentDrawerListener, View.OnClickListener {

    private ActionBar actionBar;
    /**
     * Public flags, each set back to true whenever the matching feed entry is picked in the
     * drawer.
     */
    public boolean firstLaunchFeeds = true;
    public boolean firstLaunchMyFeeds = true;
    public boolean firstLaunchFavourites = true;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rightMenuIB)
    ImageView rightMenuIB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate runs first, so fragmentManager and the configured limits exist
        // before any transaction below.
        super.onCreate(savedInstanceState);
        try {
            // Orientation is locked only when the portrait_only boolean resource is true.
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setContentView(R.layout.activity_dashboard);
            // Binding must follow setContentView, since it looks up toolbar and rightMenuIB in the
            // inflated layout.
            ButterKnife.bind(this);
            CommonMethods.statusBarColor(this);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            OPTIONS currentOption = null;
            rightMenuIB.setOnClickListener(this);
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The extra is cast straight to OPTIONS. A bundle without this key leaves
                // currentOption null, so the equals call throws and onCreate ends in the catch
                // block.
                currentOption = (OPTIONS) bundle.get(getString(R.string.bundle_list_option));
                if (currentOption.equals(OPTIONS.SKIP)) {
                    performDefaultTransaction(new SignInFragment(), null);
                } else {
                    performDefaultTransaction(MenuOptions.getFragment(currentOption), bundle);
                }
            } else {
                // With no extras, the feeds tabs load without arguments and currentOption stays
                // null for the drawer.
                performDefaultTransaction(new FeedsTabLayout(), null);
            }
            // The drawer is a layout fragment looked up by id, not one added by a transaction.
            FragmentDrawer drawerFragment = (FragmentDrawer) fragmentManager.findFragmentById(R.id.fragment_navigation_drawer);
            drawerFragment.setOptions(currentOption);
            drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
            drawerFragment.setDrawerListener(this);
            // The stored login flag, false by default, decides which set of drawer views is shown.
            if (PreferenceConnector.readBoolean(this, getString(R.string.pref_logincheck), false)) {
                drawerFragment.signedInViews();
            } else {
                drawerFragment.notSignedInViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the option under the same key onCreate reads from launch intents, so the target
     * fragment receives it the same way as an intent-launched screen.
     */
    private void callFragmentTransaction(OPTIONS option) {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.bundle_list_option), option);
            performDefaultTransaction(MenuOptions.getFragment(option), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the container with the given fragment; story details are added to the back stack
     */
    private void performDefaultTransaction(Fragment fragment, Bundle bundle) {
        try {
            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            // A null bundle is accepted and leaves the fragment without arguments.
            fragment.setArguments(bundle);
            fragTransaction.replace(R.id.container, fragment);
            // Only StoryDetailsFragment goes on the back stack, under the signin_string name that
            // onBackPressed later pops inclusively. Every other screen replaces the container
            // outright.
            if (fragment instanceof StoryDetailsFragment) {
                fragTransaction.addToBackStack(getString(R.string.signin_string));
            }
            fragTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the container without arguments and without a back stack entry; used for drawer
     * selections.
     */
    private void performDefaultTransaction(Fragment fragment) {
        try {
            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            fragTransaction.replace(R.id.container, fragment);
            fragTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        Fragment fragment = null;
        try {
            // Positions follow the drawer list order. 0 starts ChatBotActivity through the menu
            // button's click, 1 to 3 show the feed tabs for FEED_TYPE_NORMAL, FEED_TYPE_MY_FEED
            // and FEED_TYPE_FAVOURITE, and 4 to 6 show the timeline, profile and change-password
            // screens.
            switch (position) {
                case 0:
                    rightMenuIB.performClick();
                    break;
                case 1:
                    firstLaunchFeeds = true;
                    fragment = getFeedsTabFragment(Constants.FEED_TYPE_NORMAL);
                    break;
                case 2:
                    firstLaunchMyFeeds = true;
                    fragment = getFeedsTabFragment(Constants.FEED_TYPE_MY_FEED);
                    break;
                case 3:
                    firstLaunchFavourites = true;
                    fragment = getFeedsTabFragment(Constants.FEED_TYPE_FAVOURITE);
                    break;
                case 4:
                    fragment = new TimelineFragment();
                    break;
                case 5:
                    fragment = new ProfileFragment();
                    break;
                case 6:
                    fragment = new ChangePasswordFragment();
                    break;
            }
            // Position 0 and any position above 6 leave the container unchanged.
            if (fragment != null) {
                performDefaultTransaction(fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new FeedsTabLayout carrying the feed type under bundle_feed_type. It is null only
     * if building it throws.
     */
    private FeedsTabLayout getFeedsTabFragment(int type) {
        FeedsTabLayout feedsFragment = null;
        try {
            feedsFragment = new FeedsTabLayout();
            Bundle feedsBundle = new Bundle();
            feedsBundle.putInt(getString(R.string.bundle_feed_type), type);
            feedsFragment.setArguments(feedsBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedsFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        try {
            // Results are forwarded by request code to the fragment in the container. If that
            // fragment is not of the expected type, the cast throws and the exception is printed.
            // Other codes reach only super.
            if (requestCode == Constants.REQUEST_CODE_ASK_PERMISSIONS_UP) {
                SignUpFragment signUpFragment = (SignUpFragment) fragmentManager.findFragmentById(R.id.container);
                signUpFragment.onActivityResult(requestCode, resultCode, resultData);
            }else if(requestCode==Constants.REQUEST_CODE_ASK_PERMISSIONS_IN){
                SignInFragment signInFragment = (SignInFragment) fragmentManager.findFragmentById(R.id.container);
                signInFragment.onActivityResult(requestCode, resultCode, resultData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // The menu button opens ChatBotActivity. The other ids are menu rows, and each is
                // shown as the fragment for its OPTIONS value via callFragmentTransaction.
                case R.id.rightMenuIB:
                    Intent intent = new Intent(this, ChatBotActivity.class);
                    startActivity(intent);
                    break;
                case R.id.locationRL:
                    callFragmentTransaction(OPTIONS.LOCATION);
                    break;
                case R.id.emoticonRL:
                    callFragmentTransaction(OPTIONS.EMOTICON);
                    break;
                case R.id.photoRL:
                    callFragmentTransaction(OPTIONS.PHOTO);
                    break;
                case R.id.videoRL:
                    callFragmentTransaction(OPTIONS.VIDEO);
                    break;
                case R.id.storyRL:
                    callFragmentTransaction(OPTIONS.STORY);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Default Back TransActions
     */
    @Override
    public void onBackPressed() {
        try {
            // The screen in the container decides the back action. Feeds and sign-in use the
            // default behaviour, and sign-up and forgot-password return to sign-in. Location
            // selection pops one entry, story details unwind their entries, and anything else goes
            // to the feeds tabs.
            Fragment fragment = fragmentManager.findFragmentById(R.id.container);
            if (fragment instanceof FeedsTabLayout || fragment instanceof SignInFragment) {
                super.onBackPressed();
            } else if (fragment instanceof SignUpFragment || fragment instanceof ForgotPasswordFragment) {
                SignInFragment signInFragment = new SignInFragment();
                fragmentManager.beginTransaction().replace(R.id.container, signInFragment).commit();
            } else if (fragment instanceof SelectLocationFragment) {
                fragmentManager.popBackStack();
            } else if (fragment instanceof StoryDetailsFragment) {
                // popBackStack only queues pops. One pop of everything up to and including the
                // details_string entry is queued for each current back stack entry.
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                    fragmentManager.popBackStack(getString(R.string.details_string), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                // The immediate pop returns true only if a signin_string entry, as added for
                // StoryDetailsFragment, was found and popped. Only then is a new feeds tab
                // fragment put in place.
                boolean result = fragmentManager.popBackStackImmediate(getString(R.string.signin_string), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (result) {
                    FeedsTabLayout feedsTabLayoutFrag = new FeedsTabLayout();
                    fragmentManager.beginTransaction().replace(R.id.container, feedsTabLayoutFrag).commit();
                }
            } else {
                FeedsTabLayout feedsTabLayoutFrag = new FeedsTabLayout();
                fragmentManager.beginTransaction().replace(R.id.container, feedsTabLayoutFrag).commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // super handles the storage and location codes first. The two login codes are then passed
        // to the sign-in or sign-up fragment in the container, and a wrong fragment type is caught
        // as in onActivityResult.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.REQUEST_CODE_ASK_PERMISSIONS_IN:
                try {
                SignInFragment signInFragment = (SignInFragment) fragmentManager.findFragmentById(R.id.container);
                signInFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Constants.REQUEST_CODE_ASK_PERMISSIONS_UP:
                try {
                    SignUpFragment signUpFragment = (SignUpFragment) fragmentManager.findFragmentById(R.id.container);
                    signUpFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
