/*
 * Finishes at once with RESULT_OK when the app already holds the iris permission; otherwise it
 * shows a screen whose button asks for the permission at run time. A grant in the callback returns
 * RESULT_OK and closes the screen, while a refusal shows the denied text and keeps the screen open
 * for another try.
 */
package com.selbetix.fingpay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Asks for the Samsung iris permission that the iris tab ("101") needs. Answers RESULT_OK when
 * the permission is held and RESULT_CANCELED otherwise; FingerPrintScreen checks the permission
 * again on return.
 */
public class Activation extends Activity {

    private static final String IRIS_PERMISSION = "com.sec.enterprise.biometric.permission.IRIS_RECOGNITION";
    private static final int PERMISSION_REQUEST = 1;

    private TextView statusTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any layout is set, so a user who already holds the permission never sees
        // this screen.
        if (isGranted()) {
            setResult(RESULT_OK);
            finish();
            // finish() does not end onCreate, so without this return the layout and button would
            // still be set up.
            return;
        }
        setContentView(R.layout.activation_screen);
        statusTv = (TextView) findViewById(R.id.tv_activation_status);
        Button activateBtn = (Button) findViewById(R.id.btn_activate);
        activateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{IRIS_PERMISSION}, PERMISSION_REQUEST);
                } else {
                    // Before Android 6 permissions are granted at install time only.
                    statusTv.setText(getString(R.string.iris_permission_denied));
                }
            }
        });
    }

    private boolean isGranted() {
        return getPackageManager().checkPermission(IRIS_PERMISSION, getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        // An empty grantResults, as when the request is interrupted, is treated like a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_OK);
            finish();
        } else {
            statusTv.setText(getString(R.string.iris_permission_denied));
            // The screen stays open here, so the button can ask again; this result is what the
            // caller gets if the user then leaves.
            setResult(RESULT_CANCELED);
        }
    }
}
