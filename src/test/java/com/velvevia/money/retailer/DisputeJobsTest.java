/*
 * Runs one flow under Robolectric on a single home activity. The My disputes entry is first empty,
 * then a recharge is made from the third recharge tile. A dispute is raised on it from the
 * transaction list's info screen, and the drawer entry is opened again to check the listed row.
 * Each network step is followed by awaiting requests or a dialog before the next tap.
 */
package com.velvevia.money.retailer;

import static com.velvevia.money.Ui.awaitDialog;
import static com.velvevia.money.Ui.awaitStarted;
import static com.velvevia.money.Ui.item;
import static com.velvevia.money.Ui.pick;
import static com.velvevia.money.Ui.settle;
import static com.velvevia.money.Ui.text;
import static com.velvevia.money.Ui.type;
import static com.velvevia.money.retailer.MoneySteps.awaitRequests;
import static com.velvevia.money.retailer.MoneySteps.count;
import static com.velvevia.money.retailer.MoneySteps.dismissMessage;
import static com.velvevia.money.retailer.MoneySteps.drawer;
import static com.velvevia.money.retailer.MoneySteps.home;
import static com.velvevia.money.retailer.MoneySteps.openTile;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.activity.retailers.RechargeActivity;
import com.velvevia.money.activity.retailers.RechargeInfoActivity;
import com.velvevia.money.activity.retailers.RetailerHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My disputes: a dispute raised on a recharge is listed from the drawer, run from sign-in against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class DisputeJobsTest {

    /**
     * The backend is fresh for the test, which is why the dispute list starts empty and the
     * recharge gets id RC1.
     */
    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    @Test
    public void myDisputesListsTheDisputeRaisedOnARecharge() {
        RetailerHomeActivity home = home();
        drawer(home, R.id.nav_my_dispute);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lytEmpty).getVisibility());
        // Goes back to home, where the recharge tiles are.
        drawer(home, R.id.nav_home);

        // The tile at index 2 of the recharge grid is expected to open RechargeActivity.
        RechargeActivity dth = openTile(home, R.id.recyclerViewRecharge, 2, RechargeActivity.class);
        type(dth, R.id.edtPhoneNumber, "3012345678");
        type(dth, R.id.edtAmount, "300");
        dth.findViewById(R.id.edtOperator).performClick();
        pick("Tata Play");
        dth.findViewById(R.id.edtCircle).performClick();
        pick("Delhi Ncr");
        dth.findViewById(R.id.btnRecharge).performClick();
        // The confirm dialog is found by its commission view, and Submit sends the recharge.
        awaitDialog(R.id.yourComm).findViewById(R.id.subbmit).performClick();
        dismissMessage("Recharge of 300.00 to 3012345678 successful. Transaction id RC1");

        ((BottomNavigationView) home.findViewById(R.id.navBottom)).setSelectedItemId(R.id.nav_transaction);
        // After the tab switch, settle and awaitRequests let the fragment change and the
        // transaction list's load finish before row 0 is read.
        settle();
        awaitRequests();
        item(home.findViewById(R.id.recyclerView), 0).findViewById(R.id.cardView).performClick();
        // The card tap only records an intent. The info activity is built from it by Robolectric.
        RechargeInfoActivity info = Robolectric.buildActivity(RechargeInfoActivity.class,
                awaitStarted(RechargeInfoActivity.class)).setup().get();
        info.findViewById(R.id.btnDispute).performClick();
        Dialog dispute = awaitDialog(R.id.edtComment);
        type(dispute, R.id.edtComment, "Amount taken, recharge not received");
        dispute.findViewById(R.id.btnSubmit).performClick();
        dismissMessage("Dispute DS2 raised on transaction RC1");

        // Reopening the drawer entry loads the list again, now with the one dispute.
        drawer(home, R.id.nav_my_dispute);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        assertEquals(1, count(list));
        View row = item(list, 0);
        assertEquals("Tran Id: RC1", text(row, R.id.txtTransId));
        assertEquals("Amount taken, recharge not received", text(row, R.id.txtLiveId));
        assertEquals("Open", text(row, R.id.txtStatus));
        // The strip at the bottom of the row is coloured by status, and an Open dispute must get
        // exactly this colour.
        assertEquals(Color.parseColor("#A5D6A7"), ((ColorDrawable) row.findViewById(R.id.lytBottom).getBackground()).getColor());
    }
}
