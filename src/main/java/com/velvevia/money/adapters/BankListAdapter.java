/*
 * Shows a read-only list of bank accounts. Each row shows the bank name, account number, IFSC code
 * and branch, each behind a fixed label. There is one holder type and no click handling.
 */
package com.velvevia.money.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;
import com.velvevia.money.models.AccountList;

import java.util.List;

public class BankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the caller's list, held by reference. The item count follows its size.
     */
    private List<AccountList.DATum> items;

    private Context ctx;

    public BankListAdapter(Context context, List<AccountList.DATum> items) {
        this.items = items;
        ctx = context;
    }

    /**
     * A static holder that finds the four text views once, when the row is inflated.
     */
    public static class OriginalViewHolder extends RecyclerView.ViewHolder {
        TextView bankName, accountNumber, ifsc, branch;

        OriginalViewHolder(View v) {
            super(v);

            bankName = (TextView) v.findViewById(R.id.bank_name);
            accountNumber = (TextView) v.findViewById(R.id.account_num);
            ifsc = (TextView) v.findViewById(R.id.ifsc);
            branch = (TextView) v.findViewById(R.id.branch);


        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only OriginalViewHolder instances are created, so this check only protects the cast.
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder viewHolder = (OriginalViewHolder) holder;
            final AccountList.DATum p = items.get(position);
            // Every field is shown as its label, " :: ", and then the value. For example, a branch
            // of Main shows as "BRANCH :: Main".
            viewHolder.bankName.setText(("Bank Name :: ")+p.getBankName());
            viewHolder.accountNumber.setText(("Account Number :: ")+p.getAccountNumber());
            viewHolder.ifsc.setText(("IFSC CODE :: ")+p.getIfsc());
            viewHolder.branch.setText(("BRANCH :: ")+p.getBranch());

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without being attached, because RecyclerView attaches it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bank_list, parent, false);
        return new OriginalViewHolder(v);
    }
}
