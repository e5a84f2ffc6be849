/*
 * Creates, starts and resumes every activity in the manifest and every fragment class under
 * src/main/java, then idles the main looper. Before each test, a signed-in retailer profile is
 * stored, every permission the app requests is granted and Bluetooth is switched on. Each creation
 * goes through check, which idles the looper, records any throwable with a shortened stack trace
 * and counts successes, so one failing screen does not stop the others. extras and record build
 * the intent data that the screens read on creation.
 */
package com.velvevia.money;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.mr.mini.atm.MiniAtmActivity;
import com.mr.mini.atm.MiniAtmPayment;
import com.velvevia.money.helpers.DBHandler;
import com.velvevia.money.models.DMTHistoryBankit;
import com.velvevia.money.models.MoneyHistory;
import com.velvevia.money.models.ProfileModel;
import com.velvevia.money.models.RechargeHistory;
import com.velvevia.money.models.RecevidBankit;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Every activity of the manifest and every fragment class of src/main/java is created, started and
 * resumed under Robolectric with a signed-in retailer profile, then the main looper is idled.
 * The failure message lists each screen that could not be created, with its stack trace.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so this list and the count start empty in both
     * tests.
     */
    private final List<String> failures = new ArrayList<>();
    /**
     * Counts the screens that came up without error. The final assertion uses it so that an empty
     * manifest or source tree cannot pass.
     */
    private int checked;

    @BeforeClass
    public static void startBackend() {
        Backend.server();
    }

    @Before
    public void signIn() throws Exception {
        ProfileModel profile = new ProfileModel();
        profile.setUserName("Ravi Mobile Store");
        profile.setToken("screens-test-token");
        profile.setUserType("RETAILER");
        profile.setUserId("1002");
        profile.setMobile("9876500002");
        profile.setWalletBalance("2500.00");
        // Screens that read the stored profile see the retailer from this profile, which has user
        // id 1002.
        new DBHandler(app).addProfileData(profile);
        // Grants every permission the manifest requests, so the screens' permission checks succeed
        // and no permission request is made.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // the micro-ATM reader's link
    }

    @Test
    public void everyActivityCreates() throws Exception {
        for (ActivityInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // The extras are chosen by simple class name; the switch in extras lists the names.
            Intent intent = new Intent().setClassName(app, info.name).putExtras(extras(info.name));
            // setup drives create, start, resume and visible. asSubclass throws if a manifest
            // entry is not an Activity, and check records that as a failure.
            check(info.name, () -> Robolectric.buildActivity(
                    Class.forName(info.name).asSubclass(Activity.class), intent).setup());
        }
        assertTrue(failures.size() + " activities failed:\n" + String.join("\n", failures), failures.isEmpty());
        assertTrue("no activities in the manifest", checked > 0);
    }

    @Test
    public void everyFragmentCreates() throws Exception {
        // One bundle serves every fragment: the AEPS keys, each set to "100", plus CREDIT_DEBIT.
        Bundle args = new Bundle();
        for (String key : new String[]{"agent_id", "developer_id", "password", "bankVendorType", "clientTransactionId"})
            args.putString(key, "100");
        args.putString("CREDIT_DEBIT", "CREDIT");
        for (Class<?> c : appClasses()) {
            // Skips abstract classes, which cannot be instantiated. Interfaces carry the abstract
            // modifier, so they are skipped as well.
            if (Modifier.isAbstract(c.getModifiers())) continue;
            // A DialogFragment is added by tag with no container, because it shows in its own
            // window. Other support fragments go into the content view of a new host.
            if (Fragment.class.isAssignableFrom(c)) {
                check(c.getName(), () -> {
                    // Needs a no-argument constructor. A fragment without one fails here.
                    Fragment f = (Fragment) c.getDeclaredConstructor().newInstance();
                    f.setArguments(args);
                    if (f instanceof DialogFragment)
                        host().getSupportFragmentManager().beginTransaction().add(f, c.getName()).commitNow();
                    else
                        host().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
                });
            } else if (android.app.Fragment.class.isAssignableFrom(c)) {
                // Platform fragments use the activity's framework FragmentManager and are added by
                // tag only.
                check(c.getName(), () -> host().getFragmentManager().beginTransaction()
                        .add((android.app.Fragment) c.getDeclaredConstructor().newInstance(), c.getName()).commitNow());
            }
        }
        assertTrue(failures.size() + " fragments failed:\n" + String.join("\n", failures), failures.isEmpty());
        assertTrue("no fragments in src/main/java", checked > 0);
    }

    /**
     * Works like Runnable but may throw checked exceptions, so the reflective calls can run inside
     * lambdas.
     */
    private interface Step {
        void run() throws Exception;
    }

    private void check(String screen, Step step) {
        try {
            step.run();
            // The first idle runs what creation posted. The pause gives replies from other threads
            // time to post, and the second idle delivers them.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200); // replies of the stand-in backend
            shadowOf(Looper.getMainLooper()).idle();
            checked++;
        } catch (Throwable t) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            // Keeps the first 14 lines of the trace, indented under the screen's name.
            failures.add(screen + ": " + trace.toString().lines().limit(14).collect(Collectors.joining("\n    ")));
            try { // what the failed screen left posted fails with it, not with the next screen
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable more) {
                failures.add(screen + " (after): " + more);
            }
        }
    }

    private AppCompatActivity host() {
        // Each fragment gets its own new host activity, so what one fragment leaves behind does
        // not affect the next.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** The extras each screen's onCreate reads, as its callers in the app send them. */
    private Bundle extras(String activity) throws Exception {
        Bundle b = new Bundle();
        // For example, "a.b.ForgotPin" becomes "ForgotPin".
        String name = activity.substring(activity.lastIndexOf('.') + 1);
        switch (name) {
            case "ChangeAccessActivity": b.putString("access_type", "password"); break;
            case "ForgetPassword": case "ForgotPin":
                b.putString("reset_code", "100"); b.putString("number", "9876500002"); break;
            case "RechargeActivity": b.putString("recharge_type", "DTH"); break;
            case "BbpsBillPayActivity": b.putString("bill_type", "14"); break;
            case "WebActivity": b.putInt("item", 1); break;
            case "RechargeInfoActivity": b.putSerializable("history", record(RechargeHistory.DATum.class)); break;
            case "MoneyTransferInfoActivity": b.putSerializable("transfer", record(MoneyHistory.DATum.class)); break;
            case "MoneyTransferInfoBankit": b.putSerializable("bankit", record(DMTHistoryBankit.Item.class)); break;
            case "MoneyTransferReceived": b.putSerializable("bankit", record(RecevidBankit.ReceivedList.class)); break;
            case "MiniAtmActivity": b.putSerializable(MiniAtmActivity.PAYMENT_INFO, record(MiniAtmPayment.class)); break;
            case "AepsActivity":
                for (String key : new String[]{"agent_id", "developer_id", "password", "bankVendorType", "clientTransactionId"})
                    b.putString(key, "100");
                break;
            default: // the AEPS/fingpay screens
                // Any activity not named above receives these extras, whether or not it reads
                // them.
                b.putInt("TYPE", 2);
                b.putString("SUPER_MERCHANTID", "100");
                b.putString("MERCHANT_USERID", "100");
                b.putString("IMEI", "100");
                b.putString("AMOUNT", "100");
        }
        return b;
    }

    /** A record as a history list hands it on: every text field "100", every enum its first value. */
    private static Serializable record(Class<? extends Serializable> type) throws Exception {
        Serializable record;
        try {
            record = type.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException inner) { // a non-static inner class, as Gson builds it
            record = new Gson().fromJson("{}", type);
        }
        // Only fields declared on the type itself are set. Inherited fields and fields that are
        // neither String nor enum keep their defaults.
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            if (f.getType() == String.class) f.set(record, "100");
            else if (f.getType().isEnum()) f.set(record, f.getType().getEnumConstants()[0]);
        }
        return record;
    }

    /** The top-level classes of src/main/java. */
    private static List<Class<?>> appClasses() throws Exception {
        // A relative path, so the test must run with the module root as its working directory.
        Path root = Paths.get("src/main/java");
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            // Sorting keeps the order of failures the same from run to run.
            for (Path p : files.filter(p -> p.toString().endsWith(".java")).sorted().collect(Collectors.toList())) {
                // Turns a path into a class name, for example
                // "com/velvevia/money/helpers/DBHandler.java" becomes
                // "com.velvevia.money.helpers.DBHandler". Nested classes are not listed.
                String name = root.relativize(p).toString().replace(".java", "").replace('/', '.');
                classes.add(Class.forName(name));
            }
        }
        return classes;
    }
}
