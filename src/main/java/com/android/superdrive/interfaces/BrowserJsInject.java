/*
 * Builds a javascript: URL that adds a click listener to the first element with a site-specific
 * CSS class, and that listener calls local_obj.playing(). Any URL that matches no known substring
 * yields the bare javascript: prefix.
 */
package com.android.superdrive.interfaces;

public class BrowserJsInject {

	public static String fullScreenByJs(String url) {
		return (referParser(url) != null) ? "javascript:"
				+ "document.getElementsByClassName('" + referParser(url)
				+ "')[0].addEventListener('click',function(){local_obj.playing();return false;});" : "javascript:";
	}

	public static String referParser(String url) {
		return (url.contains("letv")) ? "hv_ico_screen" : (url
				.contains("youku") ? "x-zoomin" : (url.contains("bilibili") ? "icon-widescreen"
				: (url.contains("qq") ? "tvp_fullscreen_button" : null)));
	}

}
