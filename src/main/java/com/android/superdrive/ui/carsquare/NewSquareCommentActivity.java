/*
 * Shows one car-square post with its paged comments, and lets the user praise, comment, reply,
 * delete, forward or share it. onCreate binds the views and adds the post as a header on the pull
 * list. initUseCase then gives each request object this listener and its own request id, and fires
 * the single-post request. When that succeeds, setDate fills the header, and only on the first
 * load does the first comment page get fetched. Every reply comes back through onSuccess, which
 * routes it by request id to a parse method. Fields such as CommentId, FriendId, poi, isLoadMore,
 * isComment and isMoreOrCom carry state from a user action to the parsing of its reply, and
 * Refresh stores the updated post as the activity result for the caller.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.comutils.KeyBoardUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.dtos.CommentDto;
import com.android.superdrive.translate.dto.CSquareTranslateUtils;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.view.CarSquarePopupWindow;
import com.android.superdrive.ui.view.CollapsibleTextView;
import com.android.superdrive.ui.view.ImagePagerDialog;
import com.android.superdrive.ui.view.JustifyTextView;
import com.android.superdrive.ui.widget.RoundedImageView;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView;
import com.android.superdrive.wxapi.WXShareUtils;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车说说相关评论与回复
 */
public class NewSquareCommentActivity extends BaseCarsquareActivity implements
		UseCaseListener, ShoppingMallXListView.IXListViewListener,
		AdapterView.OnItemClickListener,
		CarSquarePopupWindow.OnCarSquarePopEvent {
	@ViewInject(R.id.collaspLayout)
	private CollapsibleTextView collaspLayout;
	@ViewInject(R.id.et_comment)
	private EditText et_comment;
	@ViewInject(R.id.tv_send)
	private TextView tv_send;
	@ViewInject(R.id.lv_listview)
	private ShoppingMallXListView list;
	@ViewInject(R.id.tv_praise)
	private TextView tv_praise;
	@ViewInject(R.id.tv_comment_num)
	private TextView tv_comment_num;
	private CarSquarePopupWindow cSquarePopupWindow;
	/**
	 * The adapter is built on this same list object, so changes made here only show after
	 * notifyDataSetChanged.
	 */
	private List<CommentDto> comList = new ArrayList<CommentDto>();
	private SquareCommentAdapter adapter;
	private CarsquaredDto carsquaredDto;
	private String SquareId;
	private MyClickListener myClickListener;
	private GetMoreCommentUseCase getMoreCommentUseCase;
	/**
	 * These request ids must stay distinct, because onSuccess picks the parse method by switching
	 * on them.
	 */
	private final int GET_MORE_COMMENT = 0;
	private final int GET_PARISE = 1;
	private final int GET_COMMENT = 2;
	private final int REQ_DELETE_COMMENT = 3;// 删除评论
	private final int REQ_DELETE_CSQUARE = 4;// 删除车说说
	/**
	 * Page size for comment requests; parseCommentData also divides by it to count the full pages
	 * already held.
	 */
	private int limit = 10;
	/**
	 * Paging cursor: "0" asks for the first page, and onLoadMore replaces it with the id of the
	 * last comment loaded.
	 */
	private String CommentId = "0";
	private PariseUseCase pariseUseCase;
	private CommentUseCase commentUseCase;
	private DeleteCSCommentUseCase deleteCSCommentUseCase;
	private DeleteCarSquareUseCase deleteCarSquareUseCase;// 删除车说说
	private boolean isLoadMore = false;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;

	@ViewInject(R.id.parise_layout)
	private LinearLayout parise_layout;
	@ViewInject(R.id.comment_layout)
	private LinearLayout comment_layout;
	@ViewInject(R.id.iv_more)
	private ImageView iv_more;
	private UploadCarSquareUseCase uploadCarSquareUseCase;
	private final int REQ_UPLOADSCQUARE = 5;

	@ViewInject(R.id.clip_layout)
	private LinearLayout clip_layout;

	private View headView;
	@ViewInject(R.id.iv_headpic)
	private ImageView iv_headpic;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_usercomment)
	private JustifyTextView tv_usercomment;

	@ViewInject(R.id.tv_address)
	private TextView tv_address;

	@ViewInject(R.id.publishtime)
	private TextView publishtime;
	@ViewInject(R.id.tv_location)
	private TextView tv_location;
	@ViewInject(R.id.iv_car)
	private ImageView iv_car;// 大图
	@ViewInject(R.id.iv_pic)
	private RoundedImageView iv_pic;// 转发，配件，商城小图
	@ViewInject(R.id.tv_picNum)
	private TextView tv_picNum;
	@ViewInject(R.id.picLayout)
	private FrameLayout picLayout;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;// 转发,配件,商城正文

	@ViewInject(R.id.tv_transpond_name)
	private TextView tv_transpond_name;// 转发,配件,商城name
	@ViewInject(R.id.tv_share_name)
	private TextView tv_share_name;// 转发,配件,商城name
	@ViewInject(R.id.newtranspond_layout_container)
	private LinearLayout newtranspond_layout_container;// 转发,配件,商城背景
	@ViewInject(R.id.transpond_layout)
	private LinearLayout transpond_layout;// 转发,配件,商城内小背景

	@ViewInject(R.id.rl_comment_first)
	private RelativeLayout rl_comment_first;
	@ViewInject(R.id.null_view)
	private View null_view;
	/**
	 * Set after the user's own comment is accepted, so the next comment page replaces the list and
	 * the list scrolls to the top.
	 */
	private boolean isComment = false;
	/**
	 * Index into comList (not the list-view position) of the user's own comment that the delete
	 * popup acts on.
	 */
	private int poi;// 删除评论位置
	/**
	 * Tells onOperate what option 2 deletes: true means the comment at poi, false means the whole
	 * post.
	 */
	private boolean isMoreOrCom = false;
	/**
	 * Makes only the first successful post load fetch comments; later post reloads refresh just
	 * the header.
	 */
	private boolean isFirstIn = true;// 第一次进
	private GetSingleSquareUseCase getSingleSquareUseCase;
	private final int GET_SINGLE_SQUARE = 6;
	private int ScreenW;
	/**
	 * Id of the user being replied to; when empty or null, sendComment posts a plain comment.
	 */
	private String FriendId;// 回复好友的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carsquare_comment);
		// The views must be injected before initListView, which uses the list field.
		ViewUtils.inject(this);
		initListView();
		initUseCase();
	}

	private void initListView() {
		myClickListener = new MyClickListener();
		// The post header is inflated on its own and injected again, so that fields like
		// iv_headpic and tv_name are bound to views inside it.
		headView = LayoutInflater.from(this).inflate(
				R.layout.new_item_carsquare, null);
		ViewUtils.inject(this, headView);
		// The header is added before setAdapter; it takes list positions ahead of the comments,
		// which is why onItemClick offsets positions by 2.
		list.addHeaderView(headView);// 先加
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setOnItemClickListener(this);
		adapter = new SquareCommentAdapter(this, comList);
		list.setAdapter(adapter);
	}

	private void initUseCase() {
		// The post id comes from the launching intent and is null if the extra is missing.
		SquareId = getIntent().getStringExtra("SquareId");
		ScreenW = ScreenUtils.getScreenWidth(this);

		// 获取单个车说说相关信息
		getSingleSquareUseCase = new GetSingleSquareUseCase();
		getSingleSquareUseCase.setUseCaseListener(this);
		getSingleSquareUseCase.setParams(SquareId);
		getSingleSquareUseCase.setRequestId(GET_SINGLE_SQUARE);
		// Only the post is requested here; comments wait until parseSingleSquare has a post to
		// attach them to.
		getSingleSquareUseCase.doPost();

		// 获取车说说下面的评论
		getMoreCommentUseCase = new GetMoreCommentUseCase();
		getMoreCommentUseCase.setUseCaseListener(this);
		getMoreCommentUseCase.setRequestId(GET_MORE_COMMENT);
		// Parameters are preset with cursor "0", so the first doPost after the post loads fetches
		// the first page.
		getMoreCommentUseCase.setParams(SquareId, CommentId, String
				.valueOf(limit), "0");

		// 点赞
		pariseUseCase = new PariseUseCase();
		pariseUseCase.setUseCaseListener(this);
		// Praise parameters are fixed to the intent's post id; comment and delete parameters are
		// set just before each request instead.
		pariseUseCase.setParams(SquareId);
		pariseUseCase.setRequestId(GET_PARISE);

		// 评论
		commentUseCase = new CommentUseCase();
		commentUseCase.setUseCaseListener(this);
		commentUseCase.setRequestId(GET_COMMENT);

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
	 * Fills the header from carsquaredDto. When no post has loaded yet it only wires the click
	 * listeners.
	 */
	private void setDate() {
		if (carsquaredDto == null) {
			initClick();
			return;
		}
		// A head value containing "http" is loaded as a full URL; any other value is treated as a
		// path under the media host.
		if (!TextUtils.isEmpty(carsquaredDto.getHeadData())) {
			if (!TextUtils.isEmpty(carsquaredDto.getHeadData())
					&& carsquaredDto.getHeadData().contains("http")) {
				ImageLoader.getInstance().displayImage(
						carsquaredDto.getHeadData(), iv_headpic);
			} else {
				FinalBitmap fb = FinalBitmap.create(this);
				fb.display(iv_headpic, "http://media.autoshare.example/" + carsquaredDto.getHeadData());
			}
		} else {
			iv_headpic.setImageResource(R.drawable.null_logo);
		}
		if (!TextUtils.isEmpty(carsquaredDto.getArea())) {
			tv_address.setText(carsquaredDto.getArea());
		} else {
			tv_address.setText("");
		}
		if (!TextUtils.isEmpty(carsquaredDto.getUserName())) {
			tv_name.setText(carsquaredDto.getUserName());
		} else {
			tv_name.setText("");
		}
		// The publish time has "000" appended before formatting, so for example 1500000000 becomes
		// 1500000000000.
		publishtime.setText(InternvalUtils.shopConverTime(carsquaredDto
				.getPublishTime() + "000", "MM-dd HH:mm", "yyyy-MM-dd HH:mm"));
		collaspLayout.setDesc(carsquaredDto.getMessage(), TextView.BufferType.NORMAL);
		tv_praise.setText(carsquaredDto.getPraise());
		tv_comment_num.setText(carsquaredDto.getCommentCount());
		if (!TextUtils.isEmpty(carsquaredDto.getPosition())) {
			tv_location.setVisibility(View.VISIBLE);
			tv_location.setText(carsquaredDto.getPosition());
		} else {
			tv_location.setVisibility(View.GONE);
		}

		// 增加最新评论
		if (carsquaredDto.getComment().getCUserName() != null) {
			rl_comment_first.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(carsquaredDto.getComment().getCComment())) {
				if (!TextUtils.isEmpty(carsquaredDto.getComment()
						.getCFriendName())) {
					// For a reply, the friend's name is drawn in the top-blue colour ahead of the
					// comment text.
					SpannableUtils.colorText(carsquaredDto, tv_usercomment);
					tv_usercomment.setColorText(
							getResources().getColor(R.color.common_cs_top_blue),
							carsquaredDto.getComment().getCFriendName(),
							carsquaredDto.getComment().getCComment());
				} else {
					tv_usercomment.setColorText(0, "", "");
					tv_usercomment.setText(carsquaredDto.getComment()
							.getCComment());
				}
			} else {
				tv_usercomment.setText("");
			}
		} else {
			rl_comment_first.setVisibility(View.GONE);
		}

		// 大图
		if (getItemViewType() == 0) {
			newtranspond_layout_container.setVisibility(View.GONE);
			picLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(carsquaredDto.getPics())) {
				picLayout.setVisibility(View.VISIBLE);
				android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) iv_car
						.getLayoutParams();
				lp.width = ScreenW;
				// With no size given, the height falls back to 200dp. Otherwise the aspect ratio
				// is kept: on a 1080-wide screen, an 800x600 picture gives a rate of 1.333 and a
				// height of 810.
				if (carsquaredDto.getPicSizeW() == 0
						&& carsquaredDto.getPicSizeH() == 0) {
					lp.height = ConverUtils.translateDP(200);
				} else {
					float rate = carsquaredDto.getPicSizeW() * 1.0f
							/ carsquaredDto.getPicSizeH();
					lp.height = (int) (ScreenW / rate);
				}
				iv_car.setLayoutParams(lp);
				iv_car.setOnClickListener(myClickListener);
				FinalBitmap fb = FinalBitmap.create(this);
				// Only the first picture is shown; tv_picNum shows the total count when there is
				// more than one.
				fb.display(iv_car, "http://media.autoshare.example/" + carsquaredDto.getPictures()[0],
						lp.width, lp.height);
				if (carsquaredDto.getPictures().length > 1) {
					tv_picNum.setVisibility(View.VISIBLE);
					tv_picNum.setText(carsquaredDto.getPictures().length + "");
				} else {
					tv_picNum.setVisibility(View.GONE);
				}
			} else {
				picLayout.setVisibility(View.GONE);
			}
		} else {
			newtranspond_layout_container.setVisibility(View.VISIBLE);
			picLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(carsquaredDto.getPics())) {
				iv_pic.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_pic
						.getLayoutParams();
				// The card image is inset by 10dp on each side. At density 3 on a 1080 screen it
				// is 1020 wide, so a 1000x500 picture gets a height of 510.
				lp.width = ScreenW - ConverUtils.translateDP(10) * 2;
				if (carsquaredDto.getPicSizeW() == 0
						&& carsquaredDto.getPicSizeH() == 0) {
					lp.height = ConverUtils.translateDP(200);
				} else {
					float rate = carsquaredDto.getPicSizeW() * 1.0f
							/ carsquaredDto.getPicSizeH();
					lp.height = (int) (lp.width / rate);
				}
				iv_pic.setLayoutParams(lp);
				FinalBitmap fb = FinalBitmap.create(this);
				fb.display(iv_pic, "http://media.autoshare.example/" + carsquaredDto.getPictures()[0],
						lp.width, lp.height);
			} else {
				iv_pic.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(carsquaredDto.getMessage())) {
				tv_content.setVisibility(View.VISIBLE);
				tv_content.setText(carsquaredDto.getMessage());
			} else {
				tv_content.setVisibility(View.GONE);
			}
			// A non-empty extra type marks shop-related content; a GoodOnlyId additionally shows
			// the price and the mall label.
			if (carsquaredDto.getExtra() != null
					&& !TextUtils.isEmpty(carsquaredDto.getExtra().getType())) {// 配件商城
				if (!TextUtils
						.isEmpty(carsquaredDto.getExtra().getGoodOnlyId())) {
					tv_price.setVisibility(View.VISIBLE);
					tv_price.setText("￥" + carsquaredDto.getExtra().getPrice());
					tv_share_name.setText("配件商城");
					if (carsquaredDto.getOriginal() != null
							&& !TextUtils.isEmpty(carsquaredDto.getOriginal()
									.getForward_name())) {// 原说说转发单位名称

						transpond_layout.setVisibility(View.VISIBLE);
						tv_transpond_name.setText(carsquaredDto.getOriginal()
								.getForward_name());
					} else {
						transpond_layout.setVisibility(View.GONE);
					}
				} else {
					tv_price.setVisibility(View.GONE);
					// The forwarder row appears only when the forwarder differs from the original
					// author.
					if (carsquaredDto.getOriginal() != null
							&& !TextUtils.isEmpty(carsquaredDto.getOriginal()
									.getForward_id())
							&& !carsquaredDto.getOriginal()
									.getOriginal_UserId().equals(
											carsquaredDto.getOriginal()
													.getForward_id())) {
						transpond_layout.setVisibility(View.VISIBLE);
						tv_transpond_name.setText(carsquaredDto.getOriginal()
								.getForward_name());
					} else {
						transpond_layout.setVisibility(View.GONE);
					}
					tv_share_name.setText(!TextUtils.isEmpty(carsquaredDto
							.getOriginal().getOriginal_UserName()) ? carsquaredDto
							.getOriginal().getOriginal_UserName() : "");
				}

			} else { // 车友圈转发
				tv_price.setVisibility(View.GONE);
				if (carsquaredDto.getOriginal() != null
						&& !carsquaredDto.getOriginal().getOriginal_UserId()
								.equals(
										carsquaredDto.getOriginal()
												.getForward_id())) {
					transpond_layout.setVisibility(View.VISIBLE);
					tv_transpond_name.setText(carsquaredDto.getOriginal()
							.getForward_name());
				} else {
					transpond_layout.setVisibility(View.GONE);
				}
				tv_share_name.setText(carsquaredDto.getOriginal() != null
						&& !TextUtils.isEmpty(carsquaredDto
						.getOriginal().getOriginal_UserName()) ? carsquaredDto
						.getOriginal().getOriginal_UserName() : "");
			}
			// On cards, collaspLayout shows the original post's message, overriding what it was
			// given above, while tv_content holds this post's own text.
			if (carsquaredDto.getOriginal() != null
					&& !TextUtils.isEmpty(carsquaredDto.getOriginal()
							.getOriginal_Message())) {
				collaspLayout.setDesc(carsquaredDto.getOriginal()
						.getOriginal_Message(), TextView.BufferType.NORMAL);
			} else {
				collaspLayout.setDesc("", TextView.BufferType.NORMAL);
			}
		}
		// Listeners are set again after every fill, because setDate runs on each single-post
		// reload.
		initClick();
	}

	private void initClick() {
		parise_layout.setOnClickListener(myClickListener);
		tv_send.setOnClickListener(myClickListener);
		iv_more.setOnClickListener(myClickListener);
		iv_headpic.setOnClickListener(myClickListener);
		et_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty input clears any reply target, so the next send is a plain
				// comment. A tap while typing (to move the cursor) keeps the draft and its target.
				if (et_comment.length() > 0) return;
				et_comment.setText("");
				FriendId = "";
				et_comment.setHint("撰写评论");
			}
		});
	}

	/**
	 * Handles only the back view id, finishing through ActivityControllerUtils.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ActivityControllerUtils.getInstance().finish(this);
			break;
		}
	}

	@Override
	public void onSuccess(int requestId, String Response) {
		switch (requestId) {
		case GET_MORE_COMMENT:
			parseCommentData(Response);
			break;
		case GET_PARISE:
			parsePariseData(Response);
			break;
		case GET_COMMENT:
			parseSendCommentData(Response);
			break;
		case REQ_DELETE_COMMENT:
			parseDelCommentData(Response);
			break;
		case REQ_DELETE_CSQUARE:
			parseDeleteCSData(Response);
			break;
		case REQ_UPLOADSCQUARE:
			parseTranData(Response);
			break;
		case GET_SINGLE_SQUARE:
			parseSingleSquare(Response);
			break;
		}
	}

	/**
	 * The reply is a JSON array and only its first element is used. Gson returns null for an empty
	 * response, which counts as a deleted post: a toast is shown and the activity finishes after
	 * one second.
	 */
	private void parseSingleSquare(String Response) {
		Gson gson = new Gson();
		List<CarsquaredDto> temp = gson.fromJson(Response,
				new TypeToken<List<CarsquaredDto>>() {
				}.getType());
		if (temp != null && temp.size() > 0) {
			carsquaredDto = temp.get(0);
			CSquareTranslateUtils.translate(carsquaredDto);
			setDate();
			// Later reloads, such as after a comment is deleted, must not refetch comments,
			// because that path updates comList itself.
			if (isFirstIn) {
				getMoreCommentUseCase.doPost();
				isFirstIn = false;
			}
		} else {
			ToastUtils.showToast("原说说已被作者删除！");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ActivityControllerUtils.getInstance().finish(
							NewSquareCommentActivity.this);
				}
			}, 1000);
		}
	}

	/**
	 * Code "1" means success: it sets the result with option "transport" and finishes. "3" means
	 * the post no longer exists, any other code means busy, and an empty reply means a network
	 * error.
	 */
	private void parseTranData(String Response) {
		if (!TextUtils.isEmpty(Response)) {
			if (Response.equals("1")) {
				ToastUtils.showToast(R.string.tran_success);
				Refresh("transport");
				ActivityControllerUtils.getInstance().finish(this);
			} else if (Response.equals("3")) {
				ToastUtils.showToast(R.string.square_no_exist);
			} else {
				ToastUtils.showToast(R.string.system_busy);
			}
		} else {
			ToastUtils.showToast(R.string.server_net_error);
		}
	}

	/**
	 * Uses the same codes as forwarding; on success the result carries option "delete" so the
	 * caller can remove the post.
	 */
	private void parseDeleteCSData(String Response) {
		if (!TextUtils.isEmpty(Response)) {
			if (Response.equals("1")) {
				ToastUtils.showToast(R.string.delete_success);
				Refresh("delete");
				ActivityControllerUtils.getInstance().finish(this);
			} else if (Response.equals("3")) {
				ToastUtils.showToast(R.string.square_no_exist);
			} else {
				ToastUtils.showToast(R.string.system_busy);
			}
		} else {
			ToastUtils.showToast(R.string.server_net_error);
		}
	}

	/**
	 * On success it removes the comment at poi, makes the new first comment the post's latest, and
	 * reloads the post to refresh its counts. Because isFirstIn is already false, that reload does
	 * not refetch comments.
	 */
	private void parseDelCommentData(String Response) {
		if (!TextUtils.isEmpty(Response)) {
			if (Response.equals("1")) {
				ToastUtils.showToast("删除评论成功！");
				comList.remove(poi);
				adapter.notifyDataSetChanged();
				if(comList.size()>0){
					carsquaredDto.setComment(comList.get(0));
				}else{
					carsquaredDto.setComment(new CommentDto());	
				}
				getSingleSquareUseCase.doPost();
				Refresh("");
			} else if (Response.equals("3")) {
				ToastUtils.showToast(R.string.square_no_exist);
			} else {
				ToastUtils.showToast(R.string.system_busy);
			}

		} else {
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}

	/**
	 * The reply must be a JSON object with result, CommentCount and comment; a missing key throws
	 * JSONException, which shows the parse-error toast.
	 */
	private void parseSendCommentData(String Response) {

		try {
			JSONObject object = new JSONObject(Response);
			String result = object.getString("result");
			if (result.equals("1")) {
				ToastUtils.showToast(R.string.comment_success);
				tv_comment_num.setText(object.getString("CommentCount"));
				String comment = object.getString("comment");
				// The nested comment string is parsed with fastjson and becomes the post's latest
				// comment.
				CommentDto commentDto = com.alibaba.fastjson.JSONObject
						.parseObject(comment, CommentDto.class);
				carsquaredDto.setComment(commentDto);
				carsquaredDto.setCommentCount(tv_comment_num.getText()
						.toString());
				et_comment.setText("");
				// isComment makes the refetch replace the list, and the cursor is reset so the
				// refetch starts from the first page.
				isComment = true;
				CommentId = "0";
				getMoreCommentUseCase.setParams(carsquaredDto.getSquareId(),
						CommentId, String.valueOf(limit), "0");
				getMoreCommentUseCase.doPost();
				// The reply target is cleared so the next send is a plain comment again.
				FriendId = "";
				Refresh("");
				resetListViewPosition(0);
			} else if ("2".equals(result)) {
				ToastUtils.showToast(R.string.has_sensitive_word);
			} else if (result.equals("3")) {
				ToastUtils.showToast(R.string.square_no_exist);
			} else {
				ToastUtils.showToast(R.string.system_busy);
			}
		} catch (JSONException e) {
			ToastUtils.showToast(R.string.data_parse_error);
			e.printStackTrace();
		}
	}

	/**
	 * On "1" the server's new praise count is stored and shown; "2" means the user already
	 * praised. An empty reply is ignored without a toast.
	 */
	private void parsePariseData(String Response) {
		if (!TextUtils.isEmpty(Response)) {
			try {
				JSONObject object = new JSONObject(Response);
				String result = object.getString("result");
				if (result.equals("1")) {
					ToastUtils.showToast(R.string.parise_success);
					carsquaredDto.setPraise(object.getString("Praise"));
					tv_praise.setText(carsquaredDto.getPraise());
					Refresh("");
				} else if (result.equals("2")) {
					ToastUtils.showToast(R.string.have_parised);
				} else if (result.equals("3")) {
					ToastUtils.showToast(R.string.square_no_exist);
				} else {
					ToastUtils.showToast(R.string.system_busy);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_parse_error);
			}
		}
	}

	private void parseCommentData(String Response) {
		// Counts the full pages already held; for example, 23 comments with a limit of 10 gives
		// page 2.
		int page = comList.size() / limit;
		Gson gson = new Gson();
		List<CommentDto> temp = gson.fromJson(Response,
				new TypeToken<List<CommentDto>>() {
				}.getType());
		if (temp != null && temp.size() > 0) {
			// After the user's own comment, or on a pull refresh, the new page replaces the whole
			// list.
			if (isComment) {// 回复之后不能remove
				comList.clear();
			} else if (!isLoadMore) { // 刷新
				comList.clear();
			} else {
				if (page > 0) {
					// drop the trailing partial page before appending the loaded one
					for (int i = page * limit; i < comList.size(); i++, i--) {
						comList.remove(i);
					}
				} else {
					comList.clear();
				}
			}
			comList.addAll(temp);
		} else if (isLoadMore) {
			ToastUtils.showToast("没有更多评论了！");
			stopRefresh();
		}
		// Both indicators are stopped one second later in every case, since some paths above do
		// not stop them.
		list.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRefresh();
			}
		}, 1000);
		fillData();
	}

	/**
	 * Mirrors the first comment into the post as its latest comment (or an empty one when there
	 * are none), so the header and the activity result stay in step with the list.
	 */
	private void fillData() {
		if(comList.size()>0){
			carsquaredDto.setComment(comList.get(0));
		}else{
			carsquaredDto.setComment(new CommentDto());
		}
		Refresh("");
		adapter.notifyDataSetChanged();
		// Scrolls to the top only for the refetch that follows the user's own comment, then clears
		// the flag.
		if (isComment) {
			resetListViewPosition(0);
			isComment = false;
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		stopRefresh();
		ToastUtils.showToast(R.string.server_net_error);
	}

	@Override
	protected void onDestroy() {
		// Cancelling these tagged Volley requests when the activity is destroyed keeps their
		// responses from being delivered to it.
		SuperdriveApplication.getRequestQueue().cancelAll("req_commment_single");
		SuperdriveApplication.getRequestQueue().cancelAll("req_square_parise");
		SuperdriveApplication.getRequestQueue().cancelAll("req_square_comment");
		SuperdriveApplication.getRequestQueue().cancelAll("req_delete_cscomment");
		super.onDestroy();
	}

	/**
	 * Option 2 of this popup deletes the whole post. The popup is created once and shared with the
	 * comment popup.
	 */
	private void showMorePop() {
		isMoreOrCom = false;
		if (cSquarePopupWindow == null) {
			cSquarePopupWindow = new CarSquarePopupWindow(this);
			cSquarePopupWindow.setOnCarSquarePopEvent(this);
		}
		// The flag depends on whether the stored only_id matches the post's author; getUserId()
		// must be non-null here.
		if(carsquaredDto.getUserId().equals(SharedPreferencesUtils.getSharedPreferences("only_id"))){
			cSquarePopupWindow.setFlag(2, true);
		}else{
			cSquarePopupWindow.setFlag(1, true);
		}	
		cSquarePopupWindow.showPopUpWindow(list);
	}

	/**
	 * Opened from onItemClick for the user's own comment, so option 2 deletes comList at poi.
	 */
	private void showMoreDelCommentPop() {
		isMoreOrCom = true;
		if (cSquarePopupWindow == null) {
			cSquarePopupWindow = new CarSquarePopupWindow(this);
			cSquarePopupWindow.setOnCarSquarePopEvent(this);
		}
		cSquarePopupWindow.setFlag(2, false);
		cSquarePopupWindow.showPopUpWindow(list);
	}

	/**
	 * The keyboard is hidden even when the text is blank. The trimmed text is sent together with
	 * FriendId, which decides whether it is a reply.
	 */
	private void sendComment() {
		KeyBoardUtils.getInstance().hideKeyBoard(this);
		if (TextUtils.isEmpty(et_comment.getText().toString().trim())) {
			ToastUtils.showToast(R.string.null_comment);
		} else {
			commentUseCase.setParams(carsquaredDto.getSquareId(), et_comment
					.getText().toString().trim(), FriendId);
			commentUseCase.doPost();
		}
	}

	/**
	 * Shared click handler for the header and input views; sending and praising require a login,
	 * and otherwise request code 88 opens the login screen.
	 */
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_send:
				if (!SharedPreferencesUtils.isLogin()) {
					NewLoginActivity
							.startThisActivityForResult(
									NewSquareCommentActivity.this,
									88);
				} else {
					sendComment();
				}
				break;
			case R.id.iv_headpic:
				// Profiles open only for a non-empty user id other than "0".
				if (!TextUtils.isEmpty(carsquaredDto.getUserId())
						&& !carsquaredDto.getUserId().equals("0")) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("friendId", carsquaredDto.getUserId());
					ActivityControllerUtils.getInstance()
							.start_Activity(NewSquareCommentActivity.this,
									CarYouInfoActivity.class, params);
				}
				break;
			case R.id.parise_layout:
				if (!SharedPreferencesUtils.isLogin()) {
					NewLoginActivity
							.startThisActivityForResult(
									NewSquareCommentActivity.this,
									88);
				} else {
					pariseUseCase.doPost();
				}
				break;
			case R.id.iv_more:// 更多
				showMorePop();
				break;
			// The viewer opens at index 0 and uses getOpictures, a separate array from the
			// getPictures used for the header image.
			case R.id.iv_car:// 大图
				List<String> urls = new ArrayList<String>(
						carsquaredDto.getOpictures().length);
				for (int i = 0; i < carsquaredDto.getOpictures().length; i++) {
					urls.add("http://media.autoshare.example/" + carsquaredDto.getOpictures()[i]);
				}
				ImagePagerDialog imagePagerDialog = new ImagePagerDialog(
						NewSquareCommentActivity.this, 0, urls);
				imagePagerDialog
						.setDialogWindow(NewSquareCommentActivity.this);
				imagePagerDialog.show();
				break;
			}
		}
	}

	/**
	 * Writes the translated post under "headData" as RESULT_OK, plus "options" when one is given.
	 * Each call replaces the previous result, so the last call before finishing is the one the
	 * caller gets.
	 */
	private void Refresh(String options) {
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(options)) {
			intent.putExtra("options", options);
		}
		carsquaredDto = CSquareTranslateUtils.translate(carsquaredDto);
		intent.putExtra("headData", carsquaredDto);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onRefresh() {
		isLoadMore = false;
		CommentId = "0";
		FriendId = "";
		if (carsquaredDto == null) {
			getSingleSquareUseCase.doPost();
			return;
		}
		getMoreCommentUseCase
				.setParams(carsquaredDto.getSquareId(), CommentId, String
						.valueOf(limit), "0");
		getMoreCommentUseCase.doPost();
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		if (carsquaredDto == null) {
			stopRefresh();
			return;
		}
		if (comList.size() > 0) {
			CommentId = comList.get(comList.size() - 1).getCCommentId();
		}
		getMoreCommentUseCase
				.setParams(carsquaredDto.getSquareId(), CommentId, String
						.valueOf(limit), "0");
		getMoreCommentUseCase.doPost();
	}

	private void stopRefresh() {
		list.stopLoadMore();
		list.stopRefresh();
	}

	/**
	 * Positions below 2 are headers, so a tap there only hides the keyboard; comment positions map
	 * to comList by subtracting 2.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= 2) {// 去掉header
			// Tapping someone else's comment prepares a reply to them; tapping your own opens the
			// delete popup.
			if (!SharedPreferencesUtils.getSharedPreferences("only_id").equals(
					comList.get(position - 2).getCUserId())) {
				KeyBoardUtils.getInstance().showKeyboard(et_comment);
				et_comment.setHint(String.format("回复%s:", comList
						.get(position - 2).getCUserName()));
				FriendId = comList.get(position - 2).getCUserId();
				// The key listener returns false, so every key event still goes to the default
				// handling.
				et_comment.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						return false;
					}
				});
			} else {
				poi = position - 2;
				showMoreDelCommentPop();
			}
		} else {
			KeyBoardUtils.getInstance().hideKeyBoard(this);
		}
	}

	@Override
	public void onOperate(int opera) {
		switch (opera) {
		case 0:// 分享
			if (!TextUtils.isEmpty(carsquaredDto.getPics())) {
				WXShareUtils.shareWebUrl(this, "http://media.autoshare.example/"
						+ carsquaredDto.getPics().split(",")[0], carsquaredDto
						.getMessage(), carsquaredDto.getWebUrl(),
						2);
			} else {
				WXShareUtils.shareWebUrl(this, null, carsquaredDto
						.getMessage(), carsquaredDto.getWebUrl(),
						2);
			}
			break;
		case 3:// 分享
			if (!TextUtils.isEmpty(carsquaredDto.getPics())) {
				WXShareUtils.shareWebUrl(this, "http://media.autoshare.example/"
						+ carsquaredDto.getPics().split(",")[0], carsquaredDto
						.getMessage(), carsquaredDto.getWebUrl(),
						1);
			} else {
				WXShareUtils.shareWebUrl(this, null, carsquaredDto
						.getMessage(), carsquaredDto.getWebUrl(),
						1);
			}
			break;
		case 1:// 转发
			if (!SharedPreferencesUtils.isLogin()) {
				NewLoginActivity.startThisActivityForResult(this,
						88);
			} else {
				Intent intent = new Intent(this, RealModifyActivity.class);
				intent.putExtra("istranspond", true);
				intent.putExtra("CarsquaredDto", carsquaredDto);
				startActivity(intent);
				overridePendingTransition(R.anim.push_bt_in,
						R.anim.push_bt1_out);
			}
			break;
		// Deleting requires a login; isMoreOrCom, set by whichever popup was opened, decides
		// between the comment at poi and the whole post.
		case 2:
			if (!SharedPreferencesUtils.isLogin()) {
				NewLoginActivity.startThisActivityForResult(this,
						88);
			} else {
				if (isMoreOrCom) {
					deleteCSCommentUseCase.setParams(comList.get(poi)
							.getCCommentId(), carsquaredDto.getSquareId());
					deleteCSCommentUseCase.dpPost();
				} else {
					deleteCarSquareUseCase.setParams(carsquaredDto
							.getSquareId());
					deleteCarSquareUseCase.dpPost();
				}
			}
			break;

		}
	}

	/**
	 * Jumps to index while keeping the current top offset of the first visible child; a child at
	 * top -40 puts index at -40.
	 */
	private void resetListViewPosition(int index) {
		// 获取index位置的偏移量
		list.getFirstVisiblePosition();
		View v = list.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		list.setSelectionFromTop(index, top);
	}

	/**
	 * Returns 1 for a forwarded post (original present) or a shop item with a GoodOnlyId, and 0
	 * otherwise; setDate uses it to choose the layout.
	 */
	private int getItemViewType() {
		if (carsquaredDto.getOriginal() != null) {
			return 1;
		}
		if (carsquaredDto.getExtra() != null
				&& !TextUtils.isEmpty(carsquaredDto.getExtra().getGoodOnlyId())) {
			return 1;
		}
		return 0;
	}

}
