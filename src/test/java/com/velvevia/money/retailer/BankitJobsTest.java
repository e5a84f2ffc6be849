/*
 * Drives the retailer app's Bankit money transfer screens under Robolectric, with each test
 * starting from the home screen and its own fresh backend. bankitSender opens the money transfer
 * screen, registers the sender and confirms it with the OTP the backend holds for that mobile. The
 * other helpers work on the screen it returns: addRecipient fills the add dialog, amount and remit
 * act on the first recipient row, and closeMessage waits for pending requests before reading and
 * closing the reply dialog. The calls must keep that order, because the add-recipient button and
 * the recipient list are only present after check-in. Assertions check both what the screens show
 * and the wallet balance stored in the backend's "retailer1" account.
 */
package com.velvevia.money.retailer;

import static com.velvevia.money.Ui.awaitDialog;
import static com.velvevia.money.Ui.awaitStarted;
import static com.velvevia.money.Ui.enterPin;
import static com.velvevia.money.Ui.item;
import static com.velvevia.money.Ui.pick;
import static com.velvevia.money.Ui.text;
import static com.velvevia.money.Ui.type;
import static com.velvevia.money.retailer.MoneySteps.awaitRequests;
import static com.velvevia.money.retailer.MoneySteps.checkSender;
import static com.velvevia.money.retailer.MoneySteps.dismissMessage;
import static com.velvevia.money.retailer.MoneySteps.fragment;
import static com.velvevia.money.retailer.MoneySteps.home;
import static com.velvevia.money.retailer.MoneySteps.moneyTransfer;
import static com.velvevia.money.retailer.MoneySteps.otp;
import static com.velvevia.money.retailer.MoneySteps.registerSender;
import static com.velvevia.money.retailer.MoneySteps.scrolledToLast;
import static com.velvevia.money.retailer.MoneySteps.shown;
import static com.velvevia.money.retailer.MoneySteps.showsMessage;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.activity.retailers.MoneyTransferCheckActivity;
import com.velvevia.money.activity.retailers.MoneyTransferInfoBankit;
import com.velvevia.money.activity.retailers.RetailerHomeActivity;
import com.velvevia.money.fragments.retailers.MoneyTransferBeneficiaryListBankit;
import com.velvevia.money.fragments.retailers.MoneyTransferHistoryBankit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Bankit money transfer jobs, each run from sign-in through the home tile's money transfer screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BankitJobsTest {

    /**
     * The sender's mobile. It is used to register, to read the OTP from the backend, and to check
     * in again on a second screen.
     */
    private static final String SENDER = "9811122233";

    /**
     * Each test gets its own backend state, which is why every test starts at the same wallet
     * balance and the same first transaction id, BK1.
     */
    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    @Test
    public void senderIsCheckedInOnTheBankitSideWithTheOtpSentToIt() {
        MoneyTransferCheckActivity screen = bankitSender(home());
        // Index 3 is the fourth page. Its title shows that the Bankit tabs were attached after
        // check-in.
        assertEquals("Bankit History", ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getPageTitle(3));
    }

    @Test
    public void recipientIsAddedWithItsBankAndVerified() {
        MoneyTransferCheckActivity screen = bankitSender(home());
        addRecipient(screen);
        View row = item(recipients(screen), 0);
        assertEquals("HDFC Bank", text(row, R.id.txtBankName));
        assertEquals("Not Verified", text(row, R.id.txtStatus));
        // Verifying charges the wallet, so 2500.00 minus the Rs 3.00 fee gives the 2497.00 checked
        // below.
        row.findViewById(R.id.btnVerify).performClick();
        closeMessage("Account verified: ANITA SHARMA. Rs 3.00 charged.");
        // The row is fetched again instead of reusing row, so the assertion sees the list as bound
        // after the reload that follows the reply.
        assertEquals("Verified", text(item(recipients(screen), 0), R.id.txtStatus));
        assertEquals("2497.00", backend.account("retailer1").get("wallet_balance"));
    }

    @Test
    public void reusedRowsKeepNeitherTheVerifiedStateNorTheAmountOfAnotherRecipient() {
        MoneyTransferCheckActivity screen = bankitSender(home());
        addRecipient(screen);
        item(recipients(screen), 0).findViewById(R.id.btnVerify).performClick();
        closeMessage("Account verified: ANITA SHARMA. Rs 3.00 charged.");
        // With two more recipients, the last one is bound only after scrolling, the case this
        // test's name describes.
        addRecipient(screen, "Ravi Verma", "223456789012");
        addRecipient(screen, "Sita Devi", "323456789012");
        ((EditText) item(recipients(screen), 0).findViewById(R.id.edtAmount)).setText("500");
        View last = scrolledToLast(recipients(screen));
        assertEquals("Sita Devi", text(last, R.id.txtName));
        // The last recipient must still offer Verify and show an empty amount. Otherwise it has
        // kept state from the verified first row or from the 500 typed into it.
        assertEquals(View.VISIBLE, last.findViewById(R.id.btnVerify).getVisibility());
        assertEquals("", text(last, R.id.edtAmount));
    }

    @Test
    public void moneyIsSentAfterTheMasterPinAndTheConfirm() {
        MoneyTransferCheckActivity screen = bankitSender(home());
        addRecipient(screen);
        remit(screen, "5678");
        // Sending 500 from 2500.00 would leave 2000.00, but 1990.00 is expected, so the reply
        // takes a further 10.00 from the wallet.
        closeMessage("Rs 500.00 sent to Anita Sharma (A/c 123456789012) by IMPS. Transaction id BK1. Wallet balance Rs 1990.00");
        assertEquals("1990.00", backend.account("retailer1").get("wallet_balance"));
        View list = fragment(screen, MoneyTransferBeneficiaryListBankit.class).getView();
        // The list fragment must show the balance from the reply, the same value the backend
        // holds.
        assertEquals("1990.00", text(list, R.id.txtWalletBalance));
        assertEquals("24500.00", text(list, R.id.txtRemainBalance));
    }

    @Test
    public void transferShowsInTheBankitHistoryAndADisputeIsRaisedOnIt() {
        RetailerHomeActivity home = home();
        MoneyTransferCheckActivity screen = bankitSender(home);
        addRecipient(screen);
        remit(screen, "5678");
        closeMessage("Rs 500.00 sent to Anita Sharma (A/c 123456789012) by IMPS. Transaction id BK1. Wallet balance Rs 1990.00");

        // A second money transfer screen is opened from the same home. Checking the sender in
        // again loads the history that now holds BK1.
        MoneyTransferCheckActivity again = moneyTransfer(home);
        checkSender(again, SENDER);
        RecyclerView history = fragment(again, MoneyTransferHistoryBankit.class).getView().findViewById(R.id.recyclerView);
        item(history, 0).findViewById(R.id.cardView).performClick();
        // The tap only records an intent. awaitStarted returns that intent and Robolectric builds
        // the info activity from it.
        MoneyTransferInfoBankit info = Robolectric.buildActivity(MoneyTransferInfoBankit.class,
                awaitStarted(MoneyTransferInfoBankit.class)).setup().get();
        assertEquals("Anita Sharma", text(info, R.id.txtName));
        assertEquals("BK1", text(info, R.id.txtTransId));
        info.findViewById(R.id.btnDispute).performClick();
        // The dispute dialog is found by its pin_edt field, which takes the dispute text here, not
        // a PIN.
        Dialog dispute = awaitDialog(R.id.pin_edt);
        type(dispute, R.id.pin_edt, "Money not received");
        dispute.findViewById(R.id.subbmit).performClick();
        showsMessage("Dispute DS2 raised on transaction BK1");
    }

    @Test
    public void recipientIsDeleted() {
        MoneyTransferCheckActivity screen = bankitSender(home());
        addRecipient(screen);
        item(recipients(screen), 0).findViewById(R.id.imgDelete).performClick();
        // The confirm dialog is found by its cancel button, then OK goes ahead with the delete.
        awaitDialog(R.id.btn_cancel).findViewById(R.id.btn_ok).performClick();
        closeMessage("Recipient Anita Sharma deleted");
        // With its only recipient removed, the list shows its empty layout.
        assertEquals(View.VISIBLE, fragment(screen, MoneyTransferBeneficiaryListBankit.class).getView()
                .findViewById(R.id.lytEmpty).getVisibility());
    }

    @Test
    public void amountThatIsNoNumberAndWrongMasterPinAreRefused() {
        MoneyTransferCheckActivity screen = bankitSender(home());
        addRecipient(screen);
        // "." is accepted as typed text but is no number, and the app answers with its
        // minimum-amount message.
        amount(screen, ".");
        dismissMessage("Please enter minimum amount of \u20B9 10");
        amount(screen, "500");
        // The wrong PIN is refused before any transfer, so the wallet stays at 2500.00.
        enterPin("0000");
        showsMessage("Invalid master PIN");
        assertEquals("2500.00", backend.account("retailer1").get("wallet_balance"));
    }

    /** A new sender registered (Insta), then checked in on the Bankit side: the Bankit tabs open. */
    private MoneyTransferCheckActivity bankitSender(RetailerHomeActivity home) {
        MoneyTransferCheckActivity screen = moneyTransfer(home);
        registerSender(backend, screen, SENDER);
        // Check-in comes after registration, because the OTP it types only exists once the sender
        // is registered.
        checkIn(screen);
        return screen;
    }

    /** Confirms the Bankit sender with the OTP sent to it. */
    private void checkIn(MoneyTransferCheckActivity screen) {
        // The OTP is read from the backend for SENDER, so registerSender must have run for that
        // mobile first.
        type(screen, R.id.edtBankitOtp, otp(backend, SENDER));
        screen.findViewById(R.id.btnVerifyBankitOtp).performClick();
        // Waits for the verify reply before checking that the add-recipient button became visible.
        awaitRequests();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnAddBankitBeneficiary).getVisibility());
    }

    /** Adds Anita Sharma's HDFC account through the Bankit add entry, its bank picked. */
    private void addRecipient(MoneyTransferCheckActivity screen) {
        addRecipient(screen, "Anita Sharma", "123456789012");
    }

    /**
     * Every recipient gets the same mobile and IFSC; only the name and account number differ.
     */
    private void addRecipient(MoneyTransferCheckActivity screen, String name, String account) {
        screen.findViewById(R.id.btnAddBankitBeneficiary).performClick();
        // Waits for the dialog that has a bank field, the one the add button opens.
        Dialog form = awaitDialog(R.id.edtBeneBank);
        type(form, R.id.edtBeneName, name);
        type(form, R.id.edtBeneMobile, "9822233344");
        type(form, R.id.edtBeneAccount, account);
        type(form, R.id.edtBeneIfsc, "HDFC0000123");
        form.findViewById(R.id.edtBeneBank).performClick();
        // The bank is chosen in a picker that the bank field opens, not typed.
        pick("HDFC Bank");
        form.findViewById(R.id.btnAddBene).performClick();
        dismissMessage("Recipient " + name + " added");
        // After the added message is closed, this lets the follow-up requests finish before the
        // caller reads rows.
        awaitRequests();
    }

    /** Closes the message (MyDialog.errorDialog) shown with the reply, under the wait dialog of the list's reload. */
    private static void closeMessage(String message) {
        // Requests finish first so the reply dialog exists. shown finds it by its message view
        // even while the wait dialog is also up.
        awaitRequests();
        Dialog shown = shown(R.id.msg_txv);
        assertEquals(message, text(shown, R.id.msg_txv));
        shown.findViewById(R.id.btn_ok).performClick();
    }

    private static RecyclerView recipients(MoneyTransferCheckActivity screen) {
        // Looked up again on each call, so callers get the list view as it is now.
        return fragment(screen, MoneyTransferBeneficiaryListBankit.class).getView().findViewById(R.id.recyclerView);
    }

    /** Types the amount in the first recipient's row and taps Remit: the master PIN is asked. */
    private static void amount(MoneyTransferCheckActivity screen, String amount) {
        // Only the first row is used, so in tests with several recipients the amount and Remit
        // always go to whichever recipient is bound at position 0.
        View row = item(recipients(screen), 0);
        ((EditText) row.findViewById(R.id.edtAmount)).setText(amount);
        row.findViewById(R.id.btnRemit).performClick();
    }

    /** Sends 500 to the first recipient: the master PIN, then the confirm dialog. */
    private static void remit(MoneyTransferCheckActivity screen, String masterPin) {
        amount(screen, "500");
        enterPin(masterPin);
        // The confirm dialog is found by its transfer-type view. Its Service line must name the
        // first recipient and account before Submit sends the money.
        Dialog confirm = awaitDialog(R.id.tranfertype);
        assertEquals("To : Anita Sharma (A/c 123456789012)", text(confirm, R.id.Service));
        confirm.findViewById(R.id.subbmit).performClick();
    }
}
