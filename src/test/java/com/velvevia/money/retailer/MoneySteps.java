package com.velvevia.money.retailer;

import static com.velvevia.money.Ui.awaitDialog;
import static com.velvevia.money.Ui.awaitError;
import static com.velvevia.money.Ui.find;
import static com.velvevia.money.Ui.item;
import static com.velvevia.money.Ui.pick;
import static com.velvevia.money.Ui.settle;
import static com.velvevia.money.Ui.text;
import static com.velvevia.money.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.activity.retailers.MoneyTransferCheckActivity;
import com.velvevia.money.activity.retailers.RetailerHomeActivity;
import com.velvevia.money.fragments.retailers.MoneyTransferBeneficiaryListFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps of the retailer's tests: its home, tiles and drawer, pickers and lists, and the money transfer sender and beneficiaries. */
final class MoneySteps {

    private MoneySteps() {
    }

    /** Signed in as retailer1: the home screen with its first screen committed (after 200 ms). */
    static RetailerHomeActivity home() {
        return Ui.home("retailer1", "retail@2024", "1234", RetailerHomeActivity.class);
    }

    /** Runs a drawer item (side menu) and waits for the screen's requests. */
    static void drawer(RetailerHomeActivity home, int itemId) {
        menu(home, itemId);
        awaitRequests();
    }

