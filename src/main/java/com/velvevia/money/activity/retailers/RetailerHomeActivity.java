/*
 * Runs the retailer's main screen: a toolbar, a side drawer and a bottom bar whose taps are mapped
 * to a State and passed to displayFragment, which swaps the fragment in the frame and updates the
 * checked items of both menus. onCreate must build the toolbar before the drawer, because the
 * drawer toggle binds to it, and the bottom bar before the first displayFragment call, because
 * selection updates touch it. lastState and isHome are the shared state. lastState makes repeated
 * or re-entrant requests for the same screen do nothing, and isHome lets Back return to home
 * before it asks to exit. Destroying the activity stops the session service.
 */
package com.velvevia.money.activity.retailers;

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
import com.velvevia.money.fragments.retailers.AccountFragment;
import com.velvevia.money.fragments.retailers.FundRequestFragment;
import com.velvevia.money.fragments.retailers.FundRequestStatus;
import com.velvevia.money.fragments.retailers.MiniATMTransaction;
import com.velvevia.money.fragments.retailers.MyDisputeFragment;
import com.velvevia.money.fragments.retailers.RetailerHomeFragment;
import com.velvevia.money.fragments.retailers.TransactionHistoryFragment;
import com.velvevia.money.helpers.DBHandler;
import com.velvevia.money.helpers.SessionService;
import com.velvevia.money.utils.UserData;

public class RetailerHomeActivity extends NewBaseActivity {
    private Toolbar toolbar;
    private ActionBar actionBar;
    private NavigationView sideNav;
    private DrawerLayout lytDrawer;
    private BottomNavigationView bottomNav;

    /**
     * Last state requested, or null before the first request. displayFragment compares against it
     * and ignores a repeat, and sets it even when that state produces no fragment.
     */
    private State lastState;
    private enum State { HOME, ACCOUNT, MINIATM, TRANSACTION, PASSBOOK,
        FUND_REQUEST, FUND_REQUEST_STATUS, DISPUTE, SUPPORT, ABOUT_US, LOG_OUT
    }

    /**
     * Slides the bottom bar out or back with a 300 ms animation after a 100 ms delay, and keeps
     * navHidden in step with it.
     */
    private void animateNavigation(final boolean hide) {
        // A request matching the current navHidden value returns at once, so an animation is never
        // restarted toward the position it already has.
        if (navHidden && hide || !navHidden && !hide) return;

        navHidden = hide;
        // The bar is moved down by twice its own height, for example 112 px for a 56 px bar, and a
        // value of 0 puts it back where the layout placed it.
        int moveY = hide ? 2 * bottomNav.getHeight() : 0;
        bottomNav.animate()
                .translationY(moveY)
                .setStartDelay(100)
                .setDuration(300)
                .start();

    }

    private void displayFragment(State whichState, boolean animate) {

        // The null check must come first because isSameState calls name() on its first argument.
        // This guard also ends the loop in which a bottom-bar selection made here fires
        // bottomNavListener and calls back in.
        if (lastState != null && isSameState(lastState, whichState)) return;
        lastState = whichState;

        // onBackPressed reads this flag to decide between going home and asking to exit.
        isHome = isSameState(whichState, State.HOME);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        NewBaseFragment newFragment = null;

        if (isSameState(whichState, State.HOME)){
            newFragment = new RetailerHomeFragment();
            // HOME selects the bottom home item and checks the side menu item at position 0.
            // MINIATM below does the same with the commission item and side position 2.
            updateNavSelection(R.id.nav_home, 0);
        }
        else if (isSameState(whichState, State.FUND_REQUEST)){
            newFragment = new FundRequestFragment();
            resetNavSelection();
        }
        else if (isSameState(whichState, State.FUND_REQUEST_STATUS)){
            newFragment = new FundRequestStatus();
            resetNavSelection();
        }
        else if (isSameState(whichState, State.MINIATM)){
            newFragment = new MiniATMTransaction();
            updateNavSelection(R.id.nav_commission, 2);
        }
        else if (isSameState(whichState, State.DISPUTE)){
            newFragment = new MyDisputeFragment();
            resetNavSelection();
        }
        else if (isSameState(whichState, State.SUPPORT)){
            newFragment = new SupportFragment();
            resetNavSelection();
        }
        else if (isSameState(whichState, State.ABOUT_US)){
            newFragment = new AboutUsFragment();
            resetNavSelection();
        }
        else if (isSameState(whichState, State.LOG_OUT)){
            // logOut finishes the activity and leaves newFragment null, so the null check below
            // skips the transaction.
            logOut();
        }
        else if (isSameState(whichState, State.ACCOUNT)){
            newFragment = new AccountFragment();
            selectBottomNavItem(R.id.nav_account);
        }
        else if (isSameState(whichState, State.PASSBOOK)){
            // PASSBOOK only clears both menus' selections. No fragment is created, so the screen
            // stays as it was while lastState becomes PASSBOOK.
            resetNavSelection();
        }
        else if (isSameState(whichState, State.TRANSACTION)){
            newFragment = new TransactionHistoryFragment();
            selectBottomNavItem(R.id.nav_transaction);
        }

        if (newFragment == null) return;

        // Every screen goes into the same R.id.lytFrame container, so each replace drops whichever
        // fragment was showing.
        ft.replace(R.id.lytFrame, newFragment);
        // The commit runs 200 ms later on the main thread's Handler. commitAllowingStateLoss keeps
        // it from throwing if the activity has saved its state in the meantime.
        new Handler().postDelayed(ft::commitAllowingStateLoss,200);

    }

