/*
 * Lets a user rate and review a purchased good and, when the order carries a modification store,
 * review that store too. onCreate reads the order entry from the "position" extra and decides the
 * store mode, then initCase sends the store-info request (store mode only) and the label request.
 * Both answers return through onSuccess, keyed by request id, to fill the store name and the label
 * grid. The commit button checks the text fields and posts through the use case that matches the
 * mode. The good, medium and bad check boxes behave as one single-choice group through nowIndex
 * and oldIndex.
 */
package com.android.superdrive.ui.mall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.superdrive.R;
import com.android.superdrive.adapter.EvaluateLabelAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.EvaluateLabelUseCase;
import com.android.superdrive.common.usecase.EvaluateUseCase;
import com.android.superdrive.common.usecase.EvaluateUseCaseNew;
import com.android.superdrive.common.usecase.ModifedInfoUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.EvaluateLabelDto;
import com.android.superdrive.dtos.ResultDto;
import com.android.superdrive.dtos.SettlementListDto;
import com.android.superdrive.ui.customview.NoScrollGridView;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_ev)
public class EvaluateActivity extends BaseMallActivity implements UseCaseListener {
	/**
	 * Request id of the review submission; onSuccess tells responses apart by comparing against
	 * this, REQ_LABEL (7) and REQ_MODIFY_INFO (8), so the three values must stay distinct.
	 */
	private static final int ID = 6;

	@ViewInject(R.id.back)
	private ImageView back;

	/**
	 * Choice index, 0 good, 1 medium, 2 bad; oldIndex keeps the previously checked box so setView
	 * can uncheck it.
	 */
	private int nowIndex = 0;
	private int oldIndex = 0;

	@ViewInject(R.id.good_ev)
	private CheckBox goodEv;

	@ViewInject(R.id.medium_ev)
	private CheckBox mediumEv;

	@ViewInject(R.id.bad_ev)
	private CheckBox badEv;

	@ViewInject(R.id.rb_ratingbar)
	private RatingBar bar;

	@ViewInject(R.id.commit)
	private Button commit;

	@ViewInject(R.id.text)
	private EditText text;

	@ViewInject(R.id.tv_product_name)
	private TextView tv_product_name;

	@ViewInject(R.id.img)
	private ImageView img;
	@ViewInject(R.id.et_modify)
	private EditText et_modify;
	@ViewInject(R.id.tv_more)
	private TextView tv_more;
	@ViewInject(R.id.tv_modify_name)
	private TextView tv_modify_name;

	private SettlementListDto dto;
	private EvaluateUseCase useCase;
	private EvaluateUseCaseNew useCaseNew;
	@ViewInject(R.id.gv_modify_labels)
	private NoScrollGridView gv_modify_labels;
	private EvaluateLabelAdapter modifyLabelAdapter;
	@ViewInject(R.id.ll_store)
	private View ll_store;
	@ViewInject(R.id.rb_ratingbar_modify)
	private RatingBar rb_ratingbar_modify;

	private static final int REQ_LABEL = 7;

	/**
	 * Chooses store mode: initCase creates useCaseNew when true and useCase when false, and the
	 * commit handler uses only the matching one.
	 */
	private boolean mHasStore;
	private static final int REQ_MODIFY_INFO = 8;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending Volley requests tagged "evaluategoods_str" so their callbacks do not
		// reach a destroyed screen.
		SuperdriveApplication.getRequestQueue().cancelAll("evaluategoods_str");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		dto = (SettlementListDto) getIntent().getSerializableExtra("position");

