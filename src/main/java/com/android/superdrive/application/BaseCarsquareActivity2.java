package com.android.superdrive.application;

import android.support.v4.app.FragmentActivity;

/**
 * 发表动态页面的基类
 */
public class BaseCarsquareActivity2 extends FragmentActivity {
}
