package com.android.superdrive.dtos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gift activity for a user; read is_exchanged together with exchange_method, using the codes
 * listed below.
 */
public class UserGiftDto implements Serializable{
	// activity_name	String	活动名称
	public String activity_name;
	// end_time	String	#时间戳#活动结束时间
	public String end_time;
	// is_accept_gift	String	是否接收赠送
	public String is_accept_gift;
	// exchange_method	String	pay_scores:积分购买，day_times:每天次数领取
	public String exchange_method;
	// is_exchanged 如果是pay_score 积分购买 0不可兑换，1已兑换，2可兑换；如果是day_times 每天次数领取 0不可兑换，1已兑换，2可兑换。
	public String is_exchanged;
	// act_id	String　活动id
	public String act_id;
	// area_config	Array	赠品兑换区
	public ArrayList<ArrayList<String>> area_config;
}
