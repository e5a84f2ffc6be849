/*
 * Shows the AEPS withdrawal bank account on file, or a form to add one when there is none.
 * Creating the view binds the widgets, then loadAccount asks the server for the current account
 * and fetchBankList loads bank names for the picker. showAccount switches between the account card
 * and the form. The form's bank field opens a picker fed by storeBanks, and the add button
 * validates input before addWithdrawAccount posts it to the same endpoint that loadAccount uses.
 * All requests join one CompositeDisposable that onDestroy clears.
 */
package com.velvevia.money.fragments.retailers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.prodevsblog.myutils.RecyclerDialog;
import com.prodevsblog.myutils.RecyclerItem;
import com.prodevsblog.myutils.Sort;
import com.velvevia.money.R;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.AepsAddAccount;
import com.velvevia.money.models.Bank;
import com.velvevia.money.utils.MsgConst;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;
import com.velvevia.money.utils.Page;
import com.velvevia.money.utils.UserData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class AepsWithdrawalAddAccountFragment extends NewBaseFragment {

    ApiService apiService;
    private CompositeDisposable disposable = new CompositeDisposable();

    EditText bankNameInput;
    EditText accountNumberInput;
    EditText mobileInput;
    EditText ifscInput;
    EditText holderNameInput;
    EditText branchInput;
    TextView nameView;
    TextView accountView;
    TextView bankView;
    TextView ifscView;

    LinearLayout addLayout;
    LinearLayout addedLayout;

    /**
     * Set only by the bank picker. addWithdrawAccount refuses to submit while it is null and sends
     * its first text value as bank_name.
     */
    RecyclerItem selectedBank;
    /**
     * Null until a bank list reply with error code 0 arrives, and storeBanks replaces it on each
     * such reply.
     */
    List<RecyclerItem> bankItems;


    /**
     * Checks the trimmed inputs in a fixed order (account number, IFSC, holder name, branch, then
     * bank) and stops at the first gap with its own error dialog. For example, an account number
     * of only spaces trims to empty and is reported before any later field is checked.
     */
    private void addWithdrawAccount() {

        String account = accountNumberInput.getText().toString().trim();
        String name = holderNameInput.getText().toString().trim();
        String ifsc = ifscInput.getText().toString().trim();
        String branch = branchInput.getText().toString().trim();

        if (account.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Enter Account Number");
            return;
        } else if (ifsc.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Enter IFSC Number");
            return;
        } else if (name.isEmpty()) {
            MyDialog.errorDialog(getActivity(), MsgConst.NAME_ENTER);
            return;
        } else if (branch.isEmpty()) {
            MyDialog.errorDialog(getActivity(),"Enter Branch Name");
            return;
        } else if (selectedBank == null) {
            MyDialog.errorDialog(getActivity(),"Please Select Bank Name");
            return;
        }


        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("bank_name", selectedBank.getFirstTextValue());
        params.put("account_number", account);
        params.put("account_name", name);
        params.put("ifsc", ifsc);
        params.put("branch", branch);

        // Uses the same endpoint as loadAccount, with the account fields added. On error code 0
        // the reply's account replaces the form and its MESSAGE shows in a snackbar. "Token
        // expire" ends the session, and any other code shows the message in an error dialog.
        disposable.add(
                apiService.getAepsWithdrawAccount(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<AepsAddAccount>() {
                            @Override
                            public void onError(Throwable e) {
                                MyDialog.exit(waitDialog);
                                Snackbar.make(getActivity().findViewById(android.R.id.content), "No More Records", Snackbar.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(AepsAddAccount response) {
                                MyDialog.exit(waitDialog);
                                if (response.getERRORCODE() == 0) {
                                    showAccount(response);
                                    Snackbar.make(getActivity().findViewById(android.R.id.content), response.getMESSAGE(), Snackbar.LENGTH_LONG).show();
                                } else if (response.getMESSAGE().equalsIgnoreCase("Token expire"))
                                    logOut();
                                else MyDialog.errorDialog(getActivity(), response.getMESSAGE());
                            }
                        })
        );
    }

    /**
     * Opens only once bank names have loaded. Before that, or with an empty list, a tap on the
     * bank field does nothing. The picked item is kept in selectedBank and its name is copied into
     * the field.
     */
    private void showBankDialog() {
        if (bankItems != null && bankItems.size() > 0) {
            RecyclerDialog dialog = new RecyclerDialog(Objects.requireNonNull(getActivity()), bankItems, true);
            dialog.show();
            dialog.setSortList(Sort.FIRST_TEXT_VALUE, true);
            dialog.setCamelCase(false);
            dialog.setCancelable(false);
            dialog.setTitle("Select Retailer");

            dialog.setOnItemClickListener((view, item, position) -> {
                selectedBank = item;
                bankNameInput.setText(item.getFirstTextValue());
            });

            dialog.getScroller().setBubbleColor(0xFF8F93D1);
            dialog.getScroller().setHandleColor(0xFF5E64CE);
        }
    }

    /**
     * Binds the widgets and wires the bank field and the add button. It must run before
     * loadAccount, which needs apiService and viewParent.
     */
    View bindViews(View view) {

        apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        viewParent = view.findViewById(R.id.viewParent);
        bankNameInput = view.findViewById(R.id.edtBankName);
        accountNumberInput = view.findViewById(R.id.edtAccountNumber);
        mobileInput = view.findViewById(R.id.edtMobileNumber);
        ifscInput = view.findViewById(R.id.edtIfsc);
        holderNameInput = view.findViewById(R.id.edtHolderName);
        branchInput = view.findViewById(R.id.edtBranchName);

        Button addWithdrawAccount = view.findViewById(R.id.btnAddAccount);

        nameView = view.findViewById(R.id.txtName);
        accountView = view.findViewById(R.id.txtAccount);
        bankView = view.findViewById(R.id.txtBank);
        ifscView = view.findViewById(R.id.txtIfsc);

        bankNameInput.setOnClickListener(view1 -> showBankDialog());
        addWithdrawAccount.setOnClickListener(v -> addWithdrawAccount());

        addLayout = view.findViewById(R.id.lytAdd);
        addedLayout = view.findViewById(R.id.lytAdded);

        return view;
    }

    /**
     * Without a connection it shows the no-internet state and sends nothing. The request carries
     * only the token. A reply with error code 0 goes to showAccount, "Token expire" ends the
     * session, and any other code just dismisses the wait dialog.
     */
    void loadAccount() {

        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, Page.STATE_NO_INTERNET);
            return;
        }

        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);

        disposable.add(
                apiService.getAepsWithdrawAccount(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<AepsAddAccount>() {
                            @Override
                            public void onError(Throwable e) {
                                MyDialog.exit(waitDialog);
                                Snackbar.make(getActivity().findViewById(android.R.id.content), "No More Records", Snackbar.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(AepsAddAccount response) {
                                MyDialog.exit(waitDialog);
                                if (response.getERRORCODE() == 0) {
                                    showAccount(response);
                                } else if (response.getMESSAGE().equalsIgnoreCase("Token expire"))
                                    logOut();
                            }
                        })
        );
    }

    /**
     * The form branch runs for a null argument or a reply that holds no account (no DATA). That
     * branch also refetches the bank list.
     */
    void showAccount(AepsAddAccount account) {
        // When DATA is present, it fills the four text views from it and shows the account card in
        // place of the form.
        if (account != null && account.getDATA() != null) {
            nameView.setText(account.getDATA().getAccountName());
            accountView.setText(account.getDATA().getAccountNumber());
            bankView.setText(account.getDATA().getBankName());
            ifscView.setText(account.getDATA().getIfsc());
            addedLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
        } else {
            addedLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            fetchBankList();
        }
        // Both branches end by setting the page to the content state.
        Page.setPageContent(viewParent, Page.STATE_CONTENT);
    }


    /**
     * Builds a fresh list holding one picker item per bank, with only the bank name set, so a
     * repeat fetch replaces entries rather than adding to them.
     */
    void storeBanks(Bank response) {
        bankItems = new ArrayList<>();
        for (Bank.DATum datum : response.getDATA()) {
            RecyclerItem item = new RecyclerItem();
            item.setFirstTextValue(datum.getBankName());
            bankItems.add(item);
        }
    }

    /**
     * Runs at view creation and again whenever showAccount shows the form. A failure shows the
     * error message. A non-zero code leaves bankItems unchanged, so the picker keeps the earlier
     * list or stays closed.
     */
    void fetchBankList() {
        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);

        disposable.add(
                apiService.getDmtBankList(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<Bank>() {
                            @Override
                            public void onError(Throwable e) {
                                MyDialog.exit(waitDialog);
                                MyDialog.errorDialog(getContext(), e.getMessage());
                            }

                            @Override
                            public void onSuccess(Bank response) {
                                MyDialog.exit(waitDialog);
                                if (response.getERRORCODE() == 0) storeBanks(response);
                            }
                        })
        );
    }

    /**
     * Clears the stored user data and starts login in a fresh task, with NEW_TASK and CLEAR_TASK.
     * It then finishes the host activity.
     */
    void logOut() {

        UserData.logOut(getContext());
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = bindViews(inflater.inflate(R.layout.z_fragment_aeps_add_account, container, false));
        // Both requests start together. If the form ends up shown, showAccount fetches the bank
        // list a second time.
        loadAccount();
        fetchBankList();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRetry(View view) {
        // Retries only the account lookup. The bank list is fetched again through showAccount if
        // the form is shown.
        super.onRetry(view);
        loadAccount();
    }

    @Override
    public void onDestroy() {
        // Disposes pending account, add-account and bank requests so their callbacks stop after
        // destruction.
        disposable.clear();
        super.onDestroy();
    }
}
