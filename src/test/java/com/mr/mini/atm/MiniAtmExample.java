package com.mr.mini.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvevia.money.Ui;
import com.youTransactor.uCube.payment.StandInCard;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example caller of the Mini ATM library (com.mr.mini.atm): it passes a MiniAtmPayment
 * under "payment_object" to MiniAtmActivity and reads back the result extras status, statusCode,
 * message and result. A cash withdrawal of 200 and a balance inquiry, with the card presented to
 * the stand-in reader, against the stand-in authorisation server and backend (retailer 1002 in
 * rt_id). Run with: mvn -B test -Dtest=MiniAtmExample
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAtmExample {

    /** A card of stubs/backend/microatm.json, with 5000.00 on it. */
    public static final String CARD = "6074820012345678";

    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    /** The phone's Bluetooth is on. */
    @Before
    public void bluetoothOn() {
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    /** The payment: the stand-in merchant of microatm.json, the reader's Bluetooth address, the retailer's id (rt_id). */
    public static MiniAtmPayment payment(TransactionType type, String amount) {
        MiniAtmPayment payment = new MiniAtmPayment();
        payment.setUserName("retailer1");
        payment.setUserPassword("matm@2024");
        payment.setUserMId("700100");
        payment.setUserTId("70010001");
        payment.setMacAddress("00:1B:7A:10:20:30");
        payment.setDeviceImei("358240051111110");
        payment.setDeviceImsi("404450123456789");
        payment.setTxnType(type);
        payment.setStrTxnAmount(amount);
        payment.setOptionalString("1002");
        return payment;
    }

    /** Starts MiniAtmActivity as startActivityForResult would, the card presented; the result the caller gets. */
    public static Intent pay(MiniAtmPayment payment, String card) {
        StandInCard.present(card);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniAtmActivity.class)
                .putExtra(MiniAtmActivity.PAYMENT_INFO, payment);
        MiniAtmActivity atm = Robolectric.buildActivity(MiniAtmActivity.class, intent).setup().get();
        Ui.await("the Mini ATM's result", atm::isFinishing);
        return shadowOf(atm).getResultIntent();
    }

    @Test
    public void withdrawalAndInquiry() {
        Intent withdrawal = pay(payment(TransactionType.WITHDRAWAL, "200"), CARD);
        System.out.println(withdrawal.getStringExtra("statusCode") + ": " + withdrawal.getStringExtra("message")
                + " " + withdrawal.getStringExtra("result"));
        assertTrue(withdrawal.getBooleanExtra("status", false));
        assertEquals("APPROVED", withdrawal.getStringExtra("statusCode"));
        JsonObject receipt = JsonParser.parseString(withdrawal.getStringExtra("result")).getAsJsonObject();
        assertEquals("4800.00", receipt.get("balance").getAsString());
        assertEquals("1002", receipt.get("rt_id").getAsString());

        Intent inquiry = pay(payment(TransactionType.INQUIRY, "0"), CARD);
        System.out.println(inquiry.getStringExtra("statusCode") + ": " + inquiry.getStringExtra("message")
                + " " + inquiry.getStringExtra("result"));
        assertEquals("Transaction Successful", inquiry.getStringExtra("message"));
        receipt = JsonParser.parseString(inquiry.getStringExtra("result")).getAsJsonObject();
        assertEquals("Balance Inquiry", receipt.get("txn_type").getAsString());
        assertEquals("4800.00", receipt.get("balance").getAsString());
    }
}
