/*
 * Renders beneficiaries as rows with account, bank, name, mobile and IFSC, each with an amount
 * field and remit, verify and delete actions that go to one OnItemClickListener. Verification is
 * derived from the beneficiary's imps value. Exactly "1" shows "Verified" in the primary color
 * with the verify button hidden. Anything else shows "Unverified" in red with the verify button
 * visible. Remit passes the trimmed text of the amount field without parsing it.
 */
package com.velvevia.money.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;
import com.velvevia.money.models.DmtLoginInsta;

import java.util.List;

public class AdapterDmt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context ctx;
	private List<DmtLoginInsta.BENEFICIARY> items;

	//interface variable
	private OnItemClickListener mOnItemClickListener;

	//click event interface
	public interface OnItemClickListener {
		/**
		 * amount is the trimmed text of the row's amount field and may be empty, so the receiver
		 * validates it.
		 */
		void onRemit(DmtLoginInsta.BENEFICIARY obj, String amount, int position);

		void onDelete(DmtLoginInsta.BENEFICIARY obj, int position);

		/**
		 * Offered only for rows whose imps value is not "1".
		 */
		void onVerify(DmtLoginInsta.BENEFICIARY obj, int position);
	}

	public class OriginalViewHolder extends RecyclerView.ViewHolder {
		TextView accountNumText;
		TextView bankNameText;
		TextView nameText;
		TextView mobileNumberText;
		TextView ifscText;
		TextView statusText;
		EditText amountEditText;
		ImageView deleteImage;
		Button remitButton;
		Button verifyButton;

		OriginalViewHolder(View v) {
			super(v);
			accountNumText = (TextView) v.findViewById(R.id.txtAccountNum);
			bankNameText = (TextView) v.findViewById(R.id.txtBankName);
			nameText = (TextView) v.findViewById(R.id.txtName);
			mobileNumberText = (TextView) v.findViewById(R.id.txtNumber);
			ifscText = (TextView) v.findViewById(R.id.txtIfsc);
			statusText = (TextView) v.findViewById(R.id.txtStatus);
			amountEditText = (EditText) v.findViewById(R.id.edtAmount);
			deleteImage = (ImageView) v.findViewById(R.id.imgDelete);
			remitButton = (Button) v.findViewById(R.id.btnRemit);
			verifyButton = (Button) v.findViewById(R.id.btnVerify);
		}
	}

	public AdapterDmt(Context context, List<DmtLoginInsta.BENEFICIARY> items) {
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
			final DmtLoginInsta.BENEFICIARY obj = items.get(position);

			viewHolder.accountNumText.setText(obj.getAccount());
			viewHolder.bankNameText.setText(obj.getBank());
			viewHolder.nameText.setText(obj.getName());
			viewHolder.mobileNumberText.setText(obj.getMobile());
			viewHolder.ifscText.setText(obj.getIfsc());
			// A reused row may hold the amount typed for another beneficiary.
			viewHolder.amountEditText.setText("");

			// For example, imps "1" gives Verified, the primary color and no verify button, while
			// "0", "" or " 1" give Unverified. getImps must not be null, since equals is called on
			// it for the label, the color and the button.
			final String verification = obj.getImps().equals("1") ? "Verified" : "Unverified";
			viewHolder.statusText.setText(verification);
			viewHolder.statusText.setTextColor(obj.getImps().equals("1") ? ctx.getResources().getColor(R.color.colorPrimary) : ctx.getResources().getColor(R.color.red_700));

			if (!obj.getImps().equals("1")) {
				viewHolder.verifyButton.setVisibility(View.VISIBLE);
				// The listener is attached only in the unverified branch, where the button is
				// visible.
				viewHolder.verifyButton.setOnClickListener(view -> {
					if (mOnItemClickListener != null)
						mOnItemClickListener.onVerify(obj, position);
				});
			} else viewHolder.verifyButton.setVisibility(View.GONE);

			viewHolder.remitButton.setOnClickListener(view -> {
				if (mOnItemClickListener != null) {
					// Read at click time so it holds what the user typed, with surrounding spaces
					// removed, so " 500 " becomes "500".
					final String amount = viewHolder.amountEditText.getText().toString().trim();
					mOnItemClickListener.onRemit(obj, amount, position);
				}
			});

			// Reports the beneficiary and its bound position; changing the list afterwards is up
			// to the listener.
			viewHolder.deleteImage.setOnClickListener(view -> {
				if (mOnItemClickListener != null)
					mOnItemClickListener.onDelete(obj, position);
			});
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_rv_money_transfer_list_row, parent, false);
		return new OriginalViewHolder(v);
	}

	//click event methods
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
}
