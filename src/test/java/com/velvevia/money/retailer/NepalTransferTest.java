/*
 * Drives the Indo-Nepal transfer screen, opened from the fourth tile of the money transfer grid,
 * against a fresh backend per test. remitterDetails fills every field except the date of birth, so
 * each test sets that field its own way: through the date picker or by typing it. Continue leads
 * either to a confirm dialog and a wallet charge or to a field error with the wallet left at
 * 2500.00.
 */
package com.velvevia.money.retailer;

import static com.velvevia.money.Ui.awaitDialog;
import static com.velvevia.money.Ui.settle;
import static com.velvevia.money.Ui.text;
import static com.velvevia.money.Ui.type;
import static com.velvevia.money.retailer.MoneySteps.awaitRequests;
import static com.velvevia.money.retailer.MoneySteps.date;
import static com.velvevia.money.retailer.MoneySteps.home;
import static com.velvevia.money.retailer.MoneySteps.openTile;
import static com.velvevia.money.retailer.MoneySteps.showsMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;

import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.nepalmoneytransfer.MoneyTransferNepal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Indo-Nepal money transfer, from sign-in through its home tile against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class NepalTransferTest {

    /**
     * A fresh backend for each test, so each test starts from the 2500.00 wallet.
     */
    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    /** The transfer screen from its home tile, the remitter's details entered but the date of birth. */
    private static MoneyTransferNepal remitterDetails(String receiver) {
        // Position 3 of the money transfer grid is this screen's tile.
        MoneyTransferNepal screen = openTile(home(), R.id.recyclerView_dmt, 3, MoneyTransferNepal.class);
        type(screen, R.id.edtMobile, "9811122233");
        type(screen, R.id.edtName, "Sunil Kumar");
        type(screen, R.id.edtAddress, "12 Market Road, Raxaul");
        type(screen, R.id.edtIdNumber, "ABCDE1234F");
        type(screen, R.id.edtReceiverName, receiver);
        // A fixed 1000, which the confirm dialog and the charge below are worked from.
        type(screen, R.id.edtAmount, "1000");
        return screen;
    }

    @Test
    public void remitterDetailsConfirmedSendTheTransferFromTheWallet() {
        MoneyTransferNepal screen = remitterDetails("Ram Bahadur");
        screen.findViewById(R.id.edtDob).performClick();
        settle();
        // The month is passed 1-based; the date helper converts it for the picker.
        date(1990, 5, 14);
        // The field shows the date unpadded, month 5 as "5".
        assertEquals("1990-5-14", text(screen, R.id.edtDob));
        screen.findViewById(R.id.btnContinue).performClick();

        Dialog confirm = awaitDialog(R.id.btn_processToPay);
        assertEquals("Remitter: Sunil Kumar (9811122233)\nReceiver: Ram Bahadur\nAmount: Rs 1000", text(confirm, R.id.tv_details));
        confirm.findViewById(R.id.btn_processToPay).performClick();
        // 1000 plus a charge of 10 comes off 2500.00, leaving 1490.00.
        showsMessage("Rs 1000 sent to Ram Bahadur in Nepal, charge Rs 10. Transaction id NPL1. Wallet balance Rs 1490.00");
        awaitRequests();
        assertEquals("1490.00", backend.account("retailer1").get("wallet_balance"));
    }

    @Test
    public void anEmptyReceiverNameStopsAtItsMessage() {
        MoneyTransferNepal screen = remitterDetails("");
        // The date is typed in rather than picked, since only the receiver check matters here.
        type(screen, R.id.edtDob, "1990-5-14");
        screen.findViewById(R.id.btnContinue).performClick();
        settle();
        assertEquals("Receiver name should not empty", ((EditText) screen.findViewById(R.id.edtReceiverName)).getError().toString());
        // Validation stops before the confirm dialog, so nothing is charged.
        assertNull(Ui.dialog(R.id.btn_processToPay));
        assertEquals("2500.00", backend.account("retailer1").get("wallet_balance"));
    }
}
