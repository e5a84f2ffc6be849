package com.velvevia.money.distributor;

import static com.velvevia.money.Ui.awaitStarted;
import static com.velvevia.money.Ui.item;
import static com.velvevia.money.Ui.text;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;

/** The distributor's steps through its screens, shared by its job and error tests. */
final class Steps {

    private Steps() {
    }

    /** Signed in as distributor1 from the launcher: its home screen, with the home tiles shown. */
    static DistributorHomeActivity home() {
        return Ui.home("distributor1", "dist@2024", "4321", DistributorHomeActivity.class);
    }

    /** The screen in the home's content frame, once its delayed swap (200 ms) has run. */
    static Fragment shown(DistributorHomeActivity home) {
        Ui.settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.lytFrame);
    }

    /** Taps home tile n (0 Add Retailer, 1 Passbook, 2 Package, 3 Send/Receive Fund). */
    static void tapTile(DistributorHomeActivity home, int n) {
        RecyclerView tiles = shown(home).requireView().findViewById(R.id.recyclerView);
        item(tiles, n).findViewById(R.id.lyt_parent).performClick();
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
        Ui.pick(name);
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
        Ui.fillRetailerForm(form, mobile);
        return form;
    }

    /** Waits for MyDialog.errorDialog to show a message that starts with this text; returns the message. */
    static String awaitMessage(String start) {
        String[] shown = new String[1];
        Ui.await("a message \"" + start + "...\"", () -> {
            Dialog d = Ui.dialog(R.id.msg_txv);
            shown[0] = d == null ? null : text(d, R.id.msg_txv);
            return shown[0] != null && shown[0].startsWith(start);
        });
        return shown[0];
    }
}
