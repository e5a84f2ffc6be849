/*
 * Shows Dispute.Item records in z_rv_money_transfer_history_row, the same row layout used for
 * money-transfer history, giving some of its slots new roles. onBindViewHolder writes a fixed
 * "Dispute" title, the message, transaction id, creation date and status, and hides the mobile
 * line. The status picks the strip colour and icon. A card click goes to the listener set through
 * setOnItemClickListener, with the item and its bound position.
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
import com.velvevia.money.models.Dispute;

import java.util.List;

public class AdapterMyDispute extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<Dispute.Item> items;
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;

    public AdapterMyDispute(Context ctx, List<Dispute.Item> items) {
        this.items = items;
        this.ctx = ctx;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Dispute.Item obj, int position);
    }

    public void setOnItemClickListener(final AdapterMyDispute.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        CustomTextView nameText;
        CustomTextView amountText;
        CustomTextView mobileText;
        /**
         * This field is bound to txtLiveId, the slot the history row uses for the live id; here it
         * holds the dispute message.
         */
        CustomTextView messageText;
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
            messageText = (CustomTextView) v.findViewById(R.id.txtLiveId);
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

        if(holder instanceof AdapterMyDispute.OriginalViewHolder) {
            AdapterMyDispute.OriginalViewHolder nholder = (AdapterMyDispute.OriginalViewHolder) holder;
            Dispute.Item p = items.get(position);

            // A transaction id of 1234 reads "Tran Id: 1234".
            String transId = "Tran Id: " + p.getTransactionId();


            // The title is the same fixed text for every dispute, not a field of the item.
            nholder.nameText.setText("Dispute");
            // The mobile line is set to GONE on every bind, so it also stays hidden on recycled
            // rows.
            nholder.mobileText.setVisibility(View.GONE);
            nholder.messageText.setText(p.getMessage());
            nholder.transIdText.setText(transId);
            nholder.dateText.setText(p.getDisputeCreated());
            nholder.statusText.setText(p.getStatus());

            // Only "Open" in any letter case, such as "OPEN", takes the first colour and the
            // checked icon. Any other status, such as "Closed", takes close_button and the other
            // colour. Status must not be null. Both branches set both values, so recycled rows do
            // not keep the old look.
            if (p.getStatus().equalsIgnoreCase("Open")){
                nholder.bottomLayout.setBackgroundColor(Color.parseColor("#A5D6A7"));
                nholder.photoImage.setImageResource(R.drawable.checked);
            }else {
                nholder.bottomLayout.setBackgroundColor(Color.parseColor("#E4643C"));
                nholder.photoImage.setImageResource(R.drawable.close_button);
            }

            // The field is read at click time, so a listener set after binding still receives
            // clicks. Each bind replaces the previous lambda.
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
        // This row layout is shared with AdapterDmtHistory, so changing an id in it affects both
        // adapters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_rv_money_transfer_history_row, parent, false);
        return new AdapterMyDispute.OriginalViewHolder(v);
    }
}
