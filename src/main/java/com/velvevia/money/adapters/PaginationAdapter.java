/*
 * Backs a paged list of Micro ATM history records. Callers add pages with addAll, and call
 * addLoadingFooter while the next page loads, which appends a blank record as the last row.
 * removeLoadingFooter takes that blank record off again. The view type is chosen from the position
 * and the isLoadingAdded flag. Only real rows get their text bound. Every helper changes records
 * and then sends the matching insert or remove notification, so RecyclerView stays in step.
 */
package com.velvevia.money.adapters;

import android.content.Context;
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
import com.velvevia.money.models.MicroATMHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Micro ATM records plus an optional blank record at the end that stands for the loading footer.
 */
public class PaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    // View Types
    private static final int ITEM = 0;
    /**
     * The view type for the blank footer record. It is only used for the last position while
     * isLoadingAdded is true.
     */
    private static final int LOADING = 1;

    private List<MicroATMHistory.Datum> records;
    private Context context;

    /**
     * True from addLoadingFooter until removeLoadingFooter or clear is called. While it is set,
     * the last record is treated as the footer.
     */
    private boolean isLoadingAdded = false;

    public PaginationAdapter(Context context) {
        this.context = context;
        records = new ArrayList<>();
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View v1 = inflater.inflate(R.layout.item_list, parent, false);
        return new ItemVH(v1);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 5 records and the footer added, position 4 is LOADING and positions 0
        // to 3 are ITEM. Without the footer, all 5 positions are ITEM.
        return (position == records.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                // The footer holder inflates its own layout and is never bound with data.
                View v2 = inflater.inflate(R.layout.z_rv_money_transfer_history_row, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The record is read before the switch, so the footer position reads the blank record.
        // That record is not used.
        MicroATMHistory.Datum result = records.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final ItemVH itemVH = (ItemVH) holder;

                // The ITEM fields are copied straight from the record. The photo, arrow and card
                // views are left as the layout sets them.
                itemVH.name.setText(result.getTxnType());
                itemVH.mobile.setText(result.getCardNo());
                itemVH.status.setText(result.getStatus());
                itemVH.date.setText(result.getTransactionDate());
                itemVH.amount.setText(result.getAmount());
                itemVH.liveId.setText(result.getInvoiceNumber());
                itemVH.transId.setText(result.getRefrenceId());

                break;
            case LOADING:
//               Do nothing
                break;
        }

    }

    @Override
    public int getItemCount() {
        // records is set in the constructor. This null check only covers a list that is missing.
        return records == null ? 0 : records.size();
    }


    /*
        Helpers
        _________________________________________________________________________________________________
     */

    public void add(MicroATMHistory.Datum r) {
        records.add(r);
        // The insert is reported at the new last index. For example, adding to 3 records reports
        // an insert at position 3.
        notifyItemInserted(records.size() - 1);
    }

    public void addAll(List<MicroATMHistory.Datum> newRecords) {
        // Each record is added and notified one at a time, which gives one insert event per
        // record.
        for (MicroATMHistory.Datum result : newRecords) {
            add(result);
        }
    }

    public void remove(MicroATMHistory.Datum r) {
        // indexOf finds the first equal record. A record that is not in the list gives -1, and
        // nothing changes.
        int position = records.indexOf(r);
        if (position > -1) {
            records.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset first, so getItemViewType does not treat any leftover last record as
        // the footer while rows are removed.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            // The record at index 0 is taken and removed again and again until the list is empty,
            // with one removal notification each time.
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // A blank record goes in as the last row. Because the flag is already true, the insert
        // event for that position is given the LOADING type.
        add(new MicroATMHistory.Datum());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Assumes the last record is the footer added by addLoadingFooter. Call this only after
        // that method, while the list is not empty.
        int position = records.size() - 1;
        MicroATMHistory.Datum result = getItem(position);

        if (result != null) {
            records.remove(position);
            notifyItemRemoved(position);
        }
    }

    public MicroATMHistory.Datum getItem(int position) {
        return records.get(position);
    }


    /*
        View Holders
        _________________________________________________________________________________________________
     */


    /**
     * Item ViewHolder
     */
    protected class ItemVH extends RecyclerView.ViewHolder {
        /**
         * These views match the row layout item_list. The image, card and strip views are found
         * but not used in binding.
         */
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

        public ItemVH(View v) {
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

    /**
     * Loading ViewHolder
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        /**
         * Holds the footer row. It has no fields, because nothing is bound to it.
         */
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
