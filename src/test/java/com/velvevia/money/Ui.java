package com.velvevia.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.activity.LoginActivity;

import backend.Server;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Small shared steps of the UI tests: a fresh backend, waiting on the main looper, dialogs, started screens, sign-in, lists. */
public final class Ui {

    private Ui() {
    }

    /** A new stand-in backend with the accounts of accounts.json for each test, the app pointed at it; its records. */
    public static final class FreshBackend extends ExternalResource {

        private Server server;
        private final Map<String, String> last = new java.util.HashMap<>();

        @Override
        protected void before() throws IOException {
            server = Server.start(Paths.get("stubs/backend/accounts.json"));
            server.settings().forEach((setting, url) -> {
                last.put(setting, System.getProperty(setting));
                System.setProperty(setting, url);
            });
        }

        /** Stops it and points the app and its libraries back where they pointed before. */
        @Override
        protected void after() {
            server.stop();
            last.forEach(FreshBackend::restore);
        }

        private static void restore(String setting, String value) {
            if (value == null) System.clearProperty(setting);
            else System.setProperty(setting, value);
        }

        public Map<String, String> account(String userId) {
            return server.account(userId);
        }

        public String lastOtp(String mobile) {
            return server.lastOtp(mobile);
        }

        public String lastSms(String mobile) {
            return server.lastSms(mobile);
        }
    }

    /** Takes the phone off its network (false) or back on Wi-Fi (true), as the app's connectivity check sees it. */
    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Scrolls this scroll view, once laid out, from its top to its bottom, as a user's swipe up does. */
    public static void scrollToBottom(ViewGroup scroll) {
        settle();
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        settle();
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

    /**
     * Runs the steps on a slow network: the requests that the screens make in them go out only
     * after them (Rx's io scheduler is held), and their replies are then delivered. Returns what
     * the screens' Rx callbacks threw (a crash on a phone).
     */
    public static List<Throwable> slowNetwork(Runnable steps) {
        TestScheduler io = new TestScheduler();
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            steps.run();
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaPlugins.reset();
        }
        return crashes;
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
            return d != null && message.equals(text(d, R.id.msg_txv));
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

    /** Signs in from the launcher: the home screen it opens, with its first screen committed (after 200 ms). */
    public static <T extends Activity> T home(String userId, String password, String pin, Class<T> type) {
        T home = Robolectric.buildActivity(type, signIn(userId, password, pin, type)).setup().get();
        settle();
        return home;
    }

    /** Lets the deferred fragment commits (200 ms) and the view pagers' layout run. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The row at this position, once the list has it, after laying the list out. */
    public static View item(RecyclerView list, int position) {
        await("row " + position + " of the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** In the open picker (RecyclerDialog), taps the row showing this text (any letter case). */
    public static void pick(String text) {
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = find(picker.getWindow().getDecorView(), RecyclerView.class);
        assertNotNull("no picker open", list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = item(list, i);
            if (((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString().equalsIgnoreCase(text)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in the picker");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The first view of this type in the tree, or null. */
    public static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Fills the new retailer's form (sign-up or Add Retailer) for this mobile, an Aadhaar image picked. */
    public static void fillRetailerForm(Activity form, String mobile) {
        type(form, R.id.edtName, "Meena Stores");
        type(form, R.id.edtPhoneNumber, mobile);
        type(form, R.id.edtEmail, "meena@example.com");
        type(form, R.id.edtCity, "Pune");
        type(form, R.id.edtShopName, "Meena Stores");
        type(form, R.id.edtShopAddress, "12 Market Road");
        type(form, R.id.edtPinCode, "411001");
        type(form, R.id.edtAadhaar, "123412341234");
        type(form, R.id.edtPassword, "meena@2024");
        type(form, R.id.edtConfirmPassword, "meena@2024");
        ((CheckBox) form.findViewById(R.id.chkRecharge)).setChecked(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.btnAadhaarFile).performClick();
        Uri picked = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.drawable.checked);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
    }
}
