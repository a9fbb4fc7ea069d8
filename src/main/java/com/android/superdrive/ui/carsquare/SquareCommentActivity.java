/*
 * Shows one square post with its comment list, and lets the user praise, comment or reply, delete
 * a comment or the post, forward and share. Every network call is a use case that reports back
 * through onSuccess or onError with a request id, and onSuccess sends each id to one parse method.
 * On create the post is fetched first. Its arrival fills the header and only then triggers the
 * first comment page, so later code can rely on carsquaredDto. Refresh copies post changes into
 * the activity result so the caller can update its own copy.
 */
package com.android.superdrive.ui.carsquare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.superdrive.R;
import com.android.superdrive.adapter.SquareCommentAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.CommentUseCase;
import com.android.superdrive.common.usecase.DeleteCSCommentUseCase;
import com.android.superdrive.common.usecase.DeleteCarSquareUseCase;
import com.android.superdrive.common.usecase.GetMoreCommentUseCase;
import com.android.superdrive.common.usecase.GetSingleSquareUseCase;
import com.android.superdrive.common.usecase.PariseUseCase;
import com.android.superdrive.common.usecase.UploadCarSquareUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.comutils.KeyBoardUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.dtos.CommentDto;
import com.android.superdrive.translate.dto.CSquareTranslateUtils;
import com.android.superdrive.ui.view.CarSquarePopupWindow;
import com.android.superdrive.ui.view.CarSquarePopupWindow.OnCarSquarePopEvent;
import com.android.superdrive.ui.view.CollapsibleTextView;
import com.android.superdrive.ui.widget.RoundedImageView;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView.IXListViewListener;
import com.android.superdrive.wxapi.WXShareUtils;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>Description: 新鲜事详情界面 </p>
 */
public class SquareCommentActivity extends BaseCarsquareActivity implements AdapterView.OnItemClickListener, UseCaseListener, OnCarSquarePopEvent, IXListViewListener {

	/**
	 * Prefix added to every relative image path from the server (avatar, pictures, share
	 * thumbnail) to form a full URL.
	 */
	static final String IMGHOST = "http://res.example/";

	/**
	 * Package-private so MyClickListener-driven actions can share it. Its text is the comment to
	 * send and its hint shows the reply target.
	 */
	@ViewInject(R.id.et_comment)
	EditText et_comment;
	
	private MyClickListener myClickListener;
	
	@ViewInject(R.id.comment_list)
	private ShoppingMallXListView list;
	/**
	 * Header row inflated from the post-detail layout; most of the injected header fields below
	 * come from it rather than from the activity layout.
	 */
	private View headView;
	
	private SquareCommentAdapter adapter;
	
	@ViewInject(R.id.collasp_layout)
	private CollapsibleTextView collaspLayout;
	
	@ViewInject(R.id.transpond_layout)
	private LinearLayout transpond_layout;
	
	@ViewInject(R.id.iv_headpic)
	private ImageView iv_headpic;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	
	@ViewInject(R.id.tv_upTime)
	private TextView tv_upTime;
	
	@ViewInject(R.id.parise_layout)
	private LinearLayout parise_layout;
	
	@ViewInject(R.id.tv_parise_num)
	private TextView tv_parise_num;
	
	@ViewInject(R.id.tv_comment_num)
	private TextView tv_comment_num;
	
	@ViewInject(R.id.iv_more)
	private ImageView iv_more;  					// 更多和删除
	
	@ViewInject(R.id.tv_send)
	private TextView tv_send;    					// 发送评论
	
	@ViewInject(R.id.iv_pic)
	private ImageView iv_pic;    					// 动态图片
	
	@ViewInject(R.id.tv_picNum)
	private TextView tv_picNum;     			    // 图片数量
	
	@ViewInject(R.id.linearlayout_transpond)
	private LinearLayout linearlayout_transpond;    // 转发
	
	@ViewInject(R.id.iv_transpond)
	private RoundedImageView iv_transpond; 			// 转发动态图片
	
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	
	@ViewInject(R.id.tv_transpond_price)
	private TextView tv_transpond_price;
	
	@ViewInject(R.id.tv_share_name)
	private TextView tv_share_name;                 // 转发来源
	
