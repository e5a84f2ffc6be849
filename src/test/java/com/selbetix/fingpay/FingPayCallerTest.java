package com.selbetix.fingpay;

import static com.velvevia.money.Ui.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.selbetix.fingpay.datacache.DataSource;
import com.velvevia.money.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import rdservice.RdService;

/**
 * The README's example of a caller of the FingPay AEPS screens, run in Robolectric: it stores what
 * the screens read from the caller's preferences (MERCHANT_DATA, SCANNER), starts PaymentScreen for
 * a result with the customer's details and reads the result extras. The FingPay service is the
 * stand-in of the backend (fingpay.url); the Mantra RD-service app is the stand-in of stubs/rdservice,
 * which answers the screens' RD intents.
 */
@RunWith(RobolectricTestRunner.class)
public class FingPayCallerTest {

    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    private final RdService mantra = new RdService("MANTRA.MSIPL", "MANTRA.AND.001", "MFS100");
    private Caller caller;

    /** The calling app: any Activity that starts PaymentScreen for a result. */
    public static class Caller extends Activity {
        int resultCode;
        Intent result;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.resultCode = resultCode;
            result = data;
        }
    }

    @Before
    public void merchant() {
        caller = Robolectric.buildActivity(Caller.class).setup().get();
        DataSource data = new DataSource(caller);
        data.shardPreferences.set("MERCHANT_DATA", "{\"id\":7001}");
        data.shardPreferences.set("SCANNER", "4");
    }

    @Test
    public void withdrawalAndDepositChangeTheBalanceTheEnquiryShows() {
        Intent result = pay(4, "");
        assertEquals(4, result.getIntExtra("TRANS_TYPE", 0));
        assertEquals("Balance at State Bank of India Rs 5000.00", result.getStringExtra("MESSAGE"));
        assertEquals(5000.0, result.getDoubleExtra("BALANCE_AMOUNT", 0), 0);

        result = pay(2, "300");
        assertEquals("Cash withdrawal of Rs 300.00 at State Bank of India successful", result.getStringExtra("MESSAGE"));
        assertEquals(300.0, result.getDoubleExtra("TRANS_AMOUNT", 0), 0);
        assertTrue(result.getBooleanExtra("TRANS_STATUS", false));
        assertTrue(result.getStringExtra("RRN").matches("\\d{12}"));

        result = pay(3, "1200");
        assertEquals("Cash deposit of Rs 1200.00 at State Bank of India successful", result.getStringExtra("MESSAGE"));
        assertEquals(1200.0, result.getDoubleExtra("TRANS_AMOUNT", 0), 0);

        assertEquals(5900.0, pay(4, "").getDoubleExtra("BALANCE_AMOUNT", 0), 0);
    }

    /**
     * Starts PaymentScreen of this type for the customer 2345 6789 0124 at State Bank of India,
     * agrees to the terms and goes on through the scanner list to the fingerprint screen, whose RD
     * requests the Mantra stand-in answers; returns the result extras the caller gets.
     */
    private Intent pay(int type, String amount) {
        Intent start = new Intent(caller, PaymentScreen.class).putExtra("TYPE", type)
                .putExtra("SUPER_MERCHANTID", "SM1001").putExtra("AADHAAR_NUMBER", "2345 6789 0124")
                .putExtra("MOBILE_NUMBER", "9822011122").putExtra("AMOUNT", amount).putExtra("TXN_ID", "TXN" + type);
        caller.startActivityForResult(start, 1);
        PaymentScreen form = Robolectric.buildActivity(PaymentScreen.class, awaitStarted(PaymentScreen.class)).setup().get();
        ListView banks = form.findViewById(R.id.lv_banks);
        DataSource data = new DataSource(form);
        Ui.await("the banks", () -> banks.getCount() > 0 && !data.shardPreferences.getValue("AUTH_CONSTANT_DATA").isEmpty());
        form.findViewById(R.id.tv_bank).performClick();
        for (int i = 0; i < banks.getCount(); i++)
            if (banks.getItemAtPosition(i).toString().equals("State Bank of India")) banks.performItemClick(null, i, i);
        form.findViewById(R.id.cb_pay).performClick();
        form.findViewById(R.id.btn_next).performClick();

        ScannerScreen scanners = Robolectric.buildActivity(ScannerScreen.class, awaitStarted(ScannerScreen.class)).setup().get();
        ((ListView) scanners.findViewById(R.id.lv_scanners)).performItemClick(null, 3, 3);
        FingerPrintScreen capture = Robolectric.buildActivity(FingerPrintScreen.class, awaitStarted(FingerPrintScreen.class)).setup().get();
        rd(capture, mantra);
        rd(capture, mantra);
        Ui.await("the transaction", capture::isFinishing);
        shadowOf(caller).receiveResult(start, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals(Activity.RESULT_OK, caller.resultCode);
        return caller.result;
    }

    /** The RD-service app answers the screen's next RD request. */
    private static void rd(Activity screen, RdService device) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, device.reply(request.intent));
    }
}
