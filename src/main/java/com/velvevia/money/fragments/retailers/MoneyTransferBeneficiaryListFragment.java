/*
 * Shows a remitter's saved beneficiaries and lets the user verify, delete or send money to each
 * one. setupViews starts the flow: loadBeneficiaries validates the remitter, caches the remaining
 * limit and builds the list, and each row reports its actions back through itemClickListener.
 * Sending money goes through checkSurcharge, then a confirmation dialog, then remitNow. Deleting
 * goes through a confirm dialog, an OTP request, an OTP entry dialog and then deleteBenfNow. Every
 * request is added to one CompositeDisposable, which is cleared in onDestroy, and most successful
 * actions end by reloading the list.
 */
package com.velvevia.money.fragments.retailers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.velvevia.money.R;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.adapters.AdapterDmt;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.DmtLoginInsta;
import com.velvevia.money.models.RemitInsta;
import com.velvevia.money.models.SurchargeInsta;
import com.velvevia.money.models.VerifyInsta;
import com.velvevia.money.utils.AppConfig;
import com.velvevia.money.utils.MsgConst;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;
import com.velvevia.money.utils.Page;
import com.velvevia.money.utils.UserData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class MoneyTransferBeneficiaryListFragment extends NewBaseFragment {

    /**
     * Gets its layout manager and adapter in processBenfList, and only once the first load returns
     * at least one beneficiary.
     */
    RecyclerView recyclerView;
    ApiService apiService;
    TextView usedAmountText;
    /**
     * Holds every in-flight request so they can all be dropped together when the fragment is
     * destroyed.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.z_fragment_money_transfer_benefiary_list, container, false);
        return setupViews(v);
    }

    /**
     * Bridges the adapter's row buttons to the request flows below. The position argument is
     * passed along, but these flows never read it.
     */
    AdapterDmt.OnItemClickListener itemClickListener = new AdapterDmt.OnItemClickListener() {
        @Override
        public void onVerify(DmtLoginInsta.BENEFICIARY b, int position) {
            verifyBeneficiary(b);
        }

        @Override
        public void onDelete(DmtLoginInsta.BENEFICIARY b, int position) {
            deleteDialog(b, position);
        }

        @Override
        public void onRemit(DmtLoginInsta.BENEFICIARY b, String amount, int position) {
            checkSurcharge(b, amount, position);
        }
    };

    /**
     * Binds the views, wires swipe-to-refresh and starts the first load, so the list is requested
     * as soon as the view is created.
     */
    View setupViews(View v) {
        apiService = ApiClient.getClient(getContext()).create(ApiService.class);
        viewParent = v.findViewById(R.id.viewParent);
        recyclerView = v.findViewById(R.id.recyclerView);
        usedAmountText = v.findViewById(R.id.txtUsedAmount);
        SwipeRefreshLayout lytSwipe = v.findViewById(R.id.lytSwipe);
        // The spinner is hidden at once, because loadBeneficiaries shows its own full-screen wait
        // dialog.
        lytSwipe.setOnRefreshListener(() -> {
            loadBeneficiaries();
            lytSwipe.setRefreshing(false);
        });
        // Swipe-to-refresh is enabled only while item 0 is completely visible, so a downward drag
        // in the middle of the list scrolls it rather than reloading. The cast holds because
        // GridLayoutManager extends LinearLayoutManager.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                boolean enable = llm != null && llm.findFirstCompletelyVisibleItemPosition() == 0;
                lytSwipe.setEnabled(enable);
            }
        });
        loadBeneficiaries();
        return v;
    }


    /**
     * Checks connectivity first. When offline it switches the page to the no-internet state and
     * sends no request.
     */
    void loadBeneficiaries() {
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, Page.STATE_NO_INTERNET);
            return;
        }

        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        // The customer is looked up by the DMT mobile stored in UserData, not by any value from
        // this screen.
        map.put("mobile", UserData.getDmtUserMobile(getActivity()));

        disposable.add(apiService
                .dmtCustomerValidate(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<DmtLoginInsta>() {
                    @Override
                    public void onSuccess(DmtLoginInsta dmtLoginInsta) {
                        MyDialog.exit(waitDialog);
                        // An error code of 0 means success. The remaining limit is stored as a
                        // string and then read back for display, so later surcharge and remit
                        // requests send the same value.
                        if (dmtLoginInsta.getERRORCODE() == 0) {
                            processBenfList(dmtLoginInsta);
                            UserData.setRemainingLimit(getContext(),
                                    String.valueOf(dmtLoginInsta.getREMITTERDETAILS().getRemaininglimit())
                            );
                            usedAmountText.setText(UserData.getRemainingLimit(getActivity()));
                        } else if (dmtLoginInsta.getMESSAGE().equalsIgnoreCase("Token Expire")) {
                            redirectToLogin();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(getContext(), e.getMessage());
                    }
                })
        );
    }

    /**
     * Sends the beneficiary's account, mobile and IFSC with the stored remitter id. A success
     * reloads the list so the row's new state appears.
     */
    void verifyBeneficiary(DmtLoginInsta.BENEFICIARY b) {
        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("remitterid", UserData.getRemitterId(getActivity()));
        map.put("account", b.getAccount());
        map.put("mobile", b.getMobile());
        map.put("ifsc", b.getIfsc());
        disposable.add(apiService
                .verifyBenf(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<VerifyInsta>() {
                    @Override
                    public void onSuccess(VerifyInsta verifyInsta) {
                        MyDialog.exit(waitDialog);
                        if (verifyInsta.getERRORCODE() == 0) {
                            loadBeneficiaries();
                        } else if (verifyInsta.getMESSAGE().equalsIgnoreCase("Token Expire")) {
                            redirectToLogin();
                        }
                        // The server message is shown after both branches, so a success message
                        // also appears. It is shown after the reload has started.
                        MyDialog.errorDialog(getContext(), verifyInsta.getMESSAGE());
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(getContext(), e.getMessage());
                    }
                })
        );
    }

    /**
     * Asks the server for the charge on this amount before any money moves. The amount string is
     * passed on exactly as the row supplied it.
     */
    void checkSurcharge(DmtLoginInsta.BENEFICIARY b, String amount, int position) {
        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("beneficiaryid", b.getId());
        map.put("amount", amount);
        map.put("remittermobile", UserData.getDmtUserMobile(getActivity()));
        map.put("current_wallet_remaining_limit", UserData.getRemainingLimit(getActivity()));
        disposable.add(apiService
                .getDmtSurCharge(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SurchargeInsta>() {
                    @Override
                    public void onSuccess(SurchargeInsta surchargeInsta) {
                        MyDialog.exit(waitDialog);
                        if (surchargeInsta.getERRORCODE() == 0) {
                            // Only a successful quote opens the confirmation. Here, unlike the
                            // other flows, other errors show their message and an expired token
                            // does not.
                            showRemitConfirmDialog(surchargeInsta, b, amount, position);
                        } else if (surchargeInsta.getMESSAGE().equalsIgnoreCase("Token Expire")) {
                            redirectToLogin();
                        } else MyDialog.errorDialog(getContext(), surchargeInsta.getMESSAGE());
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(getContext(), e.getMessage());
                    }
                })
        );
    }

    /**
     * Shows the figures the server returned, so the total comes from DEDUCTEDAMT and is not
     * computed here. For example, amount "500" renders as "Amount : 500". The transfer-type row is
     * always hidden.
     */
    void showRemitConfirmDialog(SurchargeInsta surchargeInsta, DmtLoginInsta.BENEFICIARY b, String amount, int position) {
        final Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remit_confirm_dialog);
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView amountView = dialog.findViewById(R.id.amount);
        TextView serviceChargeView = dialog.findViewById(R.id.Service);
        TextView totalAmountView = dialog.findViewById(R.id.tamount);
        TextView transferTypeView = dialog.findViewById(R.id.tranfertype);
        transferTypeView.setVisibility(View.GONE);
        amountView.setText("Amount" + " : " + amount);
        serviceChargeView.setText("Service Charge" + " : " + surchargeInsta.getSURCHARGE());
        totalAmountView.setText("Total Amount" + " : " + surchargeInsta.getDEDUCTEDAMT());

        // The transfer is sent only through Submit. Cancel dismisses the dialog without any
        // request.
        dialog.findViewById(R.id.subbmit).setOnClickListener(v -> {
            remitNow(b, amount, position);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Sends the transfer with the beneficiary's id, account, IFSC and name, plus the cached
     * remaining limit. On success it reloads, which also refreshes that limit.
     */
    void remitNow(DmtLoginInsta.BENEFICIARY b, String amount, int position) {
        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("remittermobile", UserData.getDmtUserMobile(getActivity()));
        map.put("amount", amount);
        map.put("token", token);
        map.put("beneficiaryid", b.getId());
        map.put("bene_account", b.getAccount());
        map.put("bene_ifsc", b.getIfsc());
        map.put("bene_name", b.getName());
        map.put("current_wallet_remaining_limit", UserData.getRemainingLimit(getActivity()));
        disposable.add(apiService
                .dmtRemitNow(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RemitInsta>() {
                    @Override
                    public void onSuccess(RemitInsta remitInsta) {
                        MyDialog.exit(waitDialog);
                        if (remitInsta.getERRORCODE() == 0) {
                            loadBeneficiaries();
                        } else if (remitInsta.getMESSAGE().equalsIgnoreCase("Token Expire")) {
                            redirectToLogin();
                        }
                        // Shows the server's message after every response, whether it succeeded or
                        // failed.
                        MyDialog.errorDialog(getContext(), remitInsta.getMESSAGE());
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(getActivity(), e.getMessage());
                    }
                })
        );
    }

    /**
     * Clears the stored session and starts the login screen. NEW_TASK together with CLEAR_TASK
     * empties the back stack, so Back cannot return here, and finish() closes the current
     * activity.
     */
    void redirectToLogin() {
        UserData.logOut(getActivity());
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * A first confirmation step. Pressing OK only requests a deletion OTP and does not delete
     * anything yet.
     */
    private void deleteDialog(DmtLoginInsta.BENEFICIARY b, int position) {
        final Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom1);
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) dialog.findViewById(R.id.msg_txv)).setText("Do you want to delete now ?");
        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            getDeleteBenfOtp(b, position);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Also serves as the resend action in the OTP dialog. Each successful call opens a new OTP
     * dialog.
     */
    private void getDeleteBenfOtp(DmtLoginInsta.BENEFICIARY b, int position) {
        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("remitterid", UserData.getRemitterId(getActivity()));
        map.put("beneficiaryid", b.getId());

        disposable.add(apiService
                .getDeleteBenfOtp(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject object) {
                        MyDialog.exit(waitDialog);
                        // This endpoint returns raw JSON, so ERROR_CODE and MESSAGE are read by
                        // key. Note the underscore, unlike the typed models above.
                        if (object.get("ERROR_CODE").getAsInt() == 0) {
                            showDeleteOtpDialog(b, position);
                        } else if (object.get("MESSAGE").getAsString().equalsIgnoreCase("Token Expire")) {
                            redirectToLogin();
                        }
                        // The message dialog is shown after every response, so on success it
                        // appears together with the OTP dialog.
                        MyDialog.errorDialog(getContext(), object.get("MESSAGE").getAsString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(getContext(), e.getMessage());
                    }
                })
        );

    }

    /**
     * Needs the OTP from showDeleteOtpDialog. The list is reloaded and the message is shown
     * whatever the response's error code says.
     */
    private void deleteBenfNow(DmtLoginInsta.BENEFICIARY b, String otp, int position) {
        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("beneficiaryid", b.getId());
        map.put("otp", otp);
        map.put("token", token);
        map.put("remitterid", UserData.getRemitterId(getActivity()));

        disposable.add(apiService
                .deleteBenf(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject object) {
                        MyDialog.exit(waitDialog);
                        loadBeneficiaries();
                        MyDialog.errorDialog(getContext(), object.get("MESSAGE").getAsString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(getContext(), e.getMessage());
                    }
                })
        );
    }

    /**
     * Validates the OTP locally before sending it. Resend closes this dialog and requests a fresh
     * OTP, and close simply dismisses it.
     */
    private void showDeleteOtpDialog(DmtLoginInsta.BENEFICIARY b, int position) {
        final Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_confirm_dialog);
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText otpInput = dialog.findViewById(R.id.otp);
        dialog.findViewById(R.id.submit).setOnClickListener(v -> {
            // Input is trimmed, so an OTP made only of spaces counts as empty.
            String otp = otpInput.getText().toString().trim();
            if (otp.isEmpty()) {
                MyDialog.errorDialog(getActivity(), MsgConst.OTP_ENTER);
                return;
            }
            // Only a minimum length is enforced. An OTP longer than BENF_OTP_DELETE_LENGTH is
            // accepted and sent.
            if (otp.length() < AppConfig.BENF_OTP_DELETE_LENGTH) {
                MyDialog.errorDialog(getActivity(), MsgConst.OTP_VALID);
                return;
            }
            // The dialog is dismissed before the request, so a failed delete needs a new OTP
            // through the delete button again.
            dialog.dismiss();
            deleteBenfNow(b, otp, position);
        });
        dialog.findViewById(R.id.resent).setOnClickListener(view -> {
            dialog.dismiss();
            getDeleteBenfOtp(b, position);
        });
        dialog.findViewById(R.id.img_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Builds a new adapter on every load rather than updating the old one. A grid with a span of 1
     * lays the rows out as a single vertical list.
     */
    private void processBenfList(DmtLoginInsta dmt) {
        List<DmtLoginInsta.BENEFICIARY> benf = dmt.getBENEFICIARY();
        if (benf.size() > 0) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            AdapterDmt beneficiaryAdapter = new AdapterDmt(getActivity(), benf);
            recyclerView.setAdapter(beneficiaryAdapter);
            // The listener is attached after setAdapter, on this new adapter instance, so rows
            // rebuilt by a reload keep their actions.
            beneficiaryAdapter.setOnItemClickListener(itemClickListener);
            // page state 1 shows the list, 3 the empty view
            Page.setPageContent(viewParent, Page.STATE_CONTENT);
        } else {
            Page.setPageContent(viewParent, Page.STATE_EMPTY);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        loadBeneficiaries();
    }

    @Override
    public void onDestroy() {
        // clear() disposes pending requests so their callbacks never touch views after
        // destruction, and it keeps the container usable.
        disposable.clear();
        super.onDestroy();
    }
}
