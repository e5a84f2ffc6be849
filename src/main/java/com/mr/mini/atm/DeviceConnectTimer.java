/*
 * Counts down the wait for the card reader on behalf of MiniAtmActivity, firing every 1000 ms and
 * reading the activity's isDeviceConnected flag each time. Once connected, it shows the payment's
 * display message. Before that, it shows the whole seconds left, e.g. 29 at 29,500 ms. If the
 * reader is still unconnected when time runs out and the dialog is showing, it dismisses the
 * dialog and closes the activity.
 */
package com.mr.mini.atm;

import android.os.CountDownTimer;

class DeviceConnectTimer extends CountDownTimer {

    MiniAtmActivity activity;

    @Override
    public void onFinish() {
        if (activity.isDeviceConnected) {
            activity.progressDialog.setMessage(activity.payment.getDisplayMsg());
        } else {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
                activity.finish();
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.isDeviceConnected) {
            activity.progressDialog.setMessage(activity.payment.getDisplayMsg());
        } else if (activity.progressDialog.isShowing()) {
            if (!activity.isDeviceConnected) {
                activity.progressDialog.setMessage("Connecting to device...(" + millisUntilFinished / 1000 + ")");
            }
        }
    }

    protected DeviceConnectTimer(MiniAtmActivity activity, long millis) {
        super(millis, 1000);
        this.activity = activity;
    }
}
