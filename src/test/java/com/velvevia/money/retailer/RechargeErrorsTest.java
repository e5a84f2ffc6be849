/*
 * Drives the postpaid recharge and electricity bill screens under Robolectric, opened from the
 * home tiles, into each failure the form or the backend can raise, and waits for the message that
 * names it. Both tests end with a payment larger than the wallet, then read retailer1's account
 * back, so a refused payment must leave the 2500.00 balance untouched.
 */
package com.velvevia.money.retailer;

import static com.velvevia.money.Ui.awaitDialog;
import static com.velvevia.money.Ui.awaitError;
import static com.velvevia.money.Ui.type;
import static com.velvevia.money.retailer.MoneySteps.choose;
import static com.velvevia.money.retailer.MoneySteps.home;
import static com.velvevia.money.retailer.MoneySteps.openTile;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.activity.retailers.BbpsBillPayActivity;
import com.velvevia.money.activity.retailers.MobilePostpaid;
import com.velvevia.money.utils.MsgConst;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The error paths the recharge and bill jobs rest on: each ends in its message, and the wallet keeps its balance. */
@RunWith(RobolectricTestRunner.class)
public class RechargeErrorsTest {

    /**
     * Each test gets its own rule instance, and the balance checks read retailer1's account
     * through it.
     */
    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    @Test
    public void postpaidRechargeStopsAtABadNumberAnAmountOutOfRangeAndAShortWallet() {
        MobilePostpaid screen = openTile(home(), R.id.recyclerViewRecharge, 1, MobilePostpaid.class);
        // Five digits fail the mobile check, and the error shown is the mobile one, so the 9000
        // typed next plays no part yet.
        type(screen, R.id.edtPhoneNumber, "98123");
        type(screen, R.id.edtAmount, "9000");
        screen.findViewById(R.id.btnRecharge).performClick();
        awaitError(MsgConst.MOBILE_ENTER);

        type(screen, R.id.edtPhoneNumber, "9812345678");
        // 20000 passes the form but is above the 10000.00 ceiling that the error names for this
        // operator.
        type(screen, R.id.edtAmount, "20000");
        choose(screen, R.id.edtOperator, "Airtel Postpaid");
        choose(screen, R.id.edtCircle, "Mumbai");
        screen.findViewById(R.id.btnRecharge).performClick();
        awaitError("Amount must be between 10.00 and 10000.00 for AIRTEL POSTPAID");

        // 9000 is within range, but its cost of 8910.00 (90.00 below face value) exceeds the
        // 2500.00 balance, so submitting the confirmation is refused.
        type(screen, R.id.edtAmount, "9000");
        screen.findViewById(R.id.btnRecharge).performClick();
        awaitDialog(R.id.yourCost).findViewById(R.id.subbmit).performClick();
        awaitError("Insufficient wallet balance: 2500.00 available, 8910.00 needed");
        assertEquals("2500.00", backend.account("retailer1").get("wallet_balance"));
    }

    @Test
    public void billPaymentStopsAtADownBillerAnUnknownConsumerAndAShortWallet() {
        BbpsBillPayActivity pay = openTile(home(), R.id.recyclerViewRecharge, 5, BbpsBillPayActivity.class);
        // This biller reports itself down as soon as it is chosen, before any consumer number is
        // sent.
        choose(pay, R.id.txtOperator, "Tata Power Mumbai");
        awaitError("Server is down");

        choose(pay, R.id.txtOperator, "Maharashtra State Electricity");
        // An unknown consumer number is refused when the bill is fetched, so no bill dialog opens.
        type(pay, R.id.edtCustomerNumber, "170000000000");
        type(pay, R.id.edtMobile, "9812345678");
        pay.findViewById(R.id.btnProcessToPay).performClick();
        awaitError("No bill found for consumer number 170000000000 with MAHARASHTRA STATE ELECTRICITY");

        // This consumer's bill is 3120.00, more than the wallet holds, so paying it fails after
        // the bill dialog is shown.
        type(pay, R.id.edtCustomerNumber, "170098765432");
        pay.findViewById(R.id.btnProcessToPay).performClick();
        Dialog bill = awaitDialog(R.id.txtDueAmount);
        bill.findViewById(R.id.btnSubmit).performClick();
        awaitError("Insufficient wallet balance: 2500.00 available, 3120.00 needed");
        assertEquals("2500.00", backend.account("retailer1").get("wallet_balance"));
    }
}
