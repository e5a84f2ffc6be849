/*
 * Renders saved beneficiaries as rows with account number, bank, name, mobile, IFSC and account
 * status, each with an amount field and remit, verify and delete actions. Verification comes
 * straight from the status text: only an exact "Verified" hides the verify button. Every action
 * goes to one OnItemClickListener. Remit passes the typed amount as trimmed text without parsing
 * it, so the receiver has to validate it.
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
import com.velvevia.money.models.BeneficiaryListBankit;

import java.util.List;

public class AdapterDMTBankit extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context ctx;
	private List<BeneficiaryListBankit.Item> items;

	//interface variable
	private OnItemClickListener mOnItemClickListener;

	//click event interface
	public interface OnItemClickListener {
		/**
		 * amount is the trimmed text of the row's amount field and may be empty.
		 */
		void onRemit(BeneficiaryListBankit.Item obj, String amount, int position);

		void onDelete(BeneficiaryListBankit.Item obj, int position);

		void onVerify(BeneficiaryListBankit.Item obj, int position);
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

	public AdapterDMTBankit(Context context, List<BeneficiaryListBankit.Item> items) {
		this.items = items;
		ctx = context;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof AdapterDMTBankit.OriginalViewHolder) {
			final AdapterDMTBankit.OriginalViewHolder viewHolder = (AdapterDMTBankit.OriginalViewHolder) holder;
			final BeneficiaryListBankit.Item obj = items.get(position);

			// The account number and IFSC come from the item's udf1 and udf2 fields.
			viewHolder.accountNumText.setText(obj.getUdf1());
			viewHolder.bankNameText.setText(obj.getBankName());
			viewHolder.nameText.setText(obj.getRecipientName());
			viewHolder.mobileNumberText.setText(obj.getMobileNo());
			viewHolder.ifscText.setText(obj.getUdf2());
			viewHolder.statusText.setText(obj.getAc_status());
			// A reused row may hold the amount typed for another beneficiary.
			viewHolder.amountEditText.setText("");

			// An exact, case-sensitive compare: "verified" or "VERIFIED" still shows the verify
			// button. The status must not be null.
			if (!obj.getAc_status().equals("Verified")) {
				viewHolder.verifyButton.setVisibility(View.VISIBLE);
				// The verify listener is attached only while the button is visible for this item.
				viewHolder.verifyButton.setOnClickListener(view -> {
					if (mOnItemClickListener != null)
						mOnItemClickListener.onVerify(obj, position);
				});
			} else viewHolder.verifyButton.setVisibility(View.GONE);

			viewHolder.remitButton.setOnClickListener(view -> {
				if (mOnItemClickListener != null) {
					// Read at click time, not at bind time, so it holds what the user typed.
					// Trimming turns " 500 " into "500", and an untouched field gives "".
					final String amount = viewHolder.amountEditText.getText().toString().trim();
					mOnItemClickListener.onRemit(obj, amount, position);
				}
			});

			// Reports the item and its bound position; removing it from the list is left to the
			// listener.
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
		return new AdapterDMTBankit.OriginalViewHolder(v);
	}

	//click event methods
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
}
