/*
 * Runs the distributor's main screen, with a toolbar drawer toggle, a side drawer menu and a
 * bottom bar that all send their selections to displayFragment, which swaps the fragment in the
 * frame and keeps both menus' checked items in step. Every selection is first mapped to a State,
 * and lastState remembers the current one so that repeated selections, including those the code
 * itself triggers while syncing the menus, do nothing. Back returns to HOME from any other state
 * and asks to exit only on HOME. LOG_OUT shows no fragment; it clears the user data and opens the
 * login screen.
 */
package com.velvevia.money.activity.distributer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.velvevia.money.R;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.fragments.AboutUsFragment;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.fragments.SupportFragment;
import com.velvevia.money.fragments.distributer.DistributorHomeFragment;
import com.velvevia.money.fragments.retailers.AccountFragment;
import com.velvevia.money.fragments.retailers.FundRequestFragment;
import com.velvevia.money.fragments.retailers.MiniATMTransaction;
import com.velvevia.money.fragments.retailers.MyDisputeFragment;
import com.velvevia.money.fragments.retailers.TransactionHistoryFragment;
import com.velvevia.money.utils.UserData;

public class DistributorHomeActivity extends NewBaseActivity {

    private ActionBar actionBar;
    private DrawerLayout lytDrawer;

    private Toolbar toolbar;

    private NavigationView sideNav;
    private BottomNavigationView bottomNav;

    /**
     * True while HOME is the last displayed state; onBackPressed uses it to choose between going
     * home and asking to exit, and it starts true because onCreate shows HOME first.
     */
    private boolean isHome = true;

    /**
     * Returning false for an id outside the four bottom tabs tells the bar not to mark that item
     * selected, while true lets the tapped item show as selected.
     */
    BottomNavigationView.OnNavigationItemSelectedListener bottomNavListener = item -> {
        State state = null;
        switch (item.getItemId()) {
            case R.id.nav_home:
                state = State.HOME;
                break;
            case R.id.nav_account:
                state = State.ACCOUNT;
                break;
            case R.id.nav_commission:
                state = State.COMMISSION;
                break;
            case R.id.nav_transaction:
                state = State.TRANSACTION;
                break;
            default:
                return false;
        }
        displayFragment(state, true);
        return true;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the toolbar, sideNav, lytDrawer, navBottom and lytFrame views
        // looked up below; initToolbar runs before initNavigationMenu because the drawer toggle is
        // built on the toolbar field.
        setContentView(R.layout.z_activity_retailer_home);


        initToolbar();
        initNavigationMenu();
        initBottomNavigationMenu();

        // lastState is still null here, so the early return in displayFragment cannot trigger and
        // HOME is always shown on creation.
        displayFragment(State.HOME, false);
    }

