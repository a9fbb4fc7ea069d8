// Stand-in for Android-PullToRefresh's ILoadingLayout: a small working replacement.
package com.handmark.pulltorefresh.library;

/** The texts a pull-to-refresh header or footer shows. */
public interface ILoadingLayout {

    /** Shown while pulling, before the pull is far enough. */
    void setPullLabel(CharSequence pullLabel);

    /** Shown while refreshing. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** Shown when letting go would refresh. */
    void setReleaseLabel(CharSequence releaseLabel);
}
