package com.velvevia.money.activity.retailers;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velvevia.money.R;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.adapters.ViewPagerAdapter;
import com.velvevia.money.fragments.retailers.AepsWithdrawHistoryFragment;
import com.velvevia.money.fragments.retailers.AepsWithdrawalAddAccountFragment;

/**
 * AEPS settlement: the settlement list, where a row is paid out to the bank (IMPS/NEFT), and the
 * settlement bank account it is paid to. Both tabs are hosted by a ViewPagerAdapter, so each
 * fragment's isVisible follows the selected tab.
 */
public class AepsWithdrawActivity extends NewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_view_pager);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setTitle("AEPS Withdrawal");
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AepsWithdrawHistoryFragment(), "Settlement");
        adapter.addFragment(new AepsWithdrawalAddAccountFragment(), "Bank Account");

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // Keeps both tabs alive while switching, so neither reloads.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }
}