    @Override
    public void onBackPressed() {
        if (!isHome) {
            // Going home through displayFragment already selects the home tab; the extra
            // setSelectedItemId fires bottomNavListener, which finds HOME already current and
            // returns at once.
            displayFragment(State.HOME, true);
            bottomNav.setSelectedItemId(R.id.nav_home);
        } else {
            showConfirmDialog();
        }

    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void initNavigationMenu() {
        sideNav = findViewById(R.id.sideNav);
        lytDrawer = findViewById(R.id.lytDrawer);
        // The toggle ties the toolbar's home button to the drawer; its onDrawerOpened override
        // only defers to the parent.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, lytDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        lytDrawer.addDrawerListener(actionBarDrawerToggle);
        // Sets the toolbar icon to match the drawer's current open or closed state, after the
        // toggle has been registered as a drawer listener.
        actionBarDrawerToggle.syncState();

        sideNav.setNavigationItemSelectedListener(menuItem -> {
            onItemNavigationClicked(menuItem);
            return true;
        });

        // The header is the first header view of the side menu; its two text views show the user's
        // name and mobile number.
        View header = sideNav.getHeaderView(0);
        TextView txtName = header.findViewById(R.id.txtName);
        TextView txtEmail = header.findViewById(R.id.txtEmail);
        txtName.setText(userName);
        txtEmail.setText(userMobile);
    }

    private void initBottomNavigationMenu() {
        bottomNav = findViewById(R.id.navBottom);
        bottomNav.setOnNavigationItemSelectedListener(bottomNavListener);
    }

    private void onItemNavigationClicked(MenuItem menuItem) {
        State state = null;
        // The title is set and the drawer closed before the id check, so an unmapped item still
        // retitles the bar and closes the drawer but shows nothing new.
        actionBar.setTitle(menuItem.getTitle());
        lytDrawer.closeDrawer(GravityCompat.START);
        if (menuItem.getItemId() == R.id.nav_home) {
            state = State.HOME;
        } else if (menuItem.getItemId() == R.id.nav_fund_request) {
            state = State.FUND_REQUEST;
        } else if (menuItem.getItemId() == R.id.nav_commission) {
            state = State.COMMISSION;
        } else if (menuItem.getItemId() == R.id.nav_my_dispute) {
            state = State.DISPUTE;
        } else if (menuItem.getItemId() == R.id.nav_support) {
            state = State.SUPPORT;
        } else if (menuItem.getItemId() == R.id.nav_about) {
            state = State.ABOUT_US;
        } else if (menuItem.getItemId() == R.id.nav_log_out) {
            state = State.LOG_OUT;
        } else {
            return;
        }
        displayFragment(state, true);
    }

    private State lastState;
    boolean bottomNavHidden = false;

    private void animateNavigation(boolean hide) {
        // Returns when the bar is already where the call wants it, so repeated calls do not
        // restart the animation.
        if ((bottomNavHidden && hide) || (!bottomNavHidden && !hide)) return;
        bottomNavHidden = hide;
        // Hiding moves the bar down by twice its height, for example 2 × 56 = 112 px for a 56 px
        // bar; showing returns it to offset 0.
        int moveY = hide ? 2 * bottomNav.getHeight() : 0;
        bottomNav.animate().translationY(moveY).setStartDelay(100).setDuration(300).start();

    }


    private void displayFragment(State state, boolean animate) {
        // Tapping the tab or item for the state already shown, such as Home while on HOME, creates
        // no new fragment.
        if (lastState != null)
            if (isSameState(lastState, state))
                return;

        // lastState is written before the menus are updated because updateNavSelection's
        // setSelectedItemId re-enters this method through bottomNavListener; finding the same
        // state stored, that nested call stops instead of building the fragment again.
        lastState = state;
        isHome = isSameState(state, State.HOME);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        NewBaseFragment fragment = null;
        // HOME and COMMISSION also check a side menu item by position (0 and 2), so those
        // positions must follow the side menu's order; the other states either make the bottom bar
        // uncheckable or select a bottom tab, leaving the side menu as it is.
        if (isSameState(state, State.HOME)) {
            fragment = new DistributorHomeFragment();
            updateNavSelection(R.id.nav_home, 0);
        } else if (isSameState(state, State.FUND_REQUEST)) {
            fragment = new FundRequestFragment();
            resetNavSelection();
        } else if (isSameState(state, State.COMMISSION)) {
            fragment = new MiniATMTransaction();
            updateNavSelection(R.id.nav_commission, 2);
        } else if (isSameState(state, State.DISPUTE)) {
            fragment = new MyDisputeFragment();
            resetNavSelection();
        } else if (isSameState(state, State.SUPPORT)) {
            fragment = new SupportFragment();
            resetNavSelection();
        } else if (isSameState(state, State.ABOUT_US)) {
            fragment = new AboutUsFragment();
            resetNavSelection();
        } else if (isSameState(state, State.LOG_OUT)) {
            // fragment stays null for LOG_OUT, so the null check below ends the method after
            // logOut has started the login screen; lastState remains LOG_OUT.
            logOut();
        } else if (isSameState(state, State.ACCOUNT)) {
            fragment = new AccountFragment();
            selectBottomItem(R.id.nav_account);
        } else if (isSameState(state, State.TRANSACTION)) {
            fragment = new TransactionHistoryFragment();
            selectBottomItem(R.id.nav_transaction);
        }
        if (fragment == null) return;
        ft.replace(R.id.lytFrame, fragment);

        // The replace commits 200 ms later on this thread's looper, not at once. It may run after the
        // activity has saved its state (kept without that state) or been destroyed (dropped).
        new Handler().postDelayed(ft::commitAllowingStateLoss, 200);

    }

    // bottomId -1 makes the bottom items uncheckable; sideNavId -1 clears the side menu, -2 leaves it as it is
    void updateNavSelection(int bottomId, int sideNavId) {

        if (bottomId != -1) {
            bottomNav.setSelectedItemId(bottomId);
            // Restores checkability that resetNavSelection may have removed, so the tab selected
            // above can show as checked again.
            setBottomNavCheckable(true);
        } else
            setBottomNavCheckable(false);

        // sideNavId is a position in the menu, not a resource id; getItem fails for a position
        // outside 0 to size minus 1.
        if (sideNavId != -2)
            if (sideNavId != -1) sideNav.getMenu().getItem(sideNavId).setChecked(true);
            else for (int i = 0; i < sideNav.getMenu().size(); i++)
                sideNav.getMenu().getItem(i).setChecked(false);

    }

    void setBottomNavCheckable(boolean canSelect) {
        // Turning checkability off on every item is what removes the bottom bar's highlight while
        // a side-menu-only screen such as support is shown.
        for (int x = 0; x < bottomNav.getMenu().size(); x++)
            bottomNav.getMenu().getItem(x).setCheckable(canSelect);


    }

    void selectBottomItem(int id) {
        updateNavSelection(id, -2);
    }

    void resetNavSelection() {
        updateNavSelection(-1, -2);
    }

    boolean isSameState(State toCheck, State stateToMatch) {
        // For these constants, comparing names ignoring case gives the same result as ==, since
        // each enum name is distinct; toCheck must not be null, which is why displayFragment
        // checks lastState first.
        return toCheck.name().equalsIgnoreCase(stateToMatch.name());
    }

    private enum State {
        HOME,
        ACCOUNT,
        COMMISSION,
        TRANSACTION,
        FUND_REQUEST,
        DISPUTE,
        SUPPORT,
        ABOUT_US,
        LOG_OUT
    }

    void logOut() {
        UserData.logOut(this);
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP removes activities above an existing login instance in the task, and finish
        // removes this screen so back cannot return to it after UserData.logOut.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        // Called right after finish so the slide animation applies to this screen change.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void showConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Exit ??");

        // set dialog message
        alertDialogBuilder
                .setMessage("Are you sure....")
                .setPositiveButton("YES", (dialog, id) -> {
                    // Only YES closes the activity; NO has no listener, so that button just
                    // dismisses the dialog.
                    finish();
                })
                .setNegativeButton("NO", null);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

}
