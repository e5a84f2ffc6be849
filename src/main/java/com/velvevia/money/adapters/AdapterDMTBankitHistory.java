/*
 * Shows money transfer history items as cards with beneficiary name, amount with a currency sign,
 * mobile, transaction id, date and status. The status text decides the styling. "Transaction
 * Successful", matched ignoring case, colors the bottom strip with one fixed hex color and shows
 * the checked icon. Any other status gets another color and the close icon. The live id view is
 * hidden on every bind, and tapping the card reports the item and position to the listener.
 */
package com.velvevia.money.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;
import com.velvevia.money.custom.CircularImageView;
import com.velvevia.money.custom.CustomTextView;
import com.velvevia.money.models.DMTHistoryBankit;

import java.util.List;

public class AdapterDMTBankitHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context ctx;
	private List<DMTHistoryBankit.Item> items;

	//interface variable
	private OnItemClickListener mOnItemClickListener;

	//click event interface
	public interface OnItemClickListener {
		void onItemClick(View view, DMTHistoryBankit.Item obj, int position);
	}

	public class OriginalViewHolder extends RecyclerView.ViewHolder {
		/**
		 * CustomTextView is cast directly from the layout, so each of these ids must be a
		 * CustomTextView in the row layout.
		 */
		CustomTextView nameText;
		CustomTextView amountText;
		CustomTextView mobileText;
		CustomTextView liveIdText;
		CustomTextView transIdText;
		CustomTextView dateText;
		CustomTextView statusText;
		ImageView arrowImage;
		CircularImageView photoImage;
		CardView cardView;
		LinearLayout bottomLayout;

		OriginalViewHolder(View v) {
			super(v);
			nameText = (CustomTextView) v.findViewById(R.id.txtName);
			amountText = (CustomTextView) v.findViewById(R.id.txtAmount);
			mobileText = (CustomTextView) v.findViewById(R.id.txtMobile);
			liveIdText = (CustomTextView) v.findViewById(R.id.txtLiveId);
			transIdText = (CustomTextView) v.findViewById(R.id.txtTransId);
			dateText = (CustomTextView) v.findViewById(R.id.txtDate);
			statusText = (CustomTextView) v.findViewById(R.id.txtStatus);
			arrowImage = (ImageView) v.findViewById(R.id.imgArrow);
			photoImage = (CircularImageView) v.findViewById(R.id.imgPhoto);
			cardView = (CardView) v.findViewById(R.id.cardView);
			bottomLayout = (LinearLayout) v.findViewById(R.id.lytBottom);

		}
	}

	public AdapterDMTBankitHistory(Context context, List<DMTHistoryBankit.Item> items) {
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
			final DMTHistoryBankit.Item obj = items.get(position);

			// For example, amount "250" becomes the currency sign, a space, then "250", and a trid
			// of "T1" becomes "Tran Id: T1".
			String amount = "\u20B9" + " " + obj.getAmount();
			String liveid = "Live Id: " + obj.getOprId();
			String transid = "Tran Id: " + obj.getTopupTrid();

			viewHolder.nameText.setText(obj.getBeneName());
			viewHolder.amountText.setText(amount);
			viewHolder.mobileText.setText(obj.getMobile());
			// Hidden on every bind, so the live id line never shows, whatever the item holds.
			viewHolder.liveIdText.setVisibility(View.GONE);
			viewHolder.transIdText.setText(transid);
			viewHolder.dateText.setText(obj.getDate());

			viewHolder.statusText.setText(obj.getStatus());

			// The whole string must match, ignoring case: "transaction successful" matches, but
			// "Successful" alone takes the failure styling. Both branches set the background and
			// the icon, so a recycled card never keeps the previous card's look.
			if (obj.getStatus().equalsIgnoreCase("Transaction Successful")) {
				viewHolder.bottomLayout.setBackgroundColor(Color.parseColor("#A5D6A7"));
				viewHolder.photoImage.setImageResource(R.drawable.checked);
			} else {
				viewHolder.bottomLayout.setBackgroundColor(Color.parseColor("#E4643C"));
				viewHolder.photoImage.setImageResource(R.drawable.close_button);
			}

			// The position is fixed when the card is bound; clicks do nothing while no listener is
			// set.
			viewHolder.cardView.setOnClickListener(view -> {
				if (mOnItemClickListener != null)
					mOnItemClickListener.onItemClick(view, obj, position);
			});
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_rv_money_transfer_history_row, parent, false);
		return new OriginalViewHolder(v);
	}

	//click event methods
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
}
