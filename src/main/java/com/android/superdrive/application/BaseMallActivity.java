package com.android.superdrive.application;

import android.support.v4.app.FragmentActivity;

/**
 * 商城页面的基类
 */
public class BaseMallActivity extends FragmentActivity {
}
