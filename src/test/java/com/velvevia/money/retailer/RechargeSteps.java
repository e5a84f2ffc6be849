package com.velvevia.money.retailer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;
import com.velvevia.money.Ui;
import com.velvevia.money.activity.retailers.RetailerHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Steps of the recharge and bill tests: the retailer's home, its tiles, the pickers and lists. */
final class RechargeSteps {

    private RechargeSteps() {
    }

    /** Signed in as retailer1: the home screen with its first screen committed (after 200 ms). */
    static RetailerHomeActivity home() {
        Intent open = Ui.signIn("retailer1", "retail@2024", "1234", RetailerHomeActivity.class);
        RetailerHomeActivity home = Robolectric.buildActivity(RetailerHomeActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return home;
    }

    /** Taps the tile at this position of the recharge and bill grid; returns the screen it opens, once its lists are in. */
    static <T extends Activity> T openTile(RetailerHomeActivity home, int position, Class<T> screen) {
        item(home.findViewById(R.id.recyclerViewRecharge), position).findViewById(R.id.lyt_parent).performClick();
        T opened = Robolectric.buildActivity(screen, Ui.awaitStarted(screen)).setup().get();
        awaitRequests();
        return opened;
    }

    /** The row at this position, after laying the list out. */
    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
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

    /** In the open picker (RecyclerDialog), taps the row showing this text (any letter case). */
    static void pick(String text) {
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
        fail("no row " + text + " in the picker");
    }

    /** Taps the field, then picks the row. */
    static void choose(Activity screen, int field, String text) {
        screen.findViewById(field).performClick();
        pick(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static <V extends View> V find(View view, Class<V> type) {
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
}
