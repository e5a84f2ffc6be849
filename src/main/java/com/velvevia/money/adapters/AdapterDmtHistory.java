/*
 * Binds a list of DmtHistory.Item records into cards built from z_rv_money_transfer_history_row,
 * one card per entry. onCreateViewHolder inflates the row and caches its child views in
 * OriginalViewHolder. onBindViewHolder then fills those views from the item at the given position
 * and picks a strip colour and icon from the status text. A click on the card goes to
 * mOnItemClickListener. That field is read only when the click happens, so the listener may be set
 * before or after binding.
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
import com.velvevia.money.models.DmtHistory;

import java.util.List;

public class AdapterDmtHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * This is the caller's own list, not a copy, and it must not be null. getItemCount and
     * onBindViewHolder both read it directly.
     */
    private List<DmtHistory.Item> items;
    private Context ctx;
    /**
     * Stays null until setOnItemClickListener is called, and card clicks are dropped while it is
     * null.
     */
    private OnItemClickListener mOnItemClickListener;

    public AdapterDmtHistory(Context ctx, List<DmtHistory.Item> items) {
        this.items = items;
        this.ctx = ctx;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, DmtHistory.Item obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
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


        /**
         * Each cast assumes the id in the row layout has that view type. A mismatch throws
         * ClassCastException here, when the holder is built, not later during binding.
         */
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

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever returns OriginalViewHolder, so every holder made by this
        // adapter passes this check.
        if(holder instanceof OriginalViewHolder) {
            OriginalViewHolder nholder = (OriginalViewHolder) holder;
            DmtHistory.Item p = items.get(position);

            // An amount of 250 shows as "₹ 250". The live id and transaction id get their own
            // fixed prefixes in the same way.
            String amount = "₹ " + p.getAmount();
            String liveId = "Live Id: " + p.getOprId();
            String transId = "Tran Id: " + p.getTopupTrid();


            nholder.nameText.setText(p.getBeneName());
            nholder.amountText.setText(amount);
            nholder.mobileText.setText(p.getMobile());
            nholder.liveIdText.setText(liveId);
            nholder.transIdText.setText(transId);
            nholder.dateText.setText(p.getDate());
            nholder.statusText.setText(p.getStatus());

            // The match is case-insensitive on the whole phrase, so "TRANSACTION SUCCESSFUL" takes
            // this branch and any other text, such as a pending status, takes the else branch.
            // getStatus() must not be null here. Both branches set the colour and the image, so a
            // recycled card never keeps the look of the item it showed before.
            if (p.getStatus().equalsIgnoreCase("Transaction Successful")){
                nholder.bottomLayout.setBackgroundColor(Color.parseColor("#A5D6A7"));
                nholder.photoImage.setImageResource(R.drawable.checked);
            }else {
                nholder.bottomLayout.setBackgroundColor(Color.parseColor("#E4643C"));
                nholder.photoImage.setImageResource(R.drawable.close_button);
            }

            // The lambda captures this bind's item and position. Rebinding the card sets a new
            // listener in place of the old one.
            nholder.cardView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, p, position);
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_rv_money_transfer_history_row, parent, false);
        return new OriginalViewHolder(v);
    }
}
