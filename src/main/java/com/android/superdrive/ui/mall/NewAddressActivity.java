/*
 * Collects a new delivery address and posts it. On create it binds the views, prepares a request
 * use case and loads province-to-city and city-to-county lists. Tapping the area field opens a
 * dialog with three linked wheels that write the current choice into addressStr; OK shows that
 * choice and cancel rolls it back. Save checks the inputs in order, joins the non-empty area parts
 * with commas and posts them with name, phone and detail. The reply reaches onSuccess, which
 * closes the screen only when the JSON result is "1".
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.AddOrEditAddressUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.LocalParseUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.LocalParseDto;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.customview.WheelView;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加新地址界面
 */
public class NewAddressActivity extends BaseMallActivity implements UseCaseListener{
	
	/** 省份名称集合 */
	private List<String> pros;  
    
    /** 填写收货人名称 */
    @ViewInject(R.id.editText1)
    private EditText name ;
    
    /** 填写联系方式 */
    @ViewInject(R.id.editText2)
    private EditText phone ;
    
    /** 选择发货地址 */
    @ViewInject(R.id.tv_provins)
    private TextView selectArea;
    
    /** 显示已选择的地址  */
    @ViewInject(R.id.had_select)
    private TextView select;
    
    /** 输入详细地址 */
    @ViewInject(R.id.editText3)
    private EditText details;
    
    /** 保存 */
    @ViewInject(R.id.save)
    private Button save;
    
    /**
     * Maps each province name to its city names; together with countrymap it drives the cascading
     * wheels.
     */
    private Map<String, List<String>> map;  
    /**
     * Request id given to the use case; onSuccess ignores replies carrying any other id.
     */
    private static final int ID = 6;
    
	/**
	 * Lists currently loaded on the city and county wheels; county starts as an empty list so it
	 * is not null when no data loads.
	 */
	private List<String> cities;
	private List<String> county = new ArrayList<String>();

    private static final int OFFSET = 3;  
    private WheelView whvProvince;
    private WheelView whvCity ;
    private WheelView whvCounty ;
    private TextView addCancel;
    private TextView addOk;
    private View addressView;
    private MyDialog addressDialog;
    /**
     * Maps a city name to its county names; a city with no entry yields null, which the listeners
     * treat as having no county.
     */
    private Map<String, List<String>> countrymap;
    /**
     * Province, city and county in that order. They stay null until the picker is first opened,
     * which fills them with the first entry of each list; a cancelled picker puts back the values
     * it found.
     */
    private String[] addressStr = new String[3];
    /**
     * Copy of addressStr taken each time the picker opens, put back when the dialog is cancelled.
     */
    private String[] savedStr;
    /**
     * Holds the wheel-edited array set aside by a cancel, so the next opening can restore it and
     * keep addressStr in step with the wheels, which keep their positions; OK clears it.
     */
    private String[] wheelStr;
    
