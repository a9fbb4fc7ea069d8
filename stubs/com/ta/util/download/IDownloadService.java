// Stand-in for ThinkAndroid's IDownloadService: a small working replacement (the app only keeps a reference).
package com.ta.util.download;

/** The download service's binder, as the app's ServiceConnection keeps it. */
public interface IDownloadService {
}
