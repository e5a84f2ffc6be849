/*
 * Sets up the toolbar with a back arrow, then fills a grid with the fixed bank names and one
 * shared drawable per name. The tap listener forwards nothing but the grid position, so BANK_NAMES
 * alone decides which page each cell leads to.
 */
package com.velvevia.money.activity.retailers;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.velvevia.money.R;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.adapters.CustomGridView;

/**
 * Bank account opening: a grid of banks. A tap opens WebActivity with the bank's position as the
 * "item" extra, so the order here must match the indexes WebActivity loads (0 to 10).
 */
public class AccountOpen extends NewBaseActivity {

    /**
     * Eleven entries, positions 0 to 10; inserting or reordering a name shifts the index that
     * every later bank sends.
     */
    private static final String[] BANK_NAMES = {
            "CBI Bank", "ICICI Bank", "Axis Bank", "Kotak Bank", "UBI Bank", "RBL Bank",
            "IDFC Bank", "IndusInd Bank", "HDFC Bank", "IDBI Bank", "Andhra Bank"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_account_open);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setTitle("Open Bank Account");
        }

        // One icon slot per name, all the same drawable, so the adapter gets two arrays of equal
        // length (11 and 11).
        int[] bankImages = new int[BANK_NAMES.length];
        for (int i = 0; i < bankImages.length; i++) {
            bankImages[i] = R.drawable.ic_bank;
        }

        GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter(new CustomGridView(this, BANK_NAMES, bankImages));
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // The grid position equals the BANK_NAMES index; for example, tapping the third cell,
            // "Axis Bank", sends item=2.
            startActivity(new Intent(AccountOpen.this, WebActivity.class).putExtra("item", position));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        });
    }
}
