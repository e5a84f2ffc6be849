/*
 * Drives the sign-in screen, the forgot-password dialogs and the PIN change screen against the
 * backend rule, and checks that each bad input ends at its own message. The Ui helpers do the
 * typing, clicking and waiting. Some checks go past the message: a wrong PIN stores no token, a
 * wrong OTP opens a new OTP dialog, and a refused PIN change leaves the account's PIN on the
 * backend as it was.
 */
package com.velvevia.money;

import static com.velvevia.money.Ui.awaitDialog;
import static com.velvevia.money.Ui.awaitError;
import static com.velvevia.money.Ui.enterPin;
import static com.velvevia.money.Ui.launch;
import static com.velvevia.money.Ui.login;
import static com.velvevia.money.Ui.signIn;
import static com.velvevia.money.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;

import com.velvevia.money.activity.ChangeAccessActivity;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.activity.retailers.RetailerHomeActivity;
import com.velvevia.money.helpers.DBHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The error paths the sign-in, reset and access-change jobs rest on: each ends in its message. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorsTest {

    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    @Test
    public void signInStopsAtAnEmptyUserNameAWrongPasswordAndAWrongPin() {
        LoginActivity login = launch();
        login(login, "", "retail@2024");
        awaitError("Please enter user Name.");

        // The same LoginActivity is reused after each error, so every attempt also checks that the
        // form still accepts input after a failure.
        login(login, "retailer1", "wrong@2024");
        awaitError("Invalid user id or password");

        // Correct credentials reach the PIN step, so only the PIN is wrong here: 9999 against the
        // account's 1234.
        login(login, "retailer1", "retail@2024");
        enterPin("9999");
        awaitError("Invalid PIN");
        // A token in the local database would mean the wrong PIN still let the session through.
        assertNull(new DBHandler(RuntimeEnvironment.getApplication()).getAllData().getToken());
    }

    @Test
    public void aWrongOtpIsReportedAndAskedAgain() {
        LoginActivity login = launch();
        login.findViewById(R.id.txtForgetPassword).performClick();
        Dialog mobileDialog = awaitDialog(R.id.btnOtpGet);
        type(mobileDialog, R.id.mobile, "9876500002");
        mobileDialog.findViewById(R.id.btnOtpGet).performClick();
        Dialog otpDialog = awaitDialog(R.id.edtOtp);
        // Picks whichever of 0000 and 1111 differs from the OTP the backend last issued for this
        // number, so the typed code can never match it.
        String wrong = backend.lastOtp("9876500002").equals("0000") ? "1111" : "0000";
        type(otpDialog, R.id.edtOtp, wrong);
        otpDialog.findViewById(R.id.btnSubmit).performClick();

        // The dialog found after submit must be a different instance, which shows that a fresh OTP
        // dialog was opened.
        assertNotSame(otpDialog, awaitDialog(R.id.edtOtp));
        assertEquals("Invalid or expired OTP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accessChangeStopsAtAMismatchedConfirmationAndAWrongOldValue() {
        signIn("retailer1", "retail@2024", "1234", RetailerHomeActivity.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChangeAccessActivity.class)
                .putExtra(ChangeAccessActivity.KEY_TYPE, ChangeAccessActivity.CHANGE_PIN);
        ChangeAccessActivity change = Robolectric.buildActivity(ChangeAccessActivity.class, open).setup().get();
        type(change, R.id.edtOld, "1234");
        type(change, R.id.edtNew, "2468");
        type(change, R.id.edtConfirm, "2469");
        change.findViewById(R.id.btnChange).performClick();
        awaitError("Pin Should Be Same.");

        // The new-PIN field keeps 2468, so once the confirmation matches, the wrong old PIN is the
        // only fault left.
        type(change, R.id.edtOld, "4321");
        type(change, R.id.edtConfirm, "2468");
        change.findViewById(R.id.btnChange).performClick();
        awaitError("Old PIN is wrong");
        assertEquals("1234", backend.account("retailer1").get("pin"));
    }
}
