/*
 * Paged pull-to-refresh list of one store's evaluations, with the store id read from the
 * "modified_id" extra that startThisActivity sets. A pull-down requests page 1 and replaces the
 * adapter data, while a pull-up requests the next page and appends it. page and isLoadMore record
 * which kind of request is pending, and parseEvaluateList and onError read them. A failed or empty
 * load-more steps page back, so the next pull-up asks for the same page again.
 */
package com.android.superdrive.ui.mall;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.superdrive.R;
import com.android.superdrive.adapter.EvaluateListAdapter;
import com.android.superdrive.common.usecase.EvaluateListUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.EvaluateItemDto;
import com.android.superdrive.dtos.ResultDto;
import com.android.superdrive.ui.customview.PullToRefreshViewTextUtils;
import com.android.superdrive.ui.view.SystemBarTintManager;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺评价列表
 */
public class StoreEvaluateListActivity extends Activity implements PullToRefreshBase.OnRefreshListener2, UseCaseListener,
        View.OnClickListener {
    private ImageView back;
    /**
     * Request id that onSuccess checks before parsing.
     */
    private static final int REQ_EVALUATE_LIST = 6;// 店铺评价列表请求ID
    private EvaluateListUseCase evaluateListUseCase;
    /**
     * 1-based page number; it is raised before a load-more request and lowered again when that
     * load yields nothing.
     */
    private int page = 1;
    private String mStoreId;
    /**
     * Label filter; it stays empty throughout.
     */
    private String mLabelId = "";
    private PullToRefreshListView lv_evaluate;
    private EvaluateListAdapter mAdapter;
    /**
     * Set by whichever pull started the pending request; false means the response replaces the
     * list, true means it is appended.
     */
    private boolean isLoadMore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and later the status bar is made translucent and tinted blue.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setNavigationBarTintEnabled(true);
            mTintManager.setStatusBarTintColor(getResources().getColor(R.color.common_cs_top_blue));
        }
        setContentView(R.layout.activity_store_evaluate_list);
        mStoreId = getIntent().getStringExtra("modified_id");

        initView();
        initData();

    }

    private void initData() {
        // The first request uses page 1 with isLoadMore false, so its result replaces the empty
        // list.
        evaluateListUseCase = new EvaluateListUseCase();
        evaluateListUseCase.setParams(String.valueOf(page), mStoreId, mLabelId);
        evaluateListUseCase.setRequestId(REQ_EVALUATE_LIST);
        evaluateListUseCase.setUseCaseListener(this);
        evaluateListUseCase.dpPost();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        lv_evaluate = (PullToRefreshListView) findViewById(R.id.lv_evaluate);
        ArrayList<EvaluateItemDto> list = new ArrayList<>();
        mAdapter = new EvaluateListAdapter(this, list);
        mAdapter.setExpand(true);
        lv_evaluate.setAdapter(mAdapter);
        lv_evaluate.setScrollingWhileRefreshingEnabled(false);

        // The placeholder text is added to the list's parent and registered as the empty view, so
        // it appears whenever the adapter has no rows.
        TextView view = new TextView(this);
        view.setText("没有相关的评论信息~");
        view.setTextColor(getResources().getColor(R.color.commom_gray));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup vp = (ViewGroup) lv_evaluate.getParent();
        vp.addView(view);
        lv_evaluate.setEmptyView(view);
        // Both pull directions are enabled, which routes to onPullDownToRefresh and
        // onPullUpToRefresh.
        lv_evaluate.setMode(PullToRefreshBase.Mode.BOTH);
        PullToRefreshViewTextUtils.initIndicator(lv_evaluate);
        lv_evaluate.setShowIndicator(false);
        lv_evaluate.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A refresh restarts at page 1 and replaces the current rows.
        page = 1;
        isLoadMore = false;
        evaluateListUseCase.setParams(String.valueOf(page), mStoreId, mLabelId);
        evaluateListUseCase.dpPost();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // For example, page 2 becomes 3 and that page's rows are appended if any come back.
        page++;
        isLoadMore = true;
        evaluateListUseCase.setParams(String.valueOf(page), mStoreId, mLabelId);
        evaluateListUseCase.dpPost();
    }

    @Override
    public void onSuccess(int requestId, String response) {
        if (requestId == REQ_EVALUATE_LIST) {
            parseEvaluateList(response);
        }
    }

    private void parseEvaluateList(String response) {
        // The refresh indicator is stopped before parsing, so it ends even when parsing fails.
        lv_evaluate.onRefreshComplete();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String result = jsonObject.getString("result");

            // Only result "1" changes the list. Other results are ignored without a message, but a
            // load-more steps page back.
            if (result.equals("1")) {
                // The same response is parsed a second time with fastjson to get typed items.
                final ResultDto<ArrayList<EvaluateItemDto>> resp = JSON.parseObject(response, new TypeReference<ResultDto<ArrayList<EvaluateItemDto>>>() {
                });
                if (!isLoadMore) {
                    mAdapter.setmDataList(resp.data);
                } else {
                    // An empty load-more shows a toast and steps page back; for example, a pull
                    // from page 2 asks for 3, gets nothing, and page returns to 2.
                    if (resp == null || resp.data == null || resp.data.size() < 1) {
                        ToastUtils.showToast(R.string.no_more_data);
                        page--;
                        return;
                    } else {
                        mAdapter.addDataList(resp.data);
                    }
                }
            } else if (isLoadMore && page > 1) {
                page--;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (isLoadMore && page > 1) {
                page--;
            }
            ToastUtils.showToast(R.string.no_more_data);
        }


    }

    @Override
    public void onError(int requestId, VolleyError error) {
        lv_evaluate.onRefreshComplete();
        // Network errors undo a load-more's page increment in the same way.
        if (isLoadMore && page > 1) {
            page--;
        }
        ToastUtils.showToast(R.string.no_more_data);
    }

    /**
     * Callers must pass the store id, because it is the only parameter this screen needs for its
     * requests.
     */
    public static void startThisActivity(Activity context, String modifyId) {
        Intent intent = new Intent(context, StoreEvaluateListActivity.class);
        intent.putExtra("modified_id", modifyId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 设置状态栏透明
     *
     * @param on
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and leaves the other window flags
        // untouched.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
