package com.android.superdrive.application;

import android.support.v4.app.FragmentActivity;

/**
 * 商城首页页面的基类
 */
public class BaseShopMallFragmentActivity extends FragmentActivity {
}
