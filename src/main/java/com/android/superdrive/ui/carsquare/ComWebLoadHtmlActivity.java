/*
 * Shows a web page whose address comes from a server reply rather than from the intent. onCreate
 * reads the item id from the "NId" extra, configures the WebView, then posts a LoadHtmlUseCase
 * request. onSuccess hands the reply to parseHtmlData, which loads the URL found in its result
 * field. Shop links inside the page open the goods screen, and sharing through onOperate uses the
 * picture, message and path extras of the launching intent.
 */
package com.android.superdrive.ui.carsquare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.common.usecase.InfoPariseUseCase;
import com.android.superdrive.common.usecase.LoadHtmlUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.view.CarSquarePopupWindow;
import com.android.superdrive.wxapi.WXShareUtils;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ComWebLoadHtmlActivity extends BaseCarsquareActivity implements
		UseCaseListener, CarSquarePopupWindow.OnCarSquarePopEvent {
	public static final String TITLE = "title";
	public static final String PATH = "path";
	@ViewInject(R.id.webView)
	private WebView webView;
	@ViewInject(R.id.tv_webTitle)
	private TextView tv_webTitle;
	@ViewInject(R.id.pb_webLoading)
	private ProgressBar pb_webLoading;

	// 加载网页
	private final int LOAD_HTML_REQUESTID = 0;

	private LoadHtmlUseCase loadHtmlUseCase;
	private InfoPariseUseCase infoPariseUseCase;
	protected InputMethodManager inputManager;
	private String Nid;
	private CarSquarePopupWindow cSquarePopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comweb_load);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The extra key here is "NId", spelled differently from the "Nid" key that ComWebActivity
		// reads.
		Nid = getIntent().getStringExtra("NId");
		ViewUtils.inject(this);
		// The WebView is configured before the request is posted, so the URL from the reply loads
		// into a view that already has its clients and settings.
		init();
		initUseCase();
	}

	private void initUseCase() {
		loadHtmlUseCase = new LoadHtmlUseCase();
		loadHtmlUseCase.setRequestId(LOAD_HTML_REQUESTID);
		loadHtmlUseCase.setParams(Nid);
		loadHtmlUseCase.setUseCaseListener(this);
		// The reply arrives in onSuccess with LOAD_HTML_REQUESTID, or in onError.
		loadHtmlUseCase.doPost();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {

		getIntent().getStringExtra(PATH);
		String title = getIntent().getStringExtra(TITLE);

		if (!TextUtils.isEmpty(title)) {
		}
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.setWebViewClient(new WebViewClient() { // 接收Html 请求的数据
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null
						&& url.contains("rengwapp://goshopdetail")) {
					String goodsId = "";
					try {
						goodsId = url.substring(url.lastIndexOf('/')+1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(goodsId)) {
						GoodsDetailsActivity.startThisActivity(
								ComWebLoadHtmlActivity.this,
								goodsId);
					}
				} else {
					view.loadUrl(url);
				}
				// Returning true keeps navigation under this code: shop links open the goods
				// screen and other URLs are loaded into the same view.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress bar stays visible until the reported progress reaches 100.
				if (newProgress < 100) {
					pb_webLoading.setVisibility(View.VISIBLE);
				} else {
					pb_webLoading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback callback) {
				Log.i("111", "onShowCustomView");
				super.onShowCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				Log.i("111", "onHideCustomView");
			}
		});
	}

	private void initView() {

	}

	/**
	 * Only the back button is handled here.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ActivityControllerUtils.getInstance().finish(this);
			break;
		}
	}

	@Override
	public void onSuccess(int requestId, String result) {
		if (requestId == LOAD_HTML_REQUESTID) {
			parseHtmlData(result);
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Any failed request shows the generic network-error toast, and no page is loaded.
		ToastUtils.showToast(R.string.server_net_error);
	}

	private void parseHtmlData(String jsonData) {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			String result = jsonObject.getString("result");

			// The "result" field is the URL to load. A reply without it logs the
			// JSONException and shows an error toast.
			webView.loadUrl(result);

		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.server_net_error);
		}
	}

	protected void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onPause() {
		webView.reload();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onOperate(int opera) {
		// Same sharing scheme as ComWebActivity: operation 0 uses mode 2, operation 3 uses mode 1,
		// and any other value does nothing.
		String Pics = "http://server.example/"
				+ getIntent().getStringExtra("Pics");
		String content = getIntent().getStringExtra("Message");
		String shareUrl = getIntent().getStringExtra(PATH);
		if (opera == 0) {
			WXShareUtils.shareWebUrl(ComWebLoadHtmlActivity.this, Pics,
					content, shareUrl, 2);
		} else if (opera == 3) {
			WXShareUtils.shareWebUrl(ComWebLoadHtmlActivity.this, Pics,
					content, shareUrl, 1);
		}
	}
}
