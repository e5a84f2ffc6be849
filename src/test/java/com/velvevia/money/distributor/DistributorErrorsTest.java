/*
 * Runs the distributor's refusal paths under Robolectric: each test signs in with Steps.home,
 * drives one screen through the Steps helpers, waits for the refusal with Ui.awaitError or a view
 * check, and then reads the per-test backend rule to show that nothing moved. The balance checks
 * compare against the values the tests start from: 50000.00 for the distributor and 2500.00 for
 * retailer1. The tests share only the rule and build their own screens.
 */
package com.velvevia.money.distributor;

import static com.velvevia.money.Ui.awaitError;
import static com.velvevia.money.distributor.Steps.creditDebitTab;
import static com.velvevia.money.distributor.Steps.home;
import static com.velvevia.money.distributor.Steps.pickRetailer;
import static com.velvevia.money.distributor.Steps.retailerForm;
import static com.velvevia.money.distributor.Steps.submit;
import static com.velvevia.money.distributor.Steps.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.activity.distributer.AddRetailerActivity;
import com.velvevia.money.activity.distributer.DistributorHomeActivity;
import com.velvevia.money.activity.retailers.PassBookActivity;
import com.velvevia.money.fragments.distributer.CreditDebitFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The error paths the distributor's jobs rest on: each ends in its message, and no money moves. */
@RunWith(RobolectricTestRunner.class)
public class DistributorErrorsTest {

    /**
     * A JUnit rule field, so each test gets its own instance; every backend.account lookup below
     * reads from it.
     */
    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    @Test
    public void creditAndDebitStopAtAWalletThatCannotCoverTheAmount() {
        DistributorHomeActivity home = home();
        // 50000.01 is one paisa above the distributor's 50000.00, so the credit has to fail on the
        // distributor's own wallet.
        submit(creditDebitTab(home, "credit"), "Ravi Mobile Store", "50000.01", "Too much");
        awaitError("Insufficient balance in your wallet");
        // The same home is reused, since creditDebitTab taps tile 3 again and builds a new screen;
        // 2500.01 is one paisa above retailer1's 2500.00, so the debit fails on the retailer's
        // side.
        submit(creditDebitTab(home, "debit"), "Ravi Mobile Store", "2500.01", "Too much");
        awaitError("Insufficient balance in the retailer's wallet");

        // Both balances still equal their starting values, which proves that neither refused
        // transfer was applied, even in part.
        assertEquals("50000.00", backend.account("distributor1").get("wallet_balance"));
        assertEquals("2500.00", backend.account("retailer1").get("wallet_balance"));
    }

    @Test
    public void creditStopsAtAMissingRetailerOrAmountAndAnAmountTheServerRefuses() {
        CreditDebitFragment credit = creditDebitTab(home(), "credit");
        // Confirm is tapped with the form empty, so the awaited messages show the order of the
        // checks: retailer first, then amount.
        View confirm = credit.requireView().findViewById(R.id.btnConfirm);
        confirm.performClick();
        awaitError("Select Retailer");
        pickRetailer(credit, "Ravi Mobile Store");
        confirm.performClick();
        awaitError("Enter Amount");

        ((EditText) credit.requireView().findViewById(R.id.edtAmount)).setText("0.001");
        ((EditText) credit.requireView().findViewById(R.id.edtComment)).setText("Float");
        // 0.001 is not empty, so it gets past the Enter Amount check; the message awaited next is
        // the refusal of the amount itself.
        confirm.performClick();
        awaitError("Enter a valid amount");
        // retailer1 stays at 2500.00, so the refused amount left the wallet untouched.
        assertEquals("2500.00", backend.account("retailer1").get("wallet_balance"));
    }

    @Test
    public void addRetailerReportsAMobileThatIsAlreadyRegistered() {
        // 9876500002 is retailer1's mobile, so the form is filled for a number that is already
        // taken.
        AddRetailerActivity form = retailerForm(home(), "9876500002");
        form.findViewById(R.id.btnCreate).performClick();
        awaitError("Mobile number is already registered");

        // The form stays open after the refusal, so the user can correct it.
        assertFalse(form.isFinishing());
        // Accounts created by this form are stored under their mobile, as the jobs test shows for
        // 9876500003; null means no second account was made for the taken number.
        assertNull(backend.account("9876500002"));
    }

    @Test
    public void passbookWithNothingReceivedShowsTheEmptyPage() {
        DistributorHomeActivity home = home();
        // Tile 1 is the Passbook.
        tapTile(home, 1);
        // Robolectric only records the started intent, so the activity is built from it by hand.
        PassBookActivity passbook = Robolectric.buildActivity(PassBookActivity.class,
                Ui.awaitStarted(PassBookActivity.class)).setup().get();
        // The list loads asynchronously, so the test waits instead of checking once.
        Ui.await("the empty page", () -> passbook.findViewById(R.id.lytEmpty).getVisibility() == View.VISIBLE);
        // The empty page replaces the swipe list and does not sit on top of it.
        assertEquals(View.GONE, passbook.findViewById(R.id.lytSwipe).getVisibility());
    }
}
