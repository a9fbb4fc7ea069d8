/*
 * Shows the news feed inside CarsIMActivity: a horizontal row of article categories above a
 * pull-to-refresh article list, with an ad gallery as the list header. On first view creation it
 * requests the categories and the ads. When the categories arrive, parseTopTitle builds an empty
 * list per category tid in mapList and requests the first page, and parseInfoList merges each page
 * into that map. articleTypes and scrollYs are indexed by tab position, while mapList and
 * tagsLoadMore are keyed by tid. When a request fails, onError loads cached JSON from SQLHelper
 * and setData rebuilds the same structures from it.
 */
package com.android.superdrive.ui.carsquare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.ArticleTypeAdapter;
import com.android.superdrive.adapter.InfoNewsTypeAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.GetAdPicUseCase;
import com.android.superdrive.common.usecase.InformationTypeListUseCase;
import com.android.superdrive.common.usecase.InformationTypeUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.db.SQLHelper;
import com.android.superdrive.dtos.ArticleTypeDto;
import com.android.superdrive.dtos.HomePageADDto;
import com.android.superdrive.dtos.InfoListDto;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.interfaces.FragmentCallBack;
import com.android.superdrive.interfaces.ListViewOnScrollListener;
import com.android.superdrive.ui.view.MyAdGallery;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.mall.ShoppingMallActivity;
import com.android.superdrive.ui.view.HorizontalListView;
import com.android.superdrive.ui.widget.MessageDot;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: InformationFragment
 * @Description:首页资讯发现界面
 */
