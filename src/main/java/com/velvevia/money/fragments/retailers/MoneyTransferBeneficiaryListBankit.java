/*
 * Shows the beneficiaries saved for the current money-transfer sender and runs delete, verify and
 * transfer requests on them, each as an asynchronous Retrofit call behind a full-screen wait
 * dialog. initViews starts the first load, and results of delete, verify and transfer can each
 * trigger a reload so rows and balances stay current. Row actions reach the fragment through
 * itemClickListener, which is attached to the adapter each time a list is drawn. A transfer passes
 * through amount checks, a master-pin dialog, a server pin check and a confirm dialog, in that
 * order, before the remit request is sent. Every request carries the session token and agent id,
 * and the sender's mobile comes from UserData where a request needs it.
 */
package com.velvevia.money.fragments.retailers;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.velvevia.money.R;
import com.velvevia.money.activity.retailers.MoneyTransferCheckActivity;
import com.velvevia.money.adapters.AdapterDMTBankit;
import com.velvevia.money.api.Api;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.BeneficiaryListBankit;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;
import com.velvevia.money.utils.Page;
import com.velvevia.money.utils.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferBeneficiaryListBankit extends NewBaseFragment {


    /**
     * Bound in initViews. A layout manager and adapter are set only once a non-empty list arrives,
     * so until then it shows nothing.
     */
    RecyclerView recyclerView;
    /**
     * Both balance views are filled from values stored in UserData, not from the list response, so
     * they show whatever was last stored there.
     */
    TextView walletBalanceView;
    TextView remainBalanceView;

    /**
     * Holds the last list response whose status was 1. A response with any other status leaves the
     * previous one in place.
     */
    BeneficiaryListBankit beneficiaryListResponse;
    /**
     * Starts empty and is replaced by the response's list in processBenfList, so this field and
     * the adapter refer to the same list.
     */
    List<BeneficiaryListBankit.Item> items = new ArrayList<>();


    /**
     * Routes the adapter's three row actions into this fragment. It is attached to every adapter
     * that processBenfList creates.
     */
    AdapterDMTBankit.OnItemClickListener itemClickListener = new AdapterDMTBankit.OnItemClickListener() {
        @Override
        public void onDelete(BeneficiaryListBankit.Item item, int position) {
            deleteDialog(item);
        }

        @Override
        public void onRemit(BeneficiaryListBankit.Item item, String amount, int position) {
            // The amount arrives as the raw text from the row. Parsing and limit checks happen in
            // promptMpinForRemit.
            promptMpinForRemit(item, amount);
        }

        @Override
        public void onVerify(BeneficiaryListBankit.Item item, int position) {
            verifyBenf(item);
        }
    };

    /**
     * Asks for confirmation before any request is made. Only OK goes on to the delete call, and
     * Cancel leaves the beneficiary untouched.
     */
    private void deleteDialog(BeneficiaryListBankit.Item item) {
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom1);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView messageView = dialog.findViewById(R.id.msg_txv);
        messageView.setText("Do you want to delete now ?");

        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            // getDeleteBenfOtp puts up its own wait dialog, so this confirmation can close right
            // after starting it.
            getDeleteBenfOtp(item);
            dialog.dismiss();
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Sends the delete for one beneficiary, identified by its recipient id together with the
     * sender's mobile.
     */
    private void getDeleteBenfOtp(BeneficiaryListBankit.Item item) {
        final Dialog progressDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(progressDialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("mobile", UserData.getDMTBankitUserMobile(getActivity()));
        map.put("agent_id", userId);
        map.put("recipient_id", item.getRecipientId());
        Api.getService()
                .dmtBankitBeneficiaryDelete(map)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        MyDialog.exit(progressDialog);
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        // The server's msg is shown whatever the status, and the list is reloaded.
                        MyDialog.exit(progressDialog);
                        // A non-2xx status or an empty body ends here without reloading the list.
                        if (!response.isSuccessful() || response.body() == null) {
                            MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                            return;
                        }
                        MyDialog.errorDialog(getActivity(), response.body().get("msg").getAsString() + "");
                        loadBeneficiaries();
                    }
                });
    }

    /**
     * Starts the transfer first and then closes the confirm dialog. sendRemit shows its own wait
     * dialog while the request runs.
     */
    private void confirmRemitClick(BeneficiaryListBankit.Item item, double amountToSend, Dialog dialog, View view) {
        sendRemit(item, amountToSend);
        dialog.dismiss();
    }

    private static void dismissRemitClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Only status 1 updates the view. In that case the balances are refreshed from UserData. When
     * the list has at least one entry, a fresh adapter is built and the page switches to content.
     * Any other status switches to the empty state.
     */
    private void processBenfList(BeneficiaryListBankit response) {
        if (response.getStatus() == 1) {
            beneficiaryListResponse = response;
            walletBalanceView.setText(UserData.getDmtBankitWalletBalance(getActivity()));
            remainBalanceView.setText(UserData.getDmtBankitRemainBalance(getActivity()));

            items = response.getItem();
            if (items.size() > 0) {
                // A one-column grid lays rows out like a vertical list. GridLayoutManager extends
                // LinearLayoutManager, which keeps the cast in the scroll listener in initViews
                // valid.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);

                AdapterDMTBankit adapter = new AdapterDMTBankit(getActivity(), items);
                recyclerView.setAdapter(adapter);
                // The listener is set on each new adapter, because a reload replaces the previous
                // adapter entirely.
                adapter.setOnItemClickListener(itemClickListener);

                Page.setPageContent(viewParent, Page.STATE_CONTENT);
            }


        } else {
            Page.setPageContent(viewParent, Page.STATE_EMPTY);
        }
    }


    /**
     * On success the sender's new balances are stored and the list reloads so they show. A blank
     * error string falls back to msg.
     */
    private void processRemitResponse(JsonObject response) {
        if (response.get("status").getAsInt() == 1) {
            MyDialog.errorDialog(getActivity(), response.get("msg").getAsString());
            // storeBankitSender receives the response's item object. The reload that follows
            // redraws the balance views from the values it stored.
            MoneyTransferCheckActivity.storeBankitSender(getActivity(), UserData.getDMTBankitUserMobile(getActivity()), response.getAsJsonObject("item"));
            loadBeneficiaries();
        } else {
            if (response.has("error")) {
                String error = response.get("error").getAsString().trim();
                if (!error.isEmpty()) {
                    MyDialog.errorDialog(getActivity(), error);
                    return;
                }
            }
            MyDialog.errorDialog(getActivity(), response.get("msg").toString());
        }
    }


    /**
     * Asks the server to verify one beneficiary. udf1 is sent as bene_acc and udf2 as ifsc, so
     * both must be set on the item.
     */
    private void verifyBenf(BeneficiaryListBankit.Item item) {
        final Dialog progressDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(progressDialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("agent_id", userId);
        map.put("bene_acc", item.getUdf1());
        map.put("remittermobile", UserData.getDMTBankitUserMobile(getActivity()));
        map.put("ifsc", item.getUdf2());
        // the session token is kept out of the log
        HashMap<String, String> logMap = new HashMap<>(map);
        // The removal acts on the copy only, so the request still carries the token.
        logMap.remove("user_token");
        Log.e("verify", logMap.toString());
        Api.getService().bankitVerifyBenf(map)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        MyDialog.exit(progressDialog);
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        MyDialog.exit(progressDialog);
                        if (!response.isSuccessful() || response.body() == null) {
                            MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                            return;
                        }
                        handleVerifyResponse(response.body());
                    }
                });
    }


    /**
     * Binds the views, wires pull-to-refresh and starts the first load, then returns the same view
     * for createView to hand back. viewParent must be assigned before loadBeneficiaries runs,
     * since a load sets its page state.
     */
    View initViews(View view) {


        viewParent = view.findViewById(R.id.viewParent);
        recyclerView = view.findViewById(R.id.recyclerView);
        walletBalanceView = view.findViewById(R.id.txtWalletBalance);
        remainBalanceView = view.findViewById(R.id.txtRemainBalance);

        SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.lytSwipe);
        swipeRefresh.setOnRefreshListener(() -> {
            loadBeneficiaries();
            // The spinner is stopped at once because loadBeneficiaries shows its own wait dialog.
            swipeRefresh.setRefreshing(false);
        });
        // pull-to-refresh only while the list is scrolled to the top
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: with row 0 fully visible the position is 0 and refresh is enabled. Once
                // row 0 is clipped the call returns 1, or -1 if no row is fully visible, and
                // refresh turns off. A null layout manager also turns refresh off.
                boolean enabled = lm != null && lm.findFirstCompletelyVisibleItemPosition() == 0;
                swipeRefresh.setEnabled(enabled);
            }
        });

        loadBeneficiaries();
        return view;
    }


    /**
     * Fetches the list for the sender mobile stored in UserData and hands a successful body to
     * processBenfList. Without a connection it sets the no-internet state and sends nothing. A
     * transport failure sets the same state and also shows the error.
     */
    void loadBeneficiaries() {
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, Page.STATE_NO_INTERNET);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        final Dialog progressDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(progressDialog);
        map.put("user_token", token);
        map.put("agent_id", userId);
        map.put("mobile", UserData.getDMTBankitUserMobile(getActivity()));
        // the session token is kept out of the log
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("user_token");
        Log.e("fetch", logMap.toString());

        Api.getService()
                .dmtBankitBeneficiaryList(map)
                .enqueue(new Callback<BeneficiaryListBankit>() {
                    @Override
                    public void onFailure(@NonNull Call<BeneficiaryListBankit> call, @NonNull Throwable t) {
                        t.printStackTrace();

                        MyDialog.exit(progressDialog);
                        Page.setPageContent(viewParent, Page.STATE_NO_INTERNET);
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(@NonNull Call<BeneficiaryListBankit> call, @NonNull Response<BeneficiaryListBankit> response) {
                        MyDialog.exit(progressDialog);
                        // Here the page state is left unchanged, so the previous rows or state
                        // stay on screen.
                        if (!response.isSuccessful() || response.body() == null) {
                            MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                            return;
                        }
                        processBenfList(response.body());
                    }
                });
    }


    /**
     * Status 1 shows msg and reloads the list. Otherwise the error value is shown when the key is
     * present, else msg.
     */
    void handleVerifyResponse(JsonObject response) {
        if (response.get("status").getAsInt() == 1) {
            MyDialog.errorDialog(getActivity(), response.get("msg").getAsString());
            loadBeneficiaries();
        } else if (response.has("error")) {
            MyDialog.errorDialog(getActivity(), response.get("error").getAsString());
        } else {
            MyDialog.errorDialog(getActivity(), response.get("msg").toString());
        }
    }


    /**
     * The confirm dialog of the transfer (remit_confirm_dialog, as the Insta list uses): Confirm
     * sends it, Cancel drops it.
     */
    void showRemitConfirmDialog(BeneficiaryListBankit.Item beneficiary, double amountToSend) {
        // The amount is shown from the double, so 500 appears as "Amount : 500.0". The remaining
        // limit comes from UserData, not from the server.
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remit_confirm_dialog);
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) dialog.findViewById(R.id.amount)).setText("Amount : " + amountToSend);
        ((TextView) dialog.findViewById(R.id.Service)).setText("To : " + beneficiary.getRecipientName() + " (A/c " + beneficiary.getUdf1() + ")");
        ((TextView) dialog.findViewById(R.id.tamount)).setText("Remaining Limit : " + UserData.getDmtBankitRemainBalance(getActivity()));
        ((TextView) dialog.findViewById(R.id.tranfertype)).setText("Transfer Type : " + beneficiary.getSelectedMode());
        dialog.findViewById(R.id.subbmit).setOnClickListener(view -> confirmRemitClick(beneficiary, amountToSend, dialog, view));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(view -> dismissRemitClick(dialog, view));
        dialog.show();
    }


    /**
     * Checks the entered pin with the server before any money moves. Only status 1 opens the
     * confirm dialog, and the pin is used for this request alone.
     */
    void validateMPin(BeneficiaryListBankit.Item beneficiary, double amountToSend, String pin) {
        final Dialog progressDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(progressDialog);

        HashMap<String, String> values = new HashMap<>();
        values.put("user_token", token);
        values.put("agent_id", userId);
        values.put("mpin", pin);

        Api.getService()
                .validateMPin(values)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        MyDialog.exit(progressDialog);
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        MyDialog.exit(progressDialog);
                        if (!response.isSuccessful() || response.body() == null) {
                            MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                            return;
                        }
                        JsonObject jsonObject = response.body();
                        if (jsonObject.get("status").getAsInt() == 1) {
                            showRemitConfirmDialog(beneficiary, amountToSend);
                        } else {
                            // A rejected pin ends the flow here. The user starts again from the
                            // row's remit action.
                            MyDialog.errorDialog(getActivity(), jsonObject.get("msg").getAsString());
                        }
                    }
                });
    }


    /**
     * The amount must parse as a double; one that does not (e.g. ".") is refused. Both limits are
     * inclusive: 10 and 25000 pass, while 9.99 and 25000.01 are rejected.
     */
    void promptMpinForRemit(BeneficiaryListBankit.Item beneficiary, String amount) {

        // Empty text is refused before parsing, with a minimum-amount message.
        if (amount.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please enter minimum amount \u20B9 10");
            return;
        }

        double amountToSend;
        try {
            // parseDouble ignores surrounding whitespace and accepts exponent forms. For example,
            // " 500 " gives 500 and "1e3" gives 1000, and both pass the limits below.
            amountToSend = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            MyDialog.errorDialog(getActivity(), "Please enter minimum amount of \u20B9 10");
            return;
        }
        if (amountToSend < 10) {
            MyDialog.errorDialog(getActivity(), "Please enter minimum amount of \u20B9 10");
            return;
        }
        if (amountToSend > 25000) {
            MyDialog.errorDialog(getActivity(), "Please enter amount below \u20B9 25,000");
            return;
        }


        Dialog mpinDialog = new Dialog(Objects.requireNonNull(getActivity()));
        mpinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mpinDialog.setContentView(R.layout.enter_pin_dialog);
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // do.
        mpinDialog.setCancelable(false);

        Button submitButton = mpinDialog.findViewById(R.id.subbmit);

        Button cancelButton = mpinDialog.findViewById(R.id.cancel_btn);
        EditText pinEdt = mpinDialog.findViewById(R.id.pin_edt);

        TextView pinText = mpinDialog.findViewById(R.id.master_pin);
        pinText.setText("Enter master pin!");

        submitButton.setOnClickListener(view -> {
            // Connectivity is checked on every submit tap, before the pin is read.
            if (MyUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {

                String pin = pinEdt.getText().toString().trim();
                if (pin.isEmpty()) {
                    MyDialog.errorDialog(getActivity(), "Enter master pin!");
                    return;
                }

                // The pin dialog closes before the check starts, so only the wait dialog is on
                // screen during it.
                mpinDialog.dismiss();
                validateMPin(beneficiary, amountToSend, pin);

            } else {
                MyDialog.errorDialog(getActivity(), "No Internet!!");
            }
        });

        cancelButton.setOnClickListener(view -> mpinDialog.dismiss());
        mpinDialog.show();
    }


    /**
     * Posts the transfer with the sender's mobile, the beneficiary's details and the remaining
     * limit stored in UserData, then passes a parsed body to processRemitResponse. remit_amount is
     * String.valueOf of the double, so 500 is sent as "500.0" and 1234.5 as "1234.5".
     */
    void sendRemit(BeneficiaryListBankit.Item benf, double amountToSend) {
        final Dialog progressDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(progressDialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("remit_mob", UserData.getDMTBankitUserMobile(getActivity()));
        map.put("remit_amount", String.valueOf(amountToSend));
        map.put("agent_id", userId);
        // sel_type is the mode chosen on the row, the same value the confirm dialog showed as the
        // transfer type.
        map.put("sel_type", benf.getSelectedMode());
        map.put("user_token", token);
        map.put("mobile", benf.getMobileNo());
        map.put("bene_acc", benf.getUdf1());
        map.put("bene_code", benf.getRecipientId());
        map.put("ifsc_code", benf.getUdf2());
        map.put("bene_name", benf.getRecipientName());
        map.put("current_wallet_remaining_limit", UserData.getDmtBankitRemainBalance(getActivity()));

        // the session token is kept out of the log
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("user_token");
        Log.e("remit", logMap.toString());
        Api.getService()
                .dmtBankitRemit(map)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        MyDialog.exit(progressDialog);
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        MyDialog.exit(progressDialog);
                        if (!response.isSuccessful() || response.body() == null) {
                            MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                            return;
                        }
                        processRemitResponse(response.body());
                    }
                });
    }


    /**
     * Inflates the list layout and hands it to initViews, which also starts the first load.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initViews(inflater.inflate(R.layout.z_fragment_money_transfer_benefiary_list, container, false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * A retry from the page state runs the list load again, which checks connectivity first.
     */
    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        loadBeneficiaries();
    }

}