    private AddOrEditAddressUseCase useCase;
    
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops every request in the shared queue carrying this tag once the screen is destroyed,
		// so a late reply does not reach a destroyed screen.
		SuperdriveApplication.getRequestQueue().cancelAll("add_or_edit_address_str");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newaddress);
		// Fills the @ViewInject fields from the layout just set, so it must follow setContentView
		// and come before any use of those fields.
		ViewUtils.inject(this);

		//初始化用例
		initCase();
		//获取省市县三级数据
		initAddressDates();
		//设置点击事件
		setOnClick();
	}

	/** [简要描述]:初始化请求用例 <br/> */
	private void initCase()
	{
		// The guard keeps one use case per activity; with this activity as listener, replies come
		// back to onSuccess and onError.
		if(useCase == null)
		{
			useCase = new AddOrEditAddressUseCase();
			useCase.setRequestId(ID);
			useCase.setUseCaseListener(this);
		}
	}

	private void setOnClick() {
		OnClick onClick = new OnClick();
		save.setOnClickListener(onClick) ;
	}
	
	private void initAddressDates() {
		LocalParseDto dto = LocalParseUtils.getProvince(NewAddressActivity.this);
		if(dto!=null){
			pros = dto.getProvinceList();
			map = dto.getMap();
			// Starts from the first province and its first city. If no data is returned, pros,
			// map, cities and countrymap stay null.
			cities = map.get(pros.get(0));
			countrymap = dto.getCountrymap();
			county = countrymap.get(cities.get(0));
		}
	}

	/**
	 * Handles the back and area-field taps by view id; save, cancel and OK go through OnClick
	 * instead.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_provins:
			// The dialog, wheels and listeners are built only on the first tap. Later taps reuse
			// them, so the wheel positions persist between openings.
			savedStr = addressStr.clone();
			if(addressDialog==null){
				initDialog();
				addressDialog = DialogUtils.addressDialog(this, addressView);
				addressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// On cancel the array the wheels were editing is parked in wheelStr and
						// the snapshot from opening becomes addressStr again, so the shown and
						// saved area stay as last confirmed.
						wheelStr = addressStr;
						addressStr = savedStr;
					}
				});
				
				whvProvince.setOffset(OFFSET);  
		        whvProvince.setItems(pros);
		        whvProvince.setSeletion(0);  
		        
		        whvCity.setOffset(OFFSET);  
		        whvCity.setSeletion(0);  
		        whvCity.setItems(cities);  
		        whvCounty.setOffset(OFFSET);  
		        whvCounty.setSeletion(0);  
		        whvCounty.setItems(county);  
		        
		        // Seeds the choice to match the wheels at position 0: the first province, its
		        // first city and that city's first county.
		        addressStr[0] = pros.get(0);
				addressStr[1] = cities.get(0);
				addressStr[2] = county.get(0);
				
		        whvProvince.setOnWheelViewListener(new WheelView.OnWheelViewListener() {  
		  
		            @Override  
		            public void onSelected(int selectedIndex, String item) {  
		                super.onSelected(selectedIndex, item);
		                
		                // Switching province reloads the city wheel with that province's cities
		                // and the county wheel with its first city's counties, resetting both to
		                // position 0.
		                cities = map.get(item);
		                LogUtils.ShowLogE("size", cities.size()+"");
		                
		                whvCity.setOffset(OFFSET);  
		                whvCity.setSeletion(0);  
		                whvCity.setItems(cities);  
		                county = countrymap.get(cities.get(0));
		                whvCounty.setOffset(OFFSET);  
		                whvCounty.setSeletion(0);  
		                whvCounty.setItems(county); 
		                addressStr[0] = item;
		                addressStr[1] = cities.get(0);
		                // County takes the new first city's first county, or is cleared when that
		                // city has none.
		                if(county!=null && county.size()>0){
		                	addressStr[2] = county.get(0);
		                }else{
		                	addressStr[2] = "";
		                }
		                if(!addressStr[0].equals(item)){
		                	
		                }
		            }  
		        });  
		  
		        whvCity.setOnWheelViewListener(new WheelView.OnWheelViewListener() {  
		  
		            @Override  
		            public void onSelected(int selectedIndex, String item) {  
		                super.onSelected(selectedIndex, item); 
		                // Switching city reloads only the county wheel; the province part is left
		                // as it was.
		                county = countrymap.get(item);
		                if(county == null){
		                	county = new ArrayList<String>();
		                }
		                whvCounty.setOffset(OFFSET);  
		                whvCounty.setSeletion(0);  
		                whvCounty.setItems(county); 
		                addressStr[1] = item;
		                // A city without counties gives an empty county string, which save and
		                // ok() treat as absent.
		                addressStr[2] = county.size() > 0 ? county.get(0) : "";
		            }  
		        });
		        whvCounty.setOnWheelViewListener(new WheelView.OnWheelViewListener() {  
		        	@Override  
		        	public void onSelected(int selectedIndex, String item) {  
		        		super.onSelected(selectedIndex, item); 
		        		addressStr[2] = item;
		        	}  
		        }); 
			} else if (wheelStr != null) {
				// The wheels still sit where the user left them before cancelling, so their array
				// is restored; savedStr, cloned above before this swap, still holds the last
				// confirmed choice for another cancel.
				addressStr = wheelStr;
			}
			addressDialog.show();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("InflateParams")
	private void initDialog() {
		addressView = LayoutInflater.from(this).inflate(
				R.layout.dialog_wheel_address, null);
		whvProvince =  (WheelView) addressView.findViewById(R.id.whv_wheel_province);
		whvCity = (WheelView) addressView.findViewById(R.id.whv_wheel_city);
		whvCounty = (WheelView) addressView.findViewById(R.id.whv_wheel_area);
        whvCounty.setVisibility(View.VISIBLE);
		addCancel = (TextView) addressView.findViewById(R.id.tv_addcancel);
		addOk = (TextView) addressView.findViewById(R.id.tv_ok);
		// Cancel and OK share the listener type used by save, which tells them apart by view id.
		OnClick onClick = new OnClick();
		addCancel.setOnClickListener(onClick);
		addOk.setOnClickListener(onClick);
	}
	
	/**[简要描述]: 点击事件 <br/> */
	class OnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			String address;
			switch (v.getId()) {
			case R.id.save:
				if (isEmpty()) {
					// Empty city and county parts are dropped from the comma list: ("A","B","")
					// gives "A,B" and ("A","","") gives "A".
					if (addressStr[1].length() == 0
							&& addressStr[2].length() == 0) {
						address = addressStr[0];
					} else if (addressStr[2].length() == 0) {
						address = addressStr[0] + "," + addressStr[1];
					} else {
						address = addressStr[0] + "," + addressStr[1] + ","
								+ addressStr[2];
					}
					//设置地址参数
					useCase.setParams(name.getText().toString(), 
							phone.getText().toString()
							, address, details.getText().toString(), "0");
					// The reply arrives later through onSuccess or onError; the screen stays open
					// meanwhile.
					useCase.dpPost();
				}
				break;
			case R.id.tv_addcancel:
				// cancel() rather than dismiss() fires the cancel listener that rolls back
				// addressStr.
				addressDialog.cancel();
				break;
			case R.id.tv_ok:
				// Confirming discards any parked wheel state, so the next opening keeps the
				// addressStr confirmed here.
				wheelStr = null;
				ok();
				addressDialog.dismiss();
				break;
			}
		}
		
	}
	
	/**
	 * 判断输入框是否为空
	 */
	private boolean isEmpty(){
		
		// Checks run in order and only the first missing field gets a toast; true means every
		// check passed. The area counts as missing only while all three parts are null, which
		// holds until the picker is first opened.
		if(name.getText().toString().isEmpty())
		{
			ToastUtils.showToast("请填写收货人。");
		}
		else if(phone.getText().toString().isEmpty())
		{
			ToastUtils.showToast("请填写联系电话。");
		}
		else if(addressStr[0] == null && addressStr[1] == null && addressStr[2] == null)
		{
			ToastUtils.showToast("请选择所在地区。");
		}
		else if(details.getText().toString().isEmpty())
		{
			ToastUtils.showToast("请填写详细地址。");
		}
		else
		{
			return true;
		}
		return false;
	}
	
	// 显示所选的省市县
	public void ok(){
		
		String citystr;
		// The display text joins the parts with no separator and omits an empty city or county,
		// unlike the comma-joined value that save posts.
		if((addressStr[1].length() == 0)&&(addressStr[2].length() == 0)){
			 citystr = addressStr[0];
		}
		else if(addressStr[2].length() == 0)
		{
			citystr = addressStr[0] + addressStr[1];
				
		}else{
			citystr = addressStr[0] + addressStr[1] + addressStr[2];
		}
		select.setText(citystr);
	}

	@Override
	public void onSuccess(int requestId, String response) 
	{
		if(requestId == ID)
		{
			LogUtils.ShowLogE("", response);
			try 
			{
				JSONObject sourceObj = new JSONObject(response);
				String resultStr = sourceObj.getString("result");
				// A "result" of "1" means success, and any other value counts as failure. A
				// missing key throws JSONException, which is logged, reported as a failure and
				// leaves the screen open.
				if(resultStr.equals("1"))
				{
					ToastUtils.showToast("地址添加成功！");
					// Stores a true flag under the same key used as the request tag, then closes
					// the screen.
					SharedPreferencesUtils.saveSharedPreferences("add_or_edit_address_str", true);
					finish();
				}
				else
				{
					ToastUtils.showToast("地址添加失败！");
				}
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
				ToastUtils.showToast("地址添加失败！");
			}
			
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) 
	{
		// Shown for any request id, unlike onSuccess, which filters on ID.
		ToastUtils.showToast(R.string.data_request_error);
	}
}
