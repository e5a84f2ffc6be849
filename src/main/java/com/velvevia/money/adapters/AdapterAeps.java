/*
 * Binds transaction records into rows showing amount, date, two transaction ids and status, and
 * lets the user tick successful ones. Only rows whose status matches "SUCCESS" get a visible
 * checkbox, which is pre-set from the record's checked flag. User taps on the checkbox go to the
 * registered OnWithdrawalListener with the record, the new state and the row position. Unchecking
 * also clears the record's flag in the shared list, which callers read back through getItemList.
 */
package com.velvevia.money.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;
import com.velvevia.money.models.Aeps;

import java.util.List;

public class AdapterAeps extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context ctx;
	/**
	 * Shared with the caller and changed in place when a box is unchecked; getItemList returns
	 * this same list.
	 */
	private List<Aeps.DATum> items;

	//interface variable
	private OnWithdrawalListener mOnWithdrawalListener;

	//click event interface
	public interface OnWithdrawalListener {
		/**
		 * Called only for user presses on a successful row's checkbox; isChecked is the box's new
		 * state.
		 */
		void onWithdrawal(Aeps.DATum obj, boolean isChecked, int position);
	}

	public class OriginalViewHolder extends RecyclerView.ViewHolder {
		TextView statusText;
		TextView amountText;
		TextView dateText;
		TextView transactionIdText;
		TextView agentTxnIdText;
		CheckBox withdrawalCheckBox;

		OriginalViewHolder(View v) {
			super(v);
			statusText = (TextView) v.findViewById(R.id.txtStatus);
			amountText = (TextView) v.findViewById(R.id.txtAmount);
			dateText = (TextView) v.findViewById(R.id.txtDate);
			transactionIdText = (TextView) v.findViewById(R.id.txtTxnId);
			agentTxnIdText = (TextView) v.findViewById(R.id.txtAgentTxnId);
			withdrawalCheckBox = (CheckBox) v.findViewById(R.id.chkWithdrawal);
		}
	}

	public AdapterAeps(Context context, List<Aeps.DATum> items) {
		this.items = items;
		ctx = context;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Returns the live list rather than a copy, so callers see the checked flags that row taps
	 * have changed.
	 */
	public List<Aeps.DATum> getItemList() {
		return items;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof OriginalViewHolder) {
			final OriginalViewHolder viewHolder = (OriginalViewHolder) holder;
			final Aeps.DATum obj = items.get(position);

			viewHolder.amountText.setText(obj.getAmount());
			viewHolder.dateText.setText(obj.getDateCreated());
			viewHolder.transactionIdText.setText(obj.getTransactionId());
			viewHolder.agentTxnIdText.setText(obj.getAgentTrid());
			viewHolder.statusText.setText(obj.getStatus());

			// Status must not be null here. "success" or "Success" also match, while any other
			// text, such as "FAILED", takes the else branch and hides the checkbox.
			if (obj.getStatus().equalsIgnoreCase("SUCCESS")) {
				viewHolder.statusText.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));

				// The box is set before its listener is replaced. The isPressed guard below
				// ignores this programmatic change, so restoring a recycled row's state does not
				// report a withdrawal.
				viewHolder.withdrawalCheckBox.setChecked(obj.isChecked());
				viewHolder.withdrawalCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
					if (compoundButton.isPressed()) {
						// Only an uncheck is written to the item here; a check leaves the item's
						// flag to the listener.
						if (!b) {
							obj.setChecked(false);
							items.set(position, obj);
						}
						mOnWithdrawalListener.onWithdrawal(obj, b, position);
					}
				});

				viewHolder.withdrawalCheckBox.setVisibility(View.VISIBLE);
			} else {
				viewHolder.statusText.setTextColor(ctx.getResources().getColor(R.color.red_700));

				viewHolder.withdrawalCheckBox.setVisibility(View.GONE);
			}
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_rv_aeps_withdrawal_item, parent, false);
		return new OriginalViewHolder(v);
	}

	//public method for adapter
	public void setItems(List<Aeps.DATum> items) {
		// Swaps the backing list without notifying, so the caller has to trigger a refresh before
		// the rows change.
		this.items = items;
	}

	//click event methods
	public void setOnWithdrawalListener(OnWithdrawalListener onWithdrawalListener) {
		this.mOnWithdrawalListener = onWithdrawalListener;
	}
}
