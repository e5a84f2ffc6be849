/*
 * Shows recharge history records as cards, using the same row layout as the received-money list.
 * Each record fills in the operator, a rupee-prefixed amount, the mobile number, a live id taken
 * from the agent transaction id, a transaction id, the created date and the status. As in the
 * received-money adapter, the status picks the strip colour and the icon. Taps go to an optional
 * listener along with the record and its position.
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
import com.velvevia.money.models.RechargeHistory;

import java.util.ArrayList;

public class AdapterRechargeHistory extends RecyclerView.Adapter<AdapterRechargeHistory.ViewHolder> {
    /**
     * Kept by reference as passed in. The caller must notify the adapter after changing this list.
     */
    private ArrayList<RechargeHistory.DATum> items;
    /**
     * When this is null, taps on a card do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context ctx;

    public interface OnItemClickListener {
        void onItemClick(View view, RechargeHistory.DATum obj, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapterRechargeHistory(Context context, ArrayList<RechargeHistory.DATum> items) {
        this.items = items;
        ctx = context;
    }

    /**
     * Caches the views of one row so that binding only sets values. The arrow image is found but
     * is never updated here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView name;
        CustomTextView amount;
        CustomTextView mobile;
        CustomTextView liveId;
        CustomTextView transId;
        CustomTextView status;
        CustomTextView date;

        ImageView arrowImage;
        CircularImageView photo;
        CardView cardView;
        LinearLayout bottomLayout;

        public ViewHolder(@NonNull View v) {
            super(v);

            name = (CustomTextView) v.findViewById(R.id.txtName);
            amount = (CustomTextView) v.findViewById(R.id.txtAmount);
            mobile = (CustomTextView) v.findViewById(R.id.txtMobile);
            liveId = (CustomTextView) v.findViewById(R.id.txtLiveId);
            transId = (CustomTextView) v.findViewById(R.id.txtTransId);
            date = (CustomTextView) v.findViewById(R.id.txtDate);
            status = (CustomTextView) v.findViewById(R.id.txtStatus);
            arrowImage = (ImageView) v.findViewById(R.id.imgArrow);
            photo = (CircularImageView) v.findViewById(R.id.imgPhoto);
            cardView = (CardView) v.findViewById(R.id.cardView);
            bottomLayout = (LinearLayout) v.findViewById(R.id.lytBottom);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The parameter is already typed as ViewHolder, so this check only passes for a non-null
        // holder.
        if (holder instanceof ViewHolder) {
            final RechargeHistory.DATum p = items.get(position);
            // The rupee sign goes before the amount. For example, 199 becomes "₹ 199".
            String reqAmount = "\u20B9 "+p.getAmount();
            // The live-id line is filled from the agent transaction id. For example, an agent id
            // of AB12 shows as "Live Id: AB12".
            String liveid = "Live Id: "+p.getAgentTrid();
            String transID = "Tran Id: "+p.getTransactionId();
            holder.name.setText(p.getOperator());
            holder.amount.setText(reqAmount);
            holder.mobile.setText(p.getMobile());
            holder.liveId.setText(liveid);
            holder.transId.setText(transID);
            holder.date.setText(p.getDateCreated());
            holder.status.setText(p.getStatus());

            // The status match ignores case. Only the value SUCCESS gets the checked icon and the
            // first colour; every other status gets the close icon. The status must be non-null
            // for this call.
            if (p.getStatus().equalsIgnoreCase("SUCCESS")){
                holder.bottomLayout.setBackgroundColor(Color.parseColor("#A5D6A7"));
                holder.photo.setImageResource(R.drawable.checked);
            } else {
                holder.bottomLayout.setBackgroundColor(Color.parseColor("#E4643C"));
                holder.photo.setImageResource(R.drawable.close_button);
            }

            // The record and the position are fixed when the row is bound. A tap reports them even
            // if the list has changed since then, until the row is bound again.
            holder.cardView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, p, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView attaches the inflated row, so attachToRoot is false.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_rv_money_transfer_history_row, parent, false);
        return new ViewHolder(v);
    }
}
