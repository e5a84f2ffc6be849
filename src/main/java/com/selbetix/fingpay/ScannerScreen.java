package com.selbetix.fingpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selbetix.fingpay.datacache.DataSource;

/**
 * Lets the user pick the fingerprint scanner (stored as SCANNER, ids "1" to "8" in the order
 * FingerPrintScreen names them), then opens FingerPrintScreen with the extras this screen got.
 * The result of FingerPrintScreen goes on to whoever started the payment screen.
 */
public class ScannerScreen extends Activity {

    protected DataSource dataSource;
    private String[] scannerIds;

    /** Preference that holds the chosen scanner id. */
    protected String getPrefKey() {
        return "SCANNER";
    }

    protected String[] getScannerIds() {
        return new String[]{"1", "2", "3", "4", "5", "6", "7", "8"};
    }

    /** Names in the order of getScannerIds. */
    protected String[] getScannerNames() {
        return new String[]{getString(R.string.three_m), getString(R.string.secugen),
                getString(R.string.precision), getString(R.string.mantra), getString(R.string.morpho),
                getString(R.string.startek), getString(R.string.evolute_scanner), getString(R.string.tatvik)};
    }

    protected int getTitleRes() {
        return R.string.select_fp_scanner;
    }

    protected boolean isIris() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanner_screen);
        dataSource = new DataSource(this);
        scannerIds = getScannerIds();

        TextView titleTv = (TextView) findViewById(R.id.tv_scanner_title);
        titleTv.setText(getString(getTitleRes()));

        ListView scannersLv = (ListView) findViewById(R.id.lv_scanners);
        scannersLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        scannersLv.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, getScannerNames()));
        // The scanner chosen last time is shown checked.
        String stored = dataSource.shardPreferences.getValue(getPrefKey());
        for (int i = 0; i < scannerIds.length; i++) {
            if (scannerIds[i].equals(stored)) {
                scannersLv.setItemChecked(i, true);
            }
        }
        scannersLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectScanner(scannerIds[position]);
            }
        });
    }

    /**
     * Stores the scanner and hands over to FingerPrintScreen. Without TYPE (when FingerPrintScreen
     * itself sent the user here) it runs as type 1, as FingerPrintScreen does.
     */
    private void selectScanner(String scannerId) {
        dataSource.shardPreferences.set(getPrefKey(), scannerId);

        Intent received = getIntent();
        Intent intent = new Intent(this, FingerPrintScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("TYPE", received.getIntExtra("TYPE", 1));
        intent.putExtra("SUPER_MERCHANTID", received.getStringExtra("SUPER_MERCHANTID"));
        intent.putExtra("IMEI", received.getStringExtra("IMEI"));
        intent.putExtra("IS_IRIS", isIris());
        startActivity(intent);
        finish();
    }
}
