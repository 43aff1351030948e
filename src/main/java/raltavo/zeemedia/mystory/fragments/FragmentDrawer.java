/*
 * Fills the navigation drawer's header and menu list and reports row taps to a listener. The host
 * sets the options and listener, calls setUp with the drawer layout and toolbar, then calls
 * signedInViews or notSignedInViews. Either of those fills the header and rebuilds the menu for
 * the current options. Both use the views found in onCreateView, so they must come after it. A
 * tapped row closes the drawer view found in setUp, then passes its adapter position to the
 * listener. While signed in, each opening of the drawer re-reads the stored user into the header.
 */
package raltavo.zeemedia.mystory.fragments;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CircularView;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.enums.OPTIONS;
import raltavo.zeemedia.mystory.models.NavigationMenuModel;
import raltavo.zeemedia.mystory.models.response.User;
import raltavo.zeemedia.mystory.utils.MenuOptions;
import raltavo.zeemedia.mystory.utils.TextUtils;

import java.util.List;

/**
 * The dashboard's navigation drawer: a header with the signed-in user and the menu entries of
 * {@link MenuOptions#getNavigationMenuList}. A tap closes the drawer and tells the listener the
 * entry's position.
 */
public class FragmentDrawer extends BaseFragment {

    /**
     * The drawer view closed on a tap; it stays null until setUp runs.
     */
    private View containerView;
    private DrawerLayout drawerLayout;
    /**
     * Draws the toolbar's drawer icon and receives the drawer's open and close events.
     */
    private ActionBarDrawerToggle drawerToggle;
    private FragmentDrawerListener drawerListener;
    /**
     * Passed to MenuOptions when the menu is built, so set it before signedInViews or
     * notSignedInViews.
     */
    private OPTIONS currentOptions;
    /**
     * Which header was asked for last; the signed-in header is read again each time the drawer
     * opens, so a profile edit shows up.
     */
    private boolean signedIn = false;

    private RecyclerView drawerList;
    private CircularView navProfileIV;
    private TextView navUserNameTV;
    private TextView navEmailTV;

    public FragmentDrawer() {
    }

    public void setOptions(OPTIONS options) {
        currentOptions = options;
    }

    /**
     * Only one listener is kept; a later call replaces it, and with none set a tap only closes the
     * drawer.
     */
    public void setDrawerListener(FragmentDrawerListener listener) {
        drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // The views are kept in fields because the header and menu methods fill them later.
            view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
            drawerList = (RecyclerView) view.findViewById(R.id.drawerList);
            navProfileIV = (CircularView) view.findViewById(R.id.navProfileIV);
            navUserNameTV = (TextView) view.findViewById(R.id.navUserNameTV);
            navEmailTV = (TextView) view.findViewById(R.id.navEmailTV);
            drawerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Hooks the drawer toggle to the toolbar.
     *
     * @param fragmentId id of this fragment in the activity's layout, the drawer view to close
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // Looked up in the activity, so setUp must run once the activity's layout holds this
        // fragment.
        containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The header is refreshed from the database on each opening, but only while
                // signedIn is true.
                if (signedIn) {
                    showUser();
                }
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted to the main thread's queue, so it runs after the current step has
        // finished setting up the drawer.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    /**
     * Header with the stored user's name, email and picture; the menu for a signed-in user.
     */
    public void signedInViews() {
        // Set first so that later drawer openings also refresh the header.
        signedIn = true;
        // The email row is hidden for visitors, so it is shown again here.
        navEmailTV.setVisibility(View.VISIBLE);
        showUser();
        loadMenu();
    }

    /**
     * Header with the app's name only; the menu for a visitor.
     */
    public void notSignedInViews() {
        signedIn = false;
        navUserNameTV.setText(getString(R.string.app_name));
        navEmailTV.setVisibility(View.GONE);
        navProfileIV.setImageResource(R.drawable.profile_mini);
        loadMenu();
    }

    private void showUser() {
        try {
            // Reads the stored user through database handle 0; a missing record leaves the header
            // as it was.
            User user = UserDAO.getInstance().getUserRecord(DataBaseContext.getDBObject(0));
            if (user != null) {
                navUserNameTV.setText(user.getName());
                navEmailTV.setText(user.getEmail());
                if (TextUtils.isNotEmptyNull(user.getProfilePic())) {
                    // fit() scales the picture to the view's measured size and centerCrop fills
                    // it, cutting the excess.
                    Picasso.with(getActivity()).load(user.getProfilePic()).placeholder(R.drawable.profile_mini).fit().centerCrop().into(navProfileIV);
                } else {
                    navProfileIV.setImageResource(R.drawable.profile_mini);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMenu() {
        try {
            // The list depends on the login flag and the stored sign-up type, so it is built anew
            // for each state.
            List<NavigationMenuModel> menuList = MenuOptions.getNavigationMenuList(getActivity(), currentOptions);
            // A new adapter replaces the old one, so the rows follow the new list at once.
            drawerList.setAdapter(new NavigationDrawerAdapter(menuList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onItemSelected(View view, int position) {
        // Closing is skipped until setUp has supplied both the drawer layout and the drawer view.
        if (drawerLayout != null && containerView != null) {
            drawerLayout.closeDrawer(containerView);
        }
        if (drawerListener != null) {
            drawerListener.onDrawerItemSelected(view, position);
        }
    }

    /**
     * Receives the position of the tapped drawer entry.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    /**
     * One row per menu entry: icon and title.
     */
    private class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {

        private List<NavigationMenuModel> menuList;

        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView navIconIV;
            TextView navTitleTV;

            MyViewHolder(View view) {
                super(view);
                navIconIV = (ImageView) view.findViewById(R.id.navIconIV);
                navTitleTV = (TextView) view.findViewById(R.id.navTitleTV);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // NO_POSITION means the row has no place in the current data, for example just
                // after the adapter changed; such taps are ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemSelected(view, position);
                }
            }
        }

        NavigationDrawerAdapter(List<NavigationMenuModel> menuList) {
            this.menuList = menuList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_drawer_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The position indexes menuList directly, and the same position goes to the listener,
            // so both follow the order of getNavigationMenuList.
            NavigationMenuModel menu = menuList.get(position);
            holder.navTitleTV.setText(menu.getMenuName());
            holder.navIconIV.setImageResource(menu.getImageResource());
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return menuList == null ? 0 : menuList.size();
        }
    }
}