	@ViewInject(R.id.picLayout)
	private FrameLayout picLayout;
	
	@ViewInject(R.id.tv_transpond_name)
	private TextView tv_transpond_name;   		   // 转发名字
	
	@ViewInject(R.id.tv_location)
	private TextView tv_location;
	
	
	
	/**
	 * The adapter is given this same list instance, so it is changed in place and followed by
	 * notifyDataSetChanged rather than reassigned.
	 */
	private List<CommentDto> comList = new ArrayList<CommentDto>();

	/**
	 * Package-private so MyClickListener can post a praise directly; its params are fixed to
	 * SquareId at setup.
	 */
	PariseUseCase pariseUseCase;           // 点赞
	private CommentUseCase commentUseCase;         // 评论
	private DeleteCSCommentUseCase deleteCSCommentUseCase;     // 删除评论
	private DeleteCarSquareUseCase deleteCarSquareUseCase;
	private UploadCarSquareUseCase uploadCarSquareUseCase;
	private GetSingleSquareUseCase getSingleSquareUseCase;
	private GetMoreCommentUseCase getMoreCommentUseCase;
	
	/**
	 * Request ids given to each use case and echoed back to onSuccess, which switches on them;
	 * each must stay distinct.
	 */
	private final int REQ_MORE_COMMENT = 0;
	
	private final int REQ_PARISE = 1;
	
	private final int REQ_COMMENT = 2;  // 评论
	
	private final int REQ_DELETE_COMMENT = 3;  // 删除评论
	
	private final int REQ_DELETE_CSQUARE = 4;   // 删除新鲜事
	
	private final int REQ_UPLOADSCQUARE = 5; // 转发成功，更新界面
	
	private final int GET_SINGLE_SQUARE = 6;
	
	/**
	 * Post id from the launching intent, used for the first fetch; later comment requests use the
	 * id inside carsquaredDto.
	 */
	private String SquareId;
	
