/*
 * Shows a header and a list of named car-friend entries, with a side letter index and a floating
 * letter overlay, and opens the push page when any item is tapped. onCreate sets the layout and
 * injects the annotated views. It then calls init, which builds the overlay, index bar, header and
 * adapter, and then setListener, which wires the clicks. Both steps use lvContact or back, so
 * injection must come first. The overlay added to the window in init is removed in onDestroy, and
 * any bitmaps gathered by convertBitmap are recycled there too.
 */
package com.android.superdrive.ui.carsquare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.SuiteShopAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.dtos.CarFriendDto;
import com.android.superdrive.ui.view.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SuiteShopActivity extends BaseCarsquareActivity
{

    @ViewInject(R.id.lv_friends)
    private ListView lvContact;

    /**
     * Created lazily by convertBitmap and handed to recycleBitmap in onDestroy; it stays null if
     * convertBitmap is never called.
     */
    private List<Bitmap> list;

    @ViewInject(R.id.back)
    private ImageView back;

    /**
     * Filled by initData, which appends without clearing, so each extra call adds all 34 names
     * again.
     */
    private List<CarFriendDto> userList = new ArrayList<CarFriendDto>();

    private String names[] = {"Driver 01", "Driver 02", "Driver 03", "Driver 04", "Driver 05", "Driver 06",
            "Driver 07", "Driver 08", "Driver 09", "Driver 10", "Driver 11", "Driver 12", "Driver 13",
            "Driver 14", "Driver 15", "Driver 16", "Driver 17", "Driver 18", "Driver 19", "Driver 20",
            "Driver 21", "Driver 22", "Driver 23", "Driver 24", "Driver 25", "Driver 26", "Driver 27",
            "Driver 28", "Driver 29", "Driver 30", "Driver 31", "Driver 32", "Driver 33", "Driver 34"};

    private WindowManager mWindowManager;

    private TextView mDialogText;

    private SideBar indexBar;

    private void init()
    {
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Floating letter overlay shown while touching the side index bar
        mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);
        indexBar = (SideBar) findViewById(R.id.infoBar);
        indexBar.setListView(lvContact);
        // The overlay is not touchable and never takes focus, so touches pass through to the list
        // and side bar beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mDialogText, lp);

        indexBar.setTextView(mDialogText);
        View headView = getLayoutInflater().inflate(R.layout.header_suite_shop, null);
        // Header view on top of the list
        lvContact.addHeaderView(headView);
        // The header is added before setAdapter, as older Android versions require; the adapter
        // shows the entries built by initData.
        lvContact.setAdapter(new SuiteShopAdapter(SuiteShopActivity.this, initData(), null));
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friends);
        ViewUtils.inject(this);
        init();
        setListener();
    }

    private void setListener()
    {
        // Any list item opens the push page
        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The header takes position 0, so tapping it also opens PushActivity; the position
                // is never used to pick an entry.
                startActivity(new Intent(SuiteShopActivity.this, PushActivity.class));
            }
        });

        back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.back:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Decodes each resource id with readBitMap565 and appends it to the shared list, so repeated
     * calls accumulate; an empty array returns the list unchanged.
     */
    public List<Bitmap> convertBitmap(int res[])
    {
        if (list == null)
        {
            list = new ArrayList<Bitmap>();
        }
        for (int i = 0; i < res.length; i++)
        {
            list.add(ImageUtils.getInstance().readBitMap565(this, res[i]));
        }
        return list;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the addView in init so the overlay does not stay attached to the window after
        // the activity ends.
        mWindowManager.removeView(mDialogText);
        ImageUtils.getInstance().recycleBitmap(list);
    }

    private List<CarFriendDto> initData()
    {
        for (int i = 0; i < names.length; i++)
        {
            CarFriendDto user = new CarFriendDto();
            user.setUsername(names[i]);
            userList.add(user);
        }
        return userList;
    }

}
