/*
 * Shopping-cart screen that loads cart items from the server, groups them by car name and shows
 * them in one of three tabs: all items, items whose trim flag is not "1", and items whose trim
 * flag is "1". The server response fills dates through carSort, and getOut2In rebuilds datesOut
 * and datesIn from it; the item objects are shared by all three lists, but each list has its own
 * group headers. Every network call carries a request id, and onSuccess and onError use it to
 * route the reply to the matching parse method. Editing goes whenChecked, initDialog, a params
 * request, initPopView, option clicks handled by selectParams, sureEdit, then parseEdit. Deletion
 * and checkout post the selected bill ids and prune the local lists when the reply reports
 * success.
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.GarListAdapter_New_1;
import com.android.superdrive.adapter.GarListAdapter_New_1.MenuChecked;
import com.android.superdrive.adapter.GarListAdapter_New_1.NestListAdapter;
import com.android.superdrive.adapter.GarListAdapter_New_1.onAllselect;
import com.android.superdrive.adapter.GarListAdapter_New_1.onSelect;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.ChangeParamsUseCase;
import com.android.superdrive.common.usecase.CommitOrderUseCase;
import com.android.superdrive.common.usecase.DelShoppingCarUseCase;
import com.android.superdrive.common.usecase.GoodsParamsUseCase;
import com.android.superdrive.common.usecase.ShoppingCarUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.GoodsListContainerDto;
import com.android.superdrive.dtos.GoodsListDto;
import com.android.superdrive.dtos.GoodsParamsDto;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.customview.XCFlowLayout;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView.IXListViewListener;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现功能： 1. 分类别列表（全部，外贴，内饰）
 *         2. 删除商品
 *         3. 修改商品参数
 *         4. 计算总价
 *         5. 提交订单
*/
public class NewModifyList_2 extends BaseMallActivity implements
		MenuChecked, onSelect, onAllselect, UseCaseListener,
		IXListViewListener {
	
	/**
	 * Request code for CartypeDialogActivity; onActivityResult reads the chosen car name back.
	 */
	private static final int REQUESTCODE = 12;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.editor)
	private TextView editor;
	@ViewInject(R.id.mListView)
	private ShoppingMallXListView mList;
	@ViewInject(R.id.all_suite)
	TextView all_suite;
	@ViewInject(R.id.out_suite)
	TextView out_suite;
	@ViewInject(R.id.inner_suite)
	TextView inner_suite;
	@ViewInject(R.id.del_allselect)
	CheckBox del_allSelect;
	@ViewInject(R.id.settle_allselect)
	CheckBox settle_allSelect;
	@ViewInject(R.id.iv_load_error)
	private LinearLayout errorView;
	@ViewInject(R.id.delete)
	private TextView delete;
	@ViewInject(R.id.del_edit)
	private LinearLayout del_editor;
	@ViewInject(R.id.settle_edit)
	private LinearLayout settle_editor;
	@ViewInject(R.id.price)
	private TextView price;
	@ViewInject(R.id.settlement)
	private TextView settlement;
	@ViewInject(R.id.iv_empty_mall)
	private TextView emptyTips;
	@ViewInject(R.id.reload)
	private TextView reLoad;
	@ViewInject(R.id.img_ed)
	private ImageView img_ed;
	/**
	 * Cart items grouped by trimmed car name, with one container per car in order of first
	 * appearance. datesOut and datesIn are rebuilt from it and hold the same item objects in new
	 * containers.
	 */
	List dates = new ArrayList();
	List datesIn = new ArrayList();
	List datesOut = new ArrayList();
	private GarListAdapter_New_1 adapter;
	/**
	 * Scratch list refilled by each getGoodsOnlyIds call.
	 */
	private List strList = new ArrayList();
	@SuppressLint("UseSparseArrays")
	private Map map = new HashMap();
	/**
	 * True while the checkout bar is visible, so the next editor click switches to the delete bar.
	 */
	private boolean isEditorState = true;
	/**
	 * Group and item position of the last swiped item in the current tab's list. whenChecked sets
	 * them, and sureEdit, leftDel, parseDelGoods and isReAll read them.
	 */
	private int parpos = 0;
	private int pos = 0;
	/**
	 * Bill id of the item open in the edit dialog; setQuNum matches entries against it.
	 */
	private String billId;
	private DelShoppingCarUseCase delCase;
	DelShoppingCarUseCase delMore;
	private ShoppingCarUseCase listCase;
	private GoodsParamsUseCase paramsCase;
	private ChangeParamsUseCase changeCase;
	ProgressDialog pDialog;
	MyDialog myDialog;
	private View viewDialog;
	private XCFlowLayout colorfView;
	private ImageView close;
	/**
	 * Current tab: 0 shows dates, 1 shows datesOut, 2 shows datesIn.
	 */
	int suite = 0;
	/**
	 * Quantity shown in the dialog; the minus button stops at 1.
	 */
	int numNow = 1;
	private LinearLayout up;
	private LinearLayout down;
	String[] colorType;
	String[] colorTypeId;
	String[] sizeType;
	String[] sizeTypeId;
	String[] carType;
	private String paramsQuestId;
	private String paramsAttr1;
	private String paramsAttr2;
	private TextView attr1;
	private TextView attr2;
	private TextView priceDialog;
	private TextView serialNum;
	private ImageView goodsSmall;
	/**
	 * Good id of the option chosen in the dialog; oldGoodOnlyId keeps the id the dialog opened
	 * with, so sureEdit can tell whether the option changed.
	 */
	String goodOnlyId;
	/**
	 * Quantity when the dialog opened; sureEdit compares it with the edited one.
	 */
	private int oldNum;
	/**
	 * Position of the highlighted color chip, or -1 before the first build; sizeOldIndex does the
	 * same for size chips.
	 */
	int oldIndex = -1;
	int sizeOldIndex = -1;
	private XCFlowLayout sizeFview;
	private TextView nowSelectCar;
	private LinearLayout carTypeLayout;
	TextView numDialog;
	private Button sure;
	private String[] carTypeId;
	ProgressDialog settleDialog;
	/**
	 * 编辑（修改）状态下，改变颜色的textview需要放在一个列表中
	 */
	private List colorViewList;
	private List sizeViewList;
	private String oldGoodOnlyId;
	/**
	 * Car id the item had when the dialog opened, taken from carTypeId in initPopView.
	 */
	private String oldCarid;
	/**
	 * One margin object shared by every option chip in both flow layouts.
	 */
	private ViewGroup.MarginLayoutParams lp;
	/**
	 * Request ids that onSuccess dispatches on; option-switch replies use PARAMS_ID + 2, which is
	 * 10, so they stay apart from the first params load.
	 */
	private static final int DELGOODS_ID = 7;
	private static final int PARAMS_ID = 8;
	private static final int CHANGE_ID = 9;
	private static final int DELMORE_ID = 11;
	private static final int MALL_LISTMES_ID = 6;
	CommitOrderUseCase commitCase;
	private static final int COMMIT_ID = 13;
	/**
	 * Index into carType and carTypeId of the car currently picked in the dialog.
	 */
	private int indexCartype = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection must run after setContentView, because the annotated fields are looked up in
		// that layout. init, initCase and setOnListener then rely on those fields being set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartlist);
		ViewUtils.inject(this);
		init();
		initCase();
		setOnListener();
	}

	/**
	 * Prunes selected items after a successful multi-delete. On tab 0 every list loses its
	 * selected items. On tabs 1 and 2 dates loses only selected items of that tab's kind, and the
	 * tab list loses all of its selected ones.
	 */
	private void delMedthod() {
		if (suite == 0) {
			delSelect(dates);
			delSelect(datesOut);
			delSelect(datesIn);
		} else if (suite == 1) {
			delSelectKind(dates, false);
			delSelect(datesOut);
		} else {
			delSelectKind(dates, true);
			delSelect(datesIn);
		}
	}

	/**
	 * Removes the selected items of one kind (inner when trim is "1") from the list.
	 */
	private void delSelectKind(List date, boolean inner) {
		// Walks groups and children backwards so removals do not shift indexes that are still to
		// be visited, and drops a group once it has no children left.
		for (int i = date.size() - 1; i >= 0; i--) {
			List list = ((GoodsListContainerDto) date.get(i)).getList();
			for (int j = list.size() - 1; j >= 0; j--) {
				GoodsListDto child = (GoodsListDto) list.get(j);
				if (child.isSelect() && child.getTrim().equals("1") == inner) {
					list.remove(j);
				}
			}
			if (list.size() == 0) {
				date.remove(i);
			}
		}
	}

	private void dismiss() {
		// Uses errorView only as a handler to post on. The progress dialog closes one second after
		// a reply or an error, and only if it is still showing.
		errorView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
		}, 1000);
	}

	/**
	 * 拼接要删除商品的编码
	 * @param dates
	 * @return
	 */
	final String getGoodsOnlyIds(List dates) {
		// Joins the bill ids of selected children in group order. For example, selected bill ids
		// 11 and 12 give "11,12". With nothing selected it returns an empty string, and the delete
		// handler treats that as "nothing chosen".
		strList.clear();
		for (int i = 0; i < dates.size(); i++) {
			for (int j = 0; j < ((GoodsListContainerDto) dates.get(i)).getList()
					.size(); j++) {
				GoodsListDto dto = ((GoodsListContainerDto) dates.get(i))
						.getList().get(j);
				if (dto.isSelect()) {
					strList.add(dto.getBillId());
				}
			}
		}
		String goodsIds = "";
		for (int j = 0; j < strList.size(); j++) {
			if (j != strList.size() - 1) {
				goodsIds += (String) strList.get(j) + ",";
			} else {
				goodsIds += (String) strList.get(j);
			}
		}
		LogUtils.ShowLogE("goodsOnltIds", goodsIds);
		return goodsIds;

	}

	/**
	 * 独立获得改变之后的类型在car索引，用于判断之前是否在同样的类型下
	 * 如果在同样的类型下，不需要进行列表数据的刷新，如果不在则需要
	 * @param type
	 * @return
	 */
	private int getIndexCartype(String type) {
		// Compares trimmed names and returns the first match. An unknown name gives 0, the first
		// car. The local variable shadows the field of the same name.
		int indexCartype = 0;
		for (int i = 0; i < carType.length; i++) {
			if (carType[i].trim().equals(type.trim())) {
				indexCartype = i;
				return indexCartype;
			}
		}
		return indexCartype;
	}

	/**
	 * dates 转变成 datesIn and datesOut
	 */
	private void getOut2In() {
		// Rebuilds both tab lists from scratch. For example, items (A, trim 1), (A, trim 0), (B,
		// trim 1) give datesIn [A:[1], B:[3]], datesOut [A:[2]], and map entries "Ain"→0,
		// "Aout"→0, "Bin"→1. The map is cleared first, so the car-name keys from carSort are lost.
		map.clear();
		datesIn.clear();
		datesOut.clear();
		for (int i = 0; i < dates.size(); i++) {
			for (int j = 0; j < ((GoodsListContainerDto) dates.get(i)).getList()
					.size(); j++) {
				GoodsListDto dto = ((GoodsListContainerDto) dates.get(i))
						.getList().get(j);
				if (dto.getTrim().equals("1")) {
					if (map.get(dto.getCarName().trim() + "in") == null) {
						List records = new ArrayList();
						records.add(dto);
						// 新添加的dto放在列表的最后边datesIn.size()-1
						datesIn.add(new GoodsListContainerDto(records));
						map.put(dto.getCarName().trim() + "in", datesIn.size()-1);
					} else {
						// 在map中取出的索引值
						((GoodsListContainerDto) datesIn.get((Integer) map
								.get(dto.getCarName().trim() + "in")))
								.getList().add(dto);
					}
				} else {
					if (map.get(dto.getCarName().trim() + "out") == null) {
						List records = new ArrayList();
						records.add(dto);
						datesOut.add(new GoodsListContainerDto(records));
						map.put(dto.getCarName().trim() + "out", datesOut.size()-1);
					} else {
						((GoodsListContainerDto) datesOut.get((Integer) map
								.get(dto.getCarName().trim() + "out")))
								.getList().add(dto);
					}
				}
			}
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Pull-to-refresh only; onLoadMore is empty. The first progress dialog shows here and
		// closes after the first list reply or error.
		mList.setPullLoadEnable(false);
		mList.setPullRefreshEnable(true);
		mList.setXListViewListener(this);
		pDialog = DialogUtils.getProGressDialog(this);
		pDialog.show();
		settleDialog = DialogUtils.getProGressDialog(this);
		settleDialog.setMessage("正在提交订单...");

	}

	final void initCase() {
		// Each use case is created once, with this activity as listener and its own request id.
		// Repeat calls, from reload, refresh or restart, only post the list request again.
		if (listCase == null) {
			listCase = new ShoppingCarUseCase();
			listCase.setRequestId(MALL_LISTMES_ID);
			listCase.setUseCaseListener(this);
		}
		listCase.dpPost();
		if (delCase == null) {
			delCase = new DelShoppingCarUseCase();
			delCase.setUseCaseListener(this);
			delCase.setRequestId(DELGOODS_ID);
		}
		if (changeCase == null) {
			changeCase = new ChangeParamsUseCase();
			changeCase.setUseCaseListener(this);
			changeCase.setRequestId(CHANGE_ID);
		}
		if (delMore == null) {
			delMore = new DelShoppingCarUseCase();
			delMore.setUseCaseListener(this);
			delMore.setRequestId(DELMORE_ID);
		}
		if (commitCase == null) {
			commitCase = new CommitOrderUseCase();
			commitCase.setRequestId(COMMIT_ID);
			commitCase.setUseCaseListener(this);
		}
	}

	/**
	 * 修改颜色类型时，textView的状态改变
	 * @param layout
	 */
	private void initColorChildView(final XCFlowLayout layout) {
		// Builds one chip per color option and keeps them in colorViewList, so selectParams can
		// restyle the same views later without rebuilding them.
		if(lp == null){
			lp = initMarginLayoutParams();
		}
		if(colorViewList == null){
			colorViewList = new ArrayList();
		}else{
			colorViewList.clear();
		}
		// The highlighted chip is the option whose id equals goodOnlyId, or chip 0 if none
		// matches.
		oldIndex = forGoodonlyidToIndex(colorTypeId);
		for (int i = 0; i < colorType.length; i++) {
			final TextView textView = new TextView(this);
			textView.setText(colorType[i]);
			if (i != oldIndex) {
				// An option id of "0" marks an option that cannot be picked; it gets the invalid
				// style and its clicks are ignored.
				if (!colorTypeId[i].equals("0")) {
					textView.setTextColor(getResources().getColor(
							R.color.param_text_unselected));
					textView.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.param_type_unselect));

				} else {
					textView.setTextColor(getResources().getColor(
							R.color.param_text_invalid));
					textView.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.param_type_invalid));
				}
			} else {
				textView.setTextColor(getResources().getColor(
						R.color.param_text_selected));
				textView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.param_type_unselect));
				textView.setSelected(true);
			}
			colorViewList.add(textView);
		}
		layout.removeAllViews();
		for(int j=0;j<colorViewList.size();j++){
			final TextView view = (TextView) colorViewList.get(j);
			final int index = j;
			view.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("unlikely-arg-type")
				@Override
				public void onClick(View v) {
					// A click on a new valid chip records it and asks for that option's params
					// under PARAMS_ID + 2. With a single option only oldIndex changes and no
					// request is made.
					if (!colorTypeId[index].equals("0")) {
						if (oldIndex != index) {
							oldIndex = index;
							LogUtils.ShowLogE("colorTypeId",
									colorTypeId[index]);
							if (colorType.length != 1
									&& colorTypeId.length != 1) {
								
								 goodOnlyId = colorTypeId[index];
								 initParams(goodOnlyId, PARAMS_ID + 2);

							}
						}
					}

				}
			});
			layout.addView(view, lp);
		}
		
	
	
}
	

	

	private void initDialog(GoodsListDto dto) {
		// The dialog view and the dialog itself are created once and reused for every edit. The
		// dialog is not shown here; initPopView shows it when the params reply arrives.
		if (viewDialog == null) {
			initDialogView();
		}
		if (myDialog == null) {
			myDialog = DialogUtils.paramsDialog(this, viewDialog);

		}
		ImageLoader
				.getInstance()
				.displayImage(
						"http://images.example/" + dto.getSource(),
						goodsSmall,
						DisplayImageOptionUtils.getDefaultOptions(true,
								R.drawable.ic_launcher));
		serialNum.setText("商品编号:" + dto.getGoodOnlyId());
		String attrValue_2 = dto.getAttr_2();
		// The attr_2 label goes with the color row and attr_1 with the size row, matching how
		// initPopView reads AttrValue_2 for colors and AttrValue_1 for sizes. A value equal to 无
		// hides that row.
		if (!attrValue_2.equals("无")) {
			attr1.setText(attrValue_2);
			if (attr1.getVisibility() != View.VISIBLE) {
				attr1.setVisibility(View.VISIBLE);
			}
			if (colorfView.getVisibility() != View.VISIBLE) {
				colorfView.setVisibility(View.VISIBLE);
			}

		} else {
			attr1.setVisibility(View.GONE);
			colorfView.setVisibility(View.GONE);
		}

		String attrValue_1 = dto.getAttr_1();
		if (!attrValue_1.equals("无")) {
			attr2.setText(attrValue_1);
			if (attr2.getVisibility() != View.VISIBLE) {
				attr2.setVisibility(View.VISIBLE);
			}
			if (sizeFview.getVisibility() != View.VISIBLE) {
				sizeFview.setVisibility(View.VISIBLE);
			}
		} else {
			attr2.setVisibility(View.GONE);
			sizeFview.setVisibility(View.GONE);
		}
		String price = dto.getPrice2();
		// A second price of "0" means none is set, so the base price is shown.
		if (price.equals("0")) {
			priceDialog.setText("￥" + dto.getPrice());
		} else {
			priceDialog.setText("￥" + dto.getPrice2());
		}
		numDialog.setText(dto.getQuantity());
		// If the quantity text is not an integer, numNow falls back to 1 and oldNum keeps its
		// value from the previous dialog.
		try {
			numNow = Integer.parseInt(dto.getQuantity());
			oldNum = numNow;
		} catch (Exception e) {
			numNow = 1;
		}
		nowSelectCar.setText(dto.getCarName());
		// These three values must be set before initParams, because chip highlighting and sureEdit
		// compare against goodOnlyId and oldGoodOnlyId.
		billId = dto.getBillId();
		goodOnlyId = dto.getGoodOnlyId();
		oldGoodOnlyId = goodOnlyId;
		initParams(goodOnlyId, PARAMS_ID);
	}

	@SuppressLint("InflateParams")
	private void initDialogView() {
		viewDialog = LayoutInflater.from(this).inflate(R.layout.paramsdialog,
				null);
		colorfView = (XCFlowLayout) viewDialog
				.findViewById(R.id.color_choice_view);
		sizeFview = (XCFlowLayout) viewDialog.findViewById(R.id.size_choice_view);
		close = (ImageView) viewDialog.findViewById(R.id.close);
		attr1 = (TextView) viewDialog.findViewById(R.id.color_type);
		attr2 = (TextView) viewDialog.findViewById(R.id.size_type);
		priceDialog = (TextView) viewDialog.findViewById(R.id.paramsPrice);
		serialNum = (TextView) viewDialog.findViewById(R.id.serilNum);
		goodsSmall = (ImageView) viewDialog.findViewById(R.id.goodsSmall);
		down = (LinearLayout) viewDialog.findViewById(R.id.buynum_add);
		up = (LinearLayout) viewDialog.findViewById(R.id.buynum_add1);
		numDialog = (TextView) viewDialog.findViewById(R.id.buy_num);
		sure = (Button) viewDialog.findViewById(R.id.sure);
		sure.setText("确定");
		carTypeLayout = (LinearLayout) viewDialog
				.findViewById(R.id.car_type_layout);
		nowSelectCar = (TextView) viewDialog
				.findViewById(R.id.now_select_car_type);
		// Handler for the dialog's confirm, quantity, close and car-type views, which are the
		// views it is attached to below.
		OnClickListener onClick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back:
					finish();
					break;
				case R.id.editor:
					editored();
					break;
				case R.id.all_suite:
					if (suite != 0) {
						suite = 0;
						if (dates != null) {
							isAllitemSelct(dates);
							boolean isAllSelect = isAllHeadSelected(dates);
							del_allSelect.setChecked(isAllSelect);
							settle_allSelect.setChecked(isAllSelect);
							setNewDate();

						}
						all_suite.setSelected(true);
						out_suite.setSelected(false);
						inner_suite.setSelected(false);
					}

					break;
				case R.id.out_suite:
					if (suite != 1) {
						suite = 1;
						if (datesOut != null) {
							isAllitemSelct(datesOut);
							boolean isAllSelect = isAllHeadSelected(datesOut);
							del_allSelect.setChecked(isAllSelect);
							settle_allSelect.setChecked(isAllSelect);
							setNewDate();
						}
						all_suite.setSelected(false);
						out_suite.setSelected(true);
						inner_suite.setSelected(false);
					}

					break;
				case R.id.inner_suite:
					if (suite != 2) {
						suite = 2;
						if (datesIn != null) {
							isAllitemSelct(datesIn);
							boolean isAllSelect = isAllHeadSelected(datesIn);
							del_allSelect.setChecked(isAllSelect);
							settle_allSelect.setChecked(isAllSelect);
							setNewDate();
						}
						all_suite.setSelected(false);
						out_suite.setSelected(false);
						inner_suite.setSelected(true);
					}
					break;
				case R.id.del_allselect:
					if (dates.size() != 0 && suite == 0) {
						changeAllCheckedState(del_allSelect.isChecked(), dates);
					} else if (datesOut.size() != 0 && suite == 1) {
						changeAllCheckedState(del_allSelect.isChecked(),
								datesOut);
					} else {
						changeAllCheckedState(del_allSelect.isChecked(),
								datesIn);
					}
					break;
				case R.id.settle_allselect:
					if (dates.size() != 0 && suite == 0) {
						changeAllCheckedState(settle_allSelect.isChecked(),
								dates);
					} else if (datesOut.size() != 0 && suite == 1) {
						changeAllCheckedState(settle_allSelect.isChecked(),
								datesOut);
					} else {
						changeAllCheckedState(settle_allSelect.isChecked(),
								datesIn);
					}

					break;
				// 删除选中的商品
				case R.id.delete:
					String goodsIds = "";
					if (suite == 0) {
						goodsIds = getGoodsOnlyIds(dates);
					} else if (suite == 1) {
						goodsIds = getGoodsOnlyIds(datesOut);
					} else {
						goodsIds = getGoodsOnlyIds(datesIn);
					}
					if (goodsIds == null || goodsIds.length() == 0) {
						ToastUtils.showToast("请选择删除的商品！");
					} else {
						delMore.setParam(goodsIds);
						delMore.dpPost();
					}
					break;
				case R.id.settlement:
					ArrayList<GoodsListDto> setList = settlement();
					if (setList.size() == 0) {
						ToastUtils.showToast("请选择至少一件商品计算 ");
					} else {
						settleDialog.show();
						String billIds = "";
						for(int i=0;i<setList.size();i++){
							if(i == setList.size()-1){
								billIds += setList.get(i).getBillId();
							}else{
								billIds += setList.get(i).getBillId() + ",";
							}
						}
						commitCase.setParams(billIds);
						commitCase.dpPost();
					}
					break;
				case R.id.reload:
					// 点击重新加载清单
					pDialog.show();
					initCase();
					break;
				case R.id.car_type_layout:
					// The car picker opens only when this good has more than one car.
					if(carType.length>1){
						Intent intent = new Intent(NewModifyList_2.this,CartypeDialogActivity.class);
						intent.putExtra("cartype", carType);
						startActivityForResult(intent, REQUESTCODE);
					}else{
						ToastUtils.showToast("已无更多车型");
					}
					break;
				case R.id.close:
					if (myDialog != null) {
						if (myDialog.isShowing()) {
							myDialog.dismiss();
						}
					}
					break;
				case R.id.buynum_add:
					// Minus button: the quantity never drops below 1. The plus button has no upper
					// bound.
					if (numNow > 1) {
						numNow--;
						numDialog.setText(numNow + "");
					}
					break;
				case R.id.buynum_add1:
					numNow++;
					numDialog.setText(numNow + "");
					break;
				case R.id.sure:
					sureEdit();
					break;
				
					

				}
			}

		};
		sure.setOnClickListener(onClick);
		down.setOnClickListener(onClick);
		up.setOnClickListener(onClick);
		close.setOnClickListener(onClick);
		carTypeLayout.setOnClickListener(onClick);
	}

	private ViewGroup.MarginLayoutParams initMarginLayoutParams() {
		// All four margins use ConverUtils.translateDP(5), and both sizes wrap their content.
		int marginHorizontal = ConverUtils.translateDP(5);
		int marginVertical = ConverUtils.translateDP(5);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = marginHorizontal;
		lp.rightMargin = marginHorizontal;
		lp.topMargin = marginVertical;
		lp.bottomMargin = marginVertical;
		return lp;
	}

	/**
	 * One params use case is reused for every request. The id set here decides whether onSuccess
	 * sends the reply to parseParams (PARAMS_ID, dialog open) or selectParams (PARAMS_ID + 2,
	 * option switch).
	 */
	final void initParams(String questId, int ids) {
		if (paramsCase == null) {
			paramsCase = new GoodsParamsUseCase();
			paramsCase.setUseCaseListener(this);
		}
		paramsCase.setRequestId(ids);
		paramsCase.setParams(questId);
		paramsCase.dpPost();
	}

	private void initPopView(GoodsParamsDto dto) {
		// Options arrive as "##"-joined values and ids, for example "Red##Blue" with "101##102".
		// An empty field leaves the arrays from the previous dialog in place.
		if (dto.getAttrValue_1().length() != 0
				&& dto.getAttrId_1().length() != 0) {
			sizeType = dto.getAttrValue_1().split("##");
			sizeTypeId = dto.getAttrId_1().split("##");
		}
		if (dto.getAttrValue_2().length() != 0
				&& dto.getAttrId_2().length() != 0) {
			colorType = dto.getAttrValue_2().split("##");
			colorTypeId = dto.getAttrId_2().split("##");
		}
		
		if (colorType != null && colorType.length != 0 && colorTypeId != null
				&& colorTypeId.length != 0) {
			initColorChildView(colorfView);
		}
		if (sizeType != null && sizeType.length != 0 && sizeTypeId != null
				&& sizeTypeId.length != 0) {
			initSizeChildView(sizeFview);
		}
		// Car names and ids arrive comma-joined, in the same order, so one index picks from both.
		if (dto.getCarName() != null && dto.getCarName().length() != 0) {
			carType = dto.getCarName().split(",");
		}
		if(dto.getCarid() != null && dto.getCarid().length() != 0){
			carTypeId = dto.getCarid().split(",");
		}
		// With one car, its id is the current one. Otherwise the id sits at the position of the
		// displayed car name, or at index 0 if the name is not found. Any exception here is caught
		// by parseParams and shown as a toast.
		if(carTypeId.length ==1){
			oldCarid = carTypeId[0];
		}else{
			indexCartype = getIndexCartype(nowSelectCar
					.getText().toString());
			oldCarid = carTypeId[indexCartype];
		}
		
		myDialog.setContentView(viewDialog);
		myDialog.show();
	}

	/**
	 * Same scheme as the color chips, applied to size options, sizeTypeId and sizeViewList.
	 */
	private void initSizeChildView(final XCFlowLayout layout) {
		if(lp == null){
			lp = initMarginLayoutParams();
		}
		if(sizeViewList == null){
			sizeViewList = new ArrayList();
		}else{
			sizeViewList.clear();
		}

      	sizeOldIndex = forGoodonlyidToIndex(sizeTypeId);

		for (int i = 0; i < sizeType.length; i++) {
			final TextView textView = new TextView(this);
			textView.setText(sizeType[i]);
			if (i != sizeOldIndex) {
				if (!sizeTypeId[i].equals("0")) {
					textView.setTextColor(getResources().getColor(
							R.color.param_text_unselected));
					textView.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.param_type_unselect));

				} else {
					textView.setTextColor(getResources().getColor(
							R.color.param_text_invalid));
					textView.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.param_type_invalid));
				}
			} else {
				textView.setTextColor(getResources().getColor(
						R.color.param_text_selected));
				textView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.param_type_unselect));
				textView.setSelected(true);
			}
			sizeViewList.add(textView);
		}
		layout.removeAllViews();
		for(int j=0;j<sizeViewList.size();j++){
			final TextView view = (TextView) sizeViewList.get(j);
			final int index = j;
			view.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("unlikely-arg-type")
				@Override
				public void onClick(View v) {
					if (!sizeTypeId[index].equals("0")) {
						if (index != sizeOldIndex) {
							sizeOldIndex = index;
							LogUtils.ShowLogE("sizeTypeId",
									sizeTypeId[index]);
							if (sizeType.length != 1
									&& sizeTypeId.length != 1) {
								
								goodOnlyId = sizeTypeId[index];
								initParams(goodOnlyId, PARAMS_ID + 2);

							}
						}
					}

				}
			});
			layout.addView(view, lp);
		}
	
	}


	/**
	 * Runs after a single-item delete. It re-derives the header of group parpos in the current tab
	 * from its children, then sets both "select all" boxes from the headers. When dates is empty
	 * both boxes are cleared.
	 */
	private void isReAll() {
		// 当删除本地的数据后，查看是否还有商品， 将“全选”反选
		if (dates.size() != 0) {
			if (suite == 0) {
				if (isAllItemSelect(parpos, dates)) {
					((GoodsListContainerDto) dates.get(parpos)).setSelect(true);
				} else {
					((GoodsListContainerDto) dates.get(parpos)).setSelect(false);
				}
				boolean isAllSelect = isAllHeadSelected(dates);
				del_allSelect.setChecked(isAllSelect);
				settle_allSelect.setChecked(isAllSelect);
			} else if (suite == 1) {
				if (datesOut.size() != 0) {
					if (isAllItemSelect(parpos, datesOut)) {
						((GoodsListContainerDto) datesOut.get(parpos))
								.setSelect(true);
					} else {
						((GoodsListContainerDto) datesOut.get(parpos))
								.setSelect(false);
					}
				}
				boolean isAllSelect = isAllHeadSelected(datesOut);
				del_allSelect.setChecked(isAllSelect);
				settle_allSelect.setChecked(isAllSelect);
			} else {
				if (datesIn.size() != 0) {
					if (isAllItemSelect(parpos, datesIn)) {
						((GoodsListContainerDto) datesIn.get(parpos))
								.setSelect(true);
					} else {
						((GoodsListContainerDto) datesIn.get(parpos))
								.setSelect(false);
					}
				}
				boolean isAllSelect = isAllHeadSelected(datesIn);
				del_allSelect.setChecked(isAllSelect);
				settle_allSelect.setChecked(isAllSelect);
			}
		} else {
			del_allSelect.setChecked(false);
			settle_allSelect.setChecked(false);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void parseCommit(String response) {
		try {
			JSONObject jsonParser = new JSONObject(response);
			String result = jsonParser.getString("result");
			// Result "1" carries the new order ids. The selected items are then removed from all
			// three lists, the total is recomputed, and the "number" preference is set. Codes
			// "10003" and "10000" have their own toasts, and any other code gets a general one.
			if (result.equals("1")) {
				Intent intent = new Intent(this, SettlementListActivity.class);
				intent.putExtra("GoodOrderIds",
						jsonParser.getString("GoodOrderId"));
				delSelect(dates);
				delSelect(datesOut);
				delSelect(datesIn);
				startActivity(intent);
				adapter.notifyDataSetChanged();
				// 点击结算之后，集合中已经删除的数据需要从集合中删除
				showPrice();
				// 点击结算之后，订单页面需要进行刷新加载
				SharedPreferencesUtils.saveSharedPreferences("number",
						true);
			} else if (result.equals("10003")){
				ToastUtils.showToast("部分商品已经下架");
			}else if(result.equals("10000")){
				ToastUtils.showToast("操作非法！");
			}
			else {
				ToastUtils.showToast("结算遇到问题");
			}
			// The checkout progress dialog closes after any parsed result; on a JSON parse failure
			// only the stack trace is printed.
			if(settleDialog.isShowing()){
				settleDialog.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除商品，该方法只删除商品地数据
	 * @param result
	 */
	private void parseDelGoods(String result) {
		// The reply is a bare code: "1" means deleted and "2" means a bad id.
		if (result.equals("1")) {
			ToastUtils.showToast("删除成功!");
			// On tab 0 the item is removed from dates and the tab lists are rebuilt. On the other
			// tabs it is removed from dates by identity first, because updateMainDates reads the
			// item at parpos/pos, which delLocalSingleDate then removes.
			if (suite == 0) {
				delLocalSingleDate(dates);
				getOut2In();
			} else if (suite == 1) {
				updateMainDates(datesOut);
				delLocalSingleDate(datesOut);
			} else {
				updateMainDates(datesIn);
				delLocalSingleDate(datesIn);
			}
			isReAll();
			showPrice();
		} else if (result.equals("2")) {
			ToastUtils.showToast("商品id错误!");
		} else {
			ToastUtils.showToast("删除失败!");
		}
		showPrice();
	}

	private void parseDelMore(String result) {
		if (result.equals("1")) {
			// 当删除多件商品之后，需要重新刷新列表
			ToastUtils.showToast("删除成功!");
			// Local pruning happens only after the server confirms the delete.
			delMedthod();
			adapter.notifyDataSetChanged();
		} else if (result.equals("2")) {
			ToastUtils.showToast("商品id错误!");
		} else {
			ToastUtils.showToast("删除失败!");
		}
	}

	private void parseEdit(String result) {
		try {
			JSONObject jsonParser = new JSONObject(result);
			String numResult = jsonParser.getString("result");
			// Any other result reloads the list from the server, which replaces the quantity
			// sureEdit already wrote locally.
			if (numResult.equals("1")) {
				// 如果前后的商品编号一致，则比较车型，如果车型不一致，则刷新数据列表
				if (goodOnlyId.equals(oldGoodOnlyId)) {
					//如果两次的车型一致，则不必刷新列表，只修改对应的数据就可以了
					if(oldCarid.trim().equals(carTypeId[indexCartype].trim())){
						adapter.notifyDataSetChanged();
					}else{
						listCase.dpPost();
					}
				} else {
				// 如果前后编码不一样，则需要重新刷新数据
					listCase.dpPost();
				}
				ToastUtils.showToast("修改成功");

			} else {
				ToastUtils.showToast("修改失败");
				listCase.dpPost();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseListDates(String result) {
		try {
			// Clears the old data before parsing, so a refresh replaces the cart rather than
			// adding to it.
			dates.clear();// 清空数据
			map.clear();
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray != null && jsonArray.length() != 0) {
				for (int k = 0; k < jsonArray.length(); k++) {
					// Each element is parsed into a GoodsListDto with fastjson and grouped by
					// carSort.
					GoodsListDto gModel = com.alibaba.fastjson.JSONObject.parseObject(jsonArray.get(
							k).toString(), GoodsListDto.class);
					carSort(gModel);
				}
				if (dates.size() != 0) {
					setDate();
				}

			} else {
				emptyTips.setVisibility(View.VISIBLE);
				getOut2In();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				mList.stopRefresh();
			}
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// Every fresh load starts with both "select all" boxes unchecked.
			del_allSelect.setChecked(false);
			settle_allSelect.setChecked(false);
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast("清单数据解析错误");
		}

	}

	private void parseParams(String result) {
		GoodsParamsDto dto;
		try {
			// The text is checked with org.json first, so malformed JSON ends in the catch before
			// fastjson maps it.
			JSONObject json = new JSONObject(result);
			dto = com.alibaba.fastjson.JSONObject.parseObject(json.toString(),
					GoodsParamsDto.class);
			if (dto != null) {
				try {
					// Exceptions from building the dialog, such as missing car ids, become a toast
					// instead of propagating.
					initPopView(dto);
				} catch (Exception e) {
					ToastUtils.showToast("参数数据设置错误");
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void setDate() {
		if (emptyTips.getVisibility() == View.VISIBLE) {
			emptyTips.setVisibility(View.GONE);
		}
		// The tab lists are rebuilt before the adapter is created or notified, so tab switches
		// find current data.
		getOut2In();

		if (adapter == null) {
			// 首次加载时创建adapter
			adapter = new GarListAdapter_New_1(this, dates, null);
			mList.setAdapter(adapter);

			adapter.setoSelect(this);
			adapter.setAllSelect(this);
			adapter.selectIndex(this);
		} else {
			adapter.notifyDataSetChanged();
			mList.stopRefresh();
		}
	}

	final void setNewDate() {
		// 将对应的数据放入adapter中
		if (adapter != null) {
			if (suite == 0) {
				adapter.setNewDate(dates);
			} else if (suite == 1) {
				adapter.setNewDate(datesOut);
			} else {
				adapter.setNewDate(datesIn);
			}
		}
	}

	private void setOnListener() {
		// Marks the "all" tab, matching the initial suite of 0.
		all_suite.setSelected(true);
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back:
					finish();
					break;
				case R.id.editor:
					editored();
					break;
				// On a tab switch, headers are recomputed from children, because item objects, and
				// so their selection flags, are shared between lists while headers are not. The
				// "select all" boxes follow, and then the adapter gets the new list.
				case R.id.all_suite:
					if (suite != 0) {
						suite = 0;
						if (dates != null) {
							isAllitemSelct(dates);
							boolean isAllSelect = isAllHeadSelected(dates);
							del_allSelect.setChecked(isAllSelect);
							settle_allSelect.setChecked(isAllSelect);
							setNewDate();

						}
						all_suite.setSelected(true);
						out_suite.setSelected(false);
						inner_suite.setSelected(false);
					}

					break;
				case R.id.out_suite:
					if (suite != 1) {
						suite = 1;
						if (datesOut != null) {
							isAllitemSelct(datesOut);
							boolean isAllSelect = isAllHeadSelected(datesOut);
							del_allSelect.setChecked(isAllSelect);
							settle_allSelect.setChecked(isAllSelect);
							setNewDate();
						}
						all_suite.setSelected(false);
						out_suite.setSelected(true);
						inner_suite.setSelected(false);
					}

					break;
				case R.id.inner_suite:
					if (suite != 2) {
						suite = 2;
						if (datesIn != null) {
							isAllitemSelct(datesIn);
							boolean isAllSelect = isAllHeadSelected(datesIn);
							del_allSelect.setChecked(isAllSelect);
							settle_allSelect.setChecked(isAllSelect);
							setNewDate();
						}
						all_suite.setSelected(false);
						out_suite.setSelected(false);
						inner_suite.setSelected(true);
					}
					break;
				// Both "select all" boxes apply their new checked state to the current tab's list.
				case R.id.del_allselect:
					if (dates.size() != 0 && suite == 0) {
						changeAllCheckedState(del_allSelect.isChecked(), dates);
					} else if (suite == 1) {
						changeAllCheckedState(del_allSelect.isChecked(),
								datesOut);
					} else {
						changeAllCheckedState(del_allSelect.isChecked(),
								datesIn);
					}
					break;
				case R.id.settle_allselect:
					if (dates.size() != 0 && suite == 0) {
						changeAllCheckedState(settle_allSelect.isChecked(),
								dates);
					} else if (suite == 1) {
						changeAllCheckedState(settle_allSelect.isChecked(),
								datesOut);
					} else {
						changeAllCheckedState(settle_allSelect.isChecked(),
								datesIn);
					}

					break;
				// Collects selected bill ids from the current tab and posts one multi-delete;
				// parseDelMore prunes local data on success.
				case R.id.delete:
					String goodsIds = "";
					if (suite == 0) {
						goodsIds = getGoodsOnlyIds(dates);
					} else if (suite == 1) {
						goodsIds = getGoodsOnlyIds(datesOut);
					} else {
						goodsIds = getGoodsOnlyIds(datesIn);
					}
					if (goodsIds == null || goodsIds.length() == 0) {
						ToastUtils.showToast("请选择删除的商品！");
					} else {
						delMore.setParam(goodsIds);
						delMore.dpPost();
					}
					break;
				// Checkout reads selections from dates, so selected items count on every tab. Bill
				// ids are comma-joined, for example "5,8", and the reply goes to parseCommit.
				case R.id.settlement:
					ArrayList<GoodsListDto> setList = settlement();
					if (setList.size() == 0) {
						ToastUtils.showToast("请选择至少一件商品计算 ");
					} else {
						settleDialog.show();
						String billIds = "";
						for(int i=0;i<setList.size();i++){
							if(i == setList.size()-1){
								billIds += setList.get(i).getBillId();
							}else{
								billIds += setList.get(i).getBillId() + ",";
							}
						}
						commitCase.setParams(billIds);
						commitCase.dpPost();
					}
					break;
				case R.id.reload:
					// 点击重新加载清单
					pDialog.show();
					initCase();
					break;
				// Only the ten main-screen views get this listener; the dialog controls use the
				// one set in initDialogView.
				case R.id.car_type_layout:
					if(carType.length>1){
						Intent intent = new Intent(NewModifyList_2.this,CartypeDialogActivity.class);
						intent.putExtra("cartype", carType);
						startActivityForResult(intent, REQUESTCODE);
					}else{
						ToastUtils.showToast("已无更多车型");
					}
					
					break;
				case R.id.close:
					if (myDialog != null) {
						if (myDialog.isShowing()) {
							myDialog.dismiss();
						}
					}
					break;
				case R.id.buynum_add:
					if (numNow > 1) {
						numNow--;
						numDialog.setText(numNow + "");
					}
					break;
				case R.id.buynum_add1:
					numNow++;
					numDialog.setText(numNow + "");
					break;
				case R.id.sure:
					sureEdit();
					break;
				
					

				}
			}

		};
		inner_suite.setOnClickListener(listener);
		out_suite.setOnClickListener(listener);
		all_suite.setOnClickListener(listener);
		back.setOnClickListener(listener);
		editor.setOnClickListener(listener);
		delete.setOnClickListener(listener);
		settle_allSelect.setOnClickListener(listener);
		del_allSelect.setOnClickListener(listener);
		settlement.setOnClickListener(listener);
		reLoad.setOnClickListener(listener);
	}

	final void sureEdit() {
		// There are three outcomes. If nothing changed, the dialog just closes. If only the
		// quantity changed, it is written locally and sent with the unchanged car id in both car
		// slots. If the option or the car changed, the change is sent and parseEdit reloads the
		// list.
		if (goodOnlyId.equals(oldGoodOnlyId)) {
			if(oldCarid.trim().equals(carTypeId[indexCartype].trim())){
				// The dialog text is always an integer here, because it was set from the item or
				// by the plus and minus buttons.
				if(oldNum == Integer.parseInt(numDialog.getText().toString())){
					
					myDialog.dismiss();
				}else{
					// On tab 0 the in/out lists are rebuilt from dates. On the other tabs the new
					// quantity is copied to the edited entry in dates.
					if (suite == 0) {
						GoodsListDto dto = ((GoodsListContainerDto) dates
								.get(parpos)).getList().get(pos);
						dto.setQuantity(numDialog.getText().toString());
						getOut2In();

					} else if (suite == 1) {

						GoodsListDto dto = ((GoodsListContainerDto) datesOut
								.get(parpos)).getList().get(pos);
						dto.setQuantity(numDialog.getText().toString());
						setQuNum(dates);

					} else {
						GoodsListDto dto = ((GoodsListContainerDto) datesIn
								.get(parpos)).getList().get(pos);
						dto.setQuantity(numDialog.getText().toString());
						setQuNum(dates);

					}
					// The total is recomputed before the request, so it shows the new quantity at
					// once.
					showPrice();
					changeCase.setParam(oldGoodOnlyId,
							goodOnlyId, numDialog.getText().toString(),
							oldCarid, oldCarid);
					changeCase.dpPost();
				}
			}else{
				changeCase.setParam(oldGoodOnlyId,
						goodOnlyId, numDialog.getText().toString(),
						oldCarid, carTypeId[indexCartype]);
				changeCase.dpPost();
			}

		} else {
			changeCase.setParam(oldGoodOnlyId,
					goodOnlyId, numDialog.getText().toString(),
					oldCarid, carTypeId[indexCartype]);
			changeCase.dpPost();
		}
		if (myDialog.isShowing()) {
			myDialog.dismiss();
		}
	}

	public void carSort(GoodsListDto dto) {
		// Groups by trimmed car name in order of first appearance. For example, cars X, Y, X give
		// dates [X:[1,3], Y:[2]] and map X→0, Y→1.
		if (map.get(dto.getCarName().trim()) == null) {
			List records = new ArrayList();
			records.add(dto);
			// 新添加的dto放在列表的最后边dates.size()-1
			dates.add(new GoodsListContainerDto(records));
			map.put(dto.getCarName().trim(), dates.size()-1);
		} else {
			// 在map中取出的索引值
			((GoodsListContainerDto) dates.get((Integer) map.get(dto
					.getCarName().trim()))).getList().add(dto);
		}
	}

	/**
	 * 选中或反选全部
	 * */
	public void changeAllCheckedState(boolean state, List date) {
		// Does nothing until the adapter exists. Selecting marks every header and child. Clearing
		// unmarks children, but headers of empty groups are set to true, and both boxes are
		// unchecked. Either way the total and the list are refreshed.
		if (adapter != null) {
			if (state) {
				for (int i = 0; i < date.size(); i++) {
					if(!((GoodsListContainerDto) date.get(i)).isSelect()){
						((GoodsListContainerDto) date.get(i)).setSelect(state);
					}
					List<GoodsListDto> list = ((GoodsListContainerDto) date
							.get(i)).getList();
					for (int j = 0; j < list.size(); j++) {
						if(!list.get(j).isSelect()){
							list.get(j).setSelect(state);
						}
					}
				}

			} else {
				for (int i = 0; i < date.size(); i++) {
					List<GoodsListDto> list = ((GoodsListContainerDto) date
							.get(i)).getList();
					if(list.size() !=0){
						((GoodsListContainerDto) date.get(i)).setSelect(state);
					}else{
						((GoodsListContainerDto) date.get(i)).setSelect(!state);
					}
					for (int j = 0; j < list.size(); j++) {
						list.get(j).setSelect(state);
					}
				}
				del_allSelect.setChecked(state);
				settle_allSelect.setChecked(state);
			}
			showPrice();
			adapter.notifyDataSetChanged();
		}

	}

	public void delLocalSingleDate(List dates) {
		// 删除本地的商品的时候，先判断商品的大小
		if (((GoodsListContainerDto) dates.get(parpos)).getList().size() == 1) {
			dates.remove(parpos);
			if (parpos != 0) {
				parpos--;
			}

		} else {
			((GoodsListContainerDto) dates.get(parpos)).getList().remove(pos);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 从本地删除已经选择的商品 此方法删减本地的数据
	 * */
	public void delSelect(List date) {
		// Removes selected children in place, stepping j back after a removal so the child that
		// shifts into j is still checked. A selected sole child removes its whole group, and i is
		// stepped back the same way.
		int listSize = date.size();
		for (int i = 0; i < listSize; i++) {
			int chilLSize = ((GoodsListContainerDto) date.get(i)).getList()
					.size();
			for (int j = 0; j < chilLSize; j++) {
				GoodsListContainerDto cont = (GoodsListContainerDto) date
						.get(i);
				GoodsListDto child = cont.getList().get(j);
				if (child.isSelect()) {
					if (chilLSize == 1) {
						date.remove(i);
						listSize--;

						i--;
					} else {
						cont.getList().remove(j);
						chilLSize--;
						j--;
					}
				}
			}
		}

	}

	public void editored() {
		// Toggling the mode clears the current tab's selections first, so selected items do not
		// carry from checkout into delete or back.
		if (suite == 0) {
			changeAllCheckedState(false, dates);
		} else if (suite == 1) {
			changeAllCheckedState(false, datesOut);
		} else {
			changeAllCheckedState(false, datesIn);
		}
		if (isEditorState) {
			del_editor.setVisibility(View.VISIBLE);
			settle_editor.setVisibility(View.GONE);
			editor.setText(R.string.complete);
			isEditorState = false;
		} else {
			del_editor.setVisibility(View.GONE);
			settle_editor.setVisibility(View.VISIBLE);
			editor.setText(R.string.editor);
			isEditorState = true;
		}

	}

	public int forGoodonlyidToIndex(String[] type) {
		// Returns the position of goodOnlyId among option ids, or 0 when it is absent, so the
		// first chip is highlighted by default. This works because a chosen option's id becomes
		// goodOnlyId.
		int index = 0;
		for (int j = 0; j < type.length; j++) {
			if (goodOnlyId.equals(type[j])) {
				index = j;
				return index;
			}
		}
		return index;
	}

	/**
	 * 计算指定商品的总价（单价×数量）
	 * */
	public double getProductsPrice(int i, int j) {
		// Unit price times quantity, using the base price when the second price is "0". For
		// example, price "12.5" with quantity "3" gives 37.5. Non-numeric text throws
		// NumberFormatException to the caller.
		double price = 0;
		GoodsListDto dto = ((GoodsListContainerDto) dates.get(i)).getList()
				.get(j);
		String price2 = dto.getPrice2();
		if (price2.equals("0")) {
			String price1 = dto.getPrice();
			double priceS = Double.parseDouble(price1.trim());
			price = priceS
					* (Integer.parseInt(dto.getQuantity().trim()));
		} else {
			double priceS = Double.parseDouble(price2.trim());

			price = priceS
					* (Integer.parseInt(dto.getQuantity().trim()));
		}
		return price;
	}

	/**
	 * 返回是否全选
	 * */
	public boolean isAllHeadSelected() {
		// Same check as the list version below, but always reads dates. An empty list counts as
		// all selected.
		boolean isSelect = false;
		for (int i = 0; i < dates.size(); i++) {
			if (!((GoodsListContainerDto) dates.get(i)).isSelect()) {
				return isSelect;
			}
		}
		isSelect = true;
		return isSelect;
	}

	// 判断传入列表中的标签头是否全部选中
	public boolean isAllHeadSelected(List date) {
		// Returns true when every header is selected, including when the list is empty.
		boolean isSelect = false;

		for (int i = 0; i < date.size(); i++) {
			if (!((GoodsListContainerDto) date.get(i)).isSelect()) {
				return isSelect;
			}
		}
		isSelect = true;
		return isSelect;
	}

	/**
	 * 该方法判断该位置的子Item的选中状态，如果为全选要修改tag选中状态
	 * */
	public boolean isAllItemSelect(int parpos) {
		// Checks dates only; a group with no children counts as fully selected.
		boolean isSelect = false;
		List<GoodsListDto> lList = ((GoodsListContainerDto) dates.get(parpos))
				.getList();
		for (int i = 0; i < lList.size(); i++) {
			if (!lList.get(i).isSelect()) {
				return isSelect;
			}
		}
		isSelect = true;
		return isSelect;
	}

	// 判断传入列表中该位置的子Item是否全部选中
	public boolean isAllItemSelect(int parpos, List date) {
		boolean isSelect = false;
		List<GoodsListDto> lList = ((GoodsListContainerDto) date.get(parpos))
				.getList();
		for (int i = 0; i < lList.size(); i++) {
			if (!lList.get(i).isSelect()) {
				return isSelect;
			}
		}
		isSelect = true;
		return isSelect;
	}

	// 在左右切换时候要重新计算下所有的child状态
	public void isAllitemSelct(List list) {
		// Sets each header to whether all its children are selected.
		for (int i = 0; i < list.size(); i++) {
			if (isAllItemSelect(i, list)) {
				((GoodsListContainerDto) list.get(i)).setSelect(true);
			} else {
				((GoodsListContainerDto) list.get(i)).setSelect(false);
			}
		}
	}

	/**
	 * 返回对应位置的商品选中状态
	 * */
	public boolean isChecked(int parpos, int pos) {
		// Reads dates, which holds every item whatever the current tab, so showPrice totals across
		// all tabs.
		return ((GoodsListContainerDto) dates.get(parpos))
				.getList().get(pos).isSelect();
	}

	/**
	 * 
	 * 判断当前车型是否在车型列表之中
	 */
	public boolean isIncludeNowSelectCar(){
		// Tells whether the car id the item had is still offered after an option switch.
		boolean isInclude = false;
		for (int i = 0; i < carTypeId.length; i++) {
			if(carTypeId[i].trim().equals(oldCarid.trim())){
				isInclude = true;
				break;
			}
		}
		return isInclude;
	}
	/**
	 * date表示当前分类的列表，parpos代表了父标签Item所在的位置，pos代表了子Item所在位置
	 * isSelect 表示了选中状态
	 * 只判断了传入的list类型，所以切换分类时需要isAllitemSelct和
	    isAllHeadSelected一下，进行状态转变	
	 */
	public void itemCheckClick(List date, GoodsListContainerDto moder,
			boolean isSelect, int parpos, int pos) {
		// 当前调出来的dates不一定和建立adapter时传入的dates一致所以要注意
		((GoodsListContainerDto) date.get(parpos)).getList()
				.get(pos).setSelect(isSelect);

		// moder is the adapter's container. Setting the flag on it as well keeps the shown row in
		// line with the tab list, in case the two differ.
		moder.getList().get(pos).setSelect(isSelect);
		if (!isSelect) {
			((GoodsListContainerDto) date.get(parpos)).setSelect(isSelect);
			((GoodsListContainerDto) date.get(parpos)).setSelect(isSelect);
			del_allSelect.setChecked(isSelect);
			settle_allSelect.setChecked(isSelect);
		} else {
			// Selecting the last unselected child selects its header, and the boxes follow only
			// when every header in this tab is selected.
			if (isAllItemSelect(parpos, date)) {
				((GoodsListContainerDto) date.get(parpos)).setSelect(isSelect);
				// 目的是为了modle和dates联动修改
				moder.setSelect(true);
				if (isAllHeadSelected(date)) {
					del_allSelect.setChecked(true);
					settle_allSelect.setChecked(true);
				}

			}
		}

	}

	/**
	 * 点击选中或反选父Item事件处理 循环遍历child，左右两个都要修改 判断全选当前tab也要修改，并且修改全选标签状态
	 * 
	 * @param dates
	 *            数据列表
	 * @param head
	 *            需要修改的头
	 * @param parpos
	 *            list中dates位置
	 * */
	public void itemHeadSelect(List dates, GoodsListContainerDto head, int parpos) {
		// head comes from the adapter and head1 from the tab list, and both are flipped together.
		// The header flags are set inside the loop, so an empty group's header never changes.
		GoodsListContainerDto head1 = (GoodsListContainerDto) dates.get(parpos);
		if (head.isSelect()) {
			// 修改头的选中状态
			for (int i = 0; i < head.getList().size(); i++) {
				// 同时修改list里面的子Item的状态
				head.getList().get(i).setSelect(false);
				head1.getList().get(i).setSelect(false);
				head.setSelect(false);
				head1.setSelect(false);
				del_allSelect.setChecked(false);
				settle_allSelect.setChecked(false);
			}

		} else {
			for (int i = 0; i < head.getList().size(); i++) {
				// 同时修改list里面的子Item的状态
				head.getList().get(i).setSelect(true);
				head1.getList().get(i).setSelect(true);
				head.setSelect(true);
				head1.setSelect(true);
			}
		}
		if (isAllHeadSelected(dates)) {
			del_allSelect.setChecked(true);
			settle_allSelect.setChecked(true);
		}

	}

	/**
	 * 上下左滑，手动删除单件商品
	 * */
	public void leftDel(List date) {
		// Only posts the request; the local removal happens in parseDelGoods, which reuses parpos
		// and pos as set by whenChecked.
		GoodsListDto kill = ((GoodsListContainerDto) date.get(parpos))
				.getList().get(pos);
		delCase.setParam(kill.getBillId());
		delCase.dpPost();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply with a car name changes the selection; an unknown name maps to
		// index 0.
		if (RESULT_OK == resultCode){
			String carTypeName = data.getStringExtra("result");
			 indexCartype = getIndexCartype(carTypeName);
			 nowSelectCar.setText(carTypeName);
		}
	}
	
	
	/***
	 * onAllselect点击选中或反选父Item
	 */
	@Override
	public void onAllClickListener(int parPos, int chilPos,
			GoodsListContainerDto dto, NestListAdapter adapter) {

		// 点击选中或反选父Item
		if (suite == 0) {
			// The adapter used below is the NestListAdapter parameter, which hides the activity's
			// field of the same name.
			itemHeadSelect(dates, dto, parPos);
		} else if (suite == 1) {
			itemHeadSelect(datesOut, dto, parPos);
		} else {
			itemHeadSelect(datesIn, dto, parPos);
		}
		showPrice();
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onError(int requestId, VolleyError volleyError) {
		// On any request failure the list stops refreshing, the error view appears, and both
		// progress dialogs are closed.
		mList.stopRefresh();
		mList.stopLoadMore();
		if (errorView.getVisibility() != View.VISIBLE) {
			errorView.setVisibility(View.VISIBLE);
		}
		if (settleDialog.isShowing()) {
			settleDialog.dismiss();
		}
		dismiss();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {
		// The reload waits 500 ms after the pull gesture and then goes through initCase.
		mList.postDelayed(new Runnable() {

			@Override
			public void run() {
				initCase();
			}
		}, 500);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return to this screen the cart reloads only when the "malllist_ch" preference is
		// true.
		if (SharedPreferencesUtils.getSharedPreferencesBool("malllist_ch")) {
			initCase();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/**
	 * onSelect 子item孩子点击选中反选
	 */
	@Override
	public void onSelected(int parPos, int chilPos, boolean isSelect,
			NestListAdapter adapter, GoodsListContainerDto dto) {
		// 点击选中或反选
		if (suite == 0) {
			itemCheckClick(dates, dto, isSelect, parPos, chilPos);
		} else if (suite == 1) {
			itemCheckClick(datesOut, dto, isSelect, parPos, chilPos);
		} else {
			itemCheckClick(datesIn, dto, isSelect, parPos, chilPos);
		}
		showPrice();
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels everything in the shared request queue under these five tags.
		SuperdriveApplication.getRequestQueue().cancelAll("goodSlist_str");
		SuperdriveApplication.getRequestQueue().cancelAll("delshoppingcar_str");
		SuperdriveApplication.getRequestQueue().cancelAll("goodsparams_str");
		SuperdriveApplication.getRequestQueue().cancelAll(
				"changegoodsparams_str");
		SuperdriveApplication.getRequestQueue().cancelAll("commit_order_str");
	}

	@Override
	public void onSuccess(int requestId, String result) {
		// Each reply goes to the parser for its request id. The error view is then hidden and the
		// progress dialog closes after the usual delay.
		if (requestId == MALL_LISTMES_ID) {
			parseListDates(result);
		} else if (requestId == DELGOODS_ID) {
			parseDelGoods(result);
		} else if (requestId == PARAMS_ID) {
			parseParams(result);
		} else if (requestId == PARAMS_ID + 2) {
			selectParams(result);
		} else if (requestId == CHANGE_ID) {
			parseEdit(result);
		} else if (requestId == DELMORE_ID) {
			parseDelMore(result);
		} else if (requestId == COMMIT_ID) {
			parseCommit(result);
		}
		if (errorView.getVisibility() != View.GONE) {
			errorView.setVisibility(View.GONE);
		}
		dismiss();
	}


	public void selectParams(String result) {
		GoodsParamsDto dto;
		try {
			JSONObject json = new JSONObject(result);
			dto = com.alibaba.fastjson.JSONObject.parseObject(json.toString(),
					GoodsParamsDto.class);

			if (dto != null) {
				try {
					// The option arrays are replaced only when the reply carries both values and
					// ids; otherwise the previous ones stay.
					if (dto.getAttrValue_1().length() != 0
							&& dto.getAttrId_1().length() != 0) {
						sizeType = null;
						sizeTypeId = null;
						sizeType = dto.getAttrValue_1().split("##");
						sizeTypeId = dto.getAttrId_1().split("##");

					}
					if (dto.getAttrValue_2().length() != 0
							&& dto.getAttrId_2().length() != 0) {
						colorType = null;
						colorTypeId = null;
						colorType = dto.getAttrValue_2().split("##");
						colorTypeId = dto.getAttrId_2().split("##");

					}
					String price = dto.getPrice2();
					if (price.equals("0")) {
						priceDialog.setText("￥" + dto.getPrice());
					} else {
						priceDialog.setText("￥" + dto.getPrice2());
					}
					serialNum.setText("商品编号:" + goodOnlyId);
					ImageLoader
							.getInstance()
							.displayImage(
									"http://images.example/"
											+ dto.getSource(),
									goodsSmall,
									DisplayImageOptionUtils.getDefaultOptions(
											true, R.drawable.ic_launcher));

					// The existing chips are restyled in place, not rebuilt, so the new option
					// list must be no longer than the chip list; an IndexOutOfBounds error lands
					// in the catch below as a toast.
					if (colorType.length != 0 && colorTypeId.length != 0) {
						oldIndex = forGoodonlyidToIndex(colorTypeId);
						for (int i = 0; i < colorTypeId.length; i++) {
							 TextView view = (TextView) colorViewList.get(i);
							if (i != oldIndex) {
								if (!colorTypeId[i].equals("0")) {
									view.setTextColor(getResources().getColor(
											R.color.param_text_unselected));
									view.setSelected(false);

								} else {
									view.setTextColor(getResources().getColor(
											R.color.param_text_invalid));
									view.setSelected(false);
								}
							} else {
								view.setTextColor(getResources().getColor(
										R.color.param_text_selected));
								view.setSelected(true);
							}
						}
					}

					if (sizeType.length != 0 && sizeTypeId.length != 0) {
						sizeOldIndex = forGoodonlyidToIndex(sizeTypeId);
						for (int i = 0; i < sizeTypeId.length; i++) {
							TextView view = (TextView) sizeViewList.get(i);
							if (i != sizeOldIndex) {
								if (!sizeTypeId[i].equals("0")) {
									view.setTextColor(getResources().getColor(
											R.color.param_text_unselected));
									view.setSelected(false);

								} else {
									view.setTextColor(getResources().getColor(
											R.color.param_text_invalid));
									view.setSelected(false);
								}
							} else {
								view.setTextColor(getResources().getColor(
										R.color.param_text_selected));
								view.setSelected(true);
							}
						}
					}
					// The current car is kept when oldCarid is still among the new ids, using the
					// displayed name's index; otherwise the first car is chosen and shown.
					if (dto.getCarName().length() != 0
							&& dto.getCarid().length() != 0) {
						carType = dto.getCarName().split(",");
						carTypeId = dto.getCarid().split(",");
						if(isIncludeNowSelectCar()){
							indexCartype = getIndexCartype(nowSelectCar
									.getText().toString());
						}else{
							indexCartype = 0;
						}
						nowSelectCar.setText(carType[indexCartype]);
					}else{
						ToastUtils.showToast("车型数据获取错误");
					}
				} catch (Exception e) {
					ToastUtils.showToast("参数数据设置错误");
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Updates the entry with the edited item's billId.
	 */
	public void setQuNum(List dateS) {
		// Writes the dialog quantity to every entry whose bill id matches billId, whichever group
		// it sits in.
		for (int i = 0; i < dateS.size(); i++) {
			for (int j = 0; j < ((GoodsListContainerDto) dateS.get(i)).getList()
					.size(); j++) {
				if (((GoodsListContainerDto) (dateS.get(i)))
						.getList().get(j).getBillId().equals(billId)) {
					((GoodsListContainerDto) (dateS.get(i)))
							.getList().get(j).setQuantity(numDialog.getText()
							.toString());
				}
			}
		}
	}

	public ArrayList settlement() {
		// Collects selected items from dates in group order; an empty result makes the checkout
		// handler show a toast instead of posting.
		ArrayList list = new ArrayList();
		for (int i = 0; i < dates.size(); i++) {
			for (int j = 0; j < ((GoodsListContainerDto) dates.get(i)).getList()
					.size(); j++) {
				if (((GoodsListContainerDto) dates.get(i))
						.getList().get(j).isSelect()) {
					list.add(((GoodsListContainerDto) dates
							.get(i)).getList().get(j));
				}
			}
		}
		return list;
	}

	/***
	 * 计算价格showPrice 
	 */
	public void showPrice() {
		// Sums the price times quantity of every selected item in dates. For example, 10 × 2 plus
		// 5.5 × 1 shows 25.5, formatted by the price_x string.
		double priceNow = 0;
		for (int i = 0; i < dates.size(); i++) {
			for (int j = 0; j < ((GoodsListContainerDto) dates.get(i)).getList()
					.size(); j++) {
				if (isChecked(i, j)) {
					priceNow = priceNow + getProductsPrice(i, j);
				}
			}
		}
		price.setText(getString(R.string.price_x, priceNow));
	}

	/**
	 * 判断上下左滑删除时候dates内时候包含该商品，如果包含则删除
	 * */
	public boolean updateMainDates(List list) {
		// Finds the swiped item in dates by reference, which works because the tab lists hold the
		// same objects. It returns false once the item is removed and true when it was not found;
		// the return right after removal makes the index shift harmless.
		GoodsListDto killGoods = ((GoodsListContainerDto) (list
				.get(parpos))).getList().get(pos);
		for (int i = 0; i < dates.size(); i++) {
			List list2 =  ((GoodsListContainerDto)dates.get(i)).getList();
			for (int j = 0; j < list2.size(); j++) {
				if (list2.get(j) == killGoods){
					if ( ((GoodsListContainerDto) dates.get(i)).getList().size() == 1){
						dates.remove(i);
					} else {
						((GoodsListContainerDto) dates.get(i)).getList().remove(j);
					}
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 上下左滑 NestListAdapter中的回调 action == 0编辑事件， action == 1 删除事件
	 * */
	@Override
	public void whenChecked(GoodsListContainerDto dto, int parpos, int pos,
			int action) {
		// Stores the positions first, because the dialog save and the delete reply read them
		// later.
		this.parpos = parpos;
		this.pos = pos;
		// 上下左滑，点击编辑
		if (action == 0) {
			GoodsListDto model = null;
			if (suite == 0) {
				model = ((GoodsListContainerDto) dates
						.get(parpos)).getList().get(pos);
			} else if (suite == 1) {
				model = ((GoodsListContainerDto) datesOut
						.get(parpos)).getList().get(pos);
			} else {
				model = ((GoodsListContainerDto) datesIn
						.get(parpos)).getList().get(pos);
			}
			initDialog(model);
		} else if (action == 1) {
			// 上下左滑，点击删除
			if (suite == 0) {
				leftDel(dates);
			} else if (suite == 1) {
				leftDel(datesOut);
			} else {
				leftDel(datesIn);
			}

		}
	}
}
