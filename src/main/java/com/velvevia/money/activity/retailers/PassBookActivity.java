/*
 * Builds a passbook screen with one tab. It inflates the shared view-pager layout and makes the
 * toolbar the action bar, with a back arrow and the title "Passbook". It then fills a
 * ViewPagerAdapter with a single received-money page and ties the tab strip to the pager.
 */
package com.velvevia.money.activity.retailers;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velvevia.money.R;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.adapters.ViewPagerAdapter;
import com.velvevia.money.fragments.retailers.ReceivedMoneyFragment;

/**
 * Wallet passbook: the money received into the user's wallet (ReceivedMoneyFragment, which sends
 * the user type, so it serves retailers and distributors alike). A row opens MoneyTransferReceived.
 */
public class PassBookActivity extends NewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_view_pager);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, for example when the theme supplies no action bar,
        // so the setup is skipped rather than crashing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setTitle("Passbook");
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The page is added before setAdapter, so the pager's first page count already includes it
        // and no notifyDataSetChanged is needed.
        adapter.addFragment(new ReceivedMoneyFragment(), "Received");

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // Tabs are built from the adapter's getPageTitle, so the single tab reads "Received".
        tabLayout.setupWithViewPager(viewPager);
    }
}