    private void initBottomNavigationMenu() {
        bottomNav = findViewById(R.id.navBottom);
        bottomNav.setOnNavigationItemSelectedListener(bottomNavListener);
    }

    private void initNavigationMenu() {
        sideNav = findViewById(R.id.sideNav);
        lytDrawer = findViewById(R.id.lytDrawer);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, lytDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        lytDrawer.addDrawerListener(drawerToggle);
        // Syncs the hamburger icon with the drawer's current open or closed state once the toggle
        // is attached.
        drawerToggle.syncState();

        sideNav.setNavigationItemSelectedListener(item -> {
            onItemNavigationClicked(item);
            // Returning true shows the tapped drawer item as selected.
            return true;
        });

        // Navigation view header
        final View headerView = sideNav.getHeaderView(0);
        TextView txtName = headerView.findViewById(R.id.txtName);
        TextView txtEmail = headerView.findViewById(R.id.txtEmail);
        TextView txtBalance = headerView.findViewById(R.id.txtBalance);

        txtName.setText(userName);
        txtEmail.setText(userMobile);
        // The wallet balance stored at sign-in.
        txtBalance.setText("\u20B9 " + new DBHandler(this).getAllData().getWalletBalance());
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

    private void onItemNavigationClicked(MenuItem item) {
        // The title is set before the id is matched, so an unmatched item still renames the action
        // bar even though no screen changes.
        actionBar.setTitle(item.getTitle());
        lytDrawer.closeDrawer(GravityCompat.START);
        State whichState = null;

        if (item.getItemId() == R.id.nav_home){
            whichState = State.HOME;
        }
        else if (item.getItemId() == R.id.nav_fund_request){
            whichState = State.FUND_REQUEST;
        }
        else if (item.getItemId() == R.id.nav_fund_request_status){
            whichState = State.FUND_REQUEST_STATUS;
        }
        else if (item.getItemId() == R.id.nav_commission){
            whichState = State.MINIATM;
        }
        else if (item.getItemId() == R.id.nav_my_dispute){
            whichState = State.DISPUTE;
        }
        else if (item.getItemId() == R.id.nav_support){
            whichState = State.SUPPORT;
        }
        else if (item.getItemId() == R.id.nav_about){
            whichState = State.ABOUT_US;
        }
        else if (item.getItemId() == R.id.nav_log_out){
            whichState = State.LOG_OUT;
        }
        else {
            // An id not in this chain leaves lastState and the displayed fragment untouched.
            return;
        }

        displayFragment(whichState, true);
    }

    private void showConfirmDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Exit ??");
        alertDialogBuilder.setMessage("Are you sure....");

        alertDialogBuilder.setPositiveButton("YES", (dialog, which) -> {
            finish();
        });
        alertDialogBuilder.setNegativeButton("NO",null);
        alertDialogBuilder.show();
    }

