/*
 * Drives the sign-in, reset, password-change, sign-up, log-out and session jobs end to end under
 * Robolectric, starting from the launcher activity. A new backend is started for every test, and
 * each test checks the UI, the backend's account record and the profile that DBHandler keeps on
 * the device. Robolectric only records startActivity, so after each awaitStarted the test builds
 * the next activity itself from the captured intent. verifyOtpFor holds the mobile and OTP dialog
 * steps that both reset flows share.
 */
package com.velvevia.money;

import static com.velvevia.money.Ui.awaitDialog;
import static com.velvevia.money.Ui.awaitStarted;
import static com.velvevia.money.Ui.fillRetailerForm;
import static com.velvevia.money.Ui.home;
import static com.velvevia.money.Ui.launch;
import static com.velvevia.money.Ui.login;
import static com.velvevia.money.Ui.settle;
import static com.velvevia.money.Ui.signIn;
import static com.velvevia.money.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.velvevia.money.activity.ChangeAccessActivity;
import com.velvevia.money.activity.ForgetPassword;
import com.velvevia.money.activity.ForgotPin;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.activity.SignUpActivity;
import com.velvevia.money.activity.retailers.RetailerHomeActivity;
import com.velvevia.money.helpers.DBHandler;
import com.velvevia.money.helpers.SessionService;
import com.velvevia.money.models.ProfileModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The sign-in, reset and account-access jobs, each run from the launcher against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * As a JUnit rule it starts a fresh server before every test and stops it afterwards, so a
     * password, PIN or account changed by one test never reaches the next.
     */
    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    @Test
    public void signInStoresTheProfileAndOpensTheHomeOfItsType() {
        // Returns only once RetailerHomeActivity is the next started activity, so by then login
        // has written the server's reply into the local profile table.
        signIn("retailer1", "retail@2024", "1234", RetailerHomeActivity.class);

        ProfileModel stored = new DBHandler(app).getAllData();
        assertEquals("1002", stored.getUserId());
        assertEquals("9876500002", stored.getMobile());
        assertEquals("2500.00", stored.getWalletBalance());
        assertEquals("RETAILER", stored.getUserType());
        // The token is compared with what the backend holds for the account, so the test does not
        // depend on how the token is made.
        assertEquals(backend.account("retailer1").get("token"), stored.getToken());
    }

    @Test
    public void forgotPasswordSendsTheNewPasswordWithTheResetCode() {
        LoginActivity login = launch();
        login.findViewById(R.id.txtForgetPassword).performClick();
        // The forgot-password link opens the mobile dialog. The returned intent must be built by
        // hand, because the reset screen is only recorded, not launched.
        Intent reset = verifyOtpFor(login, "9876500002", ForgetPassword.class);

        ForgetPassword screen = Robolectric.buildActivity(ForgetPassword.class, reset).setup().get();
        type(screen, R.id.edtPassword, "fresh@2025");
        type(screen, R.id.edtConfirmPassword, "fresh@2025");
        screen.findViewById(R.id.btnReset).performClick();
        // The reset reply arrives asynchronously, so the toast and the account are read only after
        // the screen has finished itself.
        Ui.await("the reset screen to close", screen::isFinishing);

        assertEquals("Password reset successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("fresh@2025", backend.account("retailer1").get("password"));
    }

    @Test
    public void forgotPinFromThePinDialogSetsTheNewPin() {
        LoginActivity login = launch();
        // A correct password leads to the PIN dialog rather than the home screen, and the
        // forgot-PIN link sits inside that dialog.
        login(login, "retailer1", "retail@2024");
        Dialog pinDialog = awaitDialog(R.id.pin_edt);
        pinDialog.findViewById(R.id.txtForgotPin).performClick();
        Intent reset = verifyOtpFor(login, "9876500002", ForgotPin.class);
        // The PIN dialog must be gone after the OTP steps, so that it is not left over the login
        // screen.
        assertFalse(pinDialog.isShowing());

        ForgotPin screen = Robolectric.buildActivity(ForgotPin.class, reset).setup().get();
        type(screen, R.id.edtPin, "4455");
        type(screen, R.id.edtConfirmPin, "4455");
        screen.findViewById(R.id.btnReset).performClick();
        Ui.await("the reset screen to close", screen::isFinishing);

        assertEquals("PIN reset successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("4455", backend.account("retailer1").get("pin"));
    }

    @Test
    public void passwordChangeFromTheAccountScreenSignsOut() {
        RetailerHomeActivity home = home("retailer1", "retail@2024", "1234", RetailerHomeActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.navBottom)).setSelectedItemId(R.id.nav_account);
        // Lets the account fragment commit; before that, lytChangePass is not yet in the view
        // tree.
        settle();
        home.findViewById(R.id.lytChangePass).performClick();
        Intent open = awaitStarted(ChangeAccessActivity.class);

        ChangeAccessActivity change = Robolectric.buildActivity(ChangeAccessActivity.class, open).setup().get();
        type(change, R.id.edtOld, "retail@2024");
        type(change, R.id.edtNew, "fresh@2025");
        type(change, R.id.edtConfirm, "fresh@2025");
        change.findViewById(R.id.btnChange).performClick();
        // A successful change sends the user back to LoginActivity, and both the backend token and
        // the stored token must then be cleared, so the user has to sign in again.
        awaitStarted(LoginActivity.class);

        assertEquals("fresh@2025", backend.account("retailer1").get("password"));
        assertNull(backend.account("retailer1").get("token"));
        assertNull(new DBHandler(app).getAllData().getToken());
    }

    @Test
    public void signUpMakesARetailerThatSignsIn() {
        launch().findViewById(R.id.btnCreate).performClick();
        SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class, awaitStarted(SignUpActivity.class)).setup().get();
        fillRetailerForm(form, "9876500003");
        form.findViewById(R.id.btnCreate).performClick();
        Ui.await("the sign-up form to close", form::isFinishing);

        // The backend keys the new account by its mobile number, and that number is then used as
        // the user id to sign in.
        Map<String, String> account = backend.account("9876500003");
        assertEquals("RETAILER", account.get("type"));
        assertNull(account.get("parent_id"));
        // The PIN is read from the backend record, because fillRetailerForm enters none.
        signIn("9876500003", "meena@2024", account.get("pin"), RetailerHomeActivity.class);
    }

    @Test
    public void logOutFromTheDrawerLeavesNothingOfTheUser() {
        RetailerHomeActivity home = home("retailer1", "retail@2024", "1234", RetailerHomeActivity.class);
        ((NavigationView) home.findViewById(R.id.sideNav)).getMenu().performIdentifierAction(R.id.nav_log_out, 0);
        awaitStarted(LoginActivity.class);
        assertTrue(home.isFinishing());

        // A fresh launch shows whether anything of the user survived: the user name field, the
        // activity's userId and userToken, and the stored profile.
        LoginActivity next = launch();
        assertEquals("", ((EditText) next.findViewById(R.id.edtUserName)).getText().toString());
        assertNull(next.userId);
        assertNull(next.userToken);
        assertNull(new DBHandler(app).getAllData().getUserName());
    }

    @Test
    public void sessionServiceStartsOnSignInAndBroadcastsTheServersMessage() {
        signIn("retailer1", "retail@2024", "1234", RetailerHomeActivity.class);
        // Robolectric records started services without running them. This is the intent that
        // sign-in used to start the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SessionService.class.getName(), started.getComponent().getClassName());

        // A one-element array lets the anonymous receiver hand its result back out of the method.
        String[] message = new String[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                message[0] = intent.getStringExtra("ERROR_CODE");
            }
        }, new IntentFilter("Session"));
        // Creates the service and calls onStartCommand with flags 0 and start id 1. Its reply is
        // caught by the receiver registered for the "Session" action.
        Robolectric.buildService(SessionService.class, started).create().startCommand(0, 1);
        Ui.await("the Session broadcast", () -> message[0] != null);
        assertEquals("Session active", message[0]);
    }

    /** In the open mobile dialog: requests the OTP, enters the one "sent by SMS"; returns the reset screen's intent. */
    private Intent verifyOtpFor(LoginActivity login, String mobile, Class<? extends Activity> resetScreen) {
        // The mobile dialog is recognised by its btnOtpGet button.
        Dialog mobileDialog = awaitDialog(R.id.btnOtpGet);
        type(mobileDialog, R.id.mobile, mobile);
        mobileDialog.findViewById(R.id.btnOtpGet).performClick();
        Dialog otpDialog = awaitDialog(R.id.edtOtp);
        // The OTP dialog replaces the mobile dialog, and the login screen must stay open beneath
        // it.
        assertFalse(login.isFinishing());
        // Reads the OTP that the backend recorded for this mobile, as a user would read it from
        // the SMS.
        type(otpDialog, R.id.edtOtp, backend.lastOtp(mobile));
        otpDialog.findViewById(R.id.btnSubmit).performClick();
        Intent reset = awaitStarted(resetScreen);
        // The reset screen must receive the verified mobile in the "number" extra.
        assertEquals(mobile, reset.getStringExtra("number"));
        return reset;
    }
}
