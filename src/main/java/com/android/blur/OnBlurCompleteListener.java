package com.android.blur;

/**
 * 该接口用来监听图片模糊操作是否完成
 *
 */
public interface OnBlurCompleteListener {
    //当图片模糊操作完成后回调到此方法
    void onBlurComplete();
}
