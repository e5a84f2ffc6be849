package com.velvevia.money.activity.retailers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.velvevia.money.R;

/**
 * Prepaid mobile recharge: the recharge screen run with operator type "PREPAID". The number field
 * takes a mobile number, and the plan link opens the prepaid plan browser; a picked plan fills the
 * amount.
 */
public class MobileRechargeActivity extends RechargeActivity {

    /** Request code of the plan browser, whose result is the picked plan's amount. */
    private static final int PLAN_REQUEST = 401;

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
        viewPlan.setOnClickListener(v -> startActivityForResult(new Intent(this, PrepaidPlan.class), PLAN_REQUEST));
    }

    /**
     * The plan picked in PrepaidPlan comes back as the "amount" extra and fills the amount field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLAN_REQUEST && resultCode == RESULT_OK && data != null) {
            amountEdit.setText(data.getStringExtra("amount"));
        }
    }
}
