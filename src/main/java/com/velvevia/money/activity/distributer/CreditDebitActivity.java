/*
 * Shows two tabs, Credit and Debit, each holding its own CreditDebitFragment that differs only in
 * the "CREDIT_DEBIT" argument. onCreate sets the layout and toolbar and then calls setupViewPager,
 * which builds the adapter, pager and tabs, and the toolbar's home arrow closes the screen.
 */
package com.velvevia.money.activity.distributer;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velvevia.money.R;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.adapters.ViewPagerAdapter;
import com.velvevia.money.fragments.distributer.CreditDebitFragment;

public class CreditDebitActivity extends NewBaseActivity {

    void setupViewPager() {

        CreditDebitFragment creditFragment = new CreditDebitFragment();
        CreditDebitFragment debitFragment = new CreditDebitFragment();

        // The argument string is the only thing that tells the two otherwise identical fragment
        // instances apart.
        Bundle creditArgs = new Bundle();
        creditArgs.putString("CREDIT_DEBIT", "credit");
        creditFragment.setArguments(creditArgs);

        Bundle debitArgs = new Bundle();
        debitArgs.putString("CREDIT_DEBIT", "debit");
        debitFragment.setArguments(debitArgs);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(creditFragment, "Credit");
        adapter.addFragment(debitFragment, "Debit");
        // Setting the limit to count minus 1 keeps every page alive while swiping, so with two
        // tabs the limit is 1. The fallback of 1 covers a single page.
        int limit = (adapter.getCount() > 1 ? adapter.getCount() - 1 : 1);
        ViewPager viewPager = (ViewPager)findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(limit);
        TabLayout tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        // Must follow setAdapter, because the tabs are created from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_view_pager);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }

        setupViewPager();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow finishes the screen, and any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