		// Starts on "good", matching nowIndex and oldIndex both being 0.
		goodEv.setSelected(true);
		goodEv.setChecked(true);
		// Everything below reads dto, so a missing extra closes the screen and returns before any
		// of it runs.
		if (dto != null) {
			setDate();
		} else {
			ToastUtils.showToast("商品数据获取错误！");
			finish();
			return;
		}
		// For example, a modified id of "" or "0" gives false, while "15" gives true.
		mHasStore = (!TextUtils.isEmpty(dto.getModifiedId()) && !"0".equals(dto.getModifiedId()));
		initCase();
		setOnClick();
		initView();

	}

	private void initView() {
		tv_product_name.setText(dto.getGoodName());
	}

	private void setDate() {

		ImageLoader.getInstance().displayImage("http://resource.images.example/" + dto.getSource(), img);
	}

	private void setOnClick() {

		OnClick onClick = new OnClick();
		back.setOnClickListener(onClick);
		goodEv.setOnClickListener(onClick);
		mediumEv.setOnClickListener(onClick);
		badEv.setOnClickListener(onClick);
		tv_more.setOnClickListener(onClick);
	}

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back:
					finish();
					break;
				case R.id.good_ev:
					nowIndex = 0;
					// A check box toggles itself when tapped, so tapping the already chosen box
					// unchecks it; this branch checks it again so the group never ends up empty.
					// Trace: good chosen (old 0), tap medium gives now 1, setView checks medium
					// and clears good, old becomes 1.
					if (nowIndex != oldIndex) {
						setView();
					} else {
						goodEv.setChecked(true);
					}
					oldIndex = nowIndex;

					break;

				case R.id.medium_ev:
					nowIndex = 1;
					if (nowIndex != oldIndex) {
						setView();
					} else {
						mediumEv.setChecked(true);
					}
					oldIndex = nowIndex;

					break;
				case R.id.bad_ev:
					nowIndex = 2;
					if (nowIndex != oldIndex) {
						setView();
					} else {
						badEv.setChecked(true);
					}
					oldIndex = nowIndex;

					break;

				case R.id.tv_more:
					// The toggle does nothing until the label response has created the adapter.
					if (modifyLabelAdapter == null) {
						break;
					}
					// The text names the next action: when the grid is expanded it now shows
					// "more" with a down arrow, because this tap collapses it.
					if (modifyLabelAdapter.isExpand()) {
						tv_more.setText(R.string.more);
						tv_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.evaluate_arrow_down_grey, 0);
					} else {
						tv_more.setText(R.string.collect);
						tv_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.evaluate_arrow_up_grey, 0);
					}
					modifyLabelAdapter.changeExpand();
					break;
			}
		}
	}

	private void initCase() {
		// Store mode fetches the store name; the other mode hides the whole store section.
		if (mHasStore) {
			useCaseNew = new EvaluateUseCaseNew();
			useCaseNew.setRequestId(ID);
			useCaseNew.setUseCaseListener(this);
			ModifedInfoUseCase modifedInfoUseCase = new ModifedInfoUseCase();
			modifedInfoUseCase.setParams(dto.getModifiedId());
			modifedInfoUseCase.setUseCaseListener(this);
			modifedInfoUseCase.setRequestId(REQ_MODIFY_INFO);
			modifedInfoUseCase.dpPost();
		} else {
			useCase = new EvaluateUseCase();
			useCase.setRequestId(ID);
			useCase.setUseCaseListener(this);
			ll_store.setVisibility(View.GONE);
		}
		// Labels are requested in both modes.
		EvaluateLabelUseCase labelUsecase = new EvaluateLabelUseCase();
		labelUsecase.setParams();
		labelUsecase.setUseCaseListener(this);
		labelUsecase.setRequestId(REQ_LABEL);
		labelUsecase.doGet();

		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String evluateText = text.getText().toString();
				if (mHasStore) {
					String storeText = et_modify.getText().toString();
					if (TextUtils.isEmpty(evluateText.trim())) {
						ToastUtils.showToast("请填写商品评价内容");
					} else if (TextUtils.isEmpty(storeText.trim())) {
						ToastUtils.showToast("请填写改装门店评价内容");
					} else {
						// Both texts must be non-blank. Ratings are sent as float strings, e.g.
						// four stars gives "4.0", and the label selection is "" if the labels
						// never loaded.
						useCaseNew.setParams(evluateText, String.valueOf(bar.getRating()), dto.getDoorId(), dto.getGoodOrderId(), dto.getModifiedId(),
							String.valueOf(rb_ratingbar_modify.getRating()), storeText, modifyLabelAdapter == null ? "" : modifyLabelAdapter.getSelectedStr(), dto.getGoodOnlyId());
						useCaseNew.dpPost();
					}
				} else {
					if (TextUtils.isEmpty(evluateText.trim())) {
						ToastUtils.showToast("请填写评价内容");
					} else {
						useCase.setParams(evluateText, String.valueOf(bar.getRating()), "",
							dto.getDoorId(), dto.getGoodOrderId());
						useCase.dpPost();
					}
				}
			}
		});
	}

	/**
	 * Checks the new box before clearing the old one; callers only come here when nowIndex differs
	 * from oldIndex, otherwise the same box would be checked and then cleared.
	 */
	private void setView() {
		if (nowIndex == 0) {
			goodEv.setSelected(true);
			goodEv.setChecked(true);
		} else if (nowIndex == 1) {
			mediumEv.setSelected(true);
			mediumEv.setChecked(true);

		} else {
			badEv.setSelected(true);
			badEv.setChecked(true);

		}

		if (oldIndex == 0) {
			goodEv.setSelected(false);
			goodEv.setChecked(false);

		} else if (oldIndex == 1) {
			mediumEv.setSelected(false);
			mediumEv.setChecked(false);

		} else {
			badEv.setSelected(false);
			badEv.setChecked(false);

		}
	}

	@Override
	public void onSuccess(int requestId, String response) {
		if (requestId == ID) {
			try {
				// A "result" of "1" means success: the screen closes and two flags are stored as
				// true. A body without "result" throws JSONException, which is only logged and
				// shows no toast.
				if (new JSONObject(response).getString("result").equals("1")) {
					ToastUtils.showToast("评价成功");
					finish();
					SharedPreferencesUtils.saveSharedPreferences("number", true);
					SharedPreferencesUtils.saveSharedPreferences("evaluategoods_str", true);
				} else {
					ToastUtils.showToast("评价失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestId == REQ_LABEL) {
			try {
				if (new JSONObject(response).getString("result").equals("1")) {
					ResultDto<ArrayList<EvaluateLabelDto>> resp = JSON.parseObject(response,
						new TypeReference<ResultDto<ArrayList<EvaluateLabelDto>>>() {
						});

					// Labels fill the grid only when data holds at least one entry; with fewer
					// than 7, e.g. 6, the expand toggle is hidden, and empty or missing data hides
					// it as well.
					if (resp != null && resp.data != null && resp.data.size() >= 1) {
						if (resp.data.size() < 7) {
							tv_more.setVisibility(View.GONE);
						}

						modifyLabelAdapter = new EvaluateLabelAdapter(this, resp.data);
						// Taps are passed to the adapter, which keeps the selection that
						// getSelectedStr returns at commit time.
						gv_modify_labels.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								modifyLabelAdapter.onItemClick(position);
							}
						});
						gv_modify_labels.setAdapter(modifyLabelAdapter);
					} else {
						tv_more.setVisibility(View.GONE);
					}
				} else {
					ToastUtils.showToast("评价失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestId == REQ_MODIFY_INFO) {
			parseModifyInfo(response);
		}
	}

	/**
	 * Sets the store name only when "result" is "1" and "ModifiedName" is non-empty; otherwise the
	 * view keeps its layout text. A missing "data" or name key throws and is caught and logged.
	 */
	private void parseModifyInfo(String response) {
		try {
			JSONObject object = new JSONObject(response);
			if (object.getString("result").equals("1")) {
				JSONObject data = object.getJSONObject("data");
				if (data != null) {
					String name = data.getString("ModifiedName");
					if (!TextUtils.isEmpty(name)) {
						tv_modify_name.setText(name);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Every failed request, whatever its id, shows the same toast and leaves the screen open.
		ToastUtils.showToast(R.string.data_request_error);
	}

}
