package com.velvevia.money.activity.retailers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.velvevia.money.R;

/**
 * Prepaid mobile recharge: the recharge screen run with operator type "PREPAID". The number field
 * takes a mobile number, and the plan link opens the prepaid plan browser.
 */
public class MobileRechargeActivity extends RechargeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before RechargeActivity reads it in initViews().
        getIntent().putExtra("recharge_type", "PREPAID");
        super.onCreate(savedInstanceState);
    }

    @Override
    void initViews() {
        super.initViews();
        TextInputLayout textInputLayout = findViewById(R.id.mob_num_til);
        textInputLayout.setHint("Mobile Number");
        viewPlan.setVisibility(View.VISIBLE);
        viewPlan.setOnClickListener(v -> startActivity(new Intent(this, PrepaidPlan.class)));
    }
}
