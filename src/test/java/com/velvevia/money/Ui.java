package com.velvevia.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.velvevia.money.activity.LoginActivity;

import backend.Server;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Small shared steps of the UI tests: waiting on the main looper, dialogs, started screens, sign-in. */
public final class Ui {

    private static String lastUrl;

    private Ui() {
    }

    /** A new stand-in backend with the accounts of accounts.json, for one test; the app points at it. */
    public static Server startBackend() throws IOException {
        Server server = Server.start(Paths.get("stubs/backend/accounts.json"));
        lastUrl = System.getProperty("api.url");
        System.setProperty("api.url", server.baseUrl());
        return server;
    }

    /** Stops it and points the app back where it pointed before. */
    public static void stopBackend(Server server) {
        server.stop();
        if (lastUrl == null) System.clearProperty("api.url");
        else System.setProperty("api.url", lastUrl);
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The latest dialog if it is showing and holds a view with this id, else null. */
    public static Dialog dialog(int viewId) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(viewId) != null ? d : null;
    }

    public static Dialog awaitDialog(int viewId) {
        await("a dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(viewId),
                () -> dialog(viewId) != null);
        return dialog(viewId);
    }

    /** Waits for MyDialog.errorDialog to show this message. */
    public static void awaitError(String message) {
        await("error \"" + message + "\"", () -> {
            Dialog d = dialog(R.id.msg_txv);
            return d != null && message.equals(((TextView) d.findViewById(R.id.msg_txv)).getText().toString());
        });
    }

    /** Waits for the next started activity, which must be of this class. */
    public static Intent awaitStarted(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        await("a started " + type.getSimpleName(),
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** The launcher activity, started as a tap on the app's icon starts it, against the running stand-in. */
    public static LoginActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    /** Enters user id and password on the login screen and taps Login. */
    public static void login(LoginActivity login, String userId, String password) {
        type(login, R.id.edtUserName, userId);
        type(login, R.id.edtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Enters the PIN in the PIN dialog and submits it. */
    public static void enterPin(String pin) {
        Dialog pinDialog = awaitDialog(R.id.pin_edt);
        type(pinDialog, R.id.pin_edt, pin);
        pinDialog.findViewById(R.id.subbmit).performClick();
    }

    /** Signs in from the launcher; returns the intent of the home screen it opens. */
    public static Intent signIn(String userId, String password, String pin, Class<? extends Activity> home) {
        login(launch(), userId, password);
        enterPin(pin);
        return awaitStarted(home);
    }
}
