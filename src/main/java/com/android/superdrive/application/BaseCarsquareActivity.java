package com.android.superdrive.application;

import android.support.v4.app.FragmentActivity;

/**
 * 车友圈页面的基类
 */
public class BaseCarsquareActivity extends FragmentActivity {
}