    /** Runs a drawer item (side menu): its screen shows, its requests sent. */
    static void menu(RetailerHomeActivity home, int itemId) {
        ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.sideNav))
                .getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** Taps the tile at this position of a home grid; returns the screen it opens, once its requests are answered. */
    static <T extends Activity> T openTile(RetailerHomeActivity home, int grid, int position, Class<T> screen) {
        return tileScreen(home, grid, position, screen).get();
    }

    /** As openTile, the screen's controller: a test leaves the screen as Back does (pause, stop, destroy). */
    static <T extends Activity> ActivityController<T> tileScreen(RetailerHomeActivity home, int grid, int position, Class<T> screen) {
        item(home.findViewById(grid), position).findViewById(R.id.lyt_parent).performClick();
        ActivityController<T> opened = Robolectric.buildActivity(screen, Ui.awaitStarted(screen)).setup();
        settle();
        awaitRequests();
        return opened;
    }

    /** Leaves a screen as Back does: cancels the wait dialog that shows, then ends the screen. */
    static void leave(ActivityController<? extends Activity> screen) {
        ShadowDialog.getLatestDialog().cancel();
        screen.pause().stop().destroy();
    }

    /** The label beside a value of a detail screen (the first view of the value's row). */
    static String label(Activity screen, int valueId) {
        return ((android.widget.TextView) ((android.view.ViewGroup) screen.findViewById(valueId).getParent()).getChildAt(0)).getText().toString();
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Waits until no wait dialog (MyDialog.getFullWaitDialog) shows: the screen's requests are answered. */
    static void awaitRequests() {
        Ui.await("the requests", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), ProgressBar.class) != null) return false;
            }
            return true;
        });
    }

    /** A showing dialog (not only the latest) that holds a view with this id. */
    static Dialog shown(int viewId) {
        Dialog[] found = new Dialog[1];
        Ui.await("a dialog with view " + viewId, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(viewId) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for MyDialog.errorDialog to show this message; a timeout tells the message shown instead. */
    static void showsMessage(String message) {
        try {
            awaitError(message);
        } catch (AssertionError e) {
            Dialog d = Ui.dialog(R.id.msg_txv);
            throw new AssertionError(e.getMessage() + "; shown: " + (d == null ? "no message" : "\"" + text(d, R.id.msg_txv) + "\""));
        }
    }

    /** Closes the message dialog (MyDialog.errorDialog) that shows this text. */
    static void dismissMessage(String message) {
        showsMessage(message);
        Ui.dialog(R.id.msg_txv).findViewById(R.id.btn_ok).performClick();
    }

    /** Taps the field, then picks the row in the picker it opens. */
    static void choose(Activity screen, int field, String text) {
        screen.findViewById(field).performClick();
        pick(text);
    }

    /** In the open single-choice list (AlertDialog), ticks the row at this position and taps the positive button. */
    static void choose(int position) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the open date picker, sets the date (month 1-12) and taps OK. */
    static void date(int year, int month, int day) {
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the gallery pick that the screen just started with an image the gallery's provider serves. */
    static void pickImage(Activity screen) {
        pickImage(screen, PickedImages.IMAGE);
    }

    /** The same with this image: any other than PickedImages.IMAGE is one whose content the provider can no longer give. */
    static void pickImage(Activity screen, Uri image) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, started.getAction());
        Robolectric.setupContentProvider(PickedImages.class, PickedImages.AUTHORITY);
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(PickedImages.IMAGE, PickedImages::open);
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().setData(image));
    }

    /** Lays the list out one row high and scrolls to its last row, so its row views are reused as on a phone's long list; returns that row. */
    static View scrolledToLast(RecyclerView list) {
        int height = item(list, 0).getHeight(), last = list.getAdapter().getItemCount() - 1;
        list.setItemViewCacheSize(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        list.scrollBy(0, 2 * height * last);
        return list.findViewHolderForAdapterPosition(last).itemView;
    }

    /** The last 6-digit OTP "sent by SMS" to this mobile. */
    static String otp(Ui.FreshBackend backend, String mobile) {
        Matcher m = Pattern.compile("\\d{6}").matcher(String.valueOf(backend.lastSms(mobile)));
        assertNotNull("no OTP sent to " + mobile, m.find() ? m.group() : null);
        return m.group();
    }

    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The money transfer screen, from its home tile. */
    static MoneyTransferCheckActivity moneyTransfer(RetailerHomeActivity home) {
        return openTile(home, R.id.recyclerView_dmt, 0, MoneyTransferCheckActivity.class);
    }

    /** Enters the sender's mobile and continues: the sender's tabs open, or the registration form. */
    static void checkSender(MoneyTransferCheckActivity screen, String mobile) {
        type(screen, R.id.edtSenderMobile, mobile);
        screen.findViewById(R.id.btnCheckSender).performClick();
        settle();
        awaitRequests();
    }

    /** Checks a new sender and sends its registration form: the OTP goes to the sender's mobile. */
    static void requestSenderOtp(MoneyTransferCheckActivity screen, String mobile) {
        checkSender(screen, mobile);
        dismissMessage("Sender " + mobile + " is not registered. Please register the sender.");
        type(screen, R.id.edtSenderName, "Sunil");
        type(screen, R.id.edtSenderSurname, "Kumar");
        type(screen, R.id.edtSenderPincode, "400001");
        screen.findViewById(R.id.btnRegisterSender).performClick();
        dismissMessage("OTP sent to the sender's mobile " + mobile);
    }

    /** Registers a new sender with the OTP sent to it; the sender's tabs then open. */
    static void registerSender(Ui.FreshBackend backend, MoneyTransferCheckActivity screen, String mobile) {
        requestSenderOtp(screen, mobile);
        type(screen, R.id.edtSenderOtp, otp(backend, mobile));
        screen.findViewById(R.id.btnVerifyOtp).performClick();
        settle();
        awaitRequests();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lytTabs).getVisibility());
    }

    /** Adds a beneficiary of the shown sender, confirmed with the OTP sent to the sender. */
    static void addBeneficiary(Ui.FreshBackend backend, MoneyTransferCheckActivity screen, String sender, String name, String account, String ifsc) {
        screen.findViewById(R.id.btnAddBeneficiary).performClick();
        Dialog form = awaitDialog(R.id.edtBeneName);
        type(form, R.id.edtBeneName, name);
        type(form, R.id.edtBeneMobile, "9822233344");
        type(form, R.id.edtBeneAccount, account);
        type(form, R.id.edtBeneIfsc, ifsc);
        form.findViewById(R.id.btnAddBene).performClick();
        Dialog otp = shown(R.id.resent);
        type(otp, R.id.otp, otp(backend, sender));
        otp.findViewById(R.id.submit).performClick();
        awaitRequests();
        dismissMessage("Beneficiary " + name + " added");
    }

    /** The beneficiary tab's list. */
    static RecyclerView beneficiaries(MoneyTransferCheckActivity screen) {
        return fragment(screen, MoneyTransferBeneficiaryListFragment.class).getView().findViewById(R.id.recyclerView);
    }
}
