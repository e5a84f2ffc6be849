/*
 * Tests AEPS onboarding and the settlement of the AEPS balance, starting from retailer1's home
 * tiles. Tile 0 opens the onboarding screen while the outlet is unregistered: register fills and
 * submits the registration form, fillKyc fills the KYC part, and once KYC is submitted the same
 * tile opens the AEPS library's screen instead. Tile 3 opens the settlement screen: fillAccount
 * fills the bank account form, and history reads the list of settlements. Waits use
 * MoneySteps.awaitRequests and Ui.settle, and slowNetwork checks that leaving a screen before its
 * replies arrive raises nothing.
 */
package com.velvevia.money.retailer;

import static com.velvevia.money.Ui.awaitStarted;
import static com.velvevia.money.Ui.item;
import static com.velvevia.money.Ui.pick;
import static com.velvevia.money.Ui.settle;
import static com.velvevia.money.Ui.slowNetwork;
import static com.velvevia.money.Ui.text;
import static com.velvevia.money.Ui.type;
import static com.velvevia.money.retailer.MoneySteps.awaitRequests;
import static com.velvevia.money.retailer.MoneySteps.choose;
import static com.velvevia.money.retailer.MoneySteps.count;
import static com.velvevia.money.retailer.MoneySteps.date;
import static com.velvevia.money.retailer.MoneySteps.dismissMessage;
import static com.velvevia.money.retailer.MoneySteps.drawer;
import static com.velvevia.money.retailer.MoneySteps.fragment;
import static com.velvevia.money.retailer.MoneySteps.home;
import static com.velvevia.money.retailer.MoneySteps.leave;
import static com.velvevia.money.retailer.MoneySteps.menu;
import static com.velvevia.money.retailer.MoneySteps.openTile;
import static com.velvevia.money.retailer.MoneySteps.pickImage;
import static com.velvevia.money.retailer.MoneySteps.showsMessage;
import static com.velvevia.money.retailer.MoneySteps.tileScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbevik.aepslib.AepsActivity;
import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.activity.retailers.AepsWithdrawActivity;
import com.velvevia.money.activity.retailers.MyAepsActivity;
import com.velvevia.money.activity.retailers.RetailerHomeActivity;
import com.velvevia.money.fragments.retailers.AepsWithdrawHistoryFragment;
import com.velvevia.money.fragments.retailers.AepsWithdrawalAddAccountFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** AEPS onboarding (outlet registration and KYC) and the settlement of the AEPS balance, run from the home tiles. */
@RunWith(RobolectricTestRunner.class)
public class AepsJobsTest {

    /**
     * Each test gets a new instance, so the outlet starts unregistered and the settlement starts
     * pending.
     */
    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    @Test
    public void outletRegisteredWithKycMakesTheIciciTileOpenAeps() {
        RetailerHomeActivity home = home();
        MyAepsActivity aeps = onboarding(home);
        // A valid PAN passes, so the KYC part is shown.
        register(aeps, "ABCDE1234F");
        assertEquals(View.VISIBLE, aeps.findViewById(R.id.upload_lyt).getVisibility());
        // The mobile from registration is carried into KYC and cannot be edited.
        assertEquals("9876500002", text(aeps, R.id.m_num));
        // The middle name also carries over from registration.
        assertEquals("Prasad", text(aeps, R.id.middle_id));
        assertFalse(aeps.findViewById(R.id.m_num).isEnabled());
        // Fills the form with a 12-digit Aadhaar, which is accepted.
        fillKyc(aeps, "123412341234");
        aeps.findViewById(R.id.update).performClick();
        awaitRequests();

        // After KYC the same tile 0 opens the library screen and no longer the onboarding screen.
        item(home.findViewById(R.id.recyclerView), 0).findViewById(R.id.lyt_parent).performClick();
        Intent open = awaitStarted(AepsActivity.class);
        // The outlet's agent id and bank vendor are handed to the library as intent extras.
        assertEquals("50001", open.getStringExtra("agent_id"));
        assertEquals("ICICI", open.getStringExtra("bankVendorType"));
    }

