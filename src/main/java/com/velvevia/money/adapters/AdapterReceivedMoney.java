/*
 * Shows a list of received money records as cards in a RecyclerView. Each record supplies the
 * sender name, a rupee-prefixed amount, the sender mobile, a transaction id, a date and a status.
 * The status picks the colour of the bottom strip and the status icon. The adapter builds one kind
 * of holder from a single row layout. A tap on a card goes to an optional listener along with the
 * record and its position.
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
import com.velvevia.money.models.RecevidBankit;

import java.util.List;

public class AdapterReceivedMoney extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference exactly as passed to the constructor, so getItemCount and binding always
     * read the caller's live list. After the caller changes it, the caller must notify the adapter
     * for the change to show.
     */
    private List<RecevidBankit.ReceivedList> items;
    /**
     * Stays null until setOnItemClickListener is called. Until then, taps on a card are ignored.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context ctx;

    /**
     * Called with the tapped card view, the record bound to it and the adapter position captured
     * when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecevidBankit.ReceivedList obj, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapterReceivedMoney(Context context, List<RecevidBankit.ReceivedList> items) {
        this.items = items;
        ctx = context;
    }

    /**
     * Looks up every child view once, when the holder is created, so that each rebind only sets
     * values. The arrow image is looked up but is never changed by this adapter.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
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

        OriginalViewHolder(View v) {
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever builds OriginalViewHolder. This check just guards the cast
        // that follows.
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder viewHolder = (OriginalViewHolder) holder;
            final RecevidBankit.ReceivedList p = items.get(position);
            // The amount is shown with a rupee sign in front. For example, an amount of 500 is
            // shown as "₹ 500".
            String reqAmount = "\u20B9 "+p.getAmount();
            String transId = "Tran Id: "+p.getTransactionId();
            viewHolder.name.setText(p.getSenderName());
            viewHolder.amount.setText(reqAmount);
            viewHolder.mobile.setText(p.getSenderMobile());
            viewHolder.transId.setText(transId);
            viewHolder.date.setText(p.getReceivedDate());
            viewHolder.status.setText(p.getReceivedStatus());
            // This adapter never sets any text on the live-id view. It is hidden again on every
            // bind, so a recycled row never shows it.
            viewHolder.liveId.setVisibility(View.GONE);
            // The comparison ignores case, so "success" and "Success" also take the first branch.
            // Any other status gets the second colour and the close icon. The status must not be
            // null, because equalsIgnoreCase is called on it.
            if (p.getReceivedStatus().equalsIgnoreCase("SUCCESS")){
                viewHolder.bottomLayout.setBackgroundColor(Color.parseColor("#A5D6A7"));
                viewHolder.photo.setImageResource(R.drawable.checked);
            } else {
                viewHolder.bottomLayout.setBackgroundColor(Color.parseColor("#E4643C"));
                viewHolder.photo.setImageResource(R.drawable.close_button);
            }

            // The lambda captures the record and position from this bind. A tap reports those
            // values as they were at the last bind, not as they are in the list now.
            viewHolder.cardView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, p, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent as the layout-params root but is not attached,
        // because RecyclerView attaches rows itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_rv_money_transfer_history_row, parent, false);
        return new OriginalViewHolder(v);
    }
}
