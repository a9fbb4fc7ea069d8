/*
 * Shows the signed-in user's official push messages, merging rows stored in the local database,
 * items from a server request and JPush notifications that arrive while the screen is open into
 * one list. All three sources add to list. Each time the page advances, removeDuplicate sorts list
 * newest first and hands a de-duplicated prefix to the adapter. Paging happens when the server
 * reply is parsed, when the footer is tapped, when scrolling stops at the bottom and when a
 * notification arrives. Swiping a row offers a delete action that removes the push from the
 * database and from the shown data.
 */
package com.android.superdrive.ui.carsquare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.jpush.android.api.JPushInterface;

import com.android.superdrive.R;
import com.android.superdrive.adapter.OfficialPushAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.OfficialPushUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.db.DBHelperUtils;
import com.android.superdrive.dtos.OfficialPushDto;
import com.android.superdrive.ui.swipemenulistview.SwipeMenu;
import com.android.superdrive.ui.swipemenulistview.SwipeMenuCreator;
import com.android.superdrive.ui.swipemenulistview.SwipeMenuItem;
import com.android.superdrive.ui.swipemenulistview.SwipeMenuListView;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OfficialPushActivity extends BaseCarsquareActivity implements
        UseCaseListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.lv_offical_push)
    private SwipeMenuListView lv_offical_push;
    /**
     * Every loaded push, whatever its source; the adapter only ever gets the sorted, de-duplicated
     * prefix that removeDuplicate builds from it.
     */
    private List<OfficialPushDto> list = new ArrayList<OfficialPushDto>();
    private OfficialPushUseCase officialPushUseCase;
    private OfficialPushAdapter officialPushAdapter;
    private MyBro myBro;
    /**
     * Index of the last page shown. It starts at -1 because removeDuplicate increments before
     * using it, so the first call shows page 0, the first 10 items.
     */
    private int page = -1;

    /**
     * Footer row added under the list; tapping it loads the next page, the same as scrolling to
     * the bottom.
     */
    private View footView;
    /**
     * Set by onScroll while the last row is visible, and read by onScrollStateChanged to load the
     * next page once scrolling stops.
     */
    private boolean isLastRow = false;
    private String TAG = "111";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_push);
        ViewUtils.inject(this);
        // initView creates the adapter that the reply handler uses, so it runs before initUseCase
        // posts the request.
        initView();
        initUseCase();
        initReceiver();
    }

    private void initReceiver() {
        myBro = new MyBro();
        IntentFilter myIntentFilter = new IntentFilter();
        // Only JPush notification-received broadcasts in this category reach MyBro; it is
        // registered here and unregistered in onDestroy.
        myIntentFilter.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        myIntentFilter.addCategory("com.android.superdrive");
        registerReceiver(myBro, myIntentFilter);
    }

    private void initUseCase() {
        officialPushUseCase = new OfficialPushUseCase();
        // Request id 0 is the case that onSuccess sends to parseOfficialData.
        officialPushUseCase.setRequestId(0);
        officialPushUseCase.setParams();
        officialPushUseCase.setUseCaseListener(this);
        officialPushUseCase.doPost();
    }

    private void initView() {
        footView = LayoutInflater.from(this).inflate(R.layout.xlistview_footer, null);
        footView.setBackgroundColor(getResources().getColor(R.color.common_bg));
        footView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.bar_mall_height)));

        try {
            // Preloads this account's stored pushes, ordered by id, matching userId against the
            // account saved in shared preferences. They are not shown yet; they appear with the
            // first removeDuplicate call. A DbException leaves list empty.
            List<OfficialPushDto> dbList = DBHelper.getInstance().findAll(Selector.from(OfficialPushDto.class)
                    .where("userId", "=", SharedPreferencesUtils.getSharedPreferences("user_account"))
                    .and(WhereBuilder.b("userId", "=", SharedPreferencesUtils.getSharedPreferences("user_account")))
                    .orderBy("id"));
            if (dbList != null && dbList.size() > 0) {
                list.addAll(dbList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        officialPushAdapter = new OfficialPushAdapter(this, list, 0);
        lv_offical_push.setOnScrollListener(this);
        lv_offical_push.setOnItemClickListener(this);
        // The footer is added before any adapter is set; the adapter itself is attached later, in
        // removeDuplicate.
        lv_offical_push.addFooterView(footView);

        // Each row gets one red swipe action, 60dp wide, that deletes that push.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(OfficialPushActivity.this);
                deleteItem.setBackground(R.color.common_red);
                deleteItem.setWidth(ConverUtils.translateDP(60));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        lv_offical_push.setMenuCreator(creator);
        lv_offical_push.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                try {
                    // Deletes the swiped push from the database, then removes it at the same
                    // position from the adapter's data and from list. If a database call throws,
                    // neither in-memory list changes, but the adapter is still refreshed.
                    DBHelper.getInstance().deleteById(OfficialPushDto.class, officialPushAdapter.getmDatas().get(position).id);
                    DBHelper.getInstance().delete(officialPushAdapter.getmDatas().get(position));
                    officialPushAdapter.getmDatas().remove(position);
                    list.remove(position);
                } catch (DbException e) {
                    Log.i(TAG, "DataBase delete erroe!");
                }
                officialPushAdapter.notifyDataSetChanged();
                return false;
            }
        });

        initClick();

    }

    private void initClick() {
        footView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A footer tap advances one page.
                removeDuplicate(list);
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ActivityControllerUtils.getInstance().finish(this);
                break;
        }
    }

    @Override
    public void onSuccess(int requestId, String response) {
        switch (requestId) {
            case 0:
                parseOfficialData(response);
                break;
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // Any request failure only shows a network-error toast; the rows preloaded from the
        // database stay as they are.
        ToastUtils.showToast(R.string.server_net_error);
    }

    /**
     * Parses the reply as a JSON array of pushes. Each push whose PushId and userId pair is not
     * yet stored is saved and appended to list. Pushes already in the database are skipped, so a
     * repeated reply adds no rows. A JSON or database error ends the loop, but the steps after the
     * try still run.
     */
    private void parseOfficialData(String response) {
        try {
            JSONArray array = new JSONArray(response);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    OfficialPushDto officialPushDto = com.alibaba.fastjson.JSONObject.
                            parseObject(array.get(i).toString(), OfficialPushDto.class);
                    OfficialPushDto dbOPDto = (OfficialPushDto) DBHelper.getInstance()
                            .findFirst(Selector.from(OfficialPushDto.class)
                                    .where("PushId", "=", officialPushDto.getPushId())
                                    .and(WhereBuilder.b("userId", "=", officialPushDto.getUserId()).and("PushId", "=", officialPushDto.getPushId())).orderBy("id"));
                    if (dbOPDto == null) {
                        DBHelper.getInstance().saveBindingId(officialPushDto);
                        list.add(officialPushDto);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // After merging, the code clears all JPush notifications, sets the unread state with "1"
        // and shows the next page.
        JPushInterface.clearAllNotifications(this);
        DBHelperUtils.updateUserUnReadMsg(String.valueOf(1));
        removeDuplicate(list);

    }

    /**
     * Moves to the next page, sorts list newest first, and shows its leading items, keeping equal
     * entries once. With 25 items, page 0 shows 10, page 1 shows 20 and page 2 shows all 25. Page 4
     * is past 25/10+1 = 3, so page is reset to ceil(25/10) = 3 and a no-more-data toast is shown.
     */
    public void removeDuplicate(List<OfficialPushDto> list) {
        page += 1;
        if (page > 0 && page > list.size() / 10 + 1) {
            page = list.size() % 10 == 0 ? list.size() / 10 : list.size() / 10 + 1;
            ToastUtils.showToast(R.string.no_more_data);
        } else {
            sortList(list);
            ArrayList<OfficialPushDto> result = new ArrayList<OfficialPushDto>();
            int loadCount;
            if (list.size() > page * 10 + 10) {
                loadCount = page * 10 + 10;
            } else {
                loadCount = list.size();
            }
            for (int i = 0; i < loadCount; i++) {
                // Collections.frequency compares with equals, so an entry equal to one already
                // copied is dropped. Each check scans result, so the copy takes time quadratic in
                // loadCount.
                if (Collections.frequency(result, list.get(i)) < 1) {
                    result.add(list.get(i));
                }
            }
            // The adapter is attached only on the first call, so the list view stays empty until
            // the first page has been built.
            if (lv_offical_push.getAdapter() == null) {
                lv_offical_push.setAdapter(officialPushAdapter);
            }
            officialPushAdapter.setmDatas(result);
            officialPushAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sorts the caller's list in place, so list itself ends up in newest-first order.
     */
    private void sortList(List<OfficialPushDto> result) {
        Collections.sort(result, new MyComparator());
    }

    /**
     * 时间比较器
     */
    private class MyComparator implements Comparator<OfficialPushDto> {

        @Override
        public int compare(OfficialPushDto lhs, OfficialPushDto rhs) {
            // The string "000" is appended to each publish time before InternvalUtils.stringToDate
            // parses it.
            Date d1 = InternvalUtils.stringToDate(lhs.getPublishTime() + "000");
            Date d2 = InternvalUtils.stringToDate(rhs.getPublishTime() + "000");
            // newest first; equal times compare as equal
            return d1.before(d2) ? 1 : (d2.before(d1) ? -1 : 0);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when scrolling settles at the bottom. The flag is cleared
        // first, so a later idle event that does not reach the bottom loads nothing.
        if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isLastRow = false;
            removeDuplicate(list);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible position reaches the item count, footer included; with a
        // count of 0 this is never the last row.
        if ((firstVisibleItem + visibleItemCount >= totalItemCount) && totalItemCount > 0) {
            isLastRow = true;
        } else {
            isLastRow = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // position indexes the adapter's current data. A position past that data throws
            // IndexOutOfBoundsException, which is ignored, so the click does nothing. The title
            // and URL are passed to ComWebActivity under the keys "title" and "path".
            OfficialPushDto dto = officialPushAdapter.getmDatas().get(position);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("title", dto.getTitle());
            map.put("path", dto.getUrl());
            ActivityControllerUtils.getInstance().start_Activity(this, ComWebActivity.class, map);
        } catch (IndexOutOfBoundsException e) {
        }

    }

    private class MyBro extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A new notification's extras JSON is parsed into a dto and put first in list; one
            // without a publish time is skipped. page is stepped back one so that the increment in
            // removeDuplicate keeps the current page.
            Bundle bundle = intent.getExtras();
            if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Gson gson = new Gson();
                OfficialPushDto pushDto = gson.fromJson(extras, new TypeToken<OfficialPushDto>() {
                }.getType());
                if (pushDto == null || TextUtils.isEmpty(pushDto.getPublishTime())) {
                    return;
                }
                list.add(0, pushDto);
                // This passes "0", whereas parseOfficialData and onDestroy pass "1".
                DBHelperUtils.updateUserUnReadMsg(String.valueOf(0));
                page = page - 1;
                JPushInterface.clearAllNotifications(OfficialPushActivity.this);
                removeDuplicate(list);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged "req_official_push" so no reply arrives after the screen
        // is destroyed.
        SuperdriveApplication.getRequestQueue().cancelAll("req_official_push");
        // Leaving the screen sets the unread state to "1" again, and the receiver registered in
        // initReceiver is released.
        DBHelperUtils.updateUserUnReadMsg(String.valueOf(1));
        unregisterReceiver(myBro);
    }
}
