/*
 * Runs AEPS transactions under Robolectric. phone() installs the RD-service package, grants
 * location and storage, and sets a GPS fix. openAeps then onboards retailer1 and opens the AEPS
 * screen from tile 0, keeping the home and the opening intent in the fields. Each test picks a tab
 * with tab, fills it with fill and enter, and answers the RD-service capture intent in capture
 * with the reply from the field holding the RD-service helper. submit waits for the screen to
 * finish and passes its result back to the home under the saved intent, and showsResult reads the
 * home's dialog. submit and the test that reads the agent id need openAeps or open to have run
 * first.
 */
package com.velvevia.money.retailer;

import static com.velvevia.money.Ui.awaitStarted;
import static com.velvevia.money.Ui.item;
import static com.velvevia.money.Ui.settle;
import static com.velvevia.money.Ui.text;
import static com.velvevia.money.Ui.type;
import static com.velvevia.money.retailer.MoneySteps.awaitRequests;
import static com.velvevia.money.retailer.MoneySteps.date;
import static com.velvevia.money.retailer.MoneySteps.home;
import static com.velvevia.money.retailer.MoneySteps.openTile;
import static com.velvevia.money.retailer.MoneySteps.pickImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelbevik.aepslib.AepsActivity;
import com.pelbevik.aepslib.fragments.BalanceEnquiry;
import com.pelbevik.aepslib.fragments.CashWithdrawal;
import com.pelbevik.aepslib.fragments.MiniStatementFragment;
import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.activity.retailers.MyAepsActivity;
import com.velvevia.money.activity.retailers.RetailerHomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import rdservice.RdService;

