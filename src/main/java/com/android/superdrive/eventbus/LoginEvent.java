package com.android.superdrive.eventbus;

/**
 * 登录状态改变时的回调
 */
public class LoginEvent {
}
