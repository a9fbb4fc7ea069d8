package com.android.superdrive.constanst;

import com.android.superdrive.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 公共常量
 */
public class Constanst {
	/** SharedPreferences 键：爱车数量 */
	public static final String CAR_NUM = "car_num";
	/** SharedPreferences 键：最后的订单号 */
	public static final String LAST_ORDER_ID = "last_order_id";
	/** SharedPreferences 键：微信 unionid */
	public static final String OPENID = "openid";

	/** 截图分享可选的背景图 */
	public static int[] bgs = { R.drawable.bgimg_03 };

	/** 最近一次微信登录授权的结果 */
	public static SendAuth.Resp RESP;
}
