/*
 * Checks the Mini ATM library's payment results and the retailer's Micro ATM list against a
 * backend that each test gets fresh. MiniAtmExample's pay runs a MiniAtmPayment with a card number
 * and returns the result Intent, which carries statusCode, message, status and a JSON "result"
 * extra. The list tests pay first, then sign in, switch the bottom bar to the Micro ATM screen and
 * read the RecyclerView rows. Bluetooth is switched on before every test, so only the test that
 * turns it off sees the library refuse.
 */
package com.velvevia.money.retailer;

import static com.mr.mini.atm.MiniAtmExample.CARD;
import static com.mr.mini.atm.MiniAtmExample.pay;
import static com.mr.mini.atm.MiniAtmExample.payment;
import static com.velvevia.money.Ui.item;
import static com.velvevia.money.Ui.settle;
import static com.velvevia.money.Ui.text;
import static com.velvevia.money.retailer.MoneySteps.awaitRequests;
import static com.velvevia.money.retailer.MoneySteps.count;
import static com.velvevia.money.retailer.MoneySteps.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonParser;
import com.mr.mini.atm.MiniAtmPayment;
import com.mr.mini.atm.TransactionType;
import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.activity.retailers.RetailerHomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The Mini ATM library's error codes (declined card, Bluetooth off, a payment field refused) and the
 * retailer's Micro ATM screen that lists the withdrawals the library's receipts report.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroAtmJobsTest {

    /**
     * A new backend for each test, so the list shows only this test's payments and the empty-page
     * test really starts with none.
     */
    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    @Before
    public void bluetoothOn() {
        // pay checks the default adapter, so it must be on before a payment; the Bluetooth test
        // switches it off again itself.
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    /** The retailer's Micro ATM screen, from the bottom bar, its first page answered. */
    private static RecyclerView microAtmScreen(RetailerHomeActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.navBottom)).setSelectedItemId(R.id.nav_commission);
        // settle lets the fragment switch run before waiting, so the list's first request has been
        // sent when awaitRequests looks for its wait dialog.
        settle();
        awaitRequests();
        return home.findViewById(R.id.main_recycler);
    }

    @Test
    public void withdrawalShowsInTheRetailersMicroAtmScreen() {
        // The payment is made before sign-in, so the screen's first page already holds it.
        pay(payment(TransactionType.WITHDRAWAL, "200"), CARD);

        RecyclerView list = microAtmScreen(home());
        View row = item(list, 0);
        assertEquals("Cash Withdrawal", text(row, R.id.txtName));
        assertEquals("200", text(row, R.id.txtAmount));
        // The card column shows the card masked, only its last four digits in the clear.
        assertEquals("XXXXXXXX5678", text(row, R.id.txtMobile));
        assertEquals("success", text(row, R.id.txtStatus));
        // the loading footer goes once the scroll listener has asked for the page past the last
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the footer row is gone, the withdrawal is the only item left, so the count drops to
        // 1.
        Ui.await("the last page", () -> count(list) == 1);
    }

    @Test
    public void leavingWhileTheNextPageWaitsItsSecondKeepsTheAppRunning() {
        pay(payment(TransactionType.WITHDRAWAL, "200"), CARD);
        RetailerHomeActivity home = home();
        item(microAtmScreen(home), 0);
        ((BottomNavigationView) home.findViewById(R.id.navBottom)).setSelectedItemId(R.id.nav_home);
        settle();
        // Lets the delayed next-page fetch fire after the screen has been left; the home must not
        // be finishing as a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(home.isFinishing());
    }

    @Test
    public void noTransactionsShowTheEmptyPage() {
        RecyclerView list = microAtmScreen(home());
        // The empty layout is a sibling of the list, so it is found through the list's parent.
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.lytEmpty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void cardWithTooLittleOnItIsDeclined() {
        // A card number other than CARD, on which the library reports too little money.
        Intent result = pay(payment(TransactionType.WITHDRAWAL, "200"), "6074820087654321");
        assertFalse(result.getBooleanExtra("status", true));
        assertEquals("DECLINED", result.getStringExtra("statusCode"));
        // The reason is in the "msg" field of the JSON string in the "result" extra, not in
        // "message".
        assertEquals("Insufficient funds", JsonParser.parseString(result.getStringExtra("result")).getAsJsonObject().get("msg").getAsString());
    }

    @Test
    public void bluetoothOffEndsBluetoothDisabled() {
        BluetoothAdapter.getDefaultAdapter().disable();
        // An inquiry with amount "0" still reaches the Bluetooth check first.
        Intent result = pay(payment(TransactionType.INQUIRY, "0"), CARD);
        assertEquals("BLUETOOTH_DISABLED", result.getStringExtra("statusCode"));
        assertEquals("Bluetooth is not enabled", result.getStringExtra("message"));
    }

    @Test
    public void withdrawalAmountSetAsANumberIsPaid() {
        // The amount string is null so that only the numeric setter supplies the 300.
        MiniAtmPayment payment = payment(TransactionType.WITHDRAWAL, null);
        payment.setTxnAmount(300);
        Intent result = pay(payment, CARD);
        assertEquals("APPROVED", result.getStringExtra("statusCode"));
        // The 300 is taken from the card, and the JSON balance reads 4700.00.
        assertEquals("4700.00", JsonParser.parseString(result.getStringExtra("result")).getAsJsonObject().get("balance").getAsString());
    }

    @Test
    public void withdrawalNotInHundredsIsRefused() {
        // 250 is not a multiple of 100, so the field check refuses it before any payment.
        Intent result = pay(payment(TransactionType.WITHDRAWAL, "250"), CARD);
        assertEquals("INVALID_FIELD", result.getStringExtra("statusCode"));
        assertEquals("Amount should be multiple of 100", result.getStringExtra("message"));
    }
}
