/*
 * Handles the reply to the dispute list request for a MyDisputeFragment. Each outcome first closes
 * the wait dialog. A failed call shows the no-internet page, a successful response with a body
 * goes to processDisputeList, and anything else shows an error dialog.
 */
package com.velvevia.money.fragments.retailers;

import android.app.Dialog;

import androidx.annotation.NonNull;

import com.velvevia.money.models.Dispute;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.Page;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DisputeListCallback implements Callback<Dispute> {

    Dialog dialog;
    MyDisputeFragment fragment;

    @Override
    public void onFailure(@NonNull Call<Dispute> call, @NonNull Throwable t) {
        MyDialog.exit(dialog);
        Page.setPageContent(fragment.viewParent, Page.STATE_NO_INTERNET);
        // The error dialog appears only while the fragment is visible, so a late reply after the
        // user leaves shows nothing.
        if(fragment.isVisible) {
            MyDialog.errorDialog(fragment.getActivity(), t.getLocalizedMessage());
        }
    }

    @Override
    public void onResponse(@NonNull Call<Dispute> call, @NonNull Response<Dispute> response) {
        MyDialog.exit(dialog);
        if(response.isSuccessful() && response.body() != null) {
            fragment.processDisputeList(response.body());
        } else {
            if(fragment.isVisible) MyDialog.errorDialog(fragment.getActivity(), "Invalid Server Response");
        }
    }
}
