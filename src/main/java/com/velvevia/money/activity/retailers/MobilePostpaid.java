package com.velvevia.money.activity.retailers;

import android.os.Bundle;

import com.google.android.material.textfield.TextInputLayout;
import com.velvevia.money.R;

/**
 * Postpaid mobile bill payment: the recharge screen run with operator type "POSTPAID". The number
 * field takes a mobile number; postpaid has no plans, so the plan link stays hidden.
 */
public class MobilePostpaid extends RechargeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before RechargeActivity reads it in initViews().
        getIntent().putExtra("recharge_type", "POSTPAID");
        super.onCreate(savedInstanceState);
    }

    @Override
    void initViews() {
        super.initViews();
        TextInputLayout textInputLayout = findViewById(R.id.mob_num_til);
        textInputLayout.setHint("Mobile Number");
    }
}
