/*
 * Shows a centred dialog that opens with a progress view under the given title, then switches to a
 * details view once setDetails supplies the fetched text. newInstance stores the title and
 * listener in plain fields, and onViewCreated reads the title from there. The pay button calls the
 * listener and then dismisses, while the cancel button only dismisses.
 */
package com.velvevia.money.nepalmoneytransfer;

import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvevia.money.R;

public class TransferMoneyDialogFragment extends DialogFragment implements View.OnClickListener {
    TextView detailsText, titleView;
    LinearLayout progressLayout, detailsLayout;
    String title;


    /**
     * Called from onClick when the pay button is pressed, and assigned only in newInstance.
     */
    TransferMoneyDialogListener listener;

    public static TransferMoneyDialogFragment newInstance(String title,
                                                          TransferMoneyDialogListener listener) {
        TransferMoneyDialogFragment fragment = new TransferMoneyDialogFragment();
        fragment.listener = listener;
        fragment.title = title;
        return fragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // One listener, this fragment, serves both buttons registered in onViewCreated and tells
        // them apart by id; the listener runs before dismiss, so it is called while the dialog is
        // still open.
        if (id == R.id.btn_processToPay) {
            listener.OnTransferMoneyDialog();
            dismiss();
        } else if (id == R.id.btn_cancelDialog) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the system title bar, because the layout's own dialogTitle view
        // shows the title.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.my_dialog_theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transfer_money_dialog_fragment, container);
    }

    @Override
    public void onResume() {
        // Sets the window to 95% of the display width with a height that follows the content; on a
        // 1080-pixel-wide display that is (int)(1080 * 0.95) = 1026 pixels.
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        window.setLayout((int) (width * 0.95), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // Call super onResume after sizing
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCancelable(true);
        titleView = view.findViewById(R.id.dialogTitle);
        detailsText = view.findViewById(R.id.tv_details);
        progressLayout = view.findViewById(R.id.layout_progressView);
        detailsLayout = view.findViewById(R.id.layout_detailsView);
        // Starts in the loading state, with progress visible and details hidden until setDetails
        // swaps them.
        progressLayout.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.GONE);
        titleView.setText(title);
        view.findViewById(R.id.btn_processToPay).setOnClickListener(this);
        view.findViewById(R.id.btn_cancelDialog).setOnClickListener(this);
    }

    /**
     * Must be called after onViewCreated, because the three views it changes are only looked up
     * there and are null before that.
     */
    public void setDetails(String detailsFetched) {

        progressLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
        detailsText.setText(detailsFetched);
    }

    public interface TransferMoneyDialogListener {
        void OnTransferMoneyDialog();
    }
}