/**
 * AEPS transactions from the home's ICICI tile through the AEPS library's tabs (cash withdrawal,
 * balance enquiry, mini statement) against the stand-in gateway, the fingerprint captured by the
 * Mantra RD-service app, the result back on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AepsTransactionTest {

    /**
     * Answers each capture request; after fail is called, its replies carry the given error code
     * and message.
     */
    private final RdService mantra = new RdService("MANTRA.MSIPL", "MANTRA.AND.001", "MFS100");

    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    /**
     * Set by openAeps; submit sends results back to this home.
     */
    private RetailerHomeActivity home;
    /**
     * The intent the home started, set by open; submit uses it to pass the result back, and a test
     * reads its extras.
     */
    private Intent opened;

    /** The phone: the Mantra RD service installed, location allowed and known (Pune), storage allowed. */
    @Before
    public void phone() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo rdService = new PackageInfo();
        rdService.packageName = "com.mantra.rdservice";
        rdService.applicationInfo = new ApplicationInfo();
        rdService.applicationInfo.packageName = rdService.packageName;
        // Only this package is installed, so capture with the other device type finds no app.
        shadowOf(app.getPackageManager()).installPackage(rdService);
        // Location and storage are granted up front, so no permission request stops the flow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so the library can read the simulated location.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5204);
        here.setLongitude(73.8567);
        // With both timestamps set, the fix counts as current and complete.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(here);
    }

    @Test
    public void cashWithdrawalPaysOutAndIsOwedToTheRetailer() {
        AepsActivity aeps = openAeps();
        // Tab 0 is the cash withdrawal tab.
        View form = tab(aeps, 0, CashWithdrawal.class);
        fill(form, "State Bank of India", "234567890124");
        // The amount is 1500.
        enter(form, R.id.edittextAmount, "1500");
        capture(aeps, form);
        submit(aeps, form);
        // The customer's bank balance is 11000.00 after 1500 is paid out.
        showsResult("Cash withdrawal successful. Balance at State Bank of India Rs 11000.00\nAmount : 1500.00");

        ((BottomNavigationView) home.findViewById(R.id.navBottom)).setSelectedItemId(R.id.nav_account);
        // settle runs the bottom bar's swap to the Account tab.
        settle();
        awaitRequests();
        // 1800.00 + 1500 = 3300.00, so the withdrawal is credited to the retailer's AEPS balance.
        assertEquals("3300.00", text(home, R.id.txtAepsBalance));
    }

    @Test
    public void balanceEnquiryShowsTheCustomersBalance() {
        AepsActivity aeps = openAeps();
        // Tab 1 is the balance enquiry tab.
        View form = tab(aeps, 1, BalanceEnquiry.class);
        fill(form, "Punjab National Bank", "234567890124");
        capture(aeps, form);
        submit(aeps, form);
        // This bank's starting balance is 800.00, which the declined withdrawal test below relies
        // on.
        showsResult("Balance at Punjab National Bank Rs 800.00");
    }

    @Test
    public void miniStatementShowsTheLastTransactionsOnAReceipt() {
        AepsActivity aeps = openAeps();
        View form = tab(aeps, 2, MiniStatementFragment.class);
        fill(form, "State Bank of India", "234567890124");
        capture(aeps, form);
        // Submit is tapped directly, because this tab stays open with a receipt and does not
        // close.
        form.findViewById(R.id.submit).performClick();
        Ui.await("the receipt", () -> form.findViewById(R.id.lrDebitCredit).getVisibility() == View.VISIBLE);
        assertFalse(aeps.isFinishing());
        assertEquals("State Bank of India", text(form, R.id.tvBankName));
        assertEquals("\u20B9 12500.00", text(form, R.id.tvAvailableAmount));
        // The receipt shows the agent id the home passed in.
        assertEquals(opened.getStringExtra("agent_id"), text(form, R.id.tvAgentId));
        RecyclerView rows = form.findViewById(R.id.rvMiniStatement);
        // A fresh statement has three rows.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("UPI GROCERY", text(item(rows, 0), R.id.tvNarration));
        // Amounts show no space after the rupee sign and end in Dr or Cr.
        assertEquals("\u20B9500.00 Dr", text(item(rows, 0), R.id.tvDrAmount));
        assertEquals("\u20B915000.00 Cr", text(item(rows, 2), R.id.tvDrAmount));
    }

    /** Two withdrawals today, then the mini statement scrolled down and back up on a 360 x 640 dp phone (a row on screen): each day's first row shows its date. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void miniStatementDatesHeadTheirDaysAsTheListScrolls() {
        AepsActivity aeps = openAeps();
        // Two withdrawals of 100 put today's entries at the top of the statement.
        for (int i = 0; i < 2; i++) {
            View form = tab(aeps, 0, CashWithdrawal.class);
            fill(form, "State Bank of India", "234567890124");
            enter(form, R.id.edittextAmount, "100");
            capture(aeps, form);
            submit(aeps, form);
            // The screen is opened again because submit finished it.
            aeps = open(home);
        }
        View form = tab(aeps, 2, MiniStatementFragment.class);
        fill(form, "State Bank of India", "234567890124");
        capture(aeps, form);
        form.findViewById(R.id.submit).performClick();
        Ui.await("the receipt", () -> form.findViewById(R.id.lrDebitCredit).getVisibility() == View.VISIBLE);
        // settle lets the list lay out so its children can be read.
        settle();
        RecyclerView rows = form.findViewById(R.id.rvMiniStatement);
        // Formatted as the rows show their dates, day/month/year with two digits each.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // One row fits on screen; position 0 shows today's date.
        assertEquals("0 " + today, dates(rows));
        // Scrolling far past the end lands on position 4, the bottom row, which heads an earlier
        // day.
        rows.scrollBy(0, 10000);
        assertEquals("4 02/01/2025", dates(rows));
        while (rows.canScrollVertically(-1)) rows.scrollBy(0, -20);
        // The top row still heads today after the round trip.
        assertEquals("0 " + today, dates(rows));
    }

    /** The rows on screen, each as its position and the date it shows ("-" for none). */
    private static String dates(RecyclerView rows) {
        // Builds, for example, "0 31/12/2024, 1 -" for two rows when the second row's date is
        // hidden.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView date = rows.getChildAt(i).findViewById(R.id.tvDate);
            // Uses the adapter position and not the child index, so scrolled rows report their
            // place in the list.
            s.append(i == 0 ? "" : ", ").append(rows.getChildAdapterPosition(rows.getChildAt(i)))
                    .append(' ').append(date.getVisibility() == View.VISIBLE ? date.getText() : "-");
        }
        return s.toString();
    }

    @Test
    public void withdrawalBeyondTheBankBalanceIsDeclinedAndMayBeRetried() {
        AepsActivity aeps = openAeps();
        View form = tab(aeps, 0, CashWithdrawal.class);
        fill(form, "Punjab National Bank", "234567890124");
        // 1000 is more than this customer's 800.00 at this bank, so the bank declines it.
        enter(form, R.id.edittextAmount, "1000");
        capture(aeps, form);
        // Submit is tapped directly, because a decline keeps the screen open.
        form.findViewById(R.id.submit).performClick();
        answer("Insufficient balance in the customer's account at Punjab National Bank");
        assertFalse(aeps.isFinishing());
        // Capture is offered again, so a retry needs a new fingerprint.
        assertEquals(View.VISIBLE, form.findViewById(R.id.capture_finger_txt).getVisibility());

        // 500 fits in 800, which leaves the 300.00 shown in the result.
        enter(form, R.id.edittextAmount, "500");
        capture(aeps, form);
        submit(aeps, form);
        showsResult("Cash withdrawal successful. Balance at Punjab National Bank Rs 300.00\nAmount : 500.00");
    }

    @Test
    public void failedCaptureOrMissingRdServiceStopsBeforeTheGateway() {
        AepsActivity aeps = openAeps();
        View form = tab(aeps, 1, BalanceEnquiry.class);
        fill(form, "State Bank of India", "234567890124");
        // The next capture reply carries this error code and message.
        mantra.fail("710", "Device not ready");
        capture(aeps, form);
        // The library adds a trailing period to the device's message.
        answer("Device not ready.");
        assertEquals("Device not ready", text(form, R.id.txt_device_info));
        // Submit stays hidden without a successful capture.
        assertEquals(View.GONE, form.findViewById(R.id.submit).getVisibility());

        // Picks the other device type, whose RD-service app phone() did not install.
        select(form, R.id.biometric_spinner_device, aeps.getString(R.string.startek_device));
        form.findViewById(R.id.capture_finger_txt).performClick();
        // The library asks to install that app and never sends a capture intent.
        answer(aeps.getString(R.string.install_app_startek));
        assertEquals(View.GONE, form.findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void gatewayRefusalClosesTheScreenWithItsMessage() {
        // A first 6000 succeeds, leaving 19000.00, so this customer started with 25000.00.
        AepsActivity aeps = openAeps();
        View form = tab(aeps, 0, CashWithdrawal.class);
        fill(form, "HDFC Bank", "345678901238");
        enter(form, R.id.edittextAmount, "6000");
        capture(aeps, form);
        submit(aeps, form);
        showsResult("Cash withdrawal successful. Balance at HDFC Bank Rs 19000.00\nAmount : 6000.00");

        // The screen is opened again because the first submit closed it.
        aeps = open(home);
        form = tab(aeps, 0, CashWithdrawal.class);
        fill(form, "HDFC Bank", "345678901238");
        enter(form, R.id.edittextAmount, "6000");
        capture(aeps, form);
        // A second 6000 would bring today's total to 12000, above the 10000.00 daily limit.
        submit(aeps, form);
        // A refused request closes the screen as cancelled and shows its message as a toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(aeps).getResultCode());
        assertEquals("Daily cash withdrawal limit of Rs 10000.00 for this Aadhaar number is reached", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- steps

    /** Signed in as retailer1, the AEPS outlet registered and its KYC done; then the ICICI tile's AEPS screen. */
    private AepsActivity openAeps() {
        // Signs in again and keeps the home for submit.
        home = home();
        MyAepsActivity onboarding = openTile(home, R.id.recyclerView, 0, MyAepsActivity.class);
        type(onboarding, R.id.edtMobileNumber, "9876500002");
        type(onboarding, R.id.edtFirstName, "Ravi");
        type(onboarding, R.id.edtSurName, "Kumar");
        type(onboarding, R.id.edtPanNum, "ABCDE1234F");
        type(onboarding, R.id.email_reg, "ravi@example.com");
        type(onboarding, R.id.edtMiddle, "Prasad");
        // Registers the outlet before filling in KYC.
        onboarding.findViewById(R.id.btnRegister).performClick();
        awaitRequests();
        type(onboarding, R.id.company, "Ravi Mobile Store");
        type(onboarding, R.id.shop_name, "Ravi Mobiles");
        type(onboarding, R.id.address, "14 Station Road");
        type(onboarding, R.id.postal, "411001");
        type(onboarding, R.id.city, "Pune");
        type(onboarding, R.id.district, "Pune");
        type(onboarding, R.id.state, "Maharashtra");
        type(onboarding, R.id.adhar_num, "123412341234");
        onboarding.findViewById(R.id.dob).performClick();
        date(1990, 5, 15);
        // No permission is granted here, because phone() already granted storage.
        onboarding.findViewById(R.id.Aadhar_doc).performClick();
        pickImage(onboarding);
        settle();
        onboarding.findViewById(R.id.update).performClick();
        // Waits for KYC to finish, so tile 0 opens the AEPS screen.
        awaitRequests();
        return open(home);
    }

    /** Taps the ICICI tile of the approved outlet: the AEPS screen it opens for a result. */
    private AepsActivity open(RetailerHomeActivity home) {
        // Taps tile 0.
        item(home.findViewById(R.id.recyclerView), 0).findViewById(R.id.lyt_parent).performClick();
        // Keeps the started intent for submit and for the agent id check.
        opened = awaitStarted(AepsActivity.class);
        // The activity is built from the recorded intent, because Robolectric does not start it by
        // itself.
        AepsActivity aeps = Robolectric.buildActivity(AepsActivity.class, opened).setup().get();
        // settle lets the library's screen finish setting up its tabs.
        settle();
        return aeps;
    }

    /** Shows the tab and returns its form once the gateway's bank list is in its bank spinner. */
    private static View tab(AepsActivity aeps, int position, Class<? extends MiniStatementFragment> type) {
        ((ViewPager) aeps.findViewById(R.id.viewpager)).setCurrentItem(position);
        // settle lets the pager attach the page's fragment.
        settle();
        Fragment tab = null;
        // Matches the class exactly, because the tab classes share MiniStatementFragment as a type
        // and instanceof would also match the wrong tab.
        for (Fragment f : aeps.getSupportFragmentManager().getFragments()) if (f.getClass() == type) tab = f;
        View form = tab.getView();
        Spinner banks = form.findViewById(R.id.bank_name_spinner);
        // Waits for more than one entry in the spinner.
        Ui.await("the bank list", () -> banks.getAdapter() != null && banks.getAdapter().getCount() > 1);
        return form;
    }

    /** Selects the spinner's item that shows this text and lets the selection reach its listener. */
    private static void select(View form, int spinnerId, String text) {
        // Finds the spinner to search.
        Spinner spinner = form.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Items are compared by their toString text.
            if (text.equals(spinner.getAdapter().getItem(i).toString())) {
                spinner.setSelection(i);
                // Spinner selection callbacks are posted, so settle lets the listener run.
                settle();
                return;
            }
        }
        // Fails the test when no item shows the text.
        throw new AssertionError("no " + text + " in the spinner");
    }

    /** The customer's mobile, bank and Aadhaar number, both consents, the Mantra device. */
    private static void fill(View form, String bank, String aadhaar) {
        ((TextView) form.findViewById(R.id.edittextMobileNo)).setText("9822011122");
        // Picks the bank by its shown name.
        select(form, R.id.bank_name_spinner, bank);
        ((TextView) form.findViewById(R.id.edittextAdharNo)).setText(aadhaar);
        ((CheckBox) form.findViewById(R.id.check_agent)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.check_customer)).setChecked(true);
        // Picks the device type whose RD-service package phone() installed.
        select(form, R.id.biometric_spinner_device, "Mantra");
    }

    /**
     * Sets any text field by id.
     */
    private static void enter(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /** Taps capture; the Mantra RD service (stand-in) answers its capture request. */
    private void capture(AepsActivity aeps, View form) {
        // Taps capture, which starts the capture intent.
        form.findViewById(R.id.capture_finger_txt).performClick();
        // Takes the capture intent off Robolectric's queue of started activities.
        Intent request = shadowOf(aeps).getNextStartedActivity();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", request.getAction());
        assertEquals("com.mantra.rdservice", request.getPackage());
        assertTrue(request.getStringExtra("PID_OPTIONS").contains("format=\"0\""));
        // The RD-service helper builds the reply for this request.
        Intent reply = mantra.reply(request);
        // Delivers the reply to the screen as an OK activity result.
        shadowOf(aeps).receiveResult(request, Activity.RESULT_OK, reply);
        settle();
        // Only a reply with errCode="0" brings up the success alert that needs Ok; when capture
        // fails, the caller answers the error alert itself.
        if (reply.getStringExtra("PID_DATA").contains("errCode=\"0\"")) answer(aeps.getString(R.string.capturing_successful));
    }

    /** Taps submit and waits for the gateway's answer to close the screen; its result goes back to the home. */
    private void submit(AepsActivity aeps, View form) {
        // Taps submit.
        form.findViewById(R.id.submit).performClick();
        // Waits until the gateway's answer closes the screen.
        Ui.await("the AEPS screen to close", aeps::isFinishing);
        // Robolectric does not route results between activities, so the code and data are handed
        // to the home under the intent that opened the screen.
        shadowOf(home).receiveResult(opened, shadowOf(aeps).getResultCode(), shadowOf(aeps).getResultIntent());
        // settle lets the home show its result dialog.
        settle();
    }

    /** Taps Ok on the library's alert once it shows this message. */
    private static void answer(String message) {
        // Waits for the alert whose message equals this exact text, and ignores other dialogs.
        Ui.await("the alert \"" + message + "\"", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView text = d == null ? null : d.findViewById(android.R.id.message);
            return d instanceof AlertDialog && d.isShowing() && text != null && message.equals(text.getText().toString());
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle lets the alert's click handler run.
        settle();
    }

    /** The home's AEPS dialog (MyDialog.aepsDialog) shows this result. */
    private static void showsResult(String message) {
        // Waits for the dialog with a content view, which is the home's AEPS result dialog.
        Dialog d = Ui.awaitDialog(R.id.txtContent);
        // The title shows which dialog this is.
        assertEquals("AEPS", text(d, R.id.txtTitle));
        // The whole result text must match exactly, line break included.
        assertEquals(message, text(d, R.id.txtContent));
    }
}
