package com.pelbevik.aepslib;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelbevik.aepslib.adaptors.SimpleFragmentPagerAdapter;
import com.pelbevik.aepslib.utils.Utils;

/**
 * AEPS screen of the bank gateway: cash withdrawal, balance enquiry and mini statement tabs.
 * Extras: agent_id, developer_id, password, bankVendorType, clientTransactionId (strings) and
 * primary_color, accent_color, primary_dark_color (colour resource ids). The tabs set the result:
 * RESULT_OK with statusCode, message and data on success, RESULT_CANCELED with message otherwise.
 */
public class AepsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps);

        Intent intent = getIntent();
        String agentId = intent.getStringExtra("agent_id");
        String developerId = intent.getStringExtra("developer_id");
        String password = intent.getStringExtra("password");
        String bankVendorType = intent.getStringExtra("bankVendorType");
        String clientTransactionId = intent.getStringExtra("clientTransactionId");
        Utils.PRIMARY_COLOR = intent.getIntExtra("primary_color", Utils.PRIMARY_COLOR);
        Utils.ACCENT_COLOR = intent.getIntExtra("accent_color", Utils.ACCENT_COLOR);
        int primaryDarkColor = intent.getIntExtra("primary_dark_color", R.color.colorPrimaryDark);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, primaryDarkColor));

        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        viewPager.setAdapter(new SimpleFragmentPagerAdapter(this, getSupportFragmentManager(),
                password, agentId, developerId, clientTransactionId, bankVendorType));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, Utils.PRIMARY_COLOR));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, Utils.ACCENT_COLOR));
        tabLayout.setTabTextColors(Color.parseColor("#CFD8DC"), Color.WHITE);
    }
}
