/*
 * Shows the user's recharge history as a paged list, ten records per request. createView loads
 * page 0 and wires three triggers: reaching the bottom of the scroll view loads the next page,
 * while pull-to-refresh and onRetry clear the list and reload page 0. Each successful reply is
 * appended to the shared history list and the adapter is rebuilt over it; a Token Expire reply
 * logs the user out and returns to the login screen. Pending requests are disposed in onDestroy.
 */
package com.velvevia.money.fragments.retailers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvevia.money.R;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.activity.retailers.RechargeInfoActivity;
import com.velvevia.money.adapters.AdapterRechargeHistory;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.RechargeHistory;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.UserData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class TransactionHistoryFragment extends NewBaseFragment implements View.OnClickListener {

    RecyclerView recyclerView;
    AdapterRechargeHistory adapter;
    /**
     * Accumulates every loaded page; refresh and retry clear it before reloading page 0.
     */
    ArrayList<RechargeHistory.DATum> history = new ArrayList<>();
    NestedScrollView scrollView;
    ProgressBar progressBar;
    /**
     * Last page index requested; the scroll listener raises it before loading and a failed load
     * lowers it again.
     */
    private int page=0;
    /**
     * Page size sent with every request.
     */
    private int limit=10;
    private CompositeDisposable disposable=new CompositeDisposable();
    ApiService apiService;

    /**
     * Clears stored user data and starts LoginActivity in a fresh task with the old task cleared,
     * so back cannot return here; finish also closes the host activity.
     */
    void logout(){
        UserData.logOut(getActivity());
        Intent intent=new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Sends token, limit and page as strings. The parameters hide the fields of the same name, so
     * only callers and onError change the page field.
     */
    void loadHistory(int page, int limit) {

        final Dialog waitDialog= MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);

        HashMap<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("limit", String.valueOf(limit));
        param.put("page", String.valueOf(page));
        disposable.add(
                apiService.reportRecharge(param).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<RechargeHistory>() {
                            @Override
                            public void onError(Throwable e) {
                                MyDialog.exit(waitDialog);
                                // A failed next page is asked for again on the next scroll.
                                if (page > 0) TransactionHistoryFragment.this.page = page - 1;
                                progressBar.setVisibility(View.GONE);
                                MyDialog.errorDialog(getActivity(),e.getMessage());
                            }

                            @Override
                            public void onSuccess(RechargeHistory model) {
                                MyDialog.exit(waitDialog);
                                // Records are appended only for ERRORCODE 0; any other reply
                                // except the Token Expire message leaves the list unchanged and
                                // shows nothing.
                                if (model.getERRORCODE() == 0) {
                                    progressBar.setVisibility(View.GONE);
                                    history.addAll(model.getDATA());
                                    // Each page builds a new adapter and layout manager over the
                                    // whole accumulated list instead of notifying the existing
                                    // adapter, so the click listener is attached again every time.
                                    adapter = new AdapterRechargeHistory(getActivity(), history);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    recyclerView.setAdapter(adapter);
                                    adapter.setOnItemClickListener((view, recharge, position) -> {
                                        Intent intent = new Intent(getActivity(), RechargeInfoActivity.class);
                                        // putExtra only compiles if RechargeHistory.DATum is
                                        // Serializable or Parcelable.
                                        intent.putExtra("history",recharge);
                                        startActivity(intent);

                                    });

                                } else if (model.getMESSAGE().equalsIgnoreCase("Token Expire")) {
                                    logout();
                                }
                            }
                        })
        );
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.z_fragment_recycle_view_history, container, false);
        viewParent =view.findViewById(R.id.viewParent);

        // apiService must exist before the first loadHistory call below.
        apiService=ApiClient.getClient(getContext()).create(ApiService.class);
        recyclerView  = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        scrollView=(NestedScrollView)view.findViewById(R.id.scroll_view);
        // An adapter over the empty list lets the list show before the first reply arrives.
        adapter = new AdapterRechargeHistory(getActivity(), history);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);


        SwipeRefreshLayout swipeRefresh= view.findViewById(R.id.lytSwipe);
        // Resets to page 0 and reloads; the refresh spinner is stopped at once, because the wait
        // dialog covers the load.
        swipeRefresh.setOnRefreshListener(() -> {
            history.clear();
            page=0;
            loadHistory(0,limit);
            swipeRefresh.setRefreshing(false);

        });


        history.clear();
        loadHistory(0,limit);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when scrollY equals content height minus viewport height, so only
                // exactly at the bottom; with 2400 px of content in a 1600 px view, that is
                // scrollY 800.
                if (scrollY == ( v.getChildAt( 0 ).getMeasuredHeight() - v.getMeasuredHeight() ) )
                {
                    page=page+1;
                    progressBar.setVisibility(View.VISIBLE);
                    loadHistory(page,limit);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The refresh gesture is enabled only while the first item is fully visible, that
                // is, at the top of the list.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                boolean enable = manager != null && manager.findFirstCompletelyVisibleItemPosition() == 0;
                swipeRefresh.setEnabled(enable);
            }
        });

        return view;
    }




    @Override
    public void onClick(View v) {

    }


    /**
     * Runs the base retry handling, then does the same reset and reload as pull-to-refresh.
     */
    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        history.clear();
        page=0;
        loadHistory(0,limit);
    }

    /**
     * Disposing pending requests stops their callbacks from touching the views of a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        disposable.clear();
        super.onDestroy();
    }
}
