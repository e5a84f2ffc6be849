/*
 * Lets the user look up prepaid recharge plans for a chosen operator and circle, and returns one
 * plan's amount to the calling screen. On creation it fetches the circle list and the PREPAID
 * operator list in two independent requests. It turns each response into a list of RecyclerItem
 * objects, and each list backs a pick-from-list dialog. The picked items are kept in
 * selectedOperator and selectedCircle, and their string ids become the operator and circle_code
 * parameters of the plan lookup. The plan lookup fills the shared plans list and binds it to the
 * RecyclerView. Every request is added to one CompositeDisposable, which onDestroy disposes.
 */
package com.velvevia.money.activity.retailers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prodevsblog.myutils.RecyclerDialog;
import com.prodevsblog.myutils.RecyclerItem;
import com.prodevsblog.myutils.Sort;
import com.velvevia.money.R;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.adapters.AdapterRechargePlan;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.models.Operator;
import com.velvevia.money.models.RechargePlan;
import com.velvevia.money.models.RechargePlanList;
import com.velvevia.money.utils.MsgConst;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrepaidPlan extends NewBaseActivity {

    EditText operatorInput, circleInput;

    RecyclerView recyclerView;
    AdapterRechargePlan adapter;
    /**
     * Both lists stay null until their request succeeds; the show methods treat null the same as
     * an empty list and show an error instead of a dialog.
     */
    List<RecyclerItem> operatorItems, circleItems;
    /**
     * Each stays null until the user taps an item in the matching dialog; loadPlans refuses to run
     * while either is null.
     */
    RecyclerItem selectedOperator, selectedCircle;
    /**
     * Holds every in-flight request so that onDestroy can cancel them all at once and no callback
     * runs after the activity is gone.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * The same list instance is handed to each new adapter, so loadPlans clears and refills it
     * rather than replacing it.
     */
    ArrayList<RechargePlanList.PLAN> plans = new ArrayList<>();
    ApiService apiService;


    /**
     * Maps each circle to a RecyclerItem with its name as display text and its code as string id,
     * then replaces circleItems wholesale; the response's error code is not checked here.
     */
    private void processCircleList(RechargePlan circleList) {
        List<RecyclerItem> items = new ArrayList<>();
        for (RechargePlan.CIRCLECODE circle : circleList.getCIRCLECODE()) {
            RecyclerItem item = new RecyclerItem();
            item.setFirstTextValue(circle.getCircleName());
            item.setStringId(circle.getCircleCode());
            items.add(item);
        }
        circleItems = items;
    }

    /**
     * Uses the same mapping as processCircleList, for operators: name as display text and operator
     * code as string id; connectionType is not used in the body.
     */
    private void processOperatorList(Operator operatorList, String connectionType) {
        List<RecyclerItem> items = new ArrayList<>();
        for (Operator.NETWORK network : operatorList.getNETWORK()) {
            RecyclerItem item = new RecyclerItem();
            item.setFirstTextValue(network.getOperatorName());
            item.setStringId(network.getOperatorCode());
            items.add(item);
        }
        operatorItems = items;
    }

    private void loadCircles() {
        // Without a connection no request is made and the list stays null, so its picker later
        // shows the not-found error.
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }

        // Each loader shows its own wait dialog, so onCreate's two loads can stack two dialogs;
        // each callback closes its own dialog on success or error.
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userToken);
        // The call runs on the io scheduler and delivers its callbacks on the main thread, so the
        // result handlers can touch views and fields directly.
        disposable.add(apiService
                .circlePlan(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RechargePlan>() {
                    @Override
                    public void onError(Throwable throwable) {
                        MyDialog.exit(dialog);
                        MyDialog.errorDialog(PrepaidPlan.this, throwable.getMessage());
                    }

                    @Override
                    public void onSuccess(RechargePlan circles) {
                        MyDialog.exit(dialog);
                        processCircleList(circles);
                    }
                }));
    }

    private void showCircleList() {

        // The check 1 > size is the empty test; if circles are still loading or the load failed,
        // an error dialog appears instead of the picker.
        if (circleItems == null || 1 > circleItems.size()) {
            MyDialog.errorDialog(this, "No Operator Found");
            return;
        }

        RecyclerDialog dialog = new RecyclerDialog(this, circleItems, true);
        dialog.show();
        dialog.setSortList(Sort.FIRST_TEXT_VALUE, true);
        dialog.setCamelCase(true);
        dialog.setCancelable(false);
        dialog.setTitle("Select Operator");
        // The tapped item is kept whole so that loadPlans can later read its string id, while the
        // input shows only its display text.
        dialog.setOnItemClickListener((v, item, position) -> {
            selectedCircle = item;
            circleInput.setText(selectedCircle.getFirstTextValue());
        });

        dialog.getScroller().setBubbleColor(0xff8f93d1);
        dialog.getScroller().setHandleColor(0xff5e64ce);
    }

    private void showOperatorList() {
        List<RecyclerItem> items = operatorItems;
        if (items == null || 1 > items.size()) {
            MyDialog.errorDialog(this, "No Operator Found");
            return;
        }

        RecyclerDialog dialog = new RecyclerDialog(this, items, true);
        dialog.show();
        dialog.setSortList(Sort.FIRST_TEXT_VALUE, true);
        dialog.setCamelCase(true);
        dialog.setCancelable(false);
        dialog.setTitle("Select Operator");
        dialog.setOnItemClickListener((v, item, position) -> {
            selectedOperator = item;
            operatorInput.setText(selectedOperator.getFirstTextValue());
        });

        dialog.getScroller().setBubbleColor(0xff8f93d1);
        dialog.getScroller().setHandleColor(0xff5e64ce);
    }

    void loadOperators(String connectionType) {
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }


        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        HashMap<String, String> params = new HashMap<>();
        // The type passed in, PREPAID from onCreate, goes to the server as operator_type.
        params.put("operator_type", connectionType);
        params.put("token", userToken);


        disposable.add(apiService
                .getMlapOperatorList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Operator>() {
                    @Override
                    public void onError(Throwable throwable) {
                        MyDialog.exit(dialog);
                        MyDialog.errorDialog(PrepaidPlan.this, throwable.getMessage());
                    }

                    @Override
                    public void onSuccess(Operator operatorList) {
                        MyDialog.exit(dialog);
                        // An ERRORCODE of 0 means success; any other code shows the server
                        // MESSAGE, except the message Token Expire, which produces no dialog.
                        if (operatorList.getERRORCODE() == 0) {
                            processOperatorList(operatorList, connectionType);
                        } else {
                            if (operatorList.getMESSAGE().equalsIgnoreCase("Token Expire")) {
                            } else {
                                MyDialog.errorDialog(PrepaidPlan.this, operatorList.getMESSAGE());
                            }
                        }
                    }
                }));
    }


    void loadPlans() {
        // The list is cleared first, so each successful lookup shows only its own plans instead of
        // adding them after the previous result.
        plans.clear();
        // The operator is checked before the circle, so with neither picked only the operator
        // message appears.
        if (selectedOperator == null) {
            MyDialog.errorDialog(this, MsgConst.OPERATOR_SELECT);
            return;
        }
        if (selectedCircle == null) {
            MyDialog.errorDialog(this, MsgConst.OPERATOR_CIRCLE);
            return;
        }

        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", userToken);
        // For example, picking a circle whose code is C and an operator whose code is O sends
        // circle_code=C and operator=O.
        params.put("circle_code", selectedCircle.getStringId());
        params.put("operator", selectedOperator.getStringId());

        disposable.add(apiService.viewPlan(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RechargePlanList>() {
                    @Override
                    public void onError(Throwable throwable) {
                        MyDialog.exit(dialog);
                        MyDialog.errorDialog(PrepaidPlan.this, throwable.getMessage());
                    }

                    @Override
                    public void onSuccess(RechargePlanList planList) {
                        MyDialog.exit(dialog);
                        // On ERRORCODE 0 the returned plans fill the just-cleared list; on any
                        // other code the server MESSAGE is shown and the list stays empty.
                        if (planList.getERRORCODE() == 0) {
                            plans.addAll(planList.getPLANS());
                            // A new adapter and a new layout manager are set on every successful
                            // lookup; the divider only on the first.
                            adapter = new AdapterRechargePlan(PrepaidPlan.this, plans);
                            recyclerView.setLayoutManager(new LinearLayoutManager(PrepaidPlan.this));
                            if (recyclerView.getItemDecorationCount() == 0)
                                recyclerView.addItemDecoration(new DividerItemDecoration(PrepaidPlan.this, DividerItemDecoration.VERTICAL));
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(adapter);
                            // A picked plan goes back to the recharge screen, which fills its amount.
                            adapter.setOnItemClickListener((view, plan, position) -> {
                                setResult(RESULT_OK, new Intent().putExtra("amount", plan.getRechargeValue()));
                                finish();
                            });
                        } else {
                            MyDialog.errorDialog(PrepaidPlan.this, planList.getMESSAGE());
                        }
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        operatorInput = findViewById(R.id.edtOperator);
        circleInput = findViewById(R.id.edtCircle);
        recyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.btnRecharge).setOnClickListener(v -> {
            loadPlans();
        });
        operatorInput.setOnClickListener(v -> {
            showOperatorList();
        });
        circleInput.setOnClickListener(v -> {
            showCircleList();
        });
        // apiService must be created before the two loads below, since both use it right away.
        apiService = ApiClient.getClient(getApplicationContext()).create(ApiService.class);
        // Circles and operators load in parallel with no order between them; a plan lookup needs
        // both lists loaded and one item picked from each.
        loadCircles();
        loadOperators("PREPAID");

    }

    @Override
    protected void onDestroy() {
        // Disposing before super cancels any request that is still running.
        disposable.dispose();
        super.onDestroy();
    }


}
