package com.velvevia.money.distributor;

import static com.velvevia.money.Ui.awaitStarted;
import static com.velvevia.money.Ui.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prodevsblog.myutils.RecyclerDialog;
import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.activity.distributer.AddRetailerActivity;
import com.velvevia.money.activity.distributer.CreditDebitActivity;
import com.velvevia.money.activity.distributer.DistributorHomeActivity;
import com.velvevia.money.fragments.distributer.CreditDebitFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The distributor's steps through its screens, shared by its job and error tests. */
final class Steps {

    private Steps() {
    }

    /** Signed in as distributor1 from the launcher: its home screen, with the home tiles shown. */
    static DistributorHomeActivity home() {
        Intent open = Ui.signIn("distributor1", "dist@2024", "4321", DistributorHomeActivity.class);
        DistributorHomeActivity home = Robolectric.buildActivity(DistributorHomeActivity.class, open).setup().get();
        shown(home);
        return home;
    }

    /** The screen in the home's content frame, once its delayed swap (200 ms) has run. */
    static Fragment shown(DistributorHomeActivity home) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return home.getSupportFragmentManager().findFragmentById(R.id.lytFrame);
    }

    /** Taps home tile n (0 Add Retailer, 1 Passbook, 2 Package, 3 Send/Receive Fund). */
    static void tapTile(DistributorHomeActivity home, int n) {
        RecyclerView tiles = shown(home).requireView().findViewById(R.id.recyclerView);
        row(tiles, n).findViewById(R.id.lyt_parent).performClick();
    }

    /** Row n of a list, laid out. */
    static View row(RecyclerView list, int n) {
        Ui.await("row " + n + " of the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > n);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(n);
        if (holder == null) {
            View root = list.getRootView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            holder = list.findViewHolderForAdapterPosition(n);
        }
        return holder.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Home tile 3 opened: the tab ("credit" or "debit") of the Credit/Debit screen. */
    static CreditDebitFragment creditDebitTab(DistributorHomeActivity home, String tab) {
        tapTile(home, 3);
        CreditDebitActivity screen = Robolectric.buildActivity(CreditDebitActivity.class,
                awaitStarted(CreditDebitActivity.class)).setup().get();
        CreditDebitFragment[] found = new CreditDebitFragment[1];
        Ui.await("the " + tab + " tab", () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments())
                if (f.getView() != null && tab.equals(f.requireArguments().getString("CREDIT_DEBIT")))
                    found[0] = (CreditDebitFragment) f;
            return found[0] != null;
        });
        return found[0];
    }

    /** Picks the retailer from the list dialog of the tab's retailer field (once the list has loaded). */
    static void pickRetailer(CreditDebitFragment tab, String name) {
        View field = tab.requireView().findViewById(R.id.edtSelectRetailer);
        Ui.await("the retailer list", () -> {
            if (!(ShadowDialog.getLatestDialog() instanceof RecyclerDialog) || !ShadowDialog.getLatestDialog().isShowing())
                field.performClick();
            return ShadowDialog.getLatestDialog() instanceof RecyclerDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (name.equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(name + " is not in the retailer list");
    }

    /** Fills and confirms the tab's form. */
    static void submit(CreditDebitFragment tab, String retailer, String amount, String comment) {
        pickRetailer(tab, retailer);
        ((EditText) tab.requireView().findViewById(R.id.edtAmount)).setText(amount);
        ((EditText) tab.requireView().findViewById(R.id.edtComment)).setText(comment);
        tab.requireView().findViewById(R.id.btnConfirm).performClick();
    }

    /** Home tile 0 opened and the Add Retailer form filled in for this mobile, an Aadhaar image picked. */
    static AddRetailerActivity retailerForm(DistributorHomeActivity home, String mobile) {
        tapTile(home, 0);
        AddRetailerActivity form = Robolectric.buildActivity(AddRetailerActivity.class,
                awaitStarted(AddRetailerActivity.class)).setup().get();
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
        return form;
    }

    /** Waits for MyDialog.errorDialog to show a message that starts with this text; returns the message. */
    static String awaitMessage(String start) {
        String[] shown = new String[1];
        Ui.await("a message \"" + start + "...\"", () -> {
            Dialog d = Ui.dialog(R.id.msg_txv);
            shown[0] = d == null ? null : ((TextView) d.findViewById(R.id.msg_txv)).getText().toString();
            return shown[0] != null && shown[0].startsWith(start);
        });
        return shown[0];
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