    @Test
    public void aepsBalanceIsSettledToTheAddedBankAccountByNeft() {
        RetailerHomeActivity home = home();
        // Tile 3 opens the settlement screen.
        AepsWithdrawActivity settlement = openTile(home, R.id.recyclerView, 3, AepsWithdrawActivity.class);
        View account = fragment(settlement, AepsWithdrawalAddAccountFragment.class).getView();
        // lytAdd is shown because no bank account has been added yet.
        assertEquals(View.VISIBLE, account.findViewById(R.id.lytAdd).getVisibility());
        // 5 digits is below the 9 to 18 digit range, so the account is refused.
        fillAccount(settlement, "12345");
        account.findViewById(R.id.btnAddAccount).performClick();
        dismissMessage("Enter a valid account number (9 to 18 digits)");
        // 12 digits falls in the 9 to 18 range.
        type(settlement, R.id.edtAccountNumber, "123456789012");
        account.findViewById(R.id.btnAddAccount).performClick();
        awaitRequests();
        // After the account is saved, the added account view replaces the form.
        assertEquals(View.VISIBLE, account.findViewById(R.id.lytAdded).getVisibility());
        assertEquals("HDFC Bank", text(account, R.id.txtBank));

        // The screen is opened again, so the history is loaded fresh.
        AepsWithdrawActivity again = openTile(home, R.id.recyclerView, 3, AepsWithdrawActivity.class);
        RecyclerView list = history(again);
        // One pending settlement of 1800.00, the whole AEPS balance.
        assertEquals(1, count(list));
        View row = item(list, 0);
        assertEquals("1800.00", text(row, R.id.txtAmount));
        assertEquals("Pending", text(row, R.id.txtStatus));
        // offline, the payout shows the retry page; the retry lists the settlement once again
        View page = fragment(again, AepsWithdrawHistoryFragment.class).getView();
        // Going offline before the payout makes it fail over to the retry page.
        Ui.online(false);
        row.findViewById(R.id.payout).performClick();
        // choose picks an option from the payout dialog by position.
        choose(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lytNoInt).getVisibility());
        Ui.online(true);
        page.findViewById(R.id.lytNoInt).performClick();
        awaitRequests();
        // Still one row, so the retry reloaded the list without adding a duplicate.
        assertEquals(1, count(list));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lytSwipe).getVisibility());
        // The row is fetched again because the reload rebinds the list's views.
        row = item(list, 0);
        row.findViewById(R.id.payout).performClick();
        // Option 1 sends the payout by NEFT, as the message awaited next shows.
        choose(1);
        dismissMessage("Rs 1800.00 sent by NEFT to A/c 123456789012 (HDFC Bank)");
        // Waits for the history to reload after the payout.
        awaitRequests();
        assertEquals(1, count(list));
        row = item(list, 0);
        // The row now shows Success and the payment mode NEFT.
        assertEquals("Success", text(row, R.id.txtStatus));
        assertEquals("NEFT", text(row, R.id.txtClosingBalance));

        // Tapping the row again and choosing option 0 is refused, because the settlement is
        // already paid.
        row.findViewById(R.id.lytParent).performClick();
        choose(0);
        showsMessage("Settlement ST1 is already paid");
    }

    @Test
    public void leavingTheAepsScreensBeforeTheirRepliesCrashesNothing() {
        RetailerHomeActivity home = home();
        // slowNetwork runs the steps while replies are held back; an empty list means nothing
        // failed once they arrived.
        assertEquals(List.of(), slowNetwork(() -> {
            // Tile 0 starts its request, the progress dialog is cancelled, and the drawer leaves
            // for About before the reply comes.
            item(home.findViewById(R.id.recyclerView), 0).findViewById(R.id.lyt_parent).performClick();
            ShadowDialog.getLatestDialog().cancel();
            menu(home, R.id.nav_about);
        }));
        // The drawer returns to the home so the tiles can be tapped again.
        drawer(home, R.id.nav_home);
        // tileScreen returns the controller so that leave can take the screen down.
        ActivityController<AepsWithdrawActivity> settlement = tileScreen(home, R.id.recyclerView, 3, AepsWithdrawActivity.class);
        fillAccount(settlement.get(), "123456789012");
        assertEquals(List.of(), slowNetwork(() -> {
            settlement.get().findViewById(R.id.btnAddAccount).performClick();
            // The add-account request is still pending while the screen is torn down.
            leave(settlement);
        }));
    }

    @Test
    public void badPanAndBadAadhaarAreRefused() {
        MyAepsActivity aeps = onboarding(home());
        // The tenth character must be a letter, so "ABCDE12345" is refused.
        register(aeps, "ABCDE12345");
        dismissMessage("Enter a valid PAN (e.g. ABCDE1234F)");
        // Only the PAN is corrected; the other fields keep what register typed.
        type(aeps, R.id.edtPanNum, "ABCDE1234F");
        aeps.findViewById(R.id.btnRegister).performClick();
        awaitRequests();
        // A 4-digit Aadhaar is refused by the KYC check.
        fillKyc(aeps, "1234");
        aeps.findViewById(R.id.update).performClick();
        showsMessage("Enter a valid 12 digit Aadhaar number");
    }

    /** The ICICI tile of an unregistered outlet: the AEPS onboarding screen with its registration form. */
    private static MyAepsActivity onboarding(RetailerHomeActivity home) {
        MyAepsActivity aeps = openTile(home, R.id.recyclerView, 0, MyAepsActivity.class);
        // The registration layout shows only while the outlet is unregistered.
        assertEquals(View.VISIBLE, aeps.findViewById(R.id.lytRegUser).getVisibility());
        return aeps;
    }

    private static void register(MyAepsActivity aeps, String pan) {
        // Types the registration fields and submits them.
        type(aeps, R.id.edtMobileNumber, "9876500002");
        type(aeps, R.id.edtFirstName, "Ravi");
        type(aeps, R.id.edtSurName, "Kumar");
        type(aeps, R.id.edtPanNum, pan);
        type(aeps, R.id.email_reg, "ravi@example.com");
        type(aeps, R.id.edtMiddle, "Prasad");
        aeps.findViewById(R.id.btnRegister).performClick();
        // Waits for the reply without checking its outcome; callers check that themselves.
        awaitRequests();
    }

    private static void fillKyc(MyAepsActivity aeps, String aadhaar) {
        type(aeps, R.id.company, "Ravi Mobile Store");
        type(aeps, R.id.shop_name, "Ravi Mobiles");
        type(aeps, R.id.address, "14 Station Road");
        type(aeps, R.id.postal, "411001");
        type(aeps, R.id.city, "Pune");
        type(aeps, R.id.district, "Pune");
        type(aeps, R.id.state, "Maharashtra");
        type(aeps, R.id.adhar_num, aadhaar);
        aeps.findViewById(R.id.dob).performClick();
        // The dob field shows day/month/year with no leading zeros.
        date(1990, 5, 15);
        assertEquals("15/5/1990", text(aeps, R.id.dob));
        // The storage permission is granted before the document pick.
        shadowOf(aeps.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        aeps.findViewById(R.id.Aadhar_doc).performClick();
        pickImage(aeps);
        // settle lets the picked image reach the screen before the caller submits.
        settle();
    }

    /** Fills the settlement account form with this account number, HDFC Bank picked. */
    private static void fillAccount(AepsWithdrawActivity settlement, String number) {
        // Types the account fields.
        type(settlement, R.id.edtAccountNumber, number);
        type(settlement, R.id.edtIfsc, "HDFC0000123");
        type(settlement, R.id.edtHolderName, "Ravi Kumar");
        type(settlement, R.id.edtBranchName, "Pune Camp");
        // The bank name is picked from a list, not typed.
        settlement.findViewById(R.id.edtBankName).performClick();
        pick("HDFC Bank");
    }

    /**
     * Finds the settlement list inside the history fragment.
     */
    private static RecyclerView history(AepsWithdrawActivity screen) {
        return fragment(screen, AepsWithdrawHistoryFragment.class).getView().findViewById(R.id.recyclerView);
    }
}
