/*
 * Shows a history of payout records as rows with transaction id, amount, account number,
 * withdrawal type, status and payment date. A status of "Pending", matched ignoring case, reveals
 * a payout button and colors the status with a fixed hex color. Every other status hides the
 * button and uses the primary color. The row's parent layout and the payout button both report to
 * the same OnItemClickListener, so the receiver tells them apart by the clicked view.
 */
package com.velvevia.money.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;
import com.velvevia.money.models.AepsHistory;

import java.util.List;

public class AdapterAepsHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context ctx;
	private List<AepsHistory.DATum> items;

	//interface variable
	private OnItemClickListener mOnItemClickListener;

	//click event interface
	public interface OnItemClickListener {
		/**
		 * view is either the row's parent layout or the payout button, so its id tells a row tap
		 * from a payout request.
		 */
		void onItemClick(View view, AepsHistory.DATum obj, int position);
	}

	public class OriginalViewHolder extends RecyclerView.ViewHolder {
		TextView transactionIdText;
		TextView amountText;
		TextView dateText;
		TextView statusText;
		TextView openingBalanceText;
		TextView closingBalanceText;
		Button payoutButton;
		LinearLayout parentLayout;

		OriginalViewHolder(View v) {
			super(v);
			transactionIdText = (TextView) v.findViewById(R.id.txtTxnId);
			amountText = (TextView) v.findViewById(R.id.txtAmount);
			dateText = (TextView) v.findViewById(R.id.txtDate);
			statusText = (TextView) v.findViewById(R.id.txtStatus);
			openingBalanceText = (TextView) v.findViewById(R.id.txtOpeningBalance);
			closingBalanceText = (TextView) v.findViewById(R.id.txtClosingBalance);
			payoutButton = (Button) v.findViewById(R.id.payout);
			parentLayout = (LinearLayout) v.findViewById(R.id.lytParent);
		}
	}

	public AdapterAepsHistory(Context context, List<AepsHistory.DATum> items) {
		this.items = items;
		ctx = context;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof OriginalViewHolder) {
			final OriginalViewHolder viewHolder = (OriginalViewHolder) holder;
			final AepsHistory.DATum obj = items.get(position);

			viewHolder.transactionIdText.setText(obj.getTransactionId());
			viewHolder.amountText.setText(obj.getAmount());
			// The views named for balances show the account number and the withdrawal type.
			viewHolder.openingBalanceText.setText(obj.getAccountNumber());
			viewHolder.closingBalanceText.setText(obj.getWithdrawlType());
			viewHolder.statusText.setText(obj.getStatus());
			viewHolder.dateText.setText(obj.getPaymentDate());

			// The whole string must match: "PENDING" shows the button, but "Pending payout" does
			// not. Both branches set visibility and color, because a recycled holder keeps the
			// previous row's button and color otherwise. Status must not be null.
			if (obj.getStatus().equalsIgnoreCase("Pending")) {
				viewHolder.payoutButton.setVisibility(View.VISIBLE);
				viewHolder.statusText.setTextColor(Color.parseColor("#E4643C"));
			} else {
				viewHolder.payoutButton.setVisibility(View.GONE);
				viewHolder.statusText.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
			}

			// The listener is checked at click time, so one set after binding still receives
			// clicks, and none set means taps do nothing.
			viewHolder.parentLayout.setOnClickListener(view -> {
				if (mOnItemClickListener != null)
					mOnItemClickListener.onItemClick(view, obj, position);
			});

			// Reports through the same callback as a row tap, with this button as the view.
			viewHolder.payoutButton.setOnClickListener(view -> {
				if (mOnItemClickListener != null)
					mOnItemClickListener.onItemClick(view, obj, position);
			});
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_rv_aeps_history_item, parent, false);
		return new OriginalViewHolder(v);
	}

	//click event methods
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
}
