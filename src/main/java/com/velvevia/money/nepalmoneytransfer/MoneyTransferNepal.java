/*
 * Runs the Indo-Nepal transfer flow inside one frame, starting on the remitter details screen. The
 * static loadFragment swaps screens by posting the replace to the main-thread Handler and setting
 * the shared toolbar title. onCreate must run first, because loadFragment reads mHandler and
 * toolbarTitle.
 */
package com.velvevia.money.nepalmoneytransfer;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velvevia.money.R;

import java.util.HashMap;

public class MoneyTransferNepal extends AppCompatActivity implements View.OnClickListener{

    public static int frameId;
    static FragmentTransaction fragmentTransaction;
    public static TextView toolbarTitle;
    public static HashMap<String, String> transferData;
    public static Handler mHandler;

     public static void loadFragment(final FragmentTransaction fragmentTransaction, final Fragment fragment, final String tag, final String title) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.frame, fragment, tag);
                // Every fragment goes on the back stack, including the first one, so the stack
                // holds one entry while the starting screen is showing.
                fragmentTransaction.addToBackStack(fragment.getClass().getName());
                // Lets the commit go ahead even after the activity has saved its state, although
                // that change is lost if the activity is later restored.
                fragmentTransaction.commitAllowingStateLoss();
                toolbarTitle.setText(title);
            }
        };
        // Posted rather than run at once, so the transaction commits on a later pass of the main
        // looper.
        mHandler.post(runnable);
    }

    public static void nextFragment(final FragmentTransaction fragmentTransaction, final Fragment fragment, final String tag, final String title) {
        loadFragment(fragmentTransaction, fragment, tag, title);
    }

    @Override
    public void onBackPressed() {
        // One entry means the first screen is showing. Popping it would leave the frame empty, so
        // the activity closes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bck_ly) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_india_to_nepal_money_transfer);
        mHandler = new Handler();
        transferData = new HashMap<>();
        // This transaction is begun here and consumed by the loadFragment call below.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        frameId = R.id.frame;
        toolbarTitle = findViewById(R.id.title);
        loadFragment(fragmentTransaction, new NepalTransferRemitterDetails(), "RemitterDetails", "MONEY TRANSFER (INDO-NEPAL)");
        findViewById(R.id.bck_ly).setOnClickListener(this);

    }
}
