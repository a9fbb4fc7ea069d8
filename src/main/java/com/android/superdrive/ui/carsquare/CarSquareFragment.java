/*
 * Shows a paged feed of square posts in a pull-to-refresh list and handles like, delete, forward,
 * share and comment actions on single posts. Four use-case objects are built once in initUseCase,
 * each tagged with a request id, and all report back to onSuccess or onError, which route by that
 * id to the parse methods. Paging state lives in shared fields: SquareId is the cursor ("0" for
 * the first page, else the last post's id), REFRESH decides whether a reply replaces or extends
 * dates, and poi holds the position of the post that the last item action targeted. Fetched pages
 * are cached in a local database keyed by the stored user id and read back when a fetch fails
 * while the list is empty.
 */
package com.android.superdrive.ui.carsquare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.NewCarSquareAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.DeleteCarSquareUseCase;
import com.android.superdrive.common.usecase.GetCarSquareDataUseCase;
import com.android.superdrive.common.usecase.PariseUseCase;
import com.android.superdrive.common.usecase.UploadCarSquareUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.db.SQLHelper;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.interfaces.FragmentCallBack;
import com.android.superdrive.translate.dto.CSquareTranslateUtils;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.mall.ShoppingMallActivity;
import com.android.superdrive.ui.view.CarSquarePopupWindow;
import com.android.superdrive.ui.widget.MessageDot;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView;
import com.android.superdrive.wxapi.WXShareUtils;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list, the four use cases, the adapter's item buttons, the popup and the host activity all
 * call back into this one object, so every reply and user action meets the same shared state.
 */
