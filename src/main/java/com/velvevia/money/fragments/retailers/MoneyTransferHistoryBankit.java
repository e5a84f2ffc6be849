/*
 * Fetches the agent's transfer history for the stored user mobile and shows it as a list that
 * opens a detail screen when a row is tapped. createView wires swipe-to-refresh and starts
 * loadHistory, and loadHistory passes a usable response to processHistoryList.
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
import com.velvevia.money.activity.retailers.MoneyTransferInfoBankit;
import com.velvevia.money.adapters.AdapterDMTBankitHistory;
import com.velvevia.money.api.Api;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.DMTHistoryBankit;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;
import com.velvevia.money.utils.Page;
import com.velvevia.money.utils.UserData;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferHistoryBankit extends NewBaseFragment {

    RecyclerView recyclerView;

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same refresh pattern as the beneficiary list: the spinner is cleared at once, and swipe
        // is allowed only while the first row is fully visible.
        View v = inflater.inflate(R.layout.z_fragment_recycle_view_history, container, false);
        viewParent = v.findViewById(R.id.viewParent);
        recyclerView = v.findViewById(R.id.recyclerView);
        SwipeRefreshLayout lytSwipe = v.findViewById(R.id.lytSwipe);
        lytSwipe.setOnRefreshListener(() -> {
            loadHistory();
            lytSwipe.setRefreshing(false);
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                boolean enable = llm != null && llm.findFirstCompletelyVisibleItemPosition() == 0;
                lytSwipe.setEnabled(enable);
            }
        });
        loadHistory();
        return v;
    }

    /**
     * Uses a Retrofit callback rather than Rx. On Android, Retrofit delivers the callback on the
     * main thread, so views are updated directly.
     */
    void loadHistory() {
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, Page.STATE_NO_INTERNET);
            return;
        }

        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("agent_id", userId);
        // The mobile comes from the separately stored user data for this service, not from the
        // general DMT mobile.
        map.put("user_mobile", UserData.getDMTBankitUserMobile(getActivity()));

        Api.getService().getDmtHistoryBankit(map).enqueue(new Callback<DMTHistoryBankit>() {
            @Override
            public void onResponse(@NonNull Call<DMTHistoryBankit> call, @NonNull Response<DMTHistoryBankit> response) {
                MyDialog.exit(waitDialog);
                if (response.isSuccessful() && response.body() != null) {
                    processHistoryList(response.body());
                } else {
                    // An unsuccessful HTTP status or an empty body leaves the page state as it
                    // was. The error dialog appears only while the fragment is visible.
                    if (isVisible)
                        MyDialog.errorDialog(getActivity(), "Invalid Server Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<DMTHistoryBankit> call, @NonNull Throwable t) {
                MyDialog.exit(waitDialog);
                // Any transport failure is shown as the no-internet page, whatever the actual
                // cause.
                Page.setPageContent(viewParent, Page.STATE_NO_INTERNET);
                if (isVisible)
                    MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
            }
        });
    }


    private void processHistoryList(DMTHistoryBankit historyData) {
        // A list is shown only when status is 1 and the items are non-null and non-empty. Any
        // other status, even with items, shows the empty state.
        if (historyData.getStatus() == 1L && historyData.getItem() != null && historyData.getItem().size() > 0) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            AdapterDMTBankitHistory historyAdapter = new AdapterDMTBankitHistory(getActivity(), historyData.getItem());
            recyclerView.setAdapter(historyAdapter);
            // The tapped item is passed whole under the "bankit" extra, so its model class must be
            // Serializable or Parcelable for putExtra to accept it.
            historyAdapter.setOnItemClickListener((view, bankit, pos) -> {
                Intent i = new Intent(getActivity(), MoneyTransferInfoBankit.class);
                i.putExtra("bankit", bankit);
                startActivity(i);
            });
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
        // Retry reruns the load, including the connectivity check.
        super.onRetry(v);
        loadHistory();
    }
}
