/*
 * One-method callback interface whose implementers receive one Bundle argument.
 */
package com.android.superdrive.interfaces;

import android.os.Bundle;

/**
 * 增加fragment 对activity 返回
 * 
 */
public interface FragmentCallBack {
  public abstract void onCallBack(Bundle obj);
}
