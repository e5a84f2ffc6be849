/*
 * Runs each retailer job end to end under Robolectric: a home screen from MoneySteps.home(), a tap
 * on a tile, then typing, choosing and clicking on the screen it opens, with the result read from
 * the messages, dialogs and the backend account. Robolectric does not launch the next activity by
 * itself, so each test takes the started intent with awaitStarted and builds that activity by
 * hand. A plan picked on one screen reaches the other only when the test passes the result back.
 * Wallet figures start at 2500.00, and each test checks the balance the backend holds after the
 * cost is taken.
 */
package com.velvevia.money.retailer;

import static com.velvevia.money.Ui.awaitDialog;
import static com.velvevia.money.Ui.awaitError;
import static com.velvevia.money.Ui.awaitStarted;
import static com.velvevia.money.Ui.item;
import static com.velvevia.money.Ui.settle;
import static com.velvevia.money.Ui.text;
import static com.velvevia.money.Ui.type;
import static com.velvevia.money.retailer.MoneySteps.awaitRequests;
import static com.velvevia.money.retailer.MoneySteps.choose;
import static com.velvevia.money.retailer.MoneySteps.home;
import static com.velvevia.money.retailer.MoneySteps.label;
import static com.velvevia.money.retailer.MoneySteps.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.activity.retailers.AccountOpen;
import com.velvevia.money.activity.retailers.BbpsBillPayActivity;
import com.velvevia.money.activity.retailers.MobileRechargeActivity;
import com.velvevia.money.activity.retailers.PrepaidPlan;
import com.velvevia.money.activity.retailers.RechargeActivity;
import com.velvevia.money.activity.retailers.RechargeInfoActivity;
import com.velvevia.money.activity.retailers.RetailerHomeActivity;
import com.velvevia.money.activity.retailers.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The retailer's recharge and bill jobs, each run from sign-in through the home tiles against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    /**
     * A fresh rule per test; backend.account reads the account as the server now holds it, balance
     * as a two-decimal string.
     */
    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    @Test
    public void homeShowsTheWalletBalanceAndTheRechargeAndBillTiles() {
        RetailerHomeActivity home = home();
        View header = ((NavigationView) home.findViewById(R.id.sideNav)).getHeaderView(0);
        // The side menu header shows the balance with a rupee sign and the account's mobile in the
        // field named txtEmail.
        assertEquals("\u20B9 2500.00", ((TextView) header.findViewById(R.id.txtBalance)).getText().toString());
        assertEquals("9876500002", ((TextView) header.findViewById(R.id.txtEmail)).getText().toString());

        RecyclerView tiles = home.findViewById(R.id.recyclerViewRecharge);
        // Eight recharge tiles; index 2 is DTH, the tile the DTH tests below open.
        assertEquals(8, tiles.getAdapter().getItemCount());
        assertEquals(home.getString(R.string.hint_dth), ((TextView) item(tiles, 2).findViewById(R.id.title)).getText().toString());

        GridView banks = openTile(home, R.id.recyclerViewfinanace, 0, AccountOpen.class).findViewById(R.id.gridView);
        // Clicking grid item 5 on the account-opening screen starts a WebActivity; the test builds
        // it to check its toolbar title.
        banks.performItemClick(banks.getAdapter().getView(5, null, banks), 5, 5);
        WebActivity rbl = Robolectric.buildActivity(WebActivity.class, awaitStarted(WebActivity.class)).setup().get();
        assertEquals("RBL Bank", ((Toolbar) rbl.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void mobileRechargeWithAPickedPlanTakesTheCostFromTheWallet() {
        MobileRechargeActivity screen = openTile(home(), R.id.recyclerViewRecharge, 0, MobileRechargeActivity.class);
        screen.findViewById(R.id.view_plan).performClick();
        // The intent is kept so the plan screen's result can be handed back to this same request
        // below.
        Intent browse = awaitStarted(PrepaidPlan.class);
        PrepaidPlan plans = Robolectric.buildActivity(PrepaidPlan.class, browse).setup().get();
        // Lets the plan screen's first requests finish so its operator and circle lists are filled
        // before choose.
        awaitRequests();
        choose(plans, R.id.edtOperator, "Airtel");
        choose(plans, R.id.edtCircle, "Maharashtra");
        plans.findViewById(R.id.btnRecharge).performClick();
        awaitRequests();
        // The second plan in the loaded list; its validity field holds the amount, with the
        // label's double space.
        View plan = item(plans.findViewById(R.id.recycler_view), 1);
        assertEquals("Recharge Amount :  299", ((TextView) plan.findViewById(R.id.validity)).getText().toString());
        plan.performClick();
        assertTrue(plans.isFinishing());
        // The recharge screen does not get the result on its own; feeding it the plan screen's
        // result intent is what fills the amount with 299.
        shadowOf(screen).receiveResult(browse, Activity.RESULT_OK, shadowOf(plans).getResultIntent());
        assertEquals("299", text(screen, R.id.edtAmount));

        type(screen, R.id.edtPhoneNumber, "9812345678");
        choose(screen, R.id.edtOperator, "Airtel");
        choose(screen, R.id.edtCircle, "Maharashtra");
        screen.findViewById(R.id.btnRecharge).performClick();
        Dialog confirm = awaitDialog(R.id.yourCost);
        // The cost of a 299 recharge is 291.52, so the wallet drops from 2500.00 to 2208.48 as
        // asserted below.
        assertEquals("Your Cost: 291.52", text(confirm, R.id.yourCost));
        confirm.findViewById(R.id.subbmit).performClick();
        awaitError("Recharge of 299.00 to 9812345678 successful. Transaction id RC1");
        assertEquals("2208.48", backend.account("retailer1").get("wallet_balance"));
    }

    @Test
    public void dthRechargeShowsTheCommissionAndClearsTheForm() {
        RechargeActivity dth = openTile(home(), R.id.recyclerViewRecharge, 2, RechargeActivity.class);
        // The DTH screen reuses the mobile layout, with its hint changed to Consumer Number.
        assertEquals("Consumer Number", ((TextInputLayout) dth.findViewById(R.id.mob_num_til)).getHint().toString());
        rechargeDth(dth);
        // 2500.00 minus the 291.00 cost shown in the confirmation; the amount field is empty again
        // after success.
        assertEquals("2209.00", backend.account("retailer1").get("wallet_balance"));
        assertEquals("", text(dth, R.id.edtAmount));
    }

    @Test
    public void electricityBillIsFetchedThenPaidFromTheWallet() {
        BbpsBillPayActivity pay = openTile(home(), R.id.recyclerViewRecharge, 5, BbpsBillPayActivity.class);
        // Tile 5 opens the bill screen titled for electricity.
        assertEquals("Electricity Bill Payment", pay.getSupportActionBar().getTitle().toString());
        choose(pay, R.id.txtOperator, "Maharashtra State Electricity");
        awaitRequests();
        type(pay, R.id.edtCustomerNumber, "170012345678");
        type(pay, R.id.edtMobile, "9812345678");
        pay.findViewById(R.id.btnProcessToPay).performClick();
        Dialog bill = awaitDialog(R.id.txtDueAmount);
        assertEquals("RAMESH PATIL", text(bill, R.id.txtCustomerName));
        // 845.00 due is taken in full, leaving 1655.00.
        assertEquals("845.00", text(bill, R.id.txtDueAmount));
        bill.findViewById(R.id.btnSubmit).performClick();
        awaitError("Bill of 845.00 paid to MAHARASHTRA STATE ELECTRICITY for 170012345678. Transaction id RC2");
        assertEquals("1655.00", backend.account("retailer1").get("wallet_balance"));
    }

    @Test
    public void rechargeHistoryListsTheRechargeAndRaisesOneDisputeOnIt() {
        RetailerHomeActivity home = home();
        rechargeDth(openTile(home, R.id.recyclerViewRecharge, 2, RechargeActivity.class));
        ((BottomNavigationView) home.findViewById(R.id.navBottom)).setSelectedItemId(R.id.nav_transaction);
        // Switching the bottom tab loads the history page; settle and awaitRequests let it draw
        // and fetch before the list is read.
        settle();
        awaitRequests();
        RecyclerView history = home.findViewById(R.id.recyclerView);
        assertEquals(1, history.getAdapter().getItemCount());
        item(history, 0).findViewById(R.id.cardView).performClick();

        // Tapping the history card starts the detail screen, built here from the intent it sent.
        RechargeInfoActivity info = Robolectric.buildActivity(RechargeInfoActivity.class,
                awaitStarted(RechargeInfoActivity.class)).setup().get();
        assertEquals("RC1", text(info, R.id.txtTransId));
        // Joins the label and value of three rows; the row holding txtDate shows Deducted Amount
        // 291.00, so this pins which label and value sit in each view rather than what the ids
        // suggest.
        assertEquals("Deducted Amount 291.00, Commission 9.00, Recharge Type DTH", label(info, R.id.txtDate) + " " + text(info, R.id.txtDate)
                + ", " + label(info, R.id.txtLiveId) + " " + text(info, R.id.txtLiveId) + ", " + label(info, R.id.txtBalance) + " " + text(info, R.id.txtBalance));
        assertEquals("Date", label(info, R.id.txtDeductAmount));
        raiseDispute(info, "Amount taken, recharge not received");
        // The first dispute on RC1 is accepted; the second is refused because one is still open on
        // that transaction.
        awaitError("Dispute DS2 raised on transaction RC1");
        raiseDispute(info, "Still not received");
        awaitError("A dispute is already open on transaction RC1");
    }

    @Test
    public void aScreenLeftWhileItsRequestRunsShowsNothingAfterwards() throws InterruptedException {
        RetailerHomeActivity home = home();
        // The same DTH input as rechargeDth, but the screen is left as soon as the recharge is
        // sent.
        ActivityController<RechargeActivity> dth = tile(home, 2, RechargeActivity.class);
        type(dth.get(), R.id.edtPhoneNumber, "3012345678");
        type(dth.get(), R.id.edtAmount, "300");
        choose(dth.get(), R.id.edtOperator, "Tata Play");
        choose(dth.get(), R.id.edtCircle, "Delhi Ncr");
        dth.get().findViewById(R.id.btnRecharge).performClick();
        // No dialog may appear once the screen is destroyed, though the request is still answered.
        assertEquals(0, dialogsAfterLeaving(dth));

        ActivityController<BbpsBillPayActivity> pay = tile(home, 5, BbpsBillPayActivity.class);
        choose(pay.get(), R.id.txtOperator, "Maharashtra State Electricity");
        awaitRequests();
        type(pay.get(), R.id.edtCustomerNumber, "170012345678");
        type(pay.get(), R.id.edtMobile, "9812345678");
        pay.get().findViewById(R.id.btnProcessToPay).performClick();
        // The bill fetch is sent and the screen closed at once, so no bill dialog may show.
        assertEquals(0, dialogsAfterLeaving(pay));

        openTile(home, R.id.recyclerViewRecharge, 0, MobileRechargeActivity.class).findViewById(R.id.view_plan).performClick();
        ActivityController<PrepaidPlan> plans = Robolectric.buildActivity(PrepaidPlan.class, awaitStarted(PrepaidPlan.class)).setup();
        awaitRequests();
        choose(plans.get(), R.id.edtOperator, "Airtel");
        choose(plans.get(), R.id.edtCircle, "Maharashtra");
        plans.get().findViewById(R.id.btnRecharge).performClick();
        // The count is not checked here; what matters is that the list never got an adapter, so
        // the answer to the plan request was not applied to the destroyed screen.
        dialogsAfterLeaving(plans);
        assertNull(((RecyclerView) plans.get().findViewById(R.id.recycler_view)).getAdapter());
    }

    /** Taps home recharge tile n; the screen it opens, its lists loaded. */
    private static <T extends Activity> ActivityController<T> tile(RetailerHomeActivity home, int n, Class<T> type) {
        // The click goes to the tile's lyt_parent view, which starts the tile's screen.
        item(home.findViewById(R.id.recyclerViewRecharge), n).findViewById(R.id.lyt_parent).performClick();
        // setup() takes the screen through create, start and resume, so it can be paused and
        // destroyed later.
        ActivityController<T> screen = Robolectric.buildActivity(type, awaitStarted(type)).setup();
        settle();
        awaitRequests();
        return screen;
    }

    /** Closes the screen at once; the dialogs it shows in the second the backend has to answer. */
    private static int dialogsAfterLeaving(ActivityController<?> screen) throws InterruptedException {
        // Dialogs shown so far, so that only those that appear after leaving are counted.
        int shown = ShadowDialog.getShownDialogs().size();
        screen.pause().stop().destroy();
        // One second for the background request to be answered; idling the main looper then runs
        // any callback it posted.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        int after = ShadowDialog.getShownDialogs().size();
        // Android takes a destroyed screen's windows down (its wait dialog); Robolectric leaves them showing.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        // New dialogs only; they are dismissed above so a later awaitDialog cannot find one left
        // over from this screen.
        return after - shown;
    }

    /** A DTH recharge of 300 with Tata Play: the confirmation shows cost and commission, then the result. */
    private static void rechargeDth(RechargeActivity dth) {
        type(dth, R.id.edtPhoneNumber, "3012345678");
        type(dth, R.id.edtAmount, "300");
        choose(dth, R.id.edtOperator, "Tata Play");
        choose(dth, R.id.edtCircle, "Delhi Ncr");
        dth.findViewById(R.id.btnRecharge).performClick();
        // The confirmation is found by its commission field; 300 yields 9.00 commission and 291.00
        // cost.
        Dialog confirm = awaitDialog(R.id.yourComm);
        assertEquals("Your Commission: 9.00", text(confirm, R.id.yourComm));
        assertEquals("Your Cost: 291.00", text(confirm, R.id.yourCost));
        confirm.findViewById(R.id.subbmit).performClick();
        // The asserted transaction id is RC1, so rechargeDth fits only a backend with no recharge
        // made yet in the test.
        awaitError("Recharge of 300.00 to 3012345678 successful. Transaction id RC1");
    }

    private static void raiseDispute(RechargeInfoActivity info, String comment) {
        info.findViewById(R.id.btnDispute).performClick();
        Dialog dispute = awaitDialog(R.id.edtComment);
        // The dispute form opens with the transaction id filled in; only the comment is typed.
        assertEquals("RC1", text(dispute, R.id.edtTxnId));
        type(dispute, R.id.edtComment, comment);
        dispute.findViewById(R.id.btnSubmit).performClick();
    }
}
