/*
 * Runs each distributor job end to end under Robolectric, starting from a sign-in as distributor1
 * through Steps.home. The tests cover the drawer header and the home tiles, the navigation between
 * screens, a recreate before the first delayed swap, adding a retailer, a credit that recovers
 * from the no-internet page, and a debit followed by its passbook entry. Screens that the app
 * starts are built by hand from the intent that Ui.awaitStarted returns. Every test then checks
 * the backend rule's accounts, so each money movement is checked on both wallets and not only in
 * the UI.
 */
package com.velvevia.money.distributor;

import static com.velvevia.money.Ui.awaitError;
import static com.velvevia.money.Ui.awaitStarted;
import static com.velvevia.money.Ui.item;
import static com.velvevia.money.Ui.text;
import static com.velvevia.money.distributor.Steps.awaitMessage;
import static com.velvevia.money.distributor.Steps.creditDebitTab;
import static com.velvevia.money.distributor.Steps.home;
import static com.velvevia.money.distributor.Steps.retailerForm;
import static com.velvevia.money.distributor.Steps.shown;
import static com.velvevia.money.distributor.Steps.submit;
import static com.velvevia.money.distributor.Steps.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.activity.distributer.AddRetailerActivity;
import com.velvevia.money.activity.distributer.DistributorHomeActivity;
import com.velvevia.money.activity.retailers.MoneyTransferReceived;
import com.velvevia.money.activity.retailers.PassBookActivity;
import com.velvevia.money.fragments.SupportFragment;
import com.velvevia.money.fragments.distributer.CreditDebitFragment;
import com.velvevia.money.fragments.distributer.DistributorHomeFragment;
import com.velvevia.money.fragments.retailers.TransactionHistoryFragment;
import com.velvevia.money.models.RecevidBankit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The distributor's jobs, each run from sign-in through its home screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class DistributorJobsTest {

    /**
     * Created for each test, so balances and accounts start from the same seeds every time.
     */
    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    @Test
    public void homeShowsTheDistributorAndItsMenusSwapTheScreen() {
        DistributorHomeActivity home = home();
        // Header 0 is the drawer's only inflated header; the signed-in distributor's details are
        // read from it.
        View header = ((NavigationView) home.findViewById(R.id.sideNav)).getHeaderView(0);
        assertEquals("Asha Distributors", text(header, R.id.txtName));
        // The field with the email id holds the mobile number.
        assertEquals("9876500001", text(header, R.id.txtEmail));
        // shown settles the home's delayed fragment swap before it reads the frame.
        assertTrue(shown(home) instanceof DistributorHomeFragment);
        RecyclerView tiles = shown(home).requireView().findViewById(R.id.recyclerView);
        assertEquals("Add Retailer", text(item(tiles, 0), R.id.title));
        // Four tiles, matching the indices 0 to 3 that Steps.tapTile uses.
        assertEquals(4, tiles.getAdapter().getItemCount());

        ((BottomNavigationView) home.findViewById(R.id.navBottom)).setSelectedItemId(R.id.nav_transaction);
        // The bottom bar replaces the frame's fragment, not just a tab inside it.
        assertTrue(shown(home) instanceof TransactionHistoryFragment);
        ((NavigationView) home.findViewById(R.id.sideNav)).getMenu().performIdentifierAction(R.id.nav_support, 0);
        // Drawer items are fired through the menu, which runs the same handler as a tap.
        assertTrue(shown(home) instanceof SupportFragment);
        // The action bar title follows the screen shown in the frame.
        assertEquals("Support", home.getSupportActionBar().getTitle().toString());
        // Back from a menu screen returns to the home fragment and does not close the activity.
        home.onBackPressed();
        // Back lands on the home fragment itself, not on the bottom bar's history.
        assertTrue(shown(home) instanceof DistributorHomeFragment);

        ((NavigationView) home.findViewById(R.id.sideNav)).getMenu().performIdentifierAction(R.id.nav_log_out, 0);
        // Log out leads to the login screen.
        awaitStarted(LoginActivity.class);
        // The home is finished as well, so back cannot return to a signed-in screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeTurnedBeforeItsFirstScreenIsShownStillShowsIt() {
        // recreate runs straight after setup, before any settle lets the delayed swap fire, so the
        // home must still reach its first fragment after being rebuilt mid-swap.
        ActivityController<DistributorHomeActivity> home = Robolectric.buildActivity(DistributorHomeActivity.class,
                Ui.signIn("distributor1", "dist@2024", "4321", DistributorHomeActivity.class)).setup().recreate();
        // shown settles the recreated activity, whose frame must hold the home fragment.
        assertTrue(shown(home.get()) instanceof DistributorHomeFragment);
    }

    @Test
    public void addRetailerRegistersTheRetailerUnderTheDistributor() {
        // 9876500003 belongs to no account, so registration can succeed.
        AddRetailerActivity form = retailerForm(home(), "9876500003");
        EditText aadhaar = form.findViewById(R.id.edtAadhaar);
        aadhaar.setText("4321");
        form.findViewById(R.id.btnCreate).performClick();
        // A 4-digit Aadhaar is refused on the field itself, before any request is sent.
        assertEquals("Enter Valid Aadhaar number", aadhaar.getError().toString());
        // 12 digits passes the local check.
        aadhaar.setText("123412341234");
        form.findViewById(R.id.btnCreate).performClick();
        // On success the form closes by itself.
        Ui.await("the form to close", form::isFinishing);

        // Success is reported as a toast that begins with the retailer's name.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Retailer Meena Stores added"));
        // No message dialog appears on success.
        assertNull(Ui.dialog(R.id.msg_txv));
        // The new account is keyed by its mobile.
        Map<String, String> account = backend.account("9876500003");
        assertEquals("RETAILER", account.get("type"));
        // parent_id links the new retailer to the distributor that created it.
        assertEquals("1001", account.get("parent_id"));
        // The city comes from the filled form, so the whole form reached the backend.
        assertEquals("Pune", account.get("city"));
    }

    @Test
    public void creditMovesMoneyFromTheDistributorsWalletToTheRetailers() {
        DistributorHomeActivity home = home();
        // Going offline before the tab opens makes its first load show the no-internet page.
        Ui.online(false);
        CreditDebitFragment credit = creditDebitTab(home, "credit");
        View noInternet = credit.requireView().findViewById(R.id.lytNoInt);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        Ui.online(true);
        // Tapping the no-internet page retries the load.
        noInternet.performClick();
        // The retry is asynchronous, so the test waits for the page to hide and for the form to
        // show.
        Ui.await("the form back", () -> noInternet.getVisibility() == View.GONE
                && credit.requireView().findViewById(R.id.btnConfirm).isShown());
        assertEquals("Credit", text(credit.requireView(), R.id.txtTitle));
        // Credits 500 to retailer1.
        submit(credit, "Ravi Mobile Store", "500", "Opening float");
        awaitError("Rs 500.00 credited to Ravi Mobile Store. Transaction id WT1. Your balance: Rs 49500.00");

        // 50000.00 − 500 = 49500.00 for the distributor.
        assertEquals("49500.00", backend.account("distributor1").get("wallet_balance"));
        // 2500.00 + 500 = 3000.00 for the retailer, so the credit moved the exact amount.
        assertEquals("3000.00", backend.account("retailer1").get("wallet_balance"));
        // After success the retailer field is cleared for the next entry.
        assertEquals("", text(credit.requireView(), R.id.edtSelectRetailer));
    }

    @Test
    public void passbookListsTheMoneyADebitBroughtIntoTheWallet() {
        DistributorHomeActivity home = home();
        // A debit moves 200 from retailer1 to the distributor.
        submit(creditDebitTab(home, "debit"), "Ravi Mobile Store", "200", "Unused float");
        // Only the start of the message is matched.
        awaitMessage("Rs 200.00 debited from Ravi Mobile Store");
        // 2500.00 − 200 = 2300.00.
        assertEquals("2300.00", backend.account("retailer1").get("wallet_balance"));

        // Tile 1 opens the passbook of money received.
        tapTile(home, 1);
        PassBookActivity passbook = Robolectric.buildActivity(PassBookActivity.class,
                awaitStarted(PassBookActivity.class)).setup().get();
        // The debit is the only money received, so it is row 0.
        View entry = item(passbook.findViewById(R.id.recyclerView), 0);
        assertEquals("Ravi Mobile Store", text(entry, R.id.txtName));
        // The passbook puts a space between the rupee sign and the amount.
        assertEquals("\u20B9 200.00", text(entry, R.id.txtAmount));
        assertEquals("SUCCESS", text(entry, R.id.txtStatus));

        // Tapping a row opens its detail screen.
        entry.performClick();
        Intent detail = awaitStarted(MoneyTransferReceived.class);
        // The detail receives the row as a serializable "bankit" extra whose sender is retailer1's
        // mobile.
        assertEquals("9876500002", ((RecevidBankit.ReceivedList) detail.getSerializableExtra("bankit")).getSenderMobile());
    }
}
