/*
 * Shows the user's part orders in status tabs and loads them a page at a time through
 * BuyedSuiteUseCase. From the adapter's row callbacks it can delete an order, confirm receipt or
 * installation, open evaluation, or merge selected orders for payment. Each use case reports back
 * to onSuccess or onError with its request id. The row list is shared with BuyPartsAdapter, and
 * page and isLoad decide whether a listing response replaces or appends rows. oldIndex holds the
 * selected tab, which picks the query parameters, so a tab must be set through barColor before
 * initCase sends anything.
 */
package com.android.superdrive.ui.mall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.BuyPartsAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.BuyedSuiteUseCase;
import com.android.superdrive.common.usecase.DelOrderUseCase;
import com.android.superdrive.common.usecase.InstallSureUseCase;
import com.android.superdrive.common.usecase.ReceiveSureUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.SettlementListDto;
import com.android.superdrive.ui.customview.PullToRefreshViewTextUtils;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:    配件购买--可以查看所有订单
 */
public class BuyingPartActivity extends BaseMallActivity implements UseCaseListener,
        BuyPartsAdapter.DelCallBack {
    /**
     * Request ids given to the use cases in initCase, so onSuccess and onError can tell which call
     * answered; BUY_ID is the order listing.
     */
    private static final int BUY_ID = 6;
    private static final int DEL_ID = 7;//已创建的  的删除回调ID

    private static final int RECEIVE_ID = 8;// 确定收货的CallBackID

    private static final int INSTALL_ID = 9;

    @ViewInject(R.id.lv_buying_part)
    private PullToRefreshListView lv_buying_part;
    @ViewInject(R.id.all_order)
    private TextView allOrder;
    @ViewInject(R.id.wait_wallect)
    private TextView waitWallet;
    @ViewInject(R.id.wait_send)
    private TextView waitSend;
    @ViewInject(R.id.wait_receive)
    private TextView waitReceive;
    @ViewInject(R.id.wait_ev)
    private TextView waitEv;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;

    @ViewInject(R.id.all_order_line)
    private View allOrder_line;
    @ViewInject(R.id.wait_wallect_line)
    private View waitWallet_line;
    @ViewInject(R.id.wait_send_line)
    private View waitSend_line;
    @ViewInject(R.id.wait_receive_line)
    private View waitReceive_line;

    @ViewInject(R.id.wait_install)
    private TextView wait_install;
    @ViewInject(R.id.wait_install_line)
    private View wait_install_line;

    @ViewInject(R.id.wait_ev_line)
    private View waitEv_line;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.iv_search)
    private ImageView search;
    @ViewInject(R.id.merge_layout)
    private View merge_layout;
    @ViewInject(R.id.btn_merge)
    private TextView btn_merge;

    /**
     * The same list object is handed to BuyPartsAdapter, so any change here followed by
     * notifyDataSetChanged updates the screen; positions from the adapter callbacks index into it.
     */
    private List<SettlementListDto> list = new ArrayList<SettlementListDto>();

    private BuyPartsAdapter adapter;
    private BuyedSuiteUseCase buyedCase;
    private DelOrderUseCase delCase;
    private ProgressDialog pDialog;

    /**
     * Row chosen in setDelCallBack; read again when the dialog is confirmed and when the delete
     * response removes the row.
     */
    private int indexDel;

    /**
     * Row chosen in setReceiveSure; used by the confirm dialog and by parseSure or
     * parseInstallSure to update that row.
     */
    private int indexSure;
    /**
     * Zero-based page sent with the listing request; pull-up increments it before the request, and
     * a failed or empty load-more steps it back.
     */
    private int page = 0;

    @ViewInject(R.id.top_horiScrollView)
    private HorizontalScrollView top_horiScrollView;

    /**
     * Selected tab, 0 to 5, or -1 before barColor first runs; while it is -1, initCase sends no
     * listing request.
     */
    private int oldIndex = -1;
    private ReceiveSureUseCase sureUseCase;
    private AlertDialog.Builder builder;
    /**
     * Row sent to EvaluateActivity; onRestart removes it from the list when the evaluation flag is
     * set.
     */
    private int indexEvaluate;
    private boolean isLoad = false;//判断是不是加载,是,就不清空集合,不是,就清空

    private InstallSureUseCase installSureUseCase;

    /**
     * Both dialog builders are created once and reused; only the receipt builder's message is
     * reset on each use.
     */
    private AlertDialog.Builder builderDel;

    @Override
    protected void onRestart() {
        super.onRestart();
        // When this flag is set, the first page of the current tab is reloaded in replace mode,
        // and the flag is then cleared so the next restart doesn't reload again.
        if (SharedPreferencesUtils.getSharedPreferencesBool("20705")) {
            page = 0;
            isLoad = false;
            initCase();
            SharedPreferencesUtils.saveSharedPreferences("20705", false);
        }
        // The evaluated row is removed locally rather than reloading the tab.
        if (SharedPreferencesUtils.getSharedPreferencesBool("evaluategoods_str")) {
            list.remove(indexEvaluate);
            adapter.notifyDataSetChanged();
            SharedPreferencesUtils.saveSharedPreferences("evaluategoods_str", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_parts_buying);
        // Views must be injected before anything below touches them; getIndex runs before initCase
        // because initCase chooses its query from the oldIndex that barColor sets.
        ViewUtils.inject(this);
        resetTopWidth();
        initDialog();
        getIndex();
        initCase();
        initData();
        setOnClick();
    }

    private void resetTopWidth() {
        // Each tab child gets a fifth of the screen width, e.g. 216 px on a 1080 px screen, so a
        // row with more than five children is wider than the screen and scrolls inside
        // top_horiScrollView.
        int width = ScreenUtils.getScreenWidth(this) / 5;
        ViewGroup parent = (ViewGroup) allOrder.getParent().getParent();
        if (parent != null) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parent.getChildAt(i).getLayoutParams();
                lp.width = width;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.weight = 1;
                parent.getChildAt(i).setLayoutParams(lp);
            }
        }
    }


    private void dismiss() {
        // Hides the progress dialog one second later, and only if it is still showing; onError
        // uses this.
        lv_buying_part.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }, 1000);
    }

    private void initDialog() {
        pDialog = DialogUtils.normalDialog(this);
        pDialog.show();
    }

    private void getIndex() {
        // A missing "index" extra comes back as -1 and falls back to tab 0, all orders.
        int i = getIntent().getIntExtra("index", -1);
        if (i == -1) {
            i = 0;
        }
        barColor(i);
    }


    /**
     * Selects the new tab and shows its underline, then clears the previous tab and records the
     * new index; onBarClick skips the call when the tab is unchanged.
     */
    private void barColor(int nowIndex) {
        final int width = ScreenUtils.getScreenWidth(this) / 5;
        if (nowIndex == 0) {
            allOrder.setSelected(true);
            allOrder_line.setVisibility(View.VISIBLE);
        } else if (nowIndex == 1) {
            waitWallet.setSelected(true);
            waitWallet_line.setVisibility(View.VISIBLE);
        } else if (nowIndex == 2) {
            waitSend.setSelected(true);
            waitSend_line.setVisibility(View.VISIBLE);
        } else if (nowIndex == 3) {
            waitReceive.setSelected(true);
            waitReceive_line.setVisibility(View.VISIBLE);
        } else if (nowIndex == 4) {
            waitEv.setSelected(true);
            waitEv_line.setVisibility(View.VISIBLE);
            // The scroll is posted so it runs after layout; tab 4 scrolls the header by one tab
            // width and tab 5 by two, e.g. 216 px or 432 px for 216 px tabs.
            top_horiScrollView.post(new Runnable() {
                @Override
                public void run() {
                    top_horiScrollView.scrollTo(width, 0);
                }
            });
        } else if (nowIndex == 5) {
            wait_install.setSelected(true);
            wait_install_line.setVisibility(View.VISIBLE);
            top_horiScrollView.post(new Runnable() {
                @Override
                public void run() {
                    top_horiScrollView.scrollTo(width * 2, 0);
                }
            });
        }

        // Skipped on the first call, when no tab has been chosen yet.
        if (oldIndex != -1) {
            if (oldIndex == 0) {
                allOrder.setSelected(false);
                allOrder_line.setVisibility(View.INVISIBLE);
            } else if (oldIndex == 1) {
                waitWallet.setSelected(false);
                waitWallet_line.setVisibility(View.INVISIBLE);
            } else if (oldIndex == 2) {
                waitSend.setSelected(false);
                waitSend_line.setVisibility(View.INVISIBLE);
            } else if (oldIndex == 3) {
                waitReceive.setSelected(false);
                waitReceive_line.setVisibility(View.INVISIBLE);
            } else if (oldIndex == 4) {
                waitEv.setSelected(false);
                waitEv_line.setVisibility(View.INVISIBLE);
            } else if (oldIndex == 5) {
                wait_install.setSelected(false);
                wait_install_line.setVisibility(View.INVISIBLE);
            }
        }
        oldIndex = nowIndex;
    }

    private void setOnClick() {
        OnClick onClick = new OnClick();
        search.setOnClickListener(onClick);
        back.setOnClickListener(onClick);
        allOrder.setOnClickListener(onClick);
        waitWallet.setOnClickListener(onClick);
        waitSend.setOnClickListener(onClick);
        waitReceive.setOnClickListener(onClick);
        waitEv.setOnClickListener(onClick);

        wait_install.setOnClickListener(onClick);

        btn_merge.setOnClickListener(onClick);
    }

    /**
     * Builds each of the four use cases once, tagged with its request id and this listener, then
     * posts the listing request for the current tab. Every tab sends "12" and the current page;
     * the third argument is a status code per tab, and tabs 3 and 5 both send "2" and differ only
     * in the fifth argument, "0" versus "1".
     */
    private void initCase() {
        if (buyedCase == null) {
            buyedCase = new BuyedSuiteUseCase();
            buyedCase.setRequestId(BUY_ID);
            buyedCase.setUseCaseListener(this);
        }
        if (delCase == null) {
            delCase = new DelOrderUseCase();
            delCase.setRequestId(DEL_ID);
            delCase.setUseCaseListener(this);
        }
        if (sureUseCase == null) {
            sureUseCase = new ReceiveSureUseCase();
            sureUseCase.setRequestId(RECEIVE_ID);
            sureUseCase.setUseCaseListener(this);
        }
        if (installSureUseCase == null) {
            installSureUseCase = new InstallSureUseCase();
            installSureUseCase.setUseCaseListener(this);
            installSureUseCase.setRequestId(INSTALL_ID);
        }
        if (oldIndex == 0) {
            buyedCase.setParams("12", page + "", "99", null, null);
            buyedCase.dpPost();
        } else if (oldIndex == 1) {
            buyedCase.setParams("12", page + "", "0", null, null);
            buyedCase.dpPost();
        } else if (oldIndex == 2) {
            buyedCase.setParams("12", page + "", "1", null, null);
            buyedCase.dpPost();
        } else if (oldIndex == 3) {
            buyedCase.setParams("12", page + "", "2", null, "0");
            buyedCase.dpPost();
        } else if (oldIndex == 4) {
            buyedCase.setParams("12", page + "", "3", null, null);
            buyedCase.dpPost();
        } else if (oldIndex == 5) {
            buyedCase.setParams("12", page + "", "2", null, "1");
            buyedCase.dpPost();
        }
    }

    private void initData() {

        // The adapter is assigned to the field inside the same expression that attaches it to the
        // list.
        lv_buying_part.setAdapter(adapter = new BuyPartsAdapter(this, list));
        lv_buying_part.setScrollingWhileRefreshingEnabled(false);
        // A centered hint text is added to the list's parent and registered as the empty view, so
        // it appears whenever the list holds no rows.
        TextView view = new TextView(this);
        view.setText("没有相关的订单信息~");
        view.setTextColor(getResources().getColor(R.color.commom_gray));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (-1, -1);
        view.setLayoutParams(lp);
        ViewGroup vp = (ViewGroup) lv_buying_part.getParent();
        vp.addView(view);
        adapter.setDelCallBack(this);
        lv_buying_part.setEmptyView(view);
        // BOTH enables pull-down, which reloads page 0, and pull-up, which loads the next page;
        // both are handled in OnClick.
        lv_buying_part.setMode(PullToRefreshBase.Mode.BOTH);
        PullToRefreshViewTextUtils.initIndicator(lv_buying_part);
        lv_buying_part.setShowIndicator(false);
        lv_buying_part.setOnRefreshListener(new OnClick());
    }

    /**
     * Ends the refresh animation after one second; called after every listing result, whether it
     * succeeded or failed.
     */
    public void stopRefresh() {
        lv_buying_part.postDelayed(new Runnable() {
            @Override
            public void run() {
                //停止刷新
                lv_buying_part.onRefreshComplete();
            }
        }, 1000);
    }


    @Override
    public void onSuccess(int requestId, String response) {
        // Routes the JSON body to the parser that matches the request that was sent.
        if (requestId == BUY_ID) {
            parseDate(response);
        } else if (requestId == DEL_ID) {
            paeseDel(response);
        } else if (requestId == RECEIVE_ID) {
            parseSure(response);
        } else if (requestId == INSTALL_ID) {
            parseInstallSure(response);
        }
    }

    /**
     * On result "1" the row stays in place with is_click set to "1", and the "number" preference
     * is set to true. Other results are parsed as integers, where 2, 3 and 5 show specific
     * messages and anything else is silent. The progress dialog is hidden on both the success and
     * the JSON error paths.
     */
    private void parseInstallSure(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String str = object.getString("result");
            if (str.equals("1")) {
                ToastUtils.showToast("已经确认安装完成");
                list.get(indexSure).setIs_click("1");
                adapter.notifyDataSetChanged();
                SharedPreferencesUtils.saveSharedPreferences("number", true);
            } else {
                Integer errCode = Integer.parseInt(str);
                switch (errCode) {
                    case 2:
                        ToastUtils.showToast("key错误");
                        break;
                    case 3:
                        ToastUtils.showToast("订单未验证");
                        break;
                    case 5:
                        ToastUtils.showToast("订单不存在");
                        break;
                    default:
                        break;
                }
            }
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.data_request_error);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * On result "1" the confirmed row is removed from the list and the "number" preference is set
     * to true; any other result shows a single generic message.
     */
    private void parseSure(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String str = object.getString("result");
            if (str.equals("1")) {
                ToastUtils.showToast("已经确认收货");
                list.remove(indexSure);
                adapter.notifyDataSetChanged();
                SharedPreferencesUtils.saveSharedPreferences("number", true);
            } else {
                ToastUtils.showToast("确认遇到问题");
            }
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.data_request_error);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * Result "1" removes the row at indexDel when the list isn't empty; "3" reports that the order
     * doesn't exist, and any other value reports a failed delete.
     */
    private void paeseDel(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String str = object.getString("result");
            if (str.equals("1")) {
                ToastUtils.showToast("订单已删除。");
                if (list.size() != 0) {
                    list.remove(indexDel);
                }
                adapter.notifyDataSetChanged();
                SharedPreferencesUtils.saveSharedPreferences("number", true);
            } else if (str.equals("3")) {
                ToastUtils.showToast("订单不存在");
            } else {
                ToastUtils.showToast("订单删除失败。");
            }
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.data_request_error);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    private void parseDate(String response) {
        // A fresh load or tab switch clears the rows here, once the response is a success. A
        // load-more keeps them and appends.
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("result").equals("1")) {
                JSONArray array = object.getJSONArray("data");
                if(!isLoad)list.clear();
                if (!isLoad) {
                    for (int i = 0; i < array.length(); i++) {
                        SettlementListDto dto = com.alibaba.fastjson.JSONObject.parseObject(array.get(i).toString(),
                                SettlementListDto.class);
                        list.add(dto);
                    }
                } else {
                    // An empty page while loading more shows a toast and steps page back, as it
                    // was incremented by the pull-up.
                    if (array.length() == 0 && isLoad) {
                        page--;
                        ToastUtils.showToast(R.string.no_more_data);
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            SettlementListDto dto = com.alibaba.fastjson.JSONObject.parseObject(array.get(i).toString(),
                                    SettlementListDto.class);
                            list.add(dto);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // Only a fresh load scrolls back to the top; load-more keeps the user's place.
                if (!isLoad) {
                    lv_buying_part.getRefreshableView().smoothScrollToPosition(0);
                }
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                stopRefresh();
            } else {
                // A failed load-more steps page back, so the next pull-up asks for the same page
                // again: page 2 becomes 3 on pull-up, then 2 after the failure.
                if (isLoad) page--;
                ToastUtils.showToast(R.string.server_net_error);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                stopRefresh();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (isLoad) page--;
            ToastUtils.showToast(R.string.server_net_error);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            stopRefresh();
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // Only listing errors in load-more mode roll page back; errors from delete or confirm
        // calls just show the toast.
        if (requestId == BUY_ID && isLoad) page--;
        ToastUtils.showToast(R.string.data_request_error);
        stopRefresh();
        dismiss();
    }

    /**
     * A single handler serves tab clicks, header buttons and both pull-to-refresh directions, and
     * it changes the activity's page and isLoad directly.
     */
    class OnClick implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    BuyingPartActivity.this.finish();
                    break;
                case R.id.iv_search:
                    BuyingPartActivity.this.startActivity(new Intent(BuyingPartActivity.this,
                            SearchGoodsActivity.class));
                    break;
                // Tabs 0 and 1 may show the merge bar once the tab has switched; every other tab
                // hides it first.
                case R.id.all_order://所有订单--Index=0
                    BuyingPartActivity.this.onBarClick(0);
                    BuyingPartActivity.this.showMergeLayout();
                    break;
                case R.id.wait_wallect://待付款--Index=1
                    BuyingPartActivity.this.onBarClick(1);
                    BuyingPartActivity.this.showMergeLayout();
                    break;
                case R.id.wait_send://待发货--Index==2
                    BuyingPartActivity.this.hideMergeLayout();
                    BuyingPartActivity.this.onBarClick(2);
                    break;
                case R.id.wait_receive://待收货--Index=3
                    BuyingPartActivity.this.hideMergeLayout();
                    BuyingPartActivity.this.onBarClick(3);
                    break;
                case R.id.wait_install:
                    BuyingPartActivity.this.hideMergeLayout();
                    // The install tab uses index 5, which initCase maps to status "2" with fifth
                    // argument "1".
                    BuyingPartActivity.this.onBarClick(5);
                    break;
                case R.id.wait_ev://待评价--Index=4
                    BuyingPartActivity.this.hideMergeLayout();
                    BuyingPartActivity.this.onBarClick(4);
                    break;
                case R.id.btn_merge:
                    mergeRequest();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down returns to page 0 in replace mode, so parseDate clears the rows before
            // adding new ones.
            page = 0;
            isLoad = false;
            BuyingPartActivity.this.initCase();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up moves to the next page in append mode before requesting it; parseDate or
            // onError undo the increment if nothing comes back.
            page++;
            isLoad = true;
            BuyingPartActivity.this.initCase();
        }
    }

    private void hideMergeLayout() {
        merge_layout.setVisibility(View.GONE);
    }

    /**
     * The merge bar appears only when the adapter has at least one order selected for merging.
     */
    private void showMergeLayout() {
        if (adapter == null) {
            merge_layout.setVisibility(View.GONE);
        } else if (adapter.getMergeList().size() > 0) {
            merge_layout.setVisibility(View.VISIBLE);
        } else {
            merge_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no order is selected. Otherwise it joins the ids with a leading comma each
     * and drops the first comma, e.g. [12, 15] becomes ",12,15" and then "12,15", which is passed
     * to the settlement screen as GoodOrderIds.
     */
    private void mergeRequest() {
        if (adapter == null) {
            return;
        }
        if (adapter.getMergeList().size() < 1) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < adapter.getMergeList().size(); i++) {
            builder.append(",").append(adapter.getMergeList().get(i));
        }
        String orderIds = builder.toString().replaceFirst(",", "");
        Intent intent = new Intent(this, SettlementListActivity.class);
        intent.putExtra("GoodOrderIds", orderIds);
        startActivity(intent);
    }

    /**
     * Clicking the tab that is already selected does nothing. Any other tab shows the progress
     * dialog, resets to page 0 in replace mode, moves the highlight, and reloads.
     */
    private void onBarClick(int nowIndex) {
        if (oldIndex != nowIndex) {
            pDialog.show();
            page = 0;
            isLoad = false;
            barColor(nowIndex);
            initCase();
        }
    }

    /**
     * Called by the adapter with a row position. The confirm action reads list.get(indexDel) when
     * it is clicked, so it always uses the latest stored position even though the listeners were
     * built on the first call; the negative button confirms and the neutral button cancels.
     */
    @Override
    public void setDelCallBack(int position) {
        this.indexDel = position;
        if (builderDel == null) {
            builderDel = new AlertDialog.Builder(this);
            builderDel.setTitle("提示");
            builderDel.setMessage("是否删除该订单？");
            builderDel.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    pDialog.show();
                    delCase.setParams(list.get(indexDel).getGoodOrderId());
                    delCase.dpPost();
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builderDel.create().show();
    }

    /**
     * Stores the row and asks for confirmation; the message is set on every call because the
     * builder is reused, so the text matches this row's receipt_type.
     */
    @Override
    public void setReceiveSure(int position) {
        indexSure = position;
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("是否确认收货？");
            builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    pDialog.show();
                    // receipt_type "0" goes to the receive use case, and any other value goes to
                    // the install use case, whose success keeps the row instead of removing it.
                    if (list.get(indexSure).getReceipt_type().equals("0")) {
                        sureUseCase.setParams(list.get(indexSure).getGoodOrderId());
                        sureUseCase.dpPost();
                    } else {
                        installSureUseCase.setParams(list.get(indexSure).getGoodOrderId());
                        installSureUseCase.dpPost();
                    }

                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setMessage(list.get(indexSure).getReceipt_type().equals("0") ? "是否确认收货？" : "是否确认安装完成？");
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests tagged with these two names are cancelled when the screen is destroyed.
        SuperdriveApplication.getRequestQueue().cancelAll("buyed_suite_str");
        SuperdriveApplication.getRequestQueue().cancelAll("del_order_str");
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Sends the whole row object under the "position" extra; the stored index lets onRestart drop
     * this row after evaluation.
     */
    @Override
    public void setEvaluate(int position) {
        indexEvaluate = position;
        Intent intent = new Intent(this, EvaluateActivity.class);
        intent.putExtra("position", list.get(indexEvaluate));
        startActivity(intent);
    }

    /**
     * The merge bar and its total price follow the adapter's current merge list, so the bar hides
     * again once the last selection is cleared.
     */
    @Override
    public void setMergeClick(int position) {
        if (adapter.getMergeList().size() > 0) {
            merge_layout.setVisibility(View.VISIBLE);
            tv_price.setText(getString(R.string.merge_price_x, adapter.getMergePrice()));
        } else {
            merge_layout.setVisibility(View.GONE);
        }
    }
}
