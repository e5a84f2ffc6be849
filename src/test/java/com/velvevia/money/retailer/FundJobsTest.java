/*
 * Drives the fund request form and the fund request status list, both reached from the retailer
 * home's drawer. fillRequest sets each field the form checks, including payment mode, date and a
 * picked receipt image. The tests then press Pay and read the reply through showsMessage or
 * dismissMessage. texts walks a row's view tree depth first to collect what it shows. The last
 * test leaves the form while its first request is still held back by slowNetwork and requires the
 * list that slowNetwork returns to be empty.
 */
package com.velvevia.money.retailer;

import static com.velvevia.money.Ui.item;
import static com.velvevia.money.Ui.settle;
import static com.velvevia.money.Ui.slowNetwork;
import static com.velvevia.money.Ui.text;
import static com.velvevia.money.Ui.type;
import static com.velvevia.money.retailer.MoneySteps.choose;
import static com.velvevia.money.retailer.MoneySteps.count;
import static com.velvevia.money.retailer.MoneySteps.date;
import static com.velvevia.money.retailer.MoneySteps.dismissMessage;
import static com.velvevia.money.retailer.MoneySteps.drawer;
import static com.velvevia.money.retailer.MoneySteps.home;
import static com.velvevia.money.retailer.MoneySteps.menu;
import static com.velvevia.money.retailer.MoneySteps.pickImage;
import static com.velvevia.money.retailer.MoneySteps.showsMessage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.activity.retailers.RetailerHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The fund request and its status, run from sign-in through the drawer against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class FundJobsTest {

    /**
     * The backend is fresh for each test, so the first accepted request is FR1 and the wallet
     * starts at 2500.00.
     */
    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    @Test
    public void fundRequestWithAReceiptIsListedAsPendingInItsStatus() {
        RetailerHomeActivity home = home();
        drawer(home, R.id.nav_fund_request);
        // Two bank accounts are listed. The first row's texts are checked in view-tree order.
        assertEquals(2, count(home.findViewById(R.id.recycler_view)));
        // texts adds label and value views in the order they are laid out, so the string
        // alternates labels with their values.
        assertEquals("[Bank Name :: HDFC Bank, Account Number :: 50200012345678, IFSC CODE :: HDFC0001234, BRANCH :: Fort, Mumbai]",
                texts(item(home.findViewById(R.id.recycler_view), 0), new ArrayList<>()).toString());
        // The account spinner starts on the first listed account's number.
        assertEquals("50200012345678", ((Spinner) home.findViewById(R.id.spinner)).getSelectedItem().toString());
        fillRequest(home, "5000", "UTR778899");
        home.findViewById(R.id.btnPayRequest).performClick();
        showsMessage("Fund request FR1 of Rs 5000.00 submitted. It is credited to your wallet once approved.");
        // A submitted request clears the amount field. The wallet is unchanged because, as the
        // reply says, credit waits for approval.
        assertEquals("", text(home, R.id.edtRequestAmount));
        assertEquals("2500.00", backend.account("retailer1").get("wallet_balance"));

        drawer(home, R.id.nav_fund_request_status);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        assertEquals(1, count(list));
        View row = item(list, 0);
        assertEquals("HDFC Bank", text(row, R.id.txtName));
        assertEquals("\u20B9 5000.00", text(row, R.id.txtAmount));
        assertEquals("Live Id: UTR778899", text(row, R.id.txtLiveId));
        assertEquals("PENDING", text(row, R.id.txtStatus));
    }

    @Test
    public void receiptMissingBadAmountAndReusedTransactionIdAreRefused() {
        RetailerHomeActivity home = home();
        drawer(home, R.id.nav_fund_request);
        home.findViewById(R.id.edtPaymentMode).performClick();
        // Any mode will do here; only index 2 is checked to be IMPS.
        choose(0);
        home.findViewById(R.id.edtDatePicker).performClick();
        // This date differs from the one fillRequest sets, which is always re-entered there
        // anyway.
        date(2024, 3, 8);
        type(home, R.id.edtPhoneNumber, "9876500002");
        type(home, R.id.edtRequestAmount, "200");
        type(home, R.id.edtTransId, "UTR1");
        home.findViewById(R.id.btnPayRequest).performClick();
        // No receipt has been picked yet, so that is the first thing refused.
        dismissMessage("Please Select Receipt Image");
        // The permission is granted before Browse is pressed, so the picker opens.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.btnBrowse).performClick();
        // The content URI under PickedImages.AUTHORITY is named deleted.png, and the app then
        // refuses with its upload message instead of submitting.
        pickImage(home, Uri.parse("content://" + PickedImages.AUTHORITY + "/deleted.png"));
        home.findViewById(R.id.btnPayRequest).performClick();
        dismissMessage("Upload the payment receipt");

        // Everything else is valid, so a zero amount is the only reason for this refusal.
        fillRequest(home, "0", "UTR1");
        home.findViewById(R.id.btnPayRequest).performClick();
        dismissMessage("Enter a valid amount");
        // Only the amount is retyped. Mode, date, ids and receipt stay from the fillRequest above.
        type(home, R.id.edtRequestAmount, "1000");
        home.findViewById(R.id.btnPayRequest).performClick();
        dismissMessage("Fund request FR1 of Rs 1000.00 submitted. It is credited to your wallet once approved.");

        // The same transaction id as the request just accepted, so the backend refuses it as a
        // duplicate.
        fillRequest(home, "1000", "UTR1");
        home.findViewById(R.id.btnPayRequest).performClick();
        showsMessage("A fund request with transaction id UTR1 already exists");
    }

    @Test
    public void leavingTheFundRequestBeforeItsBankListCrashesNothing() {
        RetailerHomeActivity home = home();
        // Inside the block the fund request form is left while its bank list request is still held
        // back, and slowNetwork must return an empty list.
        assertEquals(List.of(), slowNetwork(() -> {
            menu(home, R.id.nav_fund_request);
            // Cancels the latest dialog the menu entry opened, then Back leaves the form before
            // the reply arrives.
            ShadowDialog.getLatestDialog().cancel();
            home.onBackPressed();
            settle();
        }));
    }

    /** The texts a row shows, in order. */
    private static List<String> texts(View view, List<String> texts) {
        // Walks depth first: a TextView adds its text and a ViewGroup recurses into each child in
        // order, all into the same list that is returned.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
        return texts;
    }

    /** Fills the form: IMPS on 7/3/2024 from the retailer's mobile, the amount and bank transaction id, and a receipt. */
    private void fillRequest(RetailerHomeActivity home, String amount, String transactionId) {
        home.findViewById(R.id.edtPaymentMode).performClick();
        // Index 2 of the payment-mode chooser must give IMPS, as checked next.
        choose(2);
        assertEquals("IMPS", text(home, R.id.edtPaymentMode));
        home.findViewById(R.id.edtDatePicker).performClick();
        date(2024, 3, 7);
        // The date helper's arguments appear in the field as day/month/year.
        assertEquals("7/3/2024", text(home, R.id.edtDatePicker));
        type(home, R.id.edtPhoneNumber, "9876500002");
        type(home, R.id.edtRequestAmount, amount);
        type(home, R.id.edtTransId, transactionId);
        // Granted each time, so the picker opens whether or not a test granted it earlier.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.btnBrowse).performClick();
        // With no URI given, pickImage supplies a receipt that the submits in these tests get
        // past.
        pickImage(home);
    }
}
