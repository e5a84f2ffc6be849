/*
 * Form that lets a distributor credit or debit one of their retailers. createView binds the fields
 * and starts loadRetailers, and populateRetailers turns the server list into picker items. Tapping
 * the retailer field opens a searchable picker that stores the choice. Confirm validates the form
 * and sends it through creditRetailer with the type taken from the CREDIT_DEBIT argument, and the
 * form is cleared after a success. A tap on the no-internet view reloads the list through onRetry.
 */
package com.velvevia.money.fragments.distributer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.prodevsblog.myutils.RecyclerDialog;
import com.prodevsblog.myutils.RecyclerItem;
import com.prodevsblog.myutils.Sort;
import com.prodevsblog.myutils.small.Convert;
import com.velvevia.money.R;
import com.velvevia.money.api.Api;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.Retailer;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;
import com.velvevia.money.utils.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditDebitFragment extends NewBaseFragment {

    EditText retailerField;
    EditText amountField;
    EditText commentField;
    /**
     * Rebuilt from the latest successful retailer response; it stays null until then, and while
     * null or empty the picker won't open.
     */
    List<RecyclerItem> retailerItems;
    /**
     * Set only by the picker and cleared by resetForm; creditRetailer refuses to send while it is
     * null.
     */
    RecyclerItem selectedRetailer;

    public CreditDebitFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The base class binds this to the no-internet view, so a tap there fetches the retailer list
     * again.
     */
    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        loadRetailers();
    }

    /**
     * type is the CREDIT_DEBIT argument, passed unchanged to the server. Checks run in the order
     * retailer, amount, comment, and only the first failure is shown. The amount goes out as
     * trimmed text with no numeric check here.
     */
    private void creditRetailer(String type) {

        String amount = amountField.getText().toString().trim();
        String comment = commentField.getText().toString().trim();
        if(selectedRetailer==null){
            MyDialog.errorDialog(getActivity(),"Select Retailer");
            return;
        }
        if (amount.isEmpty()) {
            MyDialog.errorDialog(getActivity(),"Enter Amount");
            return;
        } else if (comment.isEmpty()) {
            MyDialog.errorDialog(getActivity(),"Please Enter Comment");
            return;
        }

        // Both callbacks close the wait dialog, so it never stays up after the call ends.
        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("agent_id", userId);
        map.put("userid", selectedRetailer.getStringId());
        map.put("comments", comment);
        map.put("amount", amount);
        map.put("type", type);
        Api.getService().creditRetailer(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(waitDialog);

                if (response.isSuccessful() && response.body() != null) {
                    JsonObject object = response.body();

                    // Both outcomes show the server msg in the same dialog; only status 1 clears
                    // the form for the next entry.
                    if (object.get("status").getAsInt() == 1) {
                        MyDialog.errorDialog(getActivity(), (object.get("msg").getAsString()));
                        resetForm();
                    } else {
                        MyDialog.errorDialog(getActivity(), (object.get("msg").getAsString()));
                    }
                } else
                    MyDialog.errorDialog(getActivity(), "Invalid Server Response.");
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(waitDialog);
                MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
            }
        });
    }



    /**
     * Does nothing until a non-empty list has loaded. The picker sorts by first text, which holds
     * the retailer name, and writes the chosen name into the retailer field.
     */
    private void showRetailerDialog() {
        if(retailerItems!=null && retailerItems.size()>0) {
            RecyclerDialog dialog  = new RecyclerDialog(Objects.requireNonNull(getActivity()), retailerItems, true);
            dialog.setSortList(Sort.FIRST_TEXT_VALUE, true);
            dialog.setCamelCase(false);
            dialog.setCancelable(false);
            dialog.setTitle("Select Retailer");
            dialog.setOnItemClickListener((view, retailer, pos) -> {

                selectedRetailer = retailer;
                retailerField.setText(retailer.getFirstTextValue());
            });
            dialog.show();
            dialog.getScroller().setBubbleColor(-7367727);
            dialog.getScroller().setHandleColor(-10591026);
        }
    }

    /**
     * Wires the form only when the fragment has arguments; without them the fields stay null and
     * neither the confirm button nor the picker is hooked up. The same CREDIT_DEBIT value titles
     * the screen and is captured by the confirm click as the request type.
     */
    View bindViews(View view) {
        if (getArguments() != null) {
            // Page switches this view between the no-internet and content states in loadRetailers.
            viewParent = view.findViewById(R.id.viewParent);
            retailerField = (EditText) view.findViewById(R.id.edtSelectRetailer);
            amountField = (EditText) view.findViewById(R.id.edtAmount);
            commentField = (EditText) view.findViewById(R.id.edtComment);
            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            String creditDebitType = getArguments().getString("CREDIT_DEBIT");
            if(creditDebitType != null) {
                txtTitle.setText(Convert.toCamelCase(creditDebitType));
            }
            view.findViewById(R.id.btnConfirm).setOnClickListener(v -> creditRetailer(creditDebitType));
            view.findViewById(R.id.edtSelectRetailer).setOnClickListener(v -> showRetailerDialog());
        }
        return view;
    }

    /**
     * Checks connectivity first and shows the no-internet state without calling the server. A
     * successful response switches back to content and rebuilds the list. A transport failure
     * shows no-internet again, so the retry tap can reload.
     */
    void loadRetailers() {

        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, Page.STATE_NO_INTERNET);
            return;
        }

        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("agent_id", userId);
        Api.getDService().getRetailerList(map).enqueue(new Callback<Retailer>() {
            @Override
            public void onResponse(@NonNull Call<Retailer> call, @NonNull Response<Retailer> response) {
                MyDialog.exit(waitDialog);
                if (response.isSuccessful() && response.body() != null) {
                    // A retry after state 2 brings the form back.
                    Page.setPageContent(viewParent, Page.STATE_CONTENT);
                    populateRetailers(response.body());
                } else {

                    // Errors only pop up while the fragment is marked visible to the user, so a
                    // hidden page stays quiet.
                    if (isVisible)
                        MyDialog.errorDialog(getActivity(), "Invalid Server Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Retailer> call, @NonNull Throwable t) {
                MyDialog.exit(waitDialog);
                Page.setPageContent(viewParent, Page.STATE_NO_INTERNET);

                if (isVisible)
                    MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    /**
     * On status 1 it replaces the whole list, mapping name, mobile and user id to first text,
     * second text and string id; creditRetailer sends that id as userid. Any other status keeps
     * the previous list and shows the server message.
     */
    void populateRetailers(Retailer retailer) {

        if (retailer.getStatus() == 1) {

            retailerItems = new ArrayList<>();
            for (Retailer.Item item : retailer.getItem()) {
                RecyclerItem retailerItem = new RecyclerItem();
                retailerItem.setFirstTextValue(item.getUserName());
                retailerItem.setSecondTextValue(item.getMobile());
                retailerItem.setStringId(item.getUserId());

                retailerItems.add(retailerItem);
            }


        } else {
            MyDialog.errorDialog(getActivity(), retailer.getMsg());
        }

    }

    /**
     * Clears the selection along with the text so a later confirm can't reuse the old retailer.
     */
    void resetForm() {
        selectedRetailer = null;
        amountField.setText("");
        commentField.setText("");
        retailerField.setText("");
    }


    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_credit_debit, container, false);
        // Views are bound before loading so viewParent is ready when loadRetailers switches the
        // page state.
        bindViews(view);

        loadRetailers();

        return view;
    }
}
