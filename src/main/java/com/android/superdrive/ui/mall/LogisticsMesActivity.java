/*
 * Lists the user's order records page by page from a remote use case, with pull-down to reload
 * from page 0 and pull-up to append the next page. The fields page and isLoad are shared state:
 * the refresh handlers set them, initCase sends the page, and parseDate and onError use both to
 * decide whether to replace or append and whether to step the page back. After each response, a
 * delayed dismiss closes the progress dialog shown at start and the refresh indicator.
 */
package com.android.superdrive.ui.mall;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.LogisticsAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.RemindLogiticsUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.SettlementListDto;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@ContentView(R.layout.activity_logistics_mes)
public class LogisticsMesActivity extends BaseMallActivity implements UseCaseListener {

    /**
     * Request id; onSuccess parses only responses carrying it.
     */
    private static final int BUY_ID = 6;

    @ViewInject(R.id.back)
    private ImageView back;

    @ViewInject(R.id.listview_logistics)
    private PullToRefreshListView mListView;

    private LogisticsAdapter adapter;

    private RemindLogiticsUseCase buyedCase;

    private ProgressDialog pDialog;

    /**
     * Zero-based page index sent with each request; isLoad true means the next result is appended,
     * false means it replaces the list.
     */
    private int page = 0;
    private List<SettlementListDto> list = new ArrayList<>();
    private boolean isLoad = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initDialog();
        // Injection fills back and mListView, so it must run before setOnClick and setDate, which
        // use them.
        ViewUtils.inject(this);
        setOnClick();
        setDate();
        initCase();
    }

    private void initDialog() {
        pDialog = DialogUtils.getProGressDialog(this);
        pDialog.show();
    }

    private void dismiss() {
        // Posted through the back view with a 700 ms delay; the dialog is dismissed only if it is
        // still showing.
        back.postDelayed(new Runnable() {

            @Override
            public void run() {
                mListView.onRefreshComplete();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }, 700);
    }

    private void setDate() {
        // The adapter shares this list, so adding or clearing items and then notifying updates the
        // screen.
        mListView.setAdapter(adapter = new LogisticsAdapter(this, list));

        TextView view = new TextView(this);
        mListView.setScrollingWhileRefreshingEnabled(false);
        view.setText("没有相关的订单信息~");
        view.setTextColor(getResources().getColor(R.color.commom_gray));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The empty-state text is added to the list's parent so it can be shown in place of the
        // list when there are no items.
        ViewGroup vp = (ViewGroup) mListView.getParent();
        vp.addView(view);
        mListView.setEmptyView(view);
        mListView.setEmptyView(view);

        // 设置下拉刷新模式为：支持上下拉刷新模式
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        mListView.setShowIndicator(false);

        mListView.setOnRefreshListener(new OnClick()); // 下拉刷新默认调用方法
    }

    private void initCase() {
        // The use case is built once; later calls only update the parameters and post again.
        if (buyedCase == null) {
            buyedCase = new RemindLogiticsUseCase();
            buyedCase.setRequestId(BUY_ID);
            buyedCase.setUseCaseListener(this);
        }
        // Page size 12 and the current page are sent as strings; a second pull-up from the start
        // sends "12" and "2".
        buyedCase.setParams(String.valueOf(12), String.valueOf(page));
        buyedCase.dpPost();
    }

    private void setOnClick() {
        back.setOnClickListener(new OnClick());
    }

    class OnClick implements View.OnClickListener,
           PullToRefreshBase.OnRefreshListener2<ListView> {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
            }
        }
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Back to the first page in replace mode, so parseDate clears the old rows.
            page = 0;
            isLoad = false;
            initCase();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is advanced before the request; a failure or an empty result steps it back.
            page++;
            isLoad = true;
            initCase();
        }
    }

    @Override
    public void onSuccess(int requestId, String response) {
        if (requestId == BUY_ID) {
            parseDate(response);
        }
        dismiss();
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // Undoes the pull-up advance so the next pull-up retries the same page; the check keeps
        // the page from going below 0.
        if (requestId == BUY_ID && isLoad && page > 0) {
            page--;
        }
        ToastUtils.showToast(R.string.data_request_error);
        dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests carrying this tag once the activity is destroyed.
        SuperdriveApplication.getRequestQueue().cancelAll(
                "buyed_suite_str");
    }

    private void parseDate(String response) {
        // Only replace mode clears the list first; in append mode new rows follow the existing
        // ones.
        if (!isLoad) {
            list.clear();
        }
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                SettlementListDto dto = JSONObject.parseObject(
                        array.get(i).toString(), SettlementListDto.class);
                list.add(dto);
            }
            adapter.notifyDataSetChanged();

            // An empty page in append mode steps the page back, so after page 3 comes back empty
            // the next pull-up asks for 3 again.
            if (array.length() == 0 && isLoad) {
                if (page > 0) {
                    page--;
                }
                ToastUtils.showToast(R.string.no_more_data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Rows parsed before the error stay in the list; the notify below shows them.
            if (isLoad && page > 0) {
                page--;
            }
            adapter.notifyDataSetChanged();
            ToastUtils.showToast(R.string.data_request_error);
        }
    }
}