	/**
	 * Page size for comment requests; parseCommentData also uses it to work out how many full
	 * pages are held.
	 */
	private int limit = 10;
	/**
	 * Comment cursor sent with each comment request. "0" asks for the first page, and load-more
	 * sets it to the id of the last comment held.
	 */
	private String CommentId = "0";
	/**
	 * Null until the first single-post response arrives. Refresh and load-more fall back to
	 * refetching the post while it is null.
	 */
	CarsquaredDto carsquaredDto;          // 当前界面的数据
	/**
	 * Index into comList of the comment chosen for deletion, set in onItemClick and read by
	 * onOperate and parseDelCommentData.
	 */
	private int poi;                          // 删除评论时，记录position
	/**
	 * Id of the commenter being replied to, sent with a new comment. It starts null and is cleared
	 * to empty whenever reply mode ends.
	 */
	String FriendId;                  
	private CarSquarePopupWindow cSquarePopupWindow;    // popWindow
	private boolean isLoadMore = false; 	              // 判断是否是加载更多
	private boolean isComment = false; 	              // 判断是否是评论
	/**
	 * True when the popup was opened from one's own comment, false for the post's more menu;
	 * onOperate reads it to pick which delete to send.
	 */
	private boolean isMoreOrCom = false;                  // 区分更多和评论删除
	/**
	 * Ensures the first comment page is requested only once, after the first post response.
	 */
	private boolean isFirstIn = true;                  // 判断是否第一次进入
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carsquare);
		
		ViewUtils.inject(this);
		
		SquareId = getIntent().getStringExtra("SquareId");
		
		// Order matters: the list and header views must exist before the use cases fire the post
		// request whose response fills them, and initClick needs the injected header views.
		initListView();
		initUseCase();
		initClick();
	}
	
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			ActivityControllerUtils.getInstance().finish(this);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Writes the current post and an optional action tag into the result without finishing.
	 * Callers pass "" for an update, or "delete" or "transport" just before finishing. The
	 * translated object returned replaces carsquaredDto.
	 */
	private void Refresh(final String options) {
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(options)) {
			intent.putExtra("options", options);
		}
		carsquaredDto = CSquareTranslateUtils.translate(carsquaredDto);
		intent.putExtra("headData", carsquaredDto);
		setResult(RESULT_OK, intent);
	}
	
	
	/**
	 * Copies the first comment onto the post as its preview (an empty CommentDto when there are
	 * none), publishes the result and redraws the list. It scrolls to the top once after a newly
	 * sent comment.
	 */
	private void fillData() {
		if (comList.size() > 0) {
			carsquaredDto.setComment(comList.get(0));
		} else {
			carsquaredDto.setComment(new CommentDto());
		}
		Refresh("");
		
		adapter.notifyDataSetChanged();
		if (isComment) {
			resetListViewPosition(0);
			isComment = false;
		}
	}
	
	private void initClick() {
		myClickListener = new MyClickListener(this);
		parise_layout.setOnClickListener(myClickListener);
		tv_send.setOnClickListener(myClickListener);
		iv_pic.setOnClickListener(myClickListener);
		iv_more.setOnClickListener(myClickListener);
		iv_headpic.setOnClickListener(myClickListener);
		
		// Tapping the input leaves reply mode: the text and reply target are cleared and the plain
		// hint is restored.
		et_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				et_comment.setText("");
				FriendId = "";
				et_comment.setHint("撰写评论");
			}
		});
	}
	
	/**
	 * <p>Description: 初始化list </p>
     */
	private void initListView() {
		
		headView = LayoutInflater.from(this).inflate(R.layout.item_square_detail, null);
		// Injects the annotated header fields from headView, since they are not in the activity
		// layout.
		ViewUtils.inject(this, headView);
		list.addHeaderView(headView);
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setOnItemClickListener(this);
		adapter = new SquareCommentAdapter(this, comList);
		list.setAdapter(adapter);
		
	}
	
	/**
	 * <p>Description:初始化网络请求 </p>
     */
	private void initUseCase() {
		getSingleSquareUseCase = new GetSingleSquareUseCase();
		getSingleSquareUseCase.setUseCaseListener(this);
		// The post request is sent at once. The comment request is only configured here and is
		// sent from parseSingleSquare once the post arrives.
		getSingleSquareUseCase.setParams(SquareId);
		getSingleSquareUseCase.setRequestId(GET_SINGLE_SQUARE);
		getSingleSquareUseCase.doPost();
		
		getMoreCommentUseCase = new GetMoreCommentUseCase();
		getMoreCommentUseCase.setUseCaseListener(this);
		getMoreCommentUseCase.setRequestId(REQ_MORE_COMMENT);
		getMoreCommentUseCase.setParams(SquareId, CommentId, String.valueOf(limit), "0");
		
		pariseUseCase = new PariseUseCase();
		pariseUseCase.setUseCaseListener(this);
		// Praise is bound to SquareId once, so later taps only call doPost.
		pariseUseCase.setParams(SquareId);
		pariseUseCase.setRequestId(REQ_PARISE);
		
		commentUseCase = new CommentUseCase();
		commentUseCase.setUseCaseListener(this);
		commentUseCase.setRequestId(REQ_COMMENT);
		
		deleteCSCommentUseCase = new DeleteCSCommentUseCase();
		deleteCSCommentUseCase.setUseCaseListener(this);
		deleteCSCommentUseCase.setRequestId(REQ_DELETE_COMMENT);
		
		deleteCarSquareUseCase = new DeleteCarSquareUseCase();
		deleteCarSquareUseCase.setUseCaseListener(this);
		deleteCarSquareUseCase.setRequestId(REQ_DELETE_CSQUARE);
		
		uploadCarSquareUseCase = new UploadCarSquareUseCase();
		uploadCarSquareUseCase.setRequestId(REQ_UPLOADSCQUARE);
		uploadCarSquareUseCase.setUseCaseListener(this);
				
	}
	
	/**
	 * <p>Description: 解析评论信息 </p>
	 * @param result	Json数据 
     */
	private void parseCommentData(final String result) {
		// Number of complete pages already held; for example, 25 comments with limit 10 gives page
		// 2.
		int page = comList.size() / limit;
		List<CommentDto> list = JSONArray.parseArray(result, CommentDto.class);
		if (list != null && list.size() > 0) {
			// After sending a comment, the server's list replaces the whole local list.
			if (isComment) {
				comList.clear();
			} else {
				if (isLoadMore) {
					if (page > 0) {
						// 移除最后一页不满的评论，由新数据替换
						for (int i = page * limit; i < comList.size(); i++) {
							comList.remove(i);
							i = i - 1;
						}
					} else {
						// With less than one full page held, the response becomes the whole list.
						comList.clear();
					}
				} else {
					comList.clear();
				}
			}
			
			comList.addAll(list);          // 添加评论集合
		} else {
			// An empty response leaves comList unchanged; only a load-more tells the user there
			// are no more.
			if (isLoadMore) {
				ToastUtils.showToast("没有更多评论了！");
				stopRefresh();
			} 
		}
		
		// Stops both pull indicators one second later on every path, including the empty one.
		this.list.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRefresh();
			}
		}, 1000);
		
		fillData();
	}
	
	/**
	 * <p>Description: 解析评论是否成功 </p>
	 * @param result 
     */
	private void parseSendCommentData(final String result) {
		try {
			JSONObject object = new JSONObject(result);
			String res = object.getString("result");
			if (res.equals("1")) {
				ToastUtils.showToast(R.string.comment_success);
				tv_comment_num.setText(object.getString("CommentCount"));
				// The echoed comment becomes the post's preview, and the returned count is stored
				// as the text just put in the view.
				CommentDto dto = com.alibaba.fastjson.JSONObject.parseObject(object.getString("comment"), CommentDto.class);	
				carsquaredDto.setComment(dto);
				carsquaredDto.setCommentCount(tv_comment_num.getText().toString());
				et_comment.setText("");
				isComment = true;
				// Resets the cursor and reloads the first page. isComment makes parseCommentData
				// replace the list and fillData scroll to the top when the page arrives.
				CommentId = "0";
				getMoreCommentUseCase.setParams(carsquaredDto.getSquareId(), CommentId, String.valueOf(limit), "0");
				getMoreCommentUseCase.doPost();
				FriendId = "";
				
				Refresh("");
				resetListViewPosition(0);
			} else if (res.equals("3")) {
				ToastUtils.showToast(R.string.yuqi);
			} else {
				ToastUtils.showToast(R.string.system_busy);
			}
		} catch (JSONException e) {
			ToastUtils.showToast(R.string.conver_failed);
			e.printStackTrace();
		}
	}
	
	/**
	 * <p>Description: 解析删除评论结果 </p>
	 * @param result 
     */
	private void parseDelCommentData(final String result) {
		// The response is a bare code: "1" success, "3" the yuqi message, anything else system
		// busy; an empty response shows a conversion failure.
		if (!TextUtils.isEmpty(result)) {
			if (result.equals("1")) {
				ToastUtils.showToast("删除评论成功！");
				// Removes the comment at the index stored when its row was tapped, then refetches
				// the post so its counts update. isFirstIn is already false, so no comment reload
				// follows.
				comList.remove(poi);
				adapter.notifyDataSetChanged();

				if (comList.size() > 0) {
					carsquaredDto.setComment(comList.get(0));
				} else {
					carsquaredDto.setComment(new CommentDto());
				}
				getSingleSquareUseCase.doPost();
				Refresh("");
			} else if (result.equals("3")) {
				ToastUtils.showToast(R.string.yuqi);
			} else {
				ToastUtils.showToast(R.string.system_busy);
			}
		} else {
			ToastUtils.showToast(R.string.conver_failed);
		}
	}
	
	
	/**
	 * <p>Description: 解析删除新鲜事结果 </p>
	 * @param result  
     */
	private void parseDeleteCSData(final String result) {
		if (!TextUtils.isEmpty(result)) {
			if (result.equals("1")) {
				ToastUtils.showToast(R.string.delete_cs_success);
				// The result is tagged "delete" before finishing.
				Refresh("delete");
				ActivityControllerUtils.getInstance().finish(this);
			} else if (result.equals("3")) {
				ToastUtils.showToast(R.string.yuqi);
			} else {
				ToastUtils.showToast(R.string.system_busy);
			}
		} else {
			ToastUtils.showToast(R.string.server_net_error);
		}
	}
	
	/**
	 * <p>Description: 解析点赞信息 </p>
	 * @param result  
     */
	private void parsePariseData(final String result) {
		// Parses a JSON object whose result code is "1" praised, "2" already praised or "3" the
		// yuqi message. An empty response is ignored without a toast.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject object = new JSONObject(result);
				String res = object.getString("result");
				if (res.equals("1")) {
					ToastUtils.showToast(R.string.parise_success);
					// Takes the new praise count from the server rather than incrementing locally.
					carsquaredDto.setPraise(object.getString("Praise"));
					tv_parise_num.setText(carsquaredDto.getPraise());
					Refresh("");
				} else if (res.equals("2")) {
					ToastUtils.showToast(R.string.has_parised);
				} else if (res.equals("3")) {
					ToastUtils.showToast(R.string.yuqi);
				} else {
					ToastUtils.showToast(R.string.system_busy);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.conver_failed);
			}
		}
	}
	
	/**
	 * <p>Description: 解析单个信息</p>
	 * @param result  
     */
	private void parseSingleSquare(final String result) {
		try {
			// The response is a JSON array, and only its first element is read as the post.
			org.json.JSONArray objects = new org.json.JSONArray(result);
			if (objects.length() > 0) {
				carsquaredDto = com.alibaba.fastjson.JSONObject.parseObject(objects.get(0).toString(), CarsquaredDto.class);
				CSquareTranslateUtils.translate(carsquaredDto);
				setDate();
				
				if (isFirstIn) {
					// 加载评论
					getMoreCommentUseCase.doPost();
					isFirstIn = false;
				}
			} else {
				// An empty array shows a removed-post toast and closes the screen two seconds
				// later, so the toast stays visible.
				ToastUtils.showToast("原说说已被作者删除！");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ActivityControllerUtils.getInstance().finish(SquareCommentActivity.this);
					}
				}, 2000);
			}
		} catch (JSONException e) {
			// A malformed response is only logged, and carsquaredDto keeps its previous value.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * <p>Description: 解析转发成功 </p>
	 * @param result  
     */
	private void parseTranData(final String result) {
		if (!TextUtils.isEmpty(result)) {
			if (result.equals("1")) {
				ToastUtils.showToast(R.string.transpond_success);
				// The result is tagged "transport" before finishing.
				Refresh("transport");
				ActivityControllerUtils.getInstance().finish(this);
			} else if (result.equals("3")) {
				ToastUtils.showToast(R.string.yuqi);
	
			} else {
				ToastUtils.showToast(R.string.system_busy);
			}
		} else {
			ToastUtils.showToast(R.string.server_net_error);
		}
	}
	
	/**
	 * <p>Description: 重定位listview光标 </p>
	 * @param position  默认是0
     */
	private void resetListViewPosition(final int position) {
		list.getFirstVisiblePosition();
		// Reuses the top offset of the first visible child (0 when none is laid out) as the offset
		// for the target position.
		View view = list.getChildAt(0);
		int positionY = 0;
		if (view != null) {
			positionY = view.getTop();
		}
		list.setSelectionFromTop(position, positionY);
		
	}
	
	@Override
	public void onError(final int requestId, final VolleyError error) {
		// Any failed request stops both pull indicators, whatever its id.
		stopRefresh();
		ToastUtils.showToast(R.string.server_net_error);
	}
	
	@Override
	public void onSuccess(final int requestId, final String result) {
		switch (requestId) {
		case REQ_MORE_COMMENT:
			parseCommentData(result);
			break;
			
		case REQ_PARISE:
			parsePariseData(result);
			break;
			
		case REQ_COMMENT:
			parseSendCommentData(result);
			break;
		case REQ_DELETE_COMMENT:
			parseDelCommentData(result);
			break;
			
		case REQ_DELETE_CSQUARE:
			parseDeleteCSData(result);
			break;
			
		case REQ_UPLOADSCQUARE:
			parseTranData(result);
			break;
			
		case GET_SINGLE_SQUARE:
			parseSingleSquare(result);
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * <p>Description: 点击评论列表，回复评论</p>
	 * @param parent
	 * @param view
	 * @param position
	 * @param id 
     */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Positions below 2 are not comment rows, so a comment's index is position - 2; tapping
		// those rows only hides the keyboard.
		if (position >= 2) {
			String uid = SharedPreferencesUtils.getSharedPreferences("only_id");
			// Someone else's comment starts a reply to its author. One's own comment opens the
			// delete popup instead.
			if (!uid.equals(comList.get(position - 2).getCUserId())) {
				KeyBoardUtils.getInstance().showKeyboard(et_comment);
				et_comment.setHint(String.format("回复%s:", comList.get(position - 2).getCUserName()));
				FriendId = comList.get(position - 2).getCUserId();
				et_comment.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
						return false;
					}
				});
			} else {
				poi = position - 2;
				// 提示删除评论
				showMoreDelCommentPop();
			}
		} else {
			KeyBoardUtils.getInstance().hideKeyBoard(this);
		}
	}

	/**
	 * <p>Description: 列表加载更多 </p>
     */
	@Override
	public void onLoadMore() {
		// Without the post loaded there is no square id, so the post is fetched again instead.
		if (carsquaredDto == null) {
			getSingleSquareUseCase.doPost();
			return;
		}
		isLoadMore = true;
		if (comList.size() > 0) {
			// The cursor becomes the id of the last comment held; with none held it keeps its
			// current value.
			CommentId = comList.get(comList.size() - 1).getCCommentId();
		}
		getMoreCommentUseCase.setParams(carsquaredDto.getSquareId(), CommentId, String.valueOf(limit), "0");
		getMoreCommentUseCase.doPost();
	}
	
	/**
	 * <p>Description: 点击popwindow item </p>
	 * @param operation  
     */
	@Override
	public void onOperate(final int operation) {
		switch (operation) {
		case 1: // 转发
			Intent intent = new Intent(this, RealModifyActivity.class);
			intent.putExtra("istranspond", true);
			intent.putExtra("CarsquaredDto", carsquaredDto);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_down, R.anim.hold);
			break;
			
		case 2: // 删除
			// Deletes the comment at poi when the popup came from a comment row, otherwise the
			// whole post.
			if (isMoreOrCom) {
				deleteCSCommentUseCase.setParams(comList.get(poi).getCCommentId(), carsquaredDto.getSquareId());
				deleteCSCommentUseCase.dpPost();
			} else {
				deleteCarSquareUseCase.setParams(carsquaredDto.getSquareId());
				deleteCarSquareUseCase.dpPost();
			}
			break;
			
		case 0: // 分享
			
			// Uses the first entry of the comma-separated Pics string as the share thumbnail, or
			// no image when there are none.
			if (!TextUtils.isEmpty(carsquaredDto.getPics())) {
				WXShareUtils.shareWebUrl(this, IMGHOST + carsquaredDto.getPics().split(",")[0], carsquaredDto.getMessage(),
						carsquaredDto.getWebUrl(), 2);
				
			} else {
				WXShareUtils.shareWebUrl(this, null, carsquaredDto.getMessage(), carsquaredDto.getWebUrl(), 2);
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * <p>Description: 下拉刷新 </p>
     */
	@Override
	public void onRefresh() {
		if (carsquaredDto == null) {
			getSingleSquareUseCase.doPost();
			return;
		}
		// Pull-to-refresh goes back to the first page and leaves reply mode.
		isLoadMore = false;
		CommentId = "0";
		FriendId = "";
		getMoreCommentUseCase.setParams(carsquaredDto.getSquareId(), CommentId, String.valueOf(limit), "0");
		getMoreCommentUseCase.doPost();
	}
	
	/**
	 * <p>Description: 停止刷新 </p>
     */
	final void stopRefresh() {
		list.stopLoadMore();
		list.stopRefresh();
	}
	
	/**
	 * <p>Description: 删除评论popwindow </p>
     */
	private void showMoreDelCommentPop() {
		// Set before showing so that a delete targets the comment. The popup is created once and
		// reused by both menus.
		isMoreOrCom = true;
		if (cSquarePopupWindow == null) {
			cSquarePopupWindow = new CarSquarePopupWindow(this);
			cSquarePopupWindow.setOnCarSquarePopEvent(this);
		}
		cSquarePopupWindow.setFlag(2, false);
		cSquarePopupWindow.showPopUpWindow(list);
	}
	
	/**
	 * <p>Description: 更多popwindow </p>
     */
	final void showMorePop() {
		isMoreOrCom = false;
		if (cSquarePopupWindow == null) {
			cSquarePopupWindow = new CarSquarePopupWindow(this);
			cSquarePopupWindow.setOnCarSquarePopEvent(this);
		}
		// Chooses flag 2 when the signed-in user id from shared preferences matches the author,
		// otherwise flag 1.
		if (carsquaredDto.getUserId().equals(SharedPreferencesUtils.getSharedPreferences("only_id"))) {
			cSquarePopupWindow.setFlag(2, true);
		} else {
			cSquarePopupWindow.setFlag(1, true);
		}
		cSquarePopupWindow.showPopUpWindow(list);
	}
	
	/**
	 * <p>Description: 填充新鲜事详情 </p>
     */
	private void setDate() {
		if (carsquaredDto != null) {
			FinalBitmap bitmapUtils = FinalBitmap.create(SquareCommentActivity.this);
			bitmapUtils.display(iv_headpic, IMGHOST + carsquaredDto.getHeadData(), 
					ImageUtils.getInstance().readBitMap(SquareCommentActivity.this, R.drawable.icon_headpic),
					ImageUtils.getInstance().readBitMap(SquareCommentActivity.this, R.drawable.icon_headpic));
			tv_name.setText(carsquaredDto.getUserName());
			tv_address.setText(carsquaredDto.getArea());
			tv_upTime.setText(InternvalUtils.getStandardDate(carsquaredDto.getPublishTime()));
			collaspLayout.setDesc(carsquaredDto.getMessage(), TextView.BufferType.NORMAL);
			tv_parise_num.setText(carsquaredDto.getPraise());
			tv_comment_num.setText(carsquaredDto.getCommentCount());
			
			if (!TextUtils.isEmpty(carsquaredDto.getPosition())) {
				tv_location.setVisibility(View.VISIBLE);
				tv_location.setText(carsquaredDto.getPosition());
			}
			
			if (!TextUtils.isEmpty(carsquaredDto.getPics())) {
				picLayout.setVisibility(View.VISIBLE);
				
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_pic.getLayoutParams();
				// The picture spans the screen width and keeps the server's aspect ratio. For
				// example, 800x600 on a 1080-pixel screen gives scale 1.333 and height 810; with
				// no size given it is 200dp tall.
				params.width = ScreenUtils.getScreenWidth(this);
				if (carsquaredDto.getPicSizeW() == 0 && carsquaredDto.getPicSizeH() == 0) {
					params.height = ConverUtils.translateDP(200);
				} else {
					float scale = carsquaredDto.getPicSizeW() * 1f / carsquaredDto.getPicSizeH();
					params.height = (int) (params.width / scale);
				}
				iv_pic.setLayoutParams(params);
				// Only the first picture is shown, and a count badge appears when there is more
				// than one.
				FinalBitmap.create(SquareCommentActivity.this).display(iv_pic, IMGHOST + carsquaredDto.getPictures()[0], params.width, params.height);
				if (carsquaredDto.getPictures().length > 1) {
					tv_picNum.setVisibility(View.VISIBLE);
					tv_picNum.setText(carsquaredDto.getPictures().length + "");
				} else {
					tv_picNum.setVisibility(View.GONE);
				}
			} 
			
			// A forwarded post hides its own picture block and shows the original inside the
			// forward box.
			if (carsquaredDto.getOriginal() != null) {
				// 转发内容
				linearlayout_transpond.setVisibility(View.VISIBLE);
				picLayout.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(carsquaredDto.getPics())) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)iv_transpond.getLayoutParams();
					// The width is the screen less 20dp, and the height follows the same aspect
					// rule as above.
					params.width = ScreenUtils.getScreenWidth(this) - ConverUtils.translateDP(20);
					if (carsquaredDto.getPicSizeW() == 0 && carsquaredDto.getPicSizeH() == 0) {
						params.height = ConverUtils.translateDP(200);
					} else {
						float scale = carsquaredDto.getPicSizeW() * 1f / carsquaredDto.getPicSizeH();
						params.height = (int) (params.width / scale);
					}
					iv_transpond.setLayoutParams(params);
					FinalBitmap.create(SquareCommentActivity.this).display(iv_transpond, IMGHOST + carsquaredDto.getPictures()[0], params.width, params.height);
				} else {
					iv_transpond.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(carsquaredDto.getMessage())) {
					tv_content.setVisibility(View.VISIBLE);
					tv_content.setText(carsquaredDto.getMessage());
				} else {
					tv_content.setVisibility(View.GONE);
				}
				
				
				// No extra or no extra type means an ordinary forward. Otherwise the mall price
				// and source show only when a goods id exists.
				if (carsquaredDto.getExtra() == null || TextUtils.isEmpty(carsquaredDto.getExtra().getType())) {
					// 非配件商城购买的配件
					tv_transpond_price.setVisibility(View.GONE);
					// The forwarder row shows only when the original author differs from the
					// forward id.
					if (carsquaredDto.getOriginal() != null && !carsquaredDto.getOriginal().getOriginal_UserId()
							.equals(carsquaredDto.getOriginal().getForward_id())) {
						transpond_layout.setVisibility(View.VISIBLE);
						tv_transpond_name.setText(carsquaredDto.getOriginal().getForward_name());
					} else {
						transpond_layout.setVisibility(View.GONE);
					}
					tv_share_name.setText(!TextUtils.isEmpty(carsquaredDto.getOriginal().getOriginal_UserName()) ? carsquaredDto.getOriginal().getOriginal_UserName() : "");
				} else {
					if (!TextUtils.isEmpty(carsquaredDto.getExtra().getGoodOnlyId())) {
						tv_transpond_price.setVisibility(View.VISIBLE);
						tv_transpond_price.setText("￥" + carsquaredDto.getExtra().getPrice());
						tv_share_name.setText("配件商城");
						if (carsquaredDto.getOriginal() != null && !TextUtils.isEmpty(carsquaredDto.getOriginal().getForward_name())) {
							transpond_layout.setVisibility(View.VISIBLE);
							tv_transpond_name.setText(carsquaredDto.getOriginal().getForward_name());
						} else {
							transpond_layout.setVisibility(View.GONE);
						}
					}
				}
				
				// In the forward case, the collapsible text set earlier is replaced with the
				// original message, or hidden when there is none.
				if (carsquaredDto.getOriginal() != null && !TextUtils.isEmpty(carsquaredDto.getOriginal().getOriginal_Message())) {
					collaspLayout.setVisibility(View.VISIBLE);
					collaspLayout.setDesc(carsquaredDto.getOriginal().getOriginal_Message(), TextView.BufferType.NORMAL);
				} else {
					collaspLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * <p>Description: 发送评论 </p>
     */
	final void sendComment() {
		KeyBoardUtils.getInstance().hideKeyBoard(this);
		
		// Blank or whitespace-only input is rejected. The trimmed text is sent with FriendId as
		// the reply target.
		if (TextUtils.isEmpty(et_comment.getText().toString().trim())) {
			ToastUtils.showToast(R.string.null_comment);
		} else {
			commentUseCase.setParams(carsquaredDto.getSquareId(), et_comment.getText().toString().trim(), FriendId);
			commentUseCase.doPost();
		}
	}

	/**
	 * <p>Description: 取消请求 </p>
     */
	@Override
	protected void onDestroy() {
		// Cancels queued requests carrying these tags before the activity is destroyed; Volley
		// then delivers no response for them.
		SuperdriveApplication.getRequestQueue().cancelAll("req_commment_single");
		SuperdriveApplication.getRequestQueue().cancelAll("req_square_parise");
		SuperdriveApplication.getRequestQueue().cancelAll("req_square_comment");
		SuperdriveApplication.getRequestQueue().cancelAll("req_delete_cscomment");
		
		super.onDestroy();
	}
	
}
