/*
 * Lists money received. loadHistory checks the connection, shows a wait dialog and sends the
 * token, user id, user type and a fixed type value through a Retrofit callback. The callback
 * closes the dialog and passes a successful body to processHistoryList, which fills the list or
 * shows the empty page. Tapping a row opens MoneyTransferReceived with that row as an extra. The
 * load runs from createView and again on retry.
 */
package com.velvevia.money.fragments.retailers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvevia.money.R;
import com.velvevia.money.activity.retailers.MoneyTransferReceived;
import com.velvevia.money.adapters.AdapterReceivedMoney;
import com.velvevia.money.api.Api;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.RecevidBankit;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;
import com.velvevia.money.utils.Page;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReceivedMoneyFragment extends NewBaseFragment {

    RecyclerView receivedList;

    private void processHistoryList(RecevidBankit transferHistory) {
        // Content is shown only for status 1 with a non-empty received list. Any other status, a
        // null list or an empty list leads to the empty page.
        if(transferHistory.getStatus() == 1 && transferHistory.getReceivedList() != null && transferHistory.getReceivedList().size() > 0) {
            // This is a one-column grid, and each load binds a new adapter over the latest reply.
            receivedList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            receivedList.setHasFixedSize(true);
            receivedList.setNestedScrollingEnabled(false);

            AdapterReceivedMoney historyAdapter = new AdapterReceivedMoney(getActivity(), transferHistory.getReceivedList());
            receivedList.setAdapter(historyAdapter);
            historyAdapter.setOnItemClickListener((view, bankit, pos) -> {
                Intent intent = new Intent(getActivity(), MoneyTransferReceived.class);
                // The tapped row is passed as an extra under the key "bankit".
                intent.putExtra("bankit", bankit);
                startActivity(intent);
            });

            Page.setPageContent(viewParent, Page.STATE_CONTENT);
        } else {
            Page.setPageContent(viewParent, Page.STATE_EMPTY);
        }
    }

    void loadHistory() {
        // Without a connection no dialog is shown and no request is sent.
        if(!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, Page.STATE_NO_INTERNET);
            return;
        }
        // The dialog is shown before the request and closed first in both callback methods.
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);

        HashMap<String, String> request = new HashMap<>();
        request.put("user_token", token);
        request.put("agent_id", userId);
        request.put("usertype", userType);
        // The type value is the same fixed string on every request.
        request.put("type","2");

        Call<RecevidBankit> subscribe = Api.getService().getReceiveMoneyHistory(request);
        subscribe.enqueue(new Callback<RecevidBankit>() {
            @Override
            public void onFailure(@NonNull Call<RecevidBankit> call, @NonNull Throwable t) {
                // A failed call, such as no network or a timeout, shows the no-internet page; the
                // error dialog appears only while the fragment is visible.
                MyDialog.exit(dialog);
                Page.setPageContent(viewParent, Page.STATE_NO_INTERNET);
                if(isVisible) {
                    MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                }
            }

            @Override
            public void onResponse(@NonNull Call<RecevidBankit> call, @NonNull Response<RecevidBankit> response) {
                MyDialog.exit(dialog);
                // A non-2xx status or a missing body leaves the page state unchanged and only
                // shows an error dialog while the fragment is visible.
                if(response.isSuccessful() && response.body() != null) {
                    processHistoryList(response.body());
                } else {
                    if(isVisible) MyDialog.errorDialog(getActivity(), "Invalid Server Response");
                }
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_recycle_view_history, container, false);
        viewParent = view.findViewById(R.id.viewParent);
        receivedList = view.findViewById(R.id.recyclerView);
        SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.lytSwipe);
        // Pulling to refresh only stops the indicator; unlike retry, it sends no new request.
        swipeRefresh.setOnRefreshListener(() -> {
            swipeRefresh.setRefreshing(false);
        });

        receivedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Enabled only while the first row is fully visible, so swipes inside the list
                // scroll it.
                boolean enable = manager != null && manager.findFirstCompletelyVisibleItemPosition() == 0;
                swipeRefresh.setEnabled(enable);
            }
        });
        loadHistory();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        loadHistory();
    }
}
