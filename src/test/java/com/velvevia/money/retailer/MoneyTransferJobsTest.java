/*
 * Runs the domestic money transfer screen end to end through MoneySteps: sign in, open the home
 * tile, register the sender with the OTP read back from the backend's last SMS, add beneficiaries,
 * then verify, remit, browse history or delete. Results are read from the message dialogs and from
 * the backend's wallet_balance for retailer1. That balance starts at 2500.00 because the rule
 * gives each test a fresh backend. Every charge below is worked out from that figure. The private
 * remit and amount helpers act on the first beneficiary row.
 */
package com.velvevia.money.retailer;

import static com.velvevia.money.Ui.awaitDialog;
import static com.velvevia.money.Ui.awaitStarted;
import static com.velvevia.money.Ui.item;
import static com.velvevia.money.Ui.slowNetwork;
import static com.velvevia.money.Ui.text;
import static com.velvevia.money.Ui.type;
import static com.velvevia.money.retailer.MoneySteps.addBeneficiary;
import static com.velvevia.money.retailer.MoneySteps.awaitRequests;
import static com.velvevia.money.retailer.MoneySteps.beneficiaries;
import static com.velvevia.money.retailer.MoneySteps.checkSender;
import static com.velvevia.money.retailer.MoneySteps.count;
import static com.velvevia.money.retailer.MoneySteps.dismissMessage;
import static com.velvevia.money.retailer.MoneySteps.fragment;
import static com.velvevia.money.retailer.MoneySteps.home;
import static com.velvevia.money.retailer.MoneySteps.label;
import static com.velvevia.money.retailer.MoneySteps.leave;
import static com.velvevia.money.retailer.MoneySteps.moneyTransfer;
import static com.velvevia.money.retailer.MoneySteps.otp;
import static com.velvevia.money.retailer.MoneySteps.registerSender;
import static com.velvevia.money.retailer.MoneySteps.requestSenderOtp;
import static com.velvevia.money.retailer.MoneySteps.scrolledToLast;
import static com.velvevia.money.retailer.MoneySteps.showsMessage;
import static com.velvevia.money.retailer.MoneySteps.tileScreen;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.activity.retailers.MoneyTransferCheckActivity;
import com.velvevia.money.activity.retailers.MoneyTransferInfoActivity;
import com.velvevia.money.activity.retailers.RetailerHomeActivity;
import com.velvevia.money.fragments.retailers.MoneyTransferHistoryFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The domestic money transfer jobs, each run from sign-in through the home tile against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTransferJobsTest {

    /**
     * Used both to register the sender and to read the OTPs sent to it, so every OTP step must
     * pass this same number.
     */
    private static final String SENDER = "9811122233";

    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    @Test
    public void newSenderAddsAndVerifiesABeneficiaryThenSendsMoneyFromTheWallet() {
        MoneyTransferCheckActivity screen = moneyTransfer(home());
        registerSender(backend, screen, SENDER);
        // The sender line quotes a 25000 limit, which the used-amount check at the end counts down
        // from.
        assertEquals("Sender: Sunil Kumar (9811122233)   Limit: 25000", text(screen, R.id.txtSender));
        addBeneficiary(backend, screen, SENDER, "Anita Sharma", "123456789012", "HDFC0000123");

        View row = item(beneficiaries(screen), 0);
        // The bank name is derived from the IFSC HDFC0000123.
        assertEquals("HDFC Bank", text(row, R.id.txtBankName));
        assertEquals("Unverified", text(row, R.id.txtStatus));
        row.findViewById(R.id.btnVerify).performClick();
        awaitRequests();
        dismissMessage("Account verified: ANITA SHARMA. Rs 3.00 charged.");
        // The account check costs Rs 3.00: 2500.00 - 3.00 = 2497.00.
        assertEquals("2497.00", backend.account("retailer1").get("wallet_balance"));

        // The row is fetched again, so the assertion reads it as rebound after the verification.
        row = item(beneficiaries(screen), 0);
        assertEquals("Verified", text(row, R.id.txtStatus));
        amount(row, "1000");
        row.findViewById(R.id.btnRemit).performClick();
        Dialog confirm = awaitDialog(R.id.tamount);
        assertEquals("Service Charge : 10", text(confirm, R.id.Service));
        // The 1000 plus its service charge of 10 gives a total of 1010.
        assertEquals("Total Amount : 1010", text(confirm, R.id.tamount));
        confirm.findViewById(R.id.subbmit).performClick();
        // 2497.00 - 1010 = 1487.00. The id is DMT2, where the history test, with no verification
        // first, gets DMT1.
        showsMessage("Rs 1000 sent to Anita Sharma (A/c 123456789012). Transaction id DMT2. Wallet balance Rs 1487.00");
        awaitRequests();
        // Only one message dialog may show for a single transfer.
        assertEquals("the message shows once", 1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.msg_txv) != null).count());
        assertEquals("1487.00", backend.account("retailer1").get("wallet_balance"));
        // The transfer tab shows the 25000 limit less the 1000 sent.
        assertEquals("24000", text(screen.findViewById(R.id.viewPager), R.id.txtUsedAmount));
    }

    @Test
    public void reusedRowsKeepNeitherTheVerifiedStateNorTheAmountOfAnotherBeneficiary() {
        MoneyTransferCheckActivity screen = moneyTransfer(home());
        registerSender(backend, screen, SENDER);
        addBeneficiary(backend, screen, SENDER, "Anita Sharma", "123456789012", "HDFC0000123");
        item(beneficiaries(screen), 0).findViewById(R.id.btnVerify).performClick();
        awaitRequests();
        dismissMessage("Account verified: ANITA SHARMA. Rs 3.00 charged.");
        addBeneficiary(backend, screen, SENDER, "Ravi Verma", "223456789012", "HDFC0000123");
        addBeneficiary(backend, screen, SENDER, "Sita Devi", "323456789012", "HDFC0000123");
        amount(item(beneficiaries(screen), 0), "1000");
        // scrolledToLast lays the list out one row high with no view cache, so the last row is
        // bound into a view that held an earlier beneficiary.
        View last = scrolledToLast(beneficiaries(screen));
        assertEquals("Sita Devi", text(last, R.id.txtName));
        assertEquals(View.VISIBLE, last.findViewById(R.id.btnVerify).getVisibility());
        // An empty amount shows that the text typed at position 0 did not follow the reused view.
        assertEquals("", text(last, R.id.edtAmount));
    }

    @Test
    public void historyOfTheSenderOpensTheTransferAndAsksItsStatus() {
        RetailerHomeActivity home = home();
        MoneyTransferCheckActivity screen = moneyTransfer(home);
        registerSender(backend, screen, SENDER);
        addBeneficiary(backend, screen, SENDER, "Anita Sharma", "123456789012", "HDFC0000123");
        remit(screen, "500");
        // 500 plus a charge of 10 leaves 2500 - 510 = 1990.00.
        showsMessage("Rs 500 sent to Anita Sharma (A/c 123456789012). Transaction id DMT1. Wallet balance Rs 1990.00");

        // A second screen from the same home; checkSender on a registered sender goes straight to
        // its tabs, with the history tab among them.
        MoneyTransferCheckActivity again = moneyTransfer(home);
        checkSender(again, SENDER);
        RecyclerView history = fragment(again, MoneyTransferHistoryFragment.class).getView().findViewById(R.id.recyclerView);
        Ui.await("the transfer history", () -> count(history) == 1);
        item(history, 0).findViewById(R.id.card_view).performClick();
        // The detail screen is built from the Intent the tap started, because Robolectric does not
        // launch it by itself.
        MoneyTransferInfoActivity info = Robolectric.buildActivity(MoneyTransferInfoActivity.class,
                awaitStarted(MoneyTransferInfoActivity.class)).setup().get();
        assertEquals("500", text(info, R.id.txtAmount));
        assertEquals("DMT1", text(info, R.id.txtTransId));
        // Checks the labels beside these value ids as the layout pairs them, whatever the ids are
        // called.
        assertEquals("Date", label(info, R.id.txtBalance));
        assertEquals("Deducted Amount", label(info, R.id.txtDeductAmount));
        info.findViewById(R.id.btnDispute).performClick();
        // The status reply quotes as its bank reference the text shown in txtDate.
        showsMessage("Transaction DMT1: Transaction Successful, bank reference " + text(info, R.id.txtDate));
    }

    @Test
    public void historyScrolledOfflineIsRetriedAndPagesOnFromItsSecondPage() {
        RetailerHomeActivity home = home();
        MoneyTransferCheckActivity screen = moneyTransfer(home);
        registerSender(backend, screen, SENDER);
        addBeneficiary(backend, screen, SENDER, "Anita Sharma", "123456789012", "HDFC0000123");
        // Eleven transfers of 100, one more than the first page holds. Each costs 110 with its
        // charge, so the i-th message shows 2500 - 110 × (i + 1), e.g. 2390.00 first and 1290.00
        // last.
        for (int i = 0; i < 11; i++) {
            remit(screen, "100");
            dismissMessage("Rs 100 sent to Anita Sharma (A/c 123456789012). Transaction id DMT" + (i + 1)
                    + ". Wallet balance Rs " + (2390 - 110 * i) + ".00");
        }

        MoneyTransferCheckActivity again = moneyTransfer(home);
        checkSender(again, SENDER);
        View page = fragment(again, MoneyTransferHistoryFragment.class).getView();
        RecyclerView history = page.findViewById(R.id.recyclerView);
        Ui.await("the first page", () -> count(history) == 10);
        // Going offline before scrolling makes the page request fail, which brings up the
        // no-internet layout.
        Ui.online(false);
        Ui.scrollToBottom(page.findViewById(R.id.scroll_view));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lytNoInt).getVisibility());
        Ui.online(true);
        // Tapping the no-internet layout retries. The first page must come back, shown, before the
        // next scroll.
        page.findViewById(R.id.lytNoInt).performClick();
        Ui.await("the first page again", () -> count(history) == 10 && history.isShown());
        Ui.scrollToBottom(page.findViewById(R.id.scroll_view));
        // The scroll after the retry fetches the second page, which adds the eleventh transfer.
        Ui.await("the second page", () -> count(history) == 11);
    }

    @Test
    public void beneficiaryIsDeletedWithTheSendersOtp() {
        MoneyTransferCheckActivity screen = moneyTransfer(home());
        registerSender(backend, screen, SENDER);
        addBeneficiary(backend, screen, SENDER, "Anita Sharma", "123456789012", "HDFC0000123");
        item(beneficiaries(screen), 0).findViewById(R.id.imgDelete).performClick();
        // The confirm dialog is recognised by its cancel button; OK starts the OTP request.
        awaitDialog(R.id.btn_cancel).findViewById(R.id.btn_ok).performClick();
        dismissMessage("OTP sent to the sender's mobile " + SENDER);
        // The OTP dialog is found by its resend view, among all shown dialogs and not just the
        // latest.
        Dialog otpDialog = MoneySteps.shown(R.id.resent);
        type(otpDialog, R.id.otp, otp(backend, SENDER));
        otpDialog.findViewById(R.id.submit).performClick();
        awaitRequests();
        showsMessage("Beneficiary Anita Sharma deleted");
        // With the only beneficiary gone, the list's empty layout shows.
        assertEquals(View.VISIBLE, fragment(screen, com.velvevia.money.fragments.retailers.MoneyTransferBeneficiaryListFragment.class)
                .getView().findViewById(R.id.lytEmpty).getVisibility());
    }

    @Test
    public void wrongOtpAmountOutOfBoundsAndShortWalletAreRefused() {
        MoneyTransferCheckActivity screen = moneyTransfer(home());
        requestSenderOtp(screen, SENDER);
        // Types a code different from the one sent; it becomes "111111" only when the real OTP is
        // "000000".
        type(screen, R.id.edtSenderOtp, "000000".equals(otp(backend, SENDER)) ? "111111" : "000000");
        screen.findViewById(R.id.btnVerifyOtp).performClick();
        dismissMessage("Invalid OTP");

        // The form is still open after the refusal, so the real OTP is typed into the same field.
        type(screen, R.id.edtSenderOtp, otp(backend, SENDER));
        screen.findViewById(R.id.btnVerifyOtp).performClick();
        Ui.settle();
        awaitRequests();
        addBeneficiary(backend, screen, SENDER, "Anita Sharma", "123456789012", "HDFC0000123");
        // 50 is below the 100 minimum, so no confirm dialog appears and remit skips the submit.
        remit(screen, "50");
        dismissMessage("Amount must be between Rs 100 and Rs 5000");
        remit(screen, "2490");
        // With its charge, the 2490 comes to 2515.00, above the 2500.00 in the wallet. The wallet
        // stays untouched because nothing was verified or sent.
        showsMessage("Insufficient wallet balance: Rs 2515.00 needed, Rs 2500.00 available");
        assertEquals("2500.00", backend.account("retailer1").get("wallet_balance"));
    }

    @Test
    public void leavingTheTransferBeforeAVerificationRepliesCrashesNothing() {
        // The controller is kept so that leave can take the screen through pause, stop and
        // destroy.
        ActivityController<MoneyTransferCheckActivity> screen = tileScreen(home(), R.id.recyclerView_dmt, 0, MoneyTransferCheckActivity.class);
        registerSender(backend, screen.get(), SENDER);
        addBeneficiary(backend, screen.get(), SENDER, "Anita Sharma", "123456789012", "HDFC0000123");
        View row = item(beneficiaries(screen.get()), 0);
        // The list slowNetwork returns must stay empty when the screen is left while the
        // verification reply is still held back.
        assertEquals(List.of(), slowNetwork(() -> {
            row.findViewById(R.id.btnVerify).performClick();
            leave(screen);
        }));
    }

    /** Types the amount in the first beneficiary's row, taps Remit and confirms the quoted total. */
    private static void remit(MoneyTransferCheckActivity screen, String amount) {
        View row = item(beneficiaries(screen), 0);
        amount(row, amount);
        row.findViewById(R.id.btnRemit).performClick();
        // Waits for the remit request. A refusal shows a message instead of the confirm dialog,
        // hence the null check below.
        awaitRequests();
        Dialog confirm = Ui.dialog(R.id.tamount);
        if (confirm != null) confirm.findViewById(R.id.subbmit).performClick();
        // Waits for the payment request that the confirmation sends.
        awaitRequests();
    }

    /**
     * Sets the text straight on the row's EditText, since the row sits in a list and not on the
     * screen.
     */
    private static void amount(View row, String amount) {
        ((android.widget.EditText) row.findViewById(R.id.edtAmount)).setText(amount);
    }
}
