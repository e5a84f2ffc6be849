/*
 * Shows a list of Operator.NETWORK entries in a dialog that can't be cancelled and reports the
 * tapped entry to a caller-supplied listener. The caller builds it with the list, sets the
 * listener, then shows it. onCreate runs init on first show, and init inflates the layout, fits
 * the window to screen width and wires the close button, Back key and RecyclerView adapter. A tap
 * is only passed on for entries with a non-empty operator code.
 */
package com.velvevia.money.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;
import com.velvevia.money.adapters.AdapterOperator;
import com.velvevia.money.models.Operator;

import java.util.List;

public class OperatorDialog extends Dialog {

    private Context ctx;
    private List<Operator.NETWORK> itemList;
    /**
     * The adapter click lambda reads this field at the moment of each click, not when the list is
     * built, so a listener set after show still takes effect.
     */
    private AdapterOperator.OnItemClickListener mOnItemClickListener;

    public OperatorDialog(@NonNull Context context, List<Operator.NETWORK> itemList) {
        super(context);

        this.itemList = itemList;
        ctx = context;
    }

    /**
     * Order matters here: the no-title feature has to be requested before setContentView, and
     * findViewById only finds views once the content is set.
     */
    private void init() {
        final Dialog dialog = this;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.z_dialog_operator_selection);
        dialog.setCancelable(false);

        // Starts from the window's current attributes when a window exists and then widens to full
        // screen width; the change only applies at the setAttributes call at the end of init.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {

            lp.copyFrom(dialog.getWindow().getAttributes());
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.findViewById(R.id.btnXClose)
                .setOnClickListener(v -> dialog.dismiss());

        // consumes every key; back closes the dialog
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {

            // Only the key-up half of Back closes the dialog, but the down half is still consumed,
            // so the default cancel handling never runs.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                return true;
            }
            return true;
        });

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        AdapterOperator adapterOperator = new AdapterOperator(ctx, itemList);
        recyclerView.setAdapter(adapterOperator);

        adapterOperator.setOnItemClickListener(mOnItemClickListener);
        // Replaces the listener passed just above. When a listener is set, tapping an entry whose
        // operator code is empty returns early and leaves the dialog open; with no listener, any
        // tap just closes the dialog.
        adapterOperator.setOnItemClickListener((v, obj, position) -> {
            if (mOnItemClickListener != null) {
                if(obj.getOperatorCode().equals("")) {


                    return;
                }
                mOnItemClickListener.onItemClick(v, obj, position);
            }
            // must dismiss dialog after click

            dialog.dismiss();
        });

        dialog.getWindow().setAttributes(lp);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    /**
     * Takes the adapter's listener type, so the callback receives the clicked view, the
     * Operator.NETWORK entry and its position.
     */
    public void setOnItemClickListener(AdapterOperator.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Operator.NETWORK obj, int pos);
    }

}
