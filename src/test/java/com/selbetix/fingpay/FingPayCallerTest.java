package com.selbetix.fingpay;

import static com.velvevia.money.Ui.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selbetix.fingpay.data.UPICollectQrPayResponse;
import com.selbetix.fingpay.datacache.DataSource;
import com.selbetix.fingpay.utils.Globals;
import aeps.roundpay.solutions.com.mylibrary.Utils.ApplicationConstant;
import com.velvevia.money.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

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
    private static final String AADHAAR = "2345 6789 0124";
    private Caller caller;
    private Intent started;
    private String transactionId;
    private ActivityController<? extends Activity> shown; // of the form last opened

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
        Globals.merchantMasterData = null; // the caller's process starts fresh
        Globals.banks = null;
        DataSource data = new DataSource(caller);
        data.shardPreferences.set("MERCHANT_DATA", "{\"id\":7001}");
        data.shardPreferences.set("SCANNER", "4");
    }

    @Test
    public void withdrawalAndDepositChangeTheBalanceTheEnquiryShows() {
        Intent result = pay(4, "", AADHAAR);
        assertEquals(4, result.getIntExtra("TRANS_TYPE", 0));
        assertEquals("Balance at State Bank of India Rs 5000.00", result.getStringExtra("MESSAGE"));
        assertEquals(5000.0, result.getDoubleExtra("BALANCE_AMOUNT", 0), 0);

        result = pay(2, "300", AADHAAR);
        assertEquals("Cash withdrawal of Rs 300.00 at State Bank of India successful", result.getStringExtra("MESSAGE"));
        assertEquals(300.0, result.getDoubleExtra("TRANS_AMOUNT", 0), 0);
        assertTrue(result.getBooleanExtra("TRANS_STATUS", false));
        assertTrue(result.getStringExtra("RRN").matches("\\d{12}"));

        result = pay(3, "1200", AADHAAR);
        assertEquals("Cash deposit of Rs 1200.00 at State Bank of India successful", result.getStringExtra("MESSAGE"));
        assertEquals(1200.0, result.getDoubleExtra("TRANS_AMOUNT", 0), 0);

        assertEquals(5900.0, pay(4, "", AADHAAR).getDoubleExtra("BALANCE_AMOUNT", 0), 0);
    }

    @Test
    public void aadhaarPayPastTheBalanceIsDeclined() {
        Intent result = pay(1, "300", "3456 7890 1238");
        assertFalse(result.getBooleanExtra("TRANS_STATUS", true));
        assertEquals("Insufficient balance in the customer's account at State Bank of India", result.getStringExtra("MESSAGE"));
        assertEquals("", result.getStringExtra("RRN"));
    }

    @Test
    public void irisAadhaarPayReachesItsResult() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.biomatiques.rdservice.iris";
        shadowOf(caller.getPackageManager()).installPackage(app);
        FingerPrintScreen capture = next(form(1, "450", AADHAAR), R.id.rb_iris, IrisScannerScreen.class, 1);
        rd(capture, new RdService("BIOMATIQUES", "BIOMATIQUES.AND.001", "EPI-1000"));
        Intent result = result(capture);
        assertEquals("Aadhaar Pay of Rs 450.00 at State Bank of India successful", result.getStringExtra("MESSAGE"));
        assertEquals(450.0, result.getDoubleExtra("TRANS_AMOUNT", 0), 0);
        assertEquals(4550.0, pay(4, "", AADHAAR).getDoubleExtra("BALANCE_AMOUNT", 0), 0);
    }

    /**
     * The Samsung iris tab without the iris permission: Activation asks for it, the user grants it, and
     * the capture goes to the first app that answers the iris capture action.
     */
    @Test
    public void samsungIrisTabCapturesThroughActivationAndItsRdApp() throws Exception {
        ComponentName rdApp = new ComponentName("com.samsung.android.rdservice.iris", "com.samsung.android.rdservice.iris.Capture");
        shadowOf(caller.getPackageManager()).addActivityIfNotPresent(rdApp);
        shadowOf(caller.getPackageManager()).addIntentFilterForActivity(rdApp, new IntentFilter(RdService.IRIS_CAPTURE));
        PackageInfo app = shadowOf(caller.getPackageManager()).getInternalMutablePackageInfo(caller.getPackageName());
        String[] granted = app.requestedPermissions;
        app.requestedPermissions = new String[0];
        FingerPrintScreen capture = next(form(1, "450", AADHAAR), R.id.rb_iris, IrisScannerScreen.class, 0);
        ShadowActivity.IntentForResult activate = shadowOf(capture).getNextStartedActivityForResult();
        Activation activation = Robolectric.buildActivity(Activation.class, activate.intent).setup().get();
        activation.findViewById(R.id.btn_activate).performClick();
        app.requestedPermissions = granted; // the user grants it
        ShadowActivity.PermissionsRequest asked = shadowOf(activation).getLastRequestedPermission();
        activation.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(capture).receiveResult(activate.intent, shadowOf(activation).getResultCode(), null);
        assertEquals(rdApp, shadowOf(capture).peekNextStartedActivityForResult().intent.getComponent());
        rd(capture, new RdService("SAMSUNG", "SAMSUNG.IRIS.001", "SM-T116IR"));
        assertTrue(result(capture).getBooleanExtra("TRANS_STATUS", false));
    }

    /** The Samsung iris tab picked where no app answers the iris capture action: the screen says so, and again on Retry. */
    @Test
    public void samsungIrisTabWithoutAnRdAppSaysSo() {
        FingerPrintScreen capture = next(form(1, "450", AADHAAR), R.id.rb_iris, IrisScannerScreen.class, 0);
        assertEquals(capture.getString(R.string.rd_info_empty), Ui.text(capture, R.id.tv_status));
        capture.findViewById(R.id.btn_retry).performClick();
        assertFalse(capture.isFinishing());
    }

    /** A merchant that the service does not have: its bank list answers HTTP 404. The bank field is tapped at once. */
    @Test
    public void banksNotServedStopAtTheirError() {
        new DataSource(caller).shardPreferences.set("MERCHANT_DATA", "{\"id\":7003}");
        for (Class<? extends Activity> screen : List.of(PaymentScreen.class, aeps.roundpay.solutions.com.mylibrary.AEPS2.PaymentScreen.class)) {
            Activity form = open(screen, 4, "", AADHAAR);
            form.findViewById(R.id.tv_bank).performClick();
            assertEquals("The server answered with error 404. Please try again.", Ui.text(Ui.awaitDialog(R.id.tv_dialog_message), R.id.tv_dialog_message));
            assertEquals(0, ((ListView) form.findViewById(R.id.lv_banks)).getCount());
            shown.pause().stop().destroy();
        }
    }

    @Test
    public void failedCaptureShowsItsStatus() {
        mantra.fail("720", "Device not ready");
        FingerPrintScreen capture = next(form(4, "", AADHAAR), R.id.rb_fingerprint, ScannerScreen.class, 3);
        rd(capture, mantra);
        rd(capture, mantra);
        Ui.settle();
        assertEquals("Device not ready", Ui.text(capture, R.id.tv_status));
        assertFalse(capture.isFinishing());
    }

    @Test
    public void badAadhaarNumberStopsAtItsAlert() {
        PaymentScreen form = form(4, "", "");
        Ui.type(form, R.id.et_aadhaar_one, "2345");
        Ui.type(form, R.id.et_aadhaar_two, "6789");
        Ui.type(form, R.id.et_aadhaar_three, "0123");
        String alert = form.getString(R.string.not_valid_adh);
        assertEquals(alert, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.reset();
        form.findViewById(R.id.cb_pay).performClick();
        form.findViewById(R.id.btn_next).performClick();
        assertEquals(alert, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** The caller has made the UPI collect request and puts its reply where UpiQrScreen reads it. */
    @Test
    public void upiQrScreenShowsTheQrOfTheAmount() throws Exception {
        String qr = "upi://pay?pa=fingpay@bank&pn=Ravi%20Mobiles&am=250.00&tr=TXN9";
        Globals.upiResponseQr = new Gson().fromJson("{\"status\":true,\"message\":\"Collect request raised\",\"data\":{\"qrString\":\""
                + qr + "\"}}", UPICollectQrPayResponse.class);
        started = new Intent(caller, UpiQrScreen.class).putExtra("AMOUNT", "250");
        caller.startActivityForResult(started, 2);
        UpiQrScreen screen = Robolectric.buildActivity(UpiQrScreen.class, awaitStarted(UpiQrScreen.class)).setup().get();
        assertEquals("Amount : \u20B9 250.00", Ui.text(screen, R.id.tv_amount));
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) pixels[i] = pixels[i] == Color.BLACK ? Color.BLACK : Color.WHITE;
        assertEquals(qr, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
        screen.findViewById(R.id.btn_home).performClick();
        shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(9, caller.result.getIntExtra("TRANS_TYPE", 0));
        assertEquals(250.0, caller.result.getDoubleExtra("TRANS_AMOUNT", 0), 0);
        assertTrue(caller.result.getBooleanExtra("TRANS_STATUS", false));
    }

    /**
     * AEPS2's PaymentScreen, the same form for a caller whose backend issues the transaction id
     * (App/GetFingpayDetail of the stand-in, for retailer 1002 and its FingPay merchant 7001).
     */
    @Test
    public void aeps2TakesItsTransactionIdFromTheCallersBackend() {
        Intent result = aeps2(4, "");
        assertEquals(5000.0, result.getDoubleExtra("BALANCE_AMOUNT", 0), 0);
        String enquiry = transactionId;
        assertTrue(enquiry.matches("FPT\\d+"));

        result = aeps2(2, "400");
        assertEquals("Cash withdrawal of Rs 400.00 at State Bank of India successful", result.getStringExtra("MESSAGE"));
        assertTrue(transactionId.matches("FPT\\d+"));
        assertNotEquals(enquiry, transactionId);

        result = aeps2(1, "250");
        assertTrue(result.getBooleanExtra("TRANS_STATUS", false));
        assertEquals(250.0, result.getDoubleExtra("TRANS_AMOUNT", 0), 0);
        assertTrue(transactionId.matches("FPT\\d+"));
        result = aeps2(3, "1000");
        assertEquals("Cash deposit of Rs 1000.00 at State Bank of India successful", result.getStringExtra("MESSAGE"));
        assertTrue(transactionId.matches("FPT\\d+"));

        assertEquals(5350.0, aeps2(4, "").getDoubleExtra("BALANCE_AMOUNT", 0), 0);
    }

    @Test
    public void aeps2UnknownUserStopsAtTheBackendsMessage() {
        aeps.roundpay.solutions.com.mylibrary.AEPS2.PaymentScreen form =
                form(aeps.roundpay.solutions.com.mylibrary.AEPS2.PaymentScreen.class, 4, "", AADHAAR, "9999", "7001");
        tapNext(form, R.id.rb_fingerprint);
        Ui.await("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Unknown user id or merchant id", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shown.pause().stop().destroy();
    }

    /** An AEPS2 payment of this type (1 to 4, Aadhaar Pay by fingerprint) by the customer; the transaction id it was made with goes to transactionId. */
    private Intent aeps2(int type, String amount) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        aeps.roundpay.solutions.com.mylibrary.AEPS2.PaymentScreen form =
                form(aeps.roundpay.solutions.com.mylibrary.AEPS2.PaymentScreen.class, type, amount, AADHAAR, "1002", "7001");
        FingerPrintScreen capture = next(form, R.id.rb_fingerprint, aeps.roundpay.solutions.com.mylibrary.AEPS2.ScannerScreen.class, 3);
        shown.pause().stop().destroy(); // as Android does with the form that Next finished
        // the earlier forms, gone, start no scanner screen of their own on this Next: all else started is the RD requests
        for (Intent left; (left = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertNull(left.getComponent());
        transactionId = type == 1 ? Globals.adhaarPayTransactionData.getMerchantTransactionId()
                : type == 2 ? Globals.cashWithdrawalDataModel.getMerchantTransactionId()
                : type == 3 ? Globals.cashDepositDataModel.getMerchantTransactionId()
                : Globals.balanceInquiryDataModel.getMerchantTransactionId();
        rd(capture, mantra);
        rd(capture, mantra);
        return result(capture);
    }

    /** A payment of this type by the customer with the Mantra scanner: the result extras the caller gets. */
    private Intent pay(int type, String amount, String aadhaar) {
        FingerPrintScreen capture = next(form(type, amount, aadhaar), R.id.rb_fingerprint, ScannerScreen.class, 3);
        rd(capture, mantra);
        rd(capture, mantra);
        return result(capture);
    }

    /** Starts PaymentScreen of this type for a result with the customer's details; the form once banks and constants are in. */
    private PaymentScreen form(int type, String amount, String aadhaar) {
        return form(PaymentScreen.class, type, amount, aadhaar);
    }

    /** The same for this form (PaymentScreen, or AEPS2's with the caller's user and merchant ids also passed). */
    private <T extends Activity> T form(Class<T> screen, int type, String amount, String aadhaar, String... userAndMerchant) {
        T form = open(screen, type, amount, aadhaar, userAndMerchant);
        ListView banks = form.findViewById(R.id.lv_banks);
        DataSource data = new DataSource(form);
        Ui.await("the banks", () -> banks.getCount() > 0 && !data.shardPreferences.getValue("AUTH_CONSTANT_DATA").isEmpty());
        return form;
    }

    /** Starts the form for a result with these details; the form as it opens. */
    private <T extends Activity> T open(Class<T> screen, int type, String amount, String aadhaar, String... userAndMerchant) {
        started = new Intent(caller, screen).putExtra("TYPE", type)
                .putExtra("SUPER_MERCHANTID", "SM1001").putExtra("AADHAAR_NUMBER", aadhaar)
                .putExtra("MOBILE_NUMBER", "9822011122").putExtra("AMOUNT", amount).putExtra("TXN_ID", "TXN" + type);
        if (userAndMerchant.length == 2) started.putExtra(ApplicationConstant.INSTANCE.USERID, userAndMerchant[0])
                .putExtra(ApplicationConstant.INSTANCE.USER_MERCHANTID, userAndMerchant[1]);
        caller.startActivityForResult(started, 1);
        shown = Robolectric.buildActivity(screen, awaitStarted(screen)).setup();
        return screen.cast(shown.get());
    }

    /** Picks the scanner at this position of the list after tapNext; the fingerprint screen it opens. */
    private static FingerPrintScreen next(Activity form, int auth, Class<? extends ScannerScreen> list, int scanner) {
        tapNext(form, auth);
        ScannerScreen scanners = Robolectric.buildActivity(list, awaitStarted(list)).setup().get();
        ((ListView) scanners.findViewById(R.id.lv_scanners)).performItemClick(null, scanner, scanner);
        return Robolectric.buildActivity(FingerPrintScreen.class, awaitStarted(FingerPrintScreen.class)).setup().get();
    }

    /** Picks State Bank of India, agrees to the terms, picks the authentication (Aadhaar Pay) and taps Next. */
    private static void tapNext(Activity form, int auth) {
        ListView banks = form.findViewById(R.id.lv_banks);
        form.findViewById(R.id.tv_bank).performClick();
        for (int i = 0; i < banks.getCount(); i++)
            if (banks.getItemAtPosition(i).toString().equals("State Bank of India")) banks.performItemClick(null, i, i);
        form.findViewById(R.id.cb_pay).performClick();
        form.findViewById(auth).performClick();
        form.findViewById(R.id.btn_next).performClick();
    }

    /** Waits for the transaction; the result the caller gets (as FLAG_ACTIVITY_FORWARD_RESULT hands it on). */
    private Intent result(FingerPrintScreen capture) {
        Ui.await("the transaction", capture::isFinishing);
        shadowOf(caller).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals(Activity.RESULT_OK, caller.resultCode);
        return caller.result;
    }

    /** The RD-service app answers the screen's next RD request. */
    private static void rd(Activity screen, RdService device) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, device.reply(request.intent));
    }
}
