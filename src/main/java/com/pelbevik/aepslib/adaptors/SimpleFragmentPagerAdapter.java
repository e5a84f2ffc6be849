/*
 * Supplies the three pages of a tabbed pager, with matching tab titles: cash withdrawal, balance
 * enquiry and mini statement, in that order. The constructor packs the caller's password, agent,
 * developer, client transaction and bank vendor strings into one Bundle. That same Bundle instance
 * is set as the arguments of every fragment created.
 */
package com.pelbevik.aepslib.adaptors;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.fragments.BalanceEnquiry;
import com.pelbevik.aepslib.fragments.CashWithdrawal;
import com.pelbevik.aepslib.fragments.MiniStatementFragment;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private Bundle bundle;


    public SimpleFragmentPagerAdapter(Context context, FragmentManager fm, String password, String agentId, String developerId, String clientTransId, String bankVendorType) {
        super(fm);
        mContext = context;
        bundle = new Bundle();
        bundle.putString("password", password);
        bundle.putString("agent_id", agentId);
        bundle.putString("developer_id", developerId);
        bundle.putString("clientTransactionId", clientTransId);
        bundle.putString("bankVendorType", bankVendorType);

    }

    @Override
    public int getCount() {
        // Must stay in step with the branches of getItem and getPageTitle.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // each call builds a fresh page. Any position outside 0 to 2 falls back to a cash
        // withdrawal page, while getPageTitle returns null for it.
        if (position == 0) {
            CashWithdrawal cashWithdrawal = new CashWithdrawal();
            cashWithdrawal.setArguments(bundle);
            return cashWithdrawal;
        } else if (position == 1) {
            BalanceEnquiry balanceEnquiry = new BalanceEnquiry();
            balanceEnquiry.setArguments(bundle);

            return balanceEnquiry;
        } else if (position == 2) {
            MiniStatementFragment miniStatementFragment = new MiniStatementFragment();
            miniStatementFragment.setArguments(bundle);

            return miniStatementFragment;
        } else {
            CashWithdrawal cashWithdrawal = new CashWithdrawal();
            cashWithdrawal.setArguments(bundle);
            return cashWithdrawal;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.cash_withdraw);
            case 1:
                return mContext.getString(R.string.balance_enquiry);
            case 2:
                return mContext.getString(R.string.mini_statement);

            default:
                return null;
        }

    }
}
