/*
 * Tests the retailer's account tab and the profile update, starting from a sign-in as retailer1
 * through MoneySteps.home. openProfile selects Account on the bottom bar, checks the loaded name
 * and both balances, then opens the profile screen from the personal details row and waits for it
 * to load. One test edits and saves the profile and checks the saved fields in the backend rule.
 * The other shows that an empty address or a 4-digit pin code is refused before anything is saved.
 */
package com.velvevia.money.retailer;

import static com.velvevia.money.Ui.awaitStarted;
import static com.velvevia.money.Ui.settle;
import static com.velvevia.money.Ui.text;
import static com.velvevia.money.Ui.type;
import static com.velvevia.money.retailer.MoneySteps.awaitRequests;
import static com.velvevia.money.retailer.MoneySteps.dismissMessage;
import static com.velvevia.money.retailer.MoneySteps.home;
import static com.velvevia.money.retailer.MoneySteps.showsMessage;
import static org.junit.Assert.assertEquals;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.activity.retailers.ProfileUpdateActivity;
import com.velvevia.money.activity.retailers.RetailerHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The account screen and the profile update, run from sign-in through the bottom bar against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Each test gets its own instance, so retailer1 starts with no city saved.
     */
    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    @Test
    public void accountShowsTheBalancesAndTheProfileUpdateIsSaved() {
        ProfileUpdateActivity profile = openProfile();
        assertEquals("retailer1", text(profile, R.id.edtUserName));
        assertEquals("9876500002", text(profile, R.id.edtMobile));
        assertEquals("Ravi Mobile Store", text(profile, R.id.edtName));
        // The name comes from the account, so it is overwritten while the empty fields are filled
        // in.
        type(profile, R.id.edtName, "Ravi Kumar");
        type(profile, R.id.edtAddress, "14 Station Road");
        type(profile, R.id.edtCity, "Pune");
        type(profile, R.id.edtPinCode, "411001");
        type(profile, R.id.edtCompany, "Ravi Mobile Store");
        profile.findViewById(R.id.btnUpdate).performClick();
        // showsMessage checks the dialog without closing it, since the test ends here.
        showsMessage("Profile updated successfully");

        // The map holds the stored fields, so it shows the update reached the backend.
        Map<String, String> saved = backend.account("retailer1");
        assertEquals("Ravi Kumar", saved.get("name"));
        assertEquals("Pune", saved.get("city"));
        assertEquals("411001", saved.get("pin_code"));
    }

    @Test
    public void profileUpdateRefusesAnEmptyFieldAndABadPinCode() {
        ProfileUpdateActivity profile = openProfile();
        // Only name, user name and mobile come pre-filled, so the first empty field found is the
        // address.
        profile.findViewById(R.id.btnUpdate).performClick();
        // dismissMessage closes the dialog so the next edits can reach the form.
        dismissMessage("Enter Address");
        type(profile, R.id.edtAddress, "14 Station Road");
        type(profile, R.id.edtCity, "Pune");
        // A 4-digit pin code is refused; only 6 digits are accepted.
        type(profile, R.id.edtPinCode, "4110");
        type(profile, R.id.edtCompany, "Ravi Mobile Store");
        profile.findViewById(R.id.btnUpdate).performClick();
        showsMessage("Enter a valid 6 digit pin code");
        // city is still null, so the refused update saved nothing.
        assertEquals(null, backend.account("retailer1").get("city"));
    }

    /** Bottom bar Account: checks the loaded account, then opens the personal details. */
    private ProfileUpdateActivity openProfile() {
        // Signs in as retailer1 and lands on the home.
        RetailerHomeActivity home = home();
        ((BottomNavigationView) home.findViewById(R.id.navBottom)).setSelectedItemId(R.id.nav_account);
        // settle lets the bottom bar's fragment swap run.
        settle();
        // awaitRequests waits for the account to load before its views are read.
        awaitRequests();
        assertEquals("Ravi Mobile Store", text(home, R.id.txtName));
        // The wallet balance matches retailer1's starting 2500.00.
        assertEquals("2500.00", text(home, R.id.txtBalance));
        // The AEPS balance is shown on its own; 1800.00 is also the pending settlement in the AEPS
        // tests.
        assertEquals("1800.00", text(home, R.id.txtAepsBalance));
        home.findViewById(R.id.latPersonalDetails).performClick();
        // The profile activity is built from the intent the row started.
        ProfileUpdateActivity profile = Robolectric.buildActivity(ProfileUpdateActivity.class,
                awaitStarted(ProfileUpdateActivity.class)).setup().get();
        // Waits for the profile to load so its fields are filled before the tests read them.
        awaitRequests();
        return profile;
    }
}