public class InformationFragment extends Fragment implements View.OnClickListener,
        UseCaseListener, ShoppingMallXListView.IXListViewListener, ArticleTypeAdapter.TypeSelectedEvent,
        AdapterView.OnItemClickListener, ListViewOnScrollListener.OnListViewOnScrollListener,FragmentCallBack {

    /**
     * Root view kept across onCreateView calls, so the layout, adapters and loaded lists survive
     * when the fragment's view is recreated.
     */
    private View v;
    /**
     * Set in onAttach only when the host is a CarsIMActivity; onResume uses it to register this
     * fragment as the host's callback again.
     */
    private CarsIMActivity activity;

    /**
     * Each ViewInject field is filled by ViewUtils.inject in onCreateView, which runs once against
     * v and once against headView.
     */
    @ViewInject(R.id.lv_article_type)
    private HorizontalListView lv_article_type;
    @ViewInject(R.id.lv_content)
    private ShoppingMallXListView lv_content;
    @ViewInject(R.id.ll_to_gar)
    private LinearLayout ll_to_gar;
    @ViewInject(R.id.tv_article_search)
    private TextView tv_article_search;

    /**
     * Inflated separately and added to lv_content only while tab 0 is selected; onSelected adds or
     * removes it.
     */
    private View headView;
    @ViewInject(R.id.mall_gallery)
    private MyAdGallery mall_gallery;
    @ViewInject(R.id.ovalLayout)
    private LinearLayout ovalLayout;
    @ViewInject(R.id.ll_to_mall)
    private RelativeLayout ll_to_mall; // 去商城


    @ViewInject(R.id.iv_to_mall)
    private TextView iv_to_mall; // 红色提示点

    /**
     * Badge bound to iv_to_mall; setUnreadMsg shows it when there are unread mall or chat
     * messages.
     */
    private MessageDot messageDot;


    private ArticleTypeAdapter articleTypeAdapter;
    private InfoNewsTypeAdapter infoNewsTypeAdapter;
    private SQLHelper sqlHelper;
    private ProgressDialog progressDialog;
    private InformationTypeUseCase informationTypeUseCase;
    private InformationTypeListUseCase informationTypeListUseCase;
    private GetAdPicUseCase getAdPicUseCase;
    /**
     * Request ids passed to the use cases so that onSuccess can route each response to its parser.
     */
    private final int INFO_TYPE_REQUESTID = 0;
    private final int INFO_TYPE_LIST_REQUESTID = 1;
    private final int CARSQUARE_AD_REQUESTID = 2;
    /**
     * Cached rows read from sqlHelper.queryInfo on the first error and reused for later errors;
     * setData reads categories from index 0, ads from index 1 and the article map from index 2.
     */
    private String[] json;

    /**
     * Article lists per category tid; key "0" holds the default tab's list, which parseTopTitle
     * and setData create before any category from the server.
     */
    private Map<String, List<InfoListDto>> mapList = new HashMap<String, List<InfoListDto>>();
    /**
     * A tab's position in this list is its index everywhere else; position 0 is the default entry
     * added in init.
     */
    private List<ArticleTypeDto> articleTypes = new ArrayList<ArticleTypeDto>();
    private List<HomePageADDto> homePageADDtos = new ArrayList<HomePageADDto>();// 资讯汽车首页广告
    /**
     * Per tid, true when the latest request was a load-more, so parseInfoList appends the page
     * instead of replacing the list.
     */
    private Map<String, Boolean> tagsLoadMore = new HashMap<String, Boolean>();

    /**
     * Per tab index, "firstVisiblePosition,top" as written by onScroll and restored by onSelected;
     * each tab added to articleTypes also gets a "0,0" entry here.
     */
    private ArrayList<String> scrollYs = new ArrayList<String>();

    /**
     * Index of the shown tab into articleTypes and scrollYs.
     */
    private int mCurTab = 0;
    private String search = null;
    /**
     * Created on the thread that builds the fragment; onSelected uses it to schedule the 7-second
     * timeout.
     */
    private Handler handler = new Handler() {};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and starts the requests. Later calls return the same v
        // after removing it from its old parent, because Android throws if a view that already has
        // a parent is added to another one.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_information, container,
                    false);
            inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Injection has to run before init, which uses the injected views.
            ViewUtils.inject(this, v);
            // Inflated with a null root because it is attached later as a list header, not to a
            // container.
            headView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fragment_carsquare_top, null);
            ViewUtils.inject(this, headView);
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


    /**
     * Registers as the host's callback so that onCallBack receives its refresh signals.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CarsIMActivity) {
            this.activity = (CarsIMActivity) activity;
            (((CarsIMActivity) activity)).setFragmentCallBack(this);
        }
    }


    /**
     * Opens the database, sets up the badge, the scroll listener, the default tab and the list
     * callbacks, and adds the header for tab 0.
     */
    private void init() {
        sqlHelper = new SQLHelper(getActivity(), "", null, 1);
        // Opening the writable database up front creates it before insertInfo or queryInfo are
        // used.
        sqlHelper.getWritableDatabase();

        messageDot = new MessageDot(getActivity(),iv_to_mall);
        // Margins are given in dp and converted to pixels by ConverUtils.translateDP.
        messageDot.setMagin(0,ConverUtils.translateDP(1),0,ConverUtils.translateDP(21));


        // The wrapper forwards scroll events to onScroll, which saves the position of the current
        // tab.
        ListViewOnScrollListener listener = new ListViewOnScrollListener();
        listener.setOnListViewOnScrollListener(this);
        lv_content.setOnScrollListener(listener);
        articleTypeAdapter = new ArticleTypeAdapter(getActivity(), articleTypes);

        // 默认“推荐”
        ArticleTypeDto articleTypeDto = new ArticleTypeDto();
        // Tid "0" matches the special key in mapList, so the default tab shows the "0" list.
        articleTypeDto.setTid("0");
        articleTypeDto.setTalk("推荐");
        articleTypes.add(articleTypeDto);
        // Scroll entry for the default tab, which keeps scrollYs aligned with articleTypes.
        scrollYs.add("0,0");

        articleTypeAdapter.setTypeSelectedEvent(this);
        lv_content.setPullLoadEnable(true);
        lv_content.setPullRefreshEnable(true);
        lv_content.setXListViewListener(this);
        // The header starts attached because tab 0 is selected first.
        lv_content.addHeaderView(headView);

        setUnreadMsg();

        initListener();
    }

    private void initListener() {

        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row id, not the position, is used as the index into the current tab's list,
                // so a header row does not shift it; this depends on the article adapter's ids
                // being list indexes.
                int poi = (int) id;

                // Any exception during the lookup, such as an index out of range, is caught and
                // the click then opens nothing.
                try {
                    Intent intent = new Intent(getActivity(), ComWebActivity.class);


                    // Every extra below repeats the same lookup: the list for the current tab's
                    // tid, then the item at poi.
                    intent.putExtra("path", mapList.get(articleTypes.get(mCurTab).getTid()).get(poi).getUrl());
                    intent.putExtra("title", mapList.get(articleTypes.get(mCurTab).getTid()).get(poi).getTitle());
                    intent.putExtra("Nid", mapList.get(articleTypes.get(mCurTab).getTid()).get(poi).getNid());
                    intent.putExtra("CommentCount", mapList.get(articleTypes.get(mCurTab).getTid()).get(poi).getCommentCount());
                    intent.putExtra("Praise", mapList.get(articleTypes.get(mCurTab).getTid()).get(poi).getPraise());
                    intent.putExtra("Message", mapList.get(articleTypes.get(mCurTab).getTid()).get(poi).getMessage());
                    intent.putExtra("Pics", mapList.get(articleTypes.get(mCurTab).getTid()).get(poi).getPics());

                    startActivity(intent);
                    // The slide-in animation is applied after startActivity so it covers this
                    // transition.
                    getActivity().overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                } catch (ArrayIndexOutOfBoundsException e) {

                } catch (Exception e) {
                }
            }
        });

        // These three clicks are all handled in onClick by view id.
        ll_to_gar.setOnClickListener(this);

        ll_to_mall.setOnClickListener(this);

        tv_article_search.setOnClickListener(this);
    }

    /**
     * Shows the progress dialog and sends the category and ad requests. The list use case is only
     * configured here; its params are set per request by parseTopTitle, onRefresh, onLoadMore and
     * onSelected.
     */
    private void initUseCase() {
        progressDialog = DialogUtils.getProGressDialog(getActivity());
        // Dismissed later by parseInfoList or onError.
        progressDialog.show();
        informationTypeUseCase = new InformationTypeUseCase();
        informationTypeUseCase.setParams();
        informationTypeUseCase.setRequestId(INFO_TYPE_REQUESTID);
        informationTypeUseCase.setUseCaseListener(this);
        informationTypeUseCase.doPost();

        // Gets no params yet: the first list request needs a tid, which exists only after
        // parseTopTitle.
        informationTypeListUseCase = new InformationTypeListUseCase();
        informationTypeListUseCase.setUseCaseListener(this);
        informationTypeListUseCase.setRequestId(INFO_TYPE_LIST_REQUESTID);

        getAdPicUseCase = new GetAdPicUseCase();
        getAdPicUseCase.setRequestId(CARSQUARE_AD_REQUESTID);
        getAdPicUseCase.setUseCaseListener(this);
        getAdPicUseCase.setParams("3");
        getAdPicUseCase.dpPost();
    }

    @Override
    public void onSuccess(int requestId, String response) {
        switch (requestId) {
            case INFO_TYPE_REQUESTID:
                parseTopTitle(response);
                break;
            case INFO_TYPE_LIST_REQUESTID:
                parseInfoList(response);
                break;
            case CARSQUARE_AD_REQUESTID:
                parseMAllADData(response);
                default:
                    break;
        }
    }

    /**
     * Called for any of the three requests. It shows an error toast, re-enables tab taps and
     * rebuilds the screen from the cached data.
     */
    @Override
    public void onError(int requestId, VolleyError error) {
        ToastUtils.showToast(R.string.server_net_error);
        progressDialog.dismiss();
        articleTypeAdapter.setTypeSelectedEvent(this);
        // The database is read only the first time; later errors reuse the same array.
        if (json == null) {
            json = sqlHelper.queryInfo();
        }

        /**
         * 更新数据视图
         */
        setData(json);

    }

    /**
     * 解析掌柜首页广告数据
     *
     * @param response
     */
    private void parseMAllADData(String response) {
        // The previous ads are cleared before parsing. Index i of titlePagePath and of
        // homePageADDtos describe the same ad, which onItemClick depends on. The gallery is
        // started with a 5000 ms interval and the two dot drawables in ovalLayout.
        homePageADDtos.clear();
        String[] titlePagePath = null;
        // 转换后，集合的item位置和图片数组的下标如果要对应，要进行判断，必须同时成功
        // 如果首页广告数组为空，不进行转换
        if (!TextUtils.isEmpty(response)) {
            if (response == null || response.length() == 0) {
            } else {
                try {
                    JSONArray array = new JSONArray(response);
                    titlePagePath = new String[array.length()];
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        HomePageADDto mHomePageAD = gson.fromJson(
                                array.get(i).toString(),
                                new TypeToken<HomePageADDto>() {
                                }.getType());
                        // The path and the dto are stored at the same index i.
                        titlePagePath[i] = mHomePageAD.getPath();
                        homePageADDtos.add(mHomePageAD);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_request_error);
                }
            }
            // 3.广告
            mall_gallery.start(getActivity(), titlePagePath,
                    null, 5000, ovalLayout,
                    R.drawable.dot_circle_on, R.drawable.dot_circle, true);

            // Gallery clicks go to this fragment's onItemClick, which maps the position back to an
            // ad.
            mall_gallery.setOnItemClickListener(this);
        }
    }

    /**
     * 解析资讯列表
     *
     * @param response
     */
    private void parseInfoList(String response) {
        // The category row gets its adapter on the first list response, so the tabs appear only
        // after a page has been handled.
        if (lv_article_type.getAdapter() == null) {
            lv_article_type.setAdapter(articleTypeAdapter);
        }

        try {
            JSONObject object = new JSONObject(response);
            // Only "1" counts as success; any other result shows a busy toast and leaves the lists
            // unchanged.
            if (object.getString("result").equals("1")) {

                // The response names the tid it belongs to, and that key, not mCurTab, decides
                // which list is updated.
                String request_Tid = object.getString("request_Tid");
                // A null data field means there are no more items, so the stored list is shown
                // again unchanged.
                if (object.isNull("data")) {
                    infoNewsTypeAdapter.setList(mapList.get(request_Tid));
                    infoNewsTypeAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(R.string.no_more_data);
                } else {
                    Gson gson = new Gson();
                    List<InfoListDto> tempList = gson.fromJson(
                            object.getString("data"),
                            new TypeToken<List<InfoListDto>>() {
                            }.getType());
                    // A refresh clears the list before adding the page. For example, 20 items plus
                    // a 10-item refresh leave 10, while a 10-item load-more makes 30.
                    if (!tagsLoadMore.get(request_Tid)) {
                        mapList.get(request_Tid).clear();
                    }
                    if (tempList.size() > 0) {
                        // 加载更多 等刷新
                        mapList.get(request_Tid).addAll(tempList);
                        // The cache is written only while this list has at most 10 items, so a
                        // first page of 10 is stored and growing to 20 by load-more is not. Each
                        // write stores the categories, the ads and the whole map of all tabs.
                        if (mapList.get(request_Tid).size() <= 10) {
                            sqlHelper.insertInfo(gson.toJson(articleTypes),
                                    gson.toJson(homePageADDtos),
                                    gson.toJson(mapList));
                        }
                        // 更新数据
                        infoNewsTypeAdapter.setList(mapList.get(request_Tid));
                        infoNewsTypeAdapter.notifyDataSetChanged();
                    } else {
                        // 更新数据
                        infoNewsTypeAdapter.setList(mapList.get(request_Tid));
                        infoNewsTypeAdapter.notifyDataSetChanged();
                        ToastUtils.showToast(R.string.no_more_data);
                    }

                }
            } else {
                ToastUtils.showToast(R.string.system_busy);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both run on success and after a parse error, so the dialog closes and tab taps come back
        // in either case.
        progressDialog.dismiss();
        refreshComplete();
    }

    /**
     * 解析talk
     *
     * @param response
     */
    private void parseTopTitle(String response) {
        // Creates the "0" list and flag for the default tab before parsing, so they exist even
        // when the server returns no categories.
        List<InfoListDto> tempFirst = new ArrayList<InfoListDto>();
        // 用一个特殊key存放接口为空时的数据
        mapList.put(String.valueOf(0), tempFirst);
        tagsLoadMore.put(String.valueOf(0), false);

        try {
            JSONArray array = new JSONArray(response);
            // Each server category is appended after the default tab and gets its own flag, "0,0"
            // scroll entry and empty list, which keeps scrollYs aligned with articleTypes.
            if (array.length() > 0) {
                Gson gson = new Gson();
                for (int i = 0; i < array.length(); i++) {
                    ArticleTypeDto articleTypeDto = gson.fromJson(array.get(i)
                                    .toString(), new TypeToken<ArticleTypeDto>() {
                            }.getType());
                    articleTypes.add(articleTypeDto);
                    tagsLoadMore.put(articleTypeDto.getTid(), false);
                    scrollYs.add("0,0");
                    List<InfoListDto> tempDtos = new ArrayList<InfoListDto>();
                    mapList.put(articleTypeDto.getTid(), tempDtos);
                }
            }

                // 根据当前频道资讯分类，
                articleTypeAdapter.notifyDataSetChanged();
                // The article adapter starts on the "0" list for the default tab.
                infoNewsTypeAdapter = new InfoNewsTypeAdapter(getActivity(),
                        mapList.get(String.valueOf(0)), lv_content);
                lv_content.setAdapter(infoNewsTypeAdapter);
                // Tab taps stay off until refreshComplete runs after the first page.
                articleTypeAdapter.setTypeSelectedEvent(null);
                // "0" as the second argument asks for the first page; onLoadMore sends the last
                // item's Nid instead.
                informationTypeListUseCase.setParams(
                        articleTypes.get(mCurTab).getTid(), "0", search);
                informationTypeListUseCase.doPost();

        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.data_parse_error);
        }

    }

    /**
     * After 1000 ms it stops both list indicators and re-enables tab selection, so taps stay
     * blocked briefly after data arrives.
     */
    private void refreshComplete() {
        lv_content.postDelayed(new Runnable() {

            @Override
            public void run() {
                lv_content.stopLoadMore();
                lv_content.stopRefresh();
                articleTypeAdapter.setTypeSelectedEvent(InformationFragment.this);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Tab taps are disabled while the request runs, and the flag marks it as a refresh so
        // parseInfoList replaces the list.
        articleTypeAdapter.setTypeSelectedEvent(null);
        tagsLoadMore.put(articleTypes.get(mCurTab).getTid(), false);
        informationTypeListUseCase.setParams(
                articleTypes.get(mCurTab).getTid(), "0", search);
        informationTypeListUseCase.doPost();
    }

    @Override
    public void onLoadMore() {
        articleTypeAdapter.setTypeSelectedEvent(null);
        // Marks the request as a load-more so parseInfoList appends the next page.
        tagsLoadMore.put(articleTypes.get(mCurTab).getTid(), true);

        ArticleTypeDto tempArticleTypeDto = articleTypes.get(mCurTab);
        List<InfoListDto> tempInfoListDtos = mapList.get(tempArticleTypeDto
                .getTid());
        // The last item's Nid is the paging cursor; with 20 items, item 19's Nid is sent. An empty
        // list sends nothing and only ends the loading state.
        if (tempInfoListDtos != null && tempInfoListDtos.size() > 0) {
            informationTypeListUseCase.setParams(tempArticleTypeDto.getTid(),
                    tempInfoListDtos.get(tempInfoListDtos.size() - 1).getNid(),
                    search);
            informationTypeListUseCase.doPost();
        } else {
            refreshComplete();
        }

    }

    @Override
    public void onSelected(int position) {
        // A tap on the selected tab resets its saved scroll to "0,0" and switches
        // stack-from-bottom on and back off. Any other tab stops the indicators, sets the header
        // for tab 0 only, makes it current and shows its list.
        if (articleTypeAdapter.getSelPosition() == position) {
            // 重复点击同一分类
            if (!lv_content.isStackFromBottom()) {
                lv_content.setStackFromBottom(true);
                scrollYs.set(position, "0,0");
            }
            lv_content.setStackFromBottom(false);
        } else {
            lv_content.stopRefresh();
            lv_content.stopLoadMore();
            if (position == 0) {
                lv_content.addHeaderView(headView);
            } else {
                lv_content.removeHeaderView(headView);
            }
            progressDialog.show();
            // Switching tabs clears search, so later requests for this tab send null.
            search = null;
            mCurTab = position;
            infoNewsTypeAdapter.setType(mCurTab);
            tagsLoadMore.put(articleTypes.get(mCurTab).getTid(), false);
            articleTypeAdapter.setSelPosition(position);
            articleTypeAdapter.notifyDataSetChanged();
            // An empty list is fetched with a dialog that cannot be cancelled; a list that already
            // has items is shown at once at its saved scroll position.
            if (mapList.get(articleTypes.get(mCurTab).getTid()).size() == 0) {
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                infoNewsTypeAdapter.setList(mapList.get(articleTypes
                        .get(mCurTab).getTid()));
                infoNewsTypeAdapter.notifyDataSetChanged();
                articleTypeAdapter.setTypeSelectedEvent(null);
                informationTypeListUseCase.setParams(
                        articleTypes.get(position).getTid(), "0", search);
                informationTypeListUseCase.doPost();
                // If the dialog is still showing after 7000 ms, a delay toast is shown and the
                // dialog dismissed; parseInfoList dismisses it earlier when the page arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing()) {
                            ToastUtils.showToast("网络延时,请稍后重试。");
                            progressDialog.dismiss();
                        }
                    }
                }, 7000);
            } else {
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(true);
                infoNewsTypeAdapter.setList(mapList.get(articleTypes
                        .get(mCurTab).getTid()));
                // The saved string splits into index and top; "12,-40" puts item 12 forty pixels
                // above the top edge.
                String[] scrolls = scrollYs.get(mCurTab).split(",");
                infoNewsTypeAdapter.notifyDataSetChanged();
                lv_content.setSelectionFromTop(Integer.parseInt(scrolls[0]),
                        Integer.parseInt(scrolls[1]));
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Set in onCreateView from the input method system service.
     */
    protected InputMethodManager inputManager;
    protected void hideKeyboard() {
        // Hides the keyboard only when the window's soft input mode is not STATE_HIDDEN and a view
        // has focus, using that view's window token.
        if (this.getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getActivity().getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(getActivity()
                            .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }



    @Override
    public void onClick(View v) {
        // The garage and mall targets finish the host after starting the new screen; search opens
        // over the host and keeps it.
        switch (v.getId()) {
            case R.id.ll_to_gar:
                ActivityControllerUtils.getInstance().start_Activity(
                        getActivity(), GarSysHomeActivity.class);
                getActivity().finish();
                break;
            case R.id.ll_to_mall:
                // 跳转到商城
                ActivityControllerUtils.getInstance().start_Activity(
                        getActivity(), ShoppingMallActivity.class);
                getActivity().finish();
                break;
            case R.id.tv_article_search:
                ActivityControllerUtils.getInstance().start_Activity(
                        getActivity(), InformationSearchActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position is taken modulo the ad count to get the ad index; position 7 with 3 ads
        // gives ad 1.
        String linkStr = homePageADDtos.get(position % homePageADDtos.size())
                .getLink();
        String goodsId = homePageADDtos.get(position % homePageADDtos.size())
                .getGoods_onlyid();
        // A link containing "http" opens in ComWebActivity. A non-empty link without it opens
        // goods details when a goods id is set, and an empty link does nothing.
        if (!TextUtils.isEmpty(linkStr)) {
            // 调到浏览器
            if (!TextUtils.isEmpty(linkStr) && linkStr.contains("http")) {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("path", linkStr);
                ActivityControllerUtils.getInstance().start_Activity(
                        getActivity(), ComWebActivity.class, map);

            } else if (!TextUtils.isEmpty(goodsId)) {
                GoodsDetailsActivity.startThisActivity(getActivity(), goodsId);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount, int scrollY) {
        // Stores the first visible row and its child's pixel top for the current tab; with no
        // child, top stays 0.
        int index = lv_content.getFirstVisiblePosition();
        View v = lv_content.getChildAt(0);
        int top = 0;
        if (v != null) {
            top = v.getTop();
        }
        scrollYs.set(mCurTab, index + "," + top);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState,
                                     int scrollY) {

    }


    /**
     * The check is posted to the badge's message queue. The badge shows when the mall has unread
     * messages or HXUtils.hasUnreadConversion(1) is true, and is hidden otherwise.
     */
    private synchronized void setUnreadMsg() {
        messageDot.post(new Runnable() {
            @Override
            public void run() {
                if(CommonUtils.isMallHasUnreadMessage()) {
                    messageDot.setVisibility(View.VISIBLE);
                } else {
                    if(HXUtils.hasUnreadConversion(1)) {
                        messageDot.setVisibility(View.VISIBLE);
                    } else {
                        messageDot.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers with the host again on each resume, and refreshes the badge once init has
        // created it.
        if (activity!=null){
            activity.setFragmentCallBack(this);
        }
        if (messageDot!=null){
            setUnreadMsg();
        }
    }

    @Override
    public void onCallBack(Bundle bundle) {
        // Each key defaults to "", so a bundle without it never matches; either matching key
        // refreshes the badge.
        if(bundle!=null&&bundle.getString("refresh_complete","").equals("refresh_complete")){
            setUnreadMsg();
        }
        if (bundle!=null&&bundle.getString("refresh_message","").equals("refresh_message")){
            setUnreadMsg();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests in the shared queue tagged "req_information_type", stops the
        // gallery's auto-play timer and closes the database.
        SuperdriveApplication.getRequestQueue().cancelAll("req_information_type");
        //停止广告的的自动播放
        mall_gallery.stopTimer();
        if (sqlHelper != null) {
            sqlHelper.close();
        }
    }
    /**
     * 资讯首页数据
     *
     * @param json
     */
    private void setData(String[] json) {
        // Runs only from onError. When the category row has no adapter yet, it rebuilds the
        // categories from json[0] and the ads from json[1] in the same way as parseTopTitle and
        // parseMAllADData. In every case it then loads the article map from json[2] and shows the
        // current tab.
        Gson gson = new Gson();
        if (lv_article_type.getAdapter() == null) {
            // articleTypes is cleared before the cached categories are added, so the list holds
            // only what json[0] contains.
            articleTypes.clear();
            lv_article_type.setAdapter(articleTypeAdapter);
            List<InfoListDto> tempFirst = new ArrayList<InfoListDto>();
            /**
             * 用一个特殊key存放接口为空时的数据
             */
            mapList.put(String.valueOf(0), tempFirst);
            tagsLoadMore.put(String.valueOf(0), false);

            try {
                JSONArray array = new JSONArray(json[0]);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        ArticleTypeDto articleTypeDto = gson.fromJson(array
                                        .get(i).toString(),
                                new TypeToken<ArticleTypeDto>() {
                                }.getType());
                        articleTypes.add(articleTypeDto);
                        tagsLoadMore.put(articleTypeDto.getTid(), false);
                        scrollYs.add("0,0");
                        List<InfoListDto> tempDtos = new ArrayList<InfoListDto>();
                        mapList.put(articleTypeDto.getTid(), tempDtos);
                    }

                    /**
                     * 根据当前频道资讯分类，
                     */
                    articleTypeAdapter.notifyDataSetChanged();
                    infoNewsTypeAdapter = new InfoNewsTypeAdapter(getActivity(),
                            mapList.get(String.valueOf(0)), lv_content);
                    lv_content.setAdapter(infoNewsTypeAdapter);
                    articleTypeAdapter.setTypeSelectedEvent(null);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.data_parse_error);
            }
            homePageADDtos.clear();
            String[] titlePagePath = null;
            // 转换后，集合的item位置和图片数组的下标如果要对应，要进行判断，必须同时成功
            // 如果首页广告数组为空，不进行转换
            if (!TextUtils.isEmpty(json[1])) {
                if (json[1] == null || json[1].length() == 0) {
                } else {
                    try {
                        JSONArray array = new JSONArray(json[1]);
                        titlePagePath = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            HomePageADDto mHomePageAD = gson.fromJson(
                                    array.get(i).toString(),
                                    new TypeToken<HomePageADDto>() {
                                    }.getType());
                            titlePagePath[i] = mHomePageAD.getPath();
                            homePageADDtos.add(mHomePageAD);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(R.string.data_request_error);
                    }
                }
                // 3.广告
                mall_gallery.start(getActivity(), titlePagePath,
                        null, 5000, ovalLayout,
                        R.drawable.dot_circle_on, R.drawable.dot_circle, true);

                mall_gallery.setOnItemClickListener(this);
            }
        }

        if (lv_article_type.getAdapter() == null) {
            lv_article_type.setAdapter(articleTypeAdapter);
        }

        // The map is replaced by the cached map of all tabs, so the lists shown from here on are
        // the cached ones.
        mapList.clear();
        mapList = gson.fromJson(json[2],
                new TypeToken<Map<String, List<InfoListDto>>>() {
                }.getType());
        infoNewsTypeAdapter.setType(mCurTab);

        infoNewsTypeAdapter.setList(mapList.get(articleTypes.get(mCurTab)
                .getTid()));
        infoNewsTypeAdapter.notifyDataSetChanged();
        // If the last request for this tab was a load-more, the list jumps to its last row;
        // otherwise it goes to the top.
        if (tagsLoadMore.get(articleTypes.get(mCurTab).getTid())) {
            lv_content.setSelection(infoNewsTypeAdapter.getCount() - 1);
        } else {
            lv_content.setSelection(0);
        }

        refreshComplete();
    }

}
