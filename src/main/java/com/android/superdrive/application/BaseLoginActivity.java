package com.android.superdrive.application;

import android.support.v4.app.FragmentActivity;

/**
 * 注册页面的基类
 */
public class BaseLoginActivity extends FragmentActivity {
}