    /* CUSTOM METHODS */
    BottomNavigationView.OnNavigationItemSelectedListener bottomNavListener = item -> {
        State whichState = null;

        switch (item.getItemId()) {
            case R.id.nav_home:
                whichState = State.HOME;
                break;

            case R.id.nav_account:
                whichState = State.ACCOUNT;
                break;

            case R.id.nav_commission:
                whichState = State.MINIATM;
                break;

            case R.id.nav_transaction:
                whichState = State.TRANSACTION;
                break;

            default:
                return false;
        }

        displayFragment(whichState, true);
        return true;
    };

    /**
     * Negative values are markers, not ids. A bottomNavId of -1 makes every bottom item
     * uncheckable so none looks selected. A sideNavId of -2 leaves the drawer as it is, -1
     * unchecks every drawer item, and any other value is a menu position rather than a resource
     * id.
     */
    void updateNavSelection(int bottomNavId, int sideNavId){
        if (bottomNavId != -1) {
            // setSelectedItemId acts like a tap and calls bottomNavListener. That listener ends at
            // displayFragment's lastState guard because lastState was already set to the new
            // state.
            bottomNav.setSelectedItemId(bottomNavId);
            // Items made uncheckable by resetNavSelection are made checkable again, so this
            // selection can show.
            setBottomNavCheckable(true);
        } else {
            setBottomNavCheckable(false);
        }

        if (sideNavId != -2) {
            if (sideNavId != -1) {
                sideNav.getMenu().getItem(sideNavId).setChecked(true);

            } else {
                for (int i=0; i< sideNav.getMenu().size(); i++)
                    sideNav.getMenu().getItem(i).setChecked(false);

            }
        }
    }

    /**
     * Applies the flag to every item in the bottom menu.
     */
    void setBottomNavCheckable(boolean flag) {
        for (int i=0; i<bottomNav.getMenu().size(); i++) {
            bottomNav.getMenu().getItem(i).setCheckable(flag);
        }
    }

    /**
     * Compares by enum name ignoring case. The constants all have distinct names, so this matches
     * only identical states. A null first argument throws.
     */
    boolean isSameState(State state1, State state2) {
        return state1.name().equalsIgnoreCase(state2.name());
    }

    /**
     * Clears the stored user through UserData, opens the login screen, and finishes this activity
     * with a slide-left transition.
     */
    void logOut() {
        UserData.logOut(this);
        startActivity(new Intent(RetailerHomeActivity.this, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Used by screens that have no bottom-bar entry: it turns off bottom selection and leaves the
     * drawer unchanged.
     */
    void resetNavSelection() {
        updateNavSelection(-1, -2);
    }

    /**
     * Used by the account and transaction screens, which exist only in the bottom bar: it selects
     * the item and leaves the drawer unchanged.
     */
    void selectBottomNavItem(int bottomNavResourceId) {
        updateNavSelection(bottomNavResourceId, -2);
    }

    /**
     * Starts false, matching the bar's visible layout position.
     */
    private boolean navHidden = false;
    /**
     * Starts true because onCreate shows HOME first.
     */
    private boolean isHome = true;

    @Override
    public void onBackPressed() {
        // From any other screen, Back goes home instead of leaving. From home, it opens the exit
        // dialog, whose YES button finishes the activity.
        if (!isHome) {
            displayFragment(State.HOME, true);
            // The bottom-bar call comes after displayFragment, so by the time the listener fires,
            // lastState is already HOME and the repeat request is ignored.
            bottomNav.setSelectedItemId(R.id.nav_home);
        } else {
            showConfirmDialog();
        }
    }
    /* END OF CUSTOM METHODS */

    /* OVERRIDED METHODS */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.z_activity_retailer_home);

        // Order matters: the drawer toggle needs the toolbar, and displayFragment below needs
        // bottomNav and sideNav to exist.
        initToolbar();
        initNavigationMenu();
        initBottomNavigationMenu();

        // The first call always passes the guard because lastState is still null.
        displayFragment(State.HOME, false);
    }

    @Override
    protected void onDestroy() {
        // SessionService is stopped whenever this activity is destroyed, including after logOut or
        // the exit dialog.
        stopService(new Intent(getApplicationContext(), SessionService.class));
        super.onDestroy();
    }
    
    /* END OF OVERRIDED METHODS */
}
