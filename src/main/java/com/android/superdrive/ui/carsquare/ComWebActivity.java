/*
 * Shows a web page whose address and optional title arrive in the launching intent. When the
 * intent also carries an "Nid" extra, it adds a bar for commenting on, praising and sharing that
 * item. onCreate reads the extras, injects the views, configures the WebView and loads the page,
 * then builds the two network use cases and the keyboard listener. Both use cases report back
 * through onSuccess and onError, which route by request id to parsers that update the counters
 * and, after a comment, call a page script. Comment and praise actions send users who are not
 * logged in to the login screen with request code 88, and sharing goes through a popup that calls
 * back into onOperate.
 */
package com.android.superdrive.ui.carsquare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.common.usecase.InfoCommentUseCase;
import com.android.superdrive.common.usecase.InfoPariseUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.view.CarSquarePopupWindow;
import com.android.superdrive.wxapi.WXShareUtils;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ComWebActivity extends BaseCarsquareActivity implements
		UseCaseListener, CarSquarePopupWindow.OnCarSquarePopEvent {
	/**
	 * Intent extra keys for the page title and address; onOperate also reuses the PATH value as
	 * the shared link.
	 */
	public static final String TITLE = "title";
	public static final String PATH = "path";
	@ViewInject(R.id.webView)
	private WebView webView;
	@ViewInject(R.id.tv_webTitle)
	private TextView tv_webTitle;
	@ViewInject(R.id.pb_webLoading)
	private ProgressBar pb_webLoading;

	@ViewInject(R.id.et_article_comment)
	private EditText et_article_comment;
	@ViewInject(R.id.tv_web_comment)
	private TextView tv_web_comment;
	@ViewInject(R.id.tv_web_parise)
	private TextView tv_web_parise;
	@ViewInject(R.id.tv_web_share)
	private TextView tv_web_share;
	@ViewInject(R.id.web_comment_layout)
	private LinearLayout web_comment_layout;
	private WebSettings settings;
	/**
	 * Request ids let the shared onSuccess tell the comment reply (0) from the praise reply (1).
	 */
	private final int INFOCOMMENT_REQUESTID = 0;
	// 点赞
	private final int INFOPARISE_REQUESTID = 1;

	private InfoCommentUseCase infoCommentUseCase;
	private InfoPariseUseCase infoPariseUseCase;
	protected InputMethodManager inputManager;
	/**
	 * Item id from the "Nid" extra; when it is empty, no use cases are built and the comment bar
	 * stays hidden.
	 */
	private String Nid;
	private CarSquarePopupWindow cSquarePopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comweb);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nid must be read before init, because init ends in initView, which uses Nid to decide
		// whether to show the comment bar.
		Nid = getIntent().getStringExtra("Nid");
		// Views are injected before init, which dereferences them.
		ViewUtils.inject(this);
		init();
		initUseCase();
		initListener();
	}

	private void initListener() {
		et_article_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEND) {
							hideKeyboard();
							if (!SharedPreferencesUtils.isLogin()) {
								NewLoginActivity.startThisActivityForResult(
										ComWebActivity.this, 88);
							} else if (!TextUtils
									.isEmpty(et_article_comment.getText()
											.toString())) {
								// Only non-empty text is posted; the reply comes back to onSuccess
								// with INFOCOMMENT_REQUESTID.
								infoCommentUseCase.setParams(Nid,et_article_comment
										.getText().toString());
								infoCommentUseCase.doPost();
							}
						}
						// Returning false leaves the action unconsumed, so the editor's default
						// handling still runs.
						return false;
					}
				});
	}

	private void initUseCase() {
		if(!TextUtils.isEmpty(Nid)){
			infoCommentUseCase = new InfoCommentUseCase();
			infoCommentUseCase.setRequestId(INFOCOMMENT_REQUESTID);
			infoCommentUseCase.setUseCaseListener(this);
	
			infoPariseUseCase = new InfoPariseUseCase();
			infoPariseUseCase.setRequestId(INFOPARISE_REQUESTID);
			infoPariseUseCase.setUseCaseListener(this);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {

		String path = getIntent().getStringExtra(PATH);
		String title = getIntent().getStringExtra(TITLE);

		if (!TextUtils.isEmpty(title)) {
			// Truncates the title with an ellipsis to 55% of the screen width in pixels, e.g. 594
			// px on a 1080 px screen.
			CharSequence trimTitle = TextUtils.ellipsize(title,
					tv_webTitle.getPaint(),
					ScreenUtils.getScreenWidth(this) * 0.55F,
					TextUtils.TruncateAt.END);
			tv_webTitle.setText(trimTitle);
		}
		if (path == null || path.length() == 0) {
			ToastUtils.showToast("网址地址异常。");
			pb_webLoading.setVisibility(View.GONE);
		} else {
			settings =webView.getSettings();
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			webView.setWebViewClient(new WebViewClient() { // 接收Html 请求的数据
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					LogUtils.ShowLogD("ComWebA", "onPageStarted:"+System.currentTimeMillis());
					super.onPageStarted(view, url, favicon);
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					LogUtils.ShowLogD("ComWebA", "onPageFinished:"+System.currentTimeMillis());
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url != null
							&& url.contains("rengwapp://goshopdetail")) {
						String json;
						String goodsId = "";
						try {
							json = url.substring(Math.max(url.indexOf('{'), 0));
							JSONObject jsonObject = new JSONObject(json);
							goodsId = jsonObject.getString("id");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (!TextUtils.isEmpty(goodsId)) {
							GoodsDetailsActivity.startThisActivity(ComWebActivity.this, goodsId);
						}
					} else {
						view.loadUrl(url);
					}
					// Always returning true means the WebView never navigates by itself: shop
					// links open the goods screen and every other URL is loaded into this same
					// view.
					return true;
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) { // 动态设置网页加载后的页面title
					super.onReceivedTitle(view, title);
					// A title passed in the intent wins over the page's own title; the page title
					// is shown only when the extra is empty.
					String pageTitle = getIntent().getStringExtra(TITLE);
					if (!TextUtils.isEmpty(pageTitle)) {
						CharSequence trimTitle = TextUtils
								.ellipsize(pageTitle, tv_webTitle.getPaint(),
										ScreenUtils
												.getScreenWidth(ComWebActivity.this) * 0.55F,
										TextUtils.TruncateAt.END);
						tv_webTitle.setText(trimTitle);
					} else {
						CharSequence trimTitle = TextUtils.ellipsize(title,
								tv_webTitle.getPaint(),
								ScreenUtils
										.getScreenWidth(ComWebActivity.this) * 0.55F,
								TextUtils.TruncateAt.END);
						tv_webTitle.setText(trimTitle);
					}
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The bar stays visible until the reported progress reaches 100.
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
		LogUtils.ShowLogD("ComWebA", "loadUrl:"+System.currentTimeMillis());
		webView.loadUrl(path);
		initView();
	}

	private void initView() {
		if(!TextUtils.isEmpty(Nid)){
			web_comment_layout.setVisibility(View.VISIBLE);
			// Initial praise and comment counts come straight from intent extras and are replaced
			// later by values from server replies.
			tv_web_parise.setText(getIntent().getStringExtra("Praise"));
			tv_web_comment.setText(getIntent().getStringExtra("CommentCount"));
		}else{
			web_comment_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles the back button, taps on the title (which reload the page), praise and share.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ActivityControllerUtils.getInstance().finish(this);
			break;
		case R.id.tv_webTitle:
			webView.reload();
			break;
		case R.id.tv_web_parise:
			if (!SharedPreferencesUtils.isLogin()) {
				NewLoginActivity.startThisActivityForResult(
						ComWebActivity.this, 88);
			} else {
				infoPariseUseCase.setParams(Nid);
				infoPariseUseCase.doPost();
			}
			break;
		case R.id.tv_web_share:
			// The popup is created on the first share tap and reused afterwards, with this
			// activity as its event listener.
			if (cSquarePopupWindow == null) {
				cSquarePopupWindow = new CarSquarePopupWindow(
						this);
				cSquarePopupWindow.setOnCarSquarePopEvent(this);
				cSquarePopupWindow.setFlag();
			}
			cSquarePopupWindow.showPopUpWindow(webView);
			break;
		}
	}

	@Override
	public void onSuccess(int requestId, String result) {
		if (requestId == INFOCOMMENT_REQUESTID) {
			parseComData(result);
		}else if(requestId == INFOPARISE_REQUESTID){
			parsePariseData(result);
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Both request types show the same network-error toast.
		ToastUtils.showToast(R.string.server_net_error);
	}
	private void parsePariseData(String jsonData){
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			String result = jsonObject.getString("result");
			// Only result "1" updates the praise count, from the reply's Praise field; the other
			// listed codes just show a toast, and an unlisted code or malformed JSON shows
			// nothing.
			if (result.equals("1")) {
				String parise = jsonObject.getString("Praise");
				tv_web_parise.setText(parise);
				ToastUtils.showToast(R.string.parise_success);
			} else if (result.equals("2")) {
				ToastUtils.showToast("评论失败！");
			} else if (result.equals("0")) {
				ToastUtils.showToast(R.string.system_busy);
			} else if (result.equals("3")) {
				ToastUtils.showToast("资讯不存在！");
			} else if (result.equals("4")) {// 已经点过赞了
				ToastUtils.showToast("已经点赞过了！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void parseComData(String jsonData){
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			String result = jsonObject.getString("result");
			// On success the input is cleared, the page's addComment script receives the new
			// comment id, and the counter takes the server's CommentCount.
			if (result.equals("1")) {
				String CommentId = jsonObject.getString("CommentId");
				ToastUtils.showToast("评论成功！");
				et_article_comment.setText("");
				webView.loadUrl("javascript:addComment(" + toScriptArgument(CommentId) + ")");
				String CommentCount = jsonObject.getString("CommentCount");
				tv_web_comment.setText(CommentCount);
			} else if("2".equals(result)){
				ToastUtils.showToast(R.string.has_sensitive_word);
			} else{
				ToastUtils.showToast("评论失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Puts the id into the javascript: URL as one literal. A value that parses as a long after
	 * trimming, such as " 42 ", becomes 42; anything else becomes a quoted, escaped JSON string,
	 * so it stays a single argument to addComment.
	 */
	private static String toScriptArgument(String value) {
		try {
			return String.valueOf(Long.parseLong(value.trim()));
		} catch (NumberFormatException e) {
			return JSONObject.quote(value);
		}
	}
	protected void hideKeyboard() {
		// Does nothing when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN or
		// when no view has focus.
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
		// The picture URL is built by appending the "Pics" extra to a fixed host prefix; the
		// content and link also come from the intent.
		String Pics = "http://server.example/"+getIntent().getStringExtra("Pics");
		String content = getIntent().getStringExtra("Message");
		String shareUrl = getIntent().getStringExtra(PATH);
		// Operation 0 shares with mode 2 and operation 3 with mode 1; any other value shares
		// nothing.
		if (opera == 0) {
			WXShareUtils.shareWebUrl(ComWebActivity.this, Pics, content, shareUrl, 2);
		} else if (opera == 3) {
			WXShareUtils.shareWebUrl(ComWebActivity.this, Pics, content, shareUrl, 1);
		}
	}
}