public class CarSquareFragment extends Fragment implements ShoppingMallXListView.IXListViewListener, UseCaseListener,
        NewCarSquareAdapter.CarSquareItemEvent, CarSquarePopupWindow.OnCarSquarePopEvent, FragmentCallBack {

    /**
     * Intent extra key set to true when RealModifyActivity is opened from onOperate to forward a
     * post.
     */
    public static final String ISTRANSPOND = "istranspond";
    // 车友广场适配器

    private NewCarSquareAdapter adapter;

    // 车友广场数据
    private List<CarsquaredDto> dates = new ArrayList<CarsquaredDto>();

    // 数据库
    private SQLHelper sqlHelper;

    // 更多弹窗
    private CarSquarePopupWindow cSquarePopupWindow;

    // 车友广场功能界面视图
    private View v;

    /**
     * Shown before the first fetch and for the blocking reloads; it is dismissed by fillData's
     * delayed task, by the empty-result task, by onError or by the 5 s timers.
     */
    private ProgressDialog progressDialog;

    // 车友广场列表视图
    @ViewInject(R.id.listview_carsquare)
    private ShoppingMallXListView squareListview;

    /**
     * Tapping this opens the garage home screen and finishes the host activity.
     */
    @ViewInject(R.id.ll_to_gar)
    private LinearLayout ll_to_gar;

    @ViewInject(R.id.ll_to_mall)
    private RelativeLayout ll_to_mall;

    /**
     * The message dot is anchored to this view.
     */
    @ViewInject(R.id.iv_to_mall)
    private TextView iv_to_mall;

    /**
     * Tapping the title returns the list to the top.
     */
    @ViewInject(R.id.top_title)
    private TextView top_title;

    // 消息红点
    private MessageDot messageDot;

    // 点赞请求标识
    private final int REQ_SQUARE_PARISE = 1;

    // 删除广场请求标识
    private final int REQ_DELETE_CSQUARE = 2;

    // 转发请求
    private final int REQ_UPLOADSCQUARE = 3;

    // 标识车友广场刷新的时候的额id
    private String SquareId = "0";

    // 标识刷新
    private boolean REFRESH = true;

    // 转发后是否需要回到顶部
    private boolean IsTransport = false;

    // 请求业务
    private GetCarSquareDataUseCase getCarSquareDataUseCase;// 获取数据

    private PariseUseCase pariseUseCase;// 点赞

    private DeleteCarSquareUseCase deleteCarSquareUseCase;// 删除

    private UploadCarSquareUseCase uploadCarSquareUseCase;// 转发

    /**
     * Set only when the host is a CarsIMActivity; otherwise it stays null and onResume skips
     * re-registering.
     */
    private CarsIMActivity activity;

    /**
     * Index into dates of the post last acted on through onParise, onComment or onMore; the later
     * replies and results for that action read it to update, replace or remove that entry.
     */
    private int poi;

    /**
     * The view, injection, use cases and init run only on the first call, so the first fetch
     * starts once per fragment instance. On later calls the cached view is detached from its old
     * parent, because a view can have only one parent and adding it again would throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_carsquare, container, false);
            ViewUtils.inject(this, v);
            initUseCase();
            init();
        } else {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        }
        return v;
    }

    @Override
    public void onAttach(Activity activity) {

        // Registers this fragment as the activity's callback target so onCallBack receives its
        // commands.
        super.onAttach(activity);

        if (activity instanceof CarsIMActivity) {
            this.activity = (CarsIMActivity) activity;
            ((CarsIMActivity) activity).setFragmentCallBack(this);

        }
    }

    @Override
    public void onResume() {
        // Registration is repeated on each resume so the activity points at this fragment again
        // when it is shown; the dot is null until init has run.
        super.onResume();

        if (activity != null) {
            activity.setFragmentCallBack(this);

        }

        if (messageDot != null) {
            setUnreadMsg();
        }

    }

    /**
     * 用例的使用
     */
    private void initUseCase() {
        // The dialog must exist before the first fetch, since the reply paths dismiss it.
        progressDialog = DialogUtils.getProGressDialog(getActivity());
        progressDialog.show();
        // 启动数据获取用例
        getCarSquareDataUseCase = new GetCarSquareDataUseCase();
        getCarSquareDataUseCase.setRequestId(REQ_CARSQUARE);
        getCarSquareDataUseCase.setUseCaseListener(this);
        // 首次查询使用默认的广场id
        getCarSquareDataUseCase.setParams(String.valueOf(limit), SquareId, String.valueOf(around));
        getCarSquareDataUseCase.doPost();

        // 点赞用例
        pariseUseCase = new PariseUseCase();
        pariseUseCase.setRequestId(REQ_SQUARE_PARISE);
        pariseUseCase.setUseCaseListener(this);

        // 删除业务
        deleteCarSquareUseCase = new DeleteCarSquareUseCase();
        deleteCarSquareUseCase.setUseCaseListener(this);
        deleteCarSquareUseCase.setRequestId(REQ_DELETE_CSQUARE);

        // 转发业务
        uploadCarSquareUseCase = new UploadCarSquareUseCase();
        uploadCarSquareUseCase.setRequestId(REQ_UPLOADSCQUARE);
        uploadCarSquareUseCase.setUseCaseListener(this);

    }

    /**
     * Returns the top offset of the first visible child, which is 0 or negative as that child
     * scrolls off the top, and 0 when the list has no children.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        return c.getTop();
    }

    /**
     * Needs the injected views, so it runs in onCreateView after ViewUtils.inject and initUseCase.
     */
    public void init() {
        // 数据库
        sqlHelper = new SQLHelper(getActivity(), "", null, 1);
        // Opens or creates the database up front so the cache reads and writes find it ready.
        sqlHelper.getWritableDatabase();
        // 消息红点
        messageDot = new MessageDot(getActivity(), iv_to_mall);
        // Margins are given in dp and converted to pixels.
        messageDot.setMagin(0, ConverUtils.translateDP(1), 0, ConverUtils.translateDP(21));
        // 车友广场列表初始化
        squareListview.setPullLoadEnable(true);
        squareListview.setPullRefreshEnable(true);
        // The adapter holds the dates list itself, so every change made to dates shows after
        // notifyDataSetChanged.
        if (adapter == null) {
            adapter = new NewCarSquareAdapter(getActivity(), dates);
            adapter.setCarSquareItemEvent(this);
            squareListview.setAdapter(adapter);
        }
        squareListview.setXListViewListener(this);
        // 监听按钮
        titleOnClick tClick = new titleOnClick();
        ll_to_gar.setOnClickListener(tClick);
        ll_to_mall.setOnClickListener(tClick);
        top_title.setOnClickListener(tClick);
        // Sets the dot's first state now; onResume and onCallBack update it later.
        setUnreadMsg();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending Volley requests with these tags are cancelled so that none of their callbacks
        // run after the fragment is destroyed.
        SuperdriveApplication.getRequestQueue().cancelAll("req_delete_csquare");
        SuperdriveApplication.getRequestQueue().cancelAll("req_car_square");
        SuperdriveApplication.getRequestQueue().cancelAll("req_square_parise");
        SuperdriveApplication.getRequestQueue().cancelAll("req_square_publish");
        SuperdriveApplication.getRequestQueue().cancelAll("req_mall_homead");
        // The null check covers a fragment whose view was never created, so init never ran.
        if (sqlHelper != null) {
            sqlHelper.close();
        }
    }

    @Override
    public void onRefresh() {
        SquareId = "0";
        REFRESH = true;
        getCarSquareDataUseCase.setParams(String.valueOf(limit), SquareId, String.valueOf(around));
        getCarSquareDataUseCase.doPost();
    }

    @Override
    public void onLoadMore() {
        REFRESH = false;
        if (dates != null && dates.size() > 0) {
            SquareId = dates.get(dates.size() - 1).getSquareId();
        } else {
            SquareId = "0";
        }
        getCarSquareDataUseCase.setParams(String.valueOf(limit), SquareId, String.valueOf(around));
        getCarSquareDataUseCase.doPost();
    }

    @Override
    public void onSuccess(int requestId, String response) {
        switch (requestId) {
            case REQ_CARSQUARE:
                parseCarSquareData(response);
                break;
            case REQ_SQUARE_PARISE:
                parsePariseData(response);
                break;
            case REQ_DELETE_CSQUARE:
                parseDeleteCSData(response);
                break;
            case REQ_UPLOADSCQUARE:
                parseTranData(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // 提示网络错误
        ToastUtils.showToast(R.string.server_net_error);
        progressDialog.dismiss();
        stopRefresh();
        switch (requestId) {
            case REQ_CARSQUARE:
                if (dates.size() == 0) {
                    // 从本地数据库拿数据
                    String response = sqlHelper.queryCircle(SharedPreferencesUtils.getSharedPreferences("only_id"));
                    if (!TextUtils.isEmpty(response)) {
                        parseCarSquareData(response);
                    }

                }
                break;

            default:
                break;
        }
    }

    // 解析转发数据
    private void parseTranData(String response) {
        if (!TextUtils.isEmpty(response)) {
            if (response.equals("1")) {
                ToastUtils.showToast(R.string.tran_success);
                // 转发成功,需刷新一下车友广场
                SquareId = "0";
                REFRESH = true;
                IsTransport = true;
                getCarSquareDataUseCase.setParams(String.valueOf(limit), SquareId, String.valueOf(around));
                getCarSquareDataUseCase.doPost();
            } else if (response.equals("3")) {
                ToastUtils.showToast(R.string.square_no_exist);
            } else {
                ToastUtils.showToast(R.string.system_busy);
            }
        } else {
            ToastUtils.showToast(R.string.server_net_error);
        }
    }

    // 解析车友广场删除信息
    private void parseDeleteCSData(String response) {
        if (!TextUtils.isEmpty(response)) {
            if (response.equals("1")) {
                ToastUtils.showToast(R.string.delete_success);
                // 删除成功
                dates.remove(poi);
                adapter.notifyDataSetChanged();
            } else if (response.equals("3")) {
                ToastUtils.showToast(R.string.square_no_exist);
            } else {
                ToastUtils.showToast(R.string.system_busy);
            }
        } else {
            ToastUtils.showToast(R.string.server_net_error);
        }
    }

    // 解析广场点赞
    private void parsePariseData(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                String result = object.getString("result");
                if (result.equals("1")) {
                    ToastUtils.showToast(R.string.parise_success);
                    dates.get(poi).setPraise(object.getString("Praise"));
                    adapter.notifyDataSetChanged();
                } else if (result.equals("2")) {
                    ToastUtils.showToast(R.string.have_parised);
                } else if (result.equals("3")) {
                    ToastUtils.showToast(R.string.square_no_exist);
                } else {
                    ToastUtils.showToast(R.string.system_busy);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.data_parse_error);
            }
        }
    }

    // 解析车友广场信息
    private void parseCarSquareData(String response) {
        Log.i("111", "车友广场数据");
        // On a refresh the list is cleared before parsing, so an empty or unparsable reply also
        // leaves it empty.
        if (REFRESH) {
            dates.clear();
        }
        Gson gson = new Gson();
        TypeToken<List<CarsquaredDto>> tt = new TypeToken<List<CarsquaredDto>>() {
        };
        List<CarsquaredDto> dtos = null;
        try {
            dtos = gson.fromJson(response, tt.getType());
        } catch (com.google.gson.JsonParseException e) {
            // A reply that is not a list is taken as an empty result.
            e.printStackTrace();
        }
        if (dtos != null && dtos.size() > 0) {
            for (CarsquaredDto dto : dtos) {
                // Each post passes through CSquareTranslateUtils.translate before it is added.
                CSquareTranslateUtils.translate(dto);
                dates.add(dto);
            }
            // 数据不超过30条时存入数据库缓存
            if (dates.size() <= 30) {
                String json = gson.toJson(dates);
                sqlHelper.insertCircle(SharedPreferencesUtils.getSharedPreferences("only_id"), json);
            }
            fillData();
        } else {
            // Both a null and an empty result end here. After 1 s this shows "no more data",
            // stops the pull indicators and dismisses the dialog.
            squareListview.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.showToast(R.string.no_more_data);
                    stopRefresh();
                    progressDialog.dismiss();
                }
            }, 1000);
        }
        // Notifies at once so the cleared or extended list is shown before the delayed tasks run.
        adapter.notifyDataSetChanged();
    }

    // 填充数据
    private void fillData() {
        if (dates.size() > 0) {
            // parseCarSquareData has notified the list already; it is notified again after a 1 s
            // delay. A refresh or a forward scrolls it to the top; IsTransport is cleared once
            // used so later loads keep their scroll position.
            squareListview.postDelayed(new Runnable() {

                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    stopRefresh();
                    if (REFRESH) {
                        squareListview.setSelection(0);
                    }
                    if (IsTransport) {
                        squareListview.setSelection(0);
                        IsTransport = false;
                    }
                    progressDialog.dismiss();
                }
            }, 1000);
        }
    }

    @Override
    public void onParise(int position) {
        poi = position;
        pariseUseCase.setParams(dates.get(position).getSquareId());
        pariseUseCase.doPost();
    }

    @Override
    public void onComment(int position) {
        poi = position;
        Intent intent = new Intent(getActivity(), NewSquareCommentActivity.class);
        intent.putExtra("SquareId", dates.get(position).getSquareId());
        startActivityForResult(intent, REQUESTID_DATACHANGE);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    // 停止刷新状态
    private void stopRefresh() {
        // Both indicators are stopped because callers do not know whether a refresh or a load-more
        // is in progress.
        squareListview.stopRefresh();
        squareListview.stopLoadMore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTID_DATACHANGE) {
            if (TextUtils.isEmpty(data.getStringExtra("options"))) {
                CarsquaredDto sDto = (CarsquaredDto) data.getSerializableExtra("headData");
                dates.set(poi, sDto);
                adapter.notifyDataSetChanged();
            } else if (data.getStringExtra("options").equals("delete")) {
                dates.remove(poi);
                adapter.notifyDataSetChanged();
            } else if (data.getStringExtra("options").equals("transport")) {
                IsTransport = true;
                SquareId = "0";
                REFRESH = true;
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                getCarSquareDataUseCase.setParams(String.valueOf(limit), SquareId, String.valueOf(around));
                getCarSquareDataUseCase.doPost();
                // After 5 s the dialog becomes cancellable again and is dismissed whether or not
                // the reply has arrived; fillData may already have dismissed it after its own 1 s
                // delay.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        progressDialog.setCanceledOnTouchOutside(true);
                        progressDialog.setCancelable(true);
                        progressDialog.dismiss();
                    }
                }, 5000);
            }
        }

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onMore(int position) {
        poi = position;
        if (cSquarePopupWindow == null) {
            cSquarePopupWindow = new CarSquarePopupWindow(getActivity());
            cSquarePopupWindow.setOnCarSquarePopEvent(this);
        }
        // 是否自己发的广场信息
        if (dates.get(position).getUserId().equals(SharedPreferencesUtils.getSharedPreferences("only_id"))) {
            cSquarePopupWindow.setFlag(2, true);
        } else {
            cSquarePopupWindow.setFlag(1, true);
        }
        cSquarePopupWindow.showPopUpWindow(squareListview);
    }

    @Override
    public void onOperate(int opera) {
        // 分享功能
        if (opera == 0) {
            // With pictures, the share image URL is built from the first entry of getPictures();
            // otherwise null is passed as the image.
            if (!TextUtils.isEmpty(dates.get(poi).getPics())) {
                WXShareUtils.shareWebUrl(getActivity(),
                        "http://resource.example/" + dates.get(poi).getPictures()[0], dates.get(poi)
                                .getMessage(), dates.get(poi).getWebUrl(), 2);
            } else {
                WXShareUtils.shareWebUrl(getActivity(), null, dates.get(poi).getMessage(),
                        dates.get(poi).getWebUrl(), 2);
            }
        } else if (opera == 1) {
            // 转发
            if (!SharedPreferencesUtils.isLogin()) {
                NewLoginActivity.startThisActivityForResult(getActivity(), 88);
            } else {
                // The whole post goes to RealModifyActivity; its result comes back through
                // REQUESTID_DATACHANGE to onActivityResult.
                Intent intent = new Intent(getActivity(), RealModifyActivity.class);
                intent.putExtra(ISTRANSPOND, true);
                intent.putExtra("CarsquaredDto", dates.get(poi));
                startActivityForResult(intent, REQUESTID_DATACHANGE);
                getActivity().overridePendingTransition(R.anim.push_bt_in, R.anim.push_bt1_out);
            }
        } else if (opera == 2) {
            // 删除
            if (!SharedPreferencesUtils.isLogin()) {
                NewLoginActivity.startThisActivityForResult(getActivity(), 88);
            } else {
                // Sends only the post id; parseDeleteCSData removes the entry at poi when the
                // reply is "1".
                deleteCarSquareUseCase.setParams(dates.get(poi).getSquareId());
                deleteCarSquareUseCase.dpPost();
            }
        } else if (opera == 3) {
            if (!TextUtils.isEmpty(dates.get(poi).getPics())) {
                WXShareUtils.shareWebUrl(getActivity(),
                        "http://resource.example/" + dates.get(poi).getPictures()[0], dates.get(poi)
                                .getMessage(), dates.get(poi).getWebUrl(), 1);
            } else {
                WXShareUtils.shareWebUrl(getActivity(), null, dates.get(poi).getMessage(),
                        dates.get(poi).getWebUrl(), 1);
            }
        }
    }

    /**
     * One listener serves the title and both navigation views, switching on the clicked view's id.
     */
    private class titleOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_title:
                    // 回到顶部
                    squareListview.setStackFromBottom(true);
                    if (!squareListview.isStackFromBottom()) {
                        squareListview.setStackFromBottom(true);
                    }
                    squareListview.setStackFromBottom(false);
                    break;
                case R.id.ll_to_gar:
                    // Navigating away finishes the host activity after starting the target screen.
                    ActivityControllerUtils.getInstance().start_Activity(getActivity(), GarSysHomeActivity.class);
                    getActivity().finish();
                    break;
                case R.id.ll_to_mall:
                    ActivityControllerUtils.getInstance().start_Activity(getActivity(), ShoppingMallActivity.class);
                    getActivity().finish();
                default:
                    break;
            }
        }
    }

    @Override
    public void onCallBack(Bundle bundle) {

        if (bundle != null) {

            if (bundle.getString("Back2Top") != null) {
                // 回到顶部

                if (dates.size() > 0) {
                    if (!squareListview.isStackFromBottom()) {
                        squareListview.setStackFromBottom(true);
                    }
                    squareListview.setStackFromBottom(false);
                }

            } else if (bundle.getString("refresh_message", "").equals("refresh_message")) {
                setUnreadMsg();
            } else if (bundle != null && bundle.getString("refresh_complete", "").equals("refresh_complete")) {
                setUnreadMsg();
            } else {
                // 刷新数据
                SquareId = "0";
                REFRESH = true;
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                getCarSquareDataUseCase.setParams(String.valueOf(limit), SquareId, String.valueOf(around));
                getCarSquareDataUseCase.doPost();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        progressDialog.setCanceledOnTouchOutside(true);
                        progressDialog.setCancelable(true);
                        progressDialog.dismiss();
                    }
                }, 5000);

            }
        }
    }

    /**
     * 设置未读信息
     */
    private synchronized void setUnreadMsg() {
        // Posting to the dot's queue runs the check on the UI thread once the view can handle it.
        // The dot shows when the mall has unread messages or HXUtils reports an unread
        // conversation for 1; INVISIBLE keeps its layout space.
        messageDot.post(new Runnable() {

            @Override
            public void run() {
                if (CommonUtils.isMallHasUnreadMessage()) {
                    messageDot.setVisibility(View.VISIBLE);
                } else if (HXUtils.hasUnreadConversion(1)) {
                    messageDot.setVisibility(View.VISIBLE);
                } else {
                    messageDot.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Request id of the feed use case, matched in onSuccess and onError.
     */
    private final int REQ_CARSQUARE = 0;

    /**
     * Page size, sent as the first request parameter on every feed fetch.
     */
    private int limit = 10;

    /**
     * Sent as the third feed parameter; nothing in this class changes it from 0.
     */
    private int around = 0;

    /**
     * Request code shared by the comment screen and the forward screen.
     */
    private final int REQUESTID_DATACHANGE = 200;

}
