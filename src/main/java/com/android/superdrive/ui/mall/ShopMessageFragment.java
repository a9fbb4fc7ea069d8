/*
 * Shows the shop messages tab. It copies the application's pushed-message list, removes types
 * 30001, 30002 and 20004, sorts the rest newest first and lists them; tapping an item opens the
 * screen for its type and marks it read. From onResume to onDestroy a Hyphenate listener is
 * registered. That listener records incoming command messages as unread PushMessageDto entries and
 * reloads the list on the UI thread.
 */
package com.android.superdrive.ui.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.ShopMallMessageAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.dtos.PushMessageDto;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ShopMessageFragment extends Fragment implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.lv_shopMallMessage)
	private ListView lv_shopMallMessage;

	private ShopMallMessageAdapter shopMallMessageAdapter;
	private View rootView;
	/**
	 * Local copy backing the adapter; initData refills it in place so the adapter keeps the same
	 * reference.
	 */
	private List<PushMessageDto> list = new ArrayList<PushMessageDto>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached across view recreation. Because a view can have only one
		// parent, it is detached from its old parent before being returned again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_shop_message, container, false);
			ViewUtils.inject(this, rootView);
			// 加载数据
			initData();
			initClick();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	

	public void initData() {
		SuperdriveApplication mApp=(SuperdriveApplication) getActivity().getApplication();
		// Clearing before refilling makes each reload mirror the application's list instead of
		// appending duplicates.
		list.clear();
		if (mApp.getMsgList() != null)
			list.addAll(mApp.getMsgList());

		if (shopMallMessageAdapter == null) {
			shopMallMessageAdapter = new ShopMallMessageAdapter(getActivity(),
					list);
			lv_shopMallMessage.setAdapter(shopMallMessageAdapter);
		}
		
		if (mApp.getMsgList() != null
				&& mApp.getMsgList().size() > 0) {
			// 去掉不在商城消息中显示的类型
			for (int i = 0; i < list.size(); i++) {
				// After a removal, i is decremented so the element that shifted into position i is
				// checked too.
				if (list.get(i).getType() == 30001 || list.get(i).getType() == 30002 || list.get(i).getType() == 20004) {
					list.remove(i);
					i--;
				}
			}
			// 排序
			Collections.sort(list, new MyComparator());
			shopMallMessageAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 消息时间排序器
	 */
	public class MyComparator implements Comparator<PushMessageDto> {
		@Override
		public int compare(PushMessageDto lhs, PushMessageDto rhs) {
			// Three zeros are appended to each upTime before InternvalUtils.stringToDate parses
			// it; a later date sorts first, which gives descending order.
			Date d1 = InternvalUtils.stringToDate(lhs.getUpTime() + "000");
			Date d2 = InternvalUtils.stringToDate(rhs.getUpTime() + "000");
			if (d1.before(d2)) {
				return 1;
			} else if (d1.after(d2)) {
				return -1;
			} else {
				return 0;
			}
		}

	}

	private void initClick() {
		lv_shopMallMessage.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (list.get(position).getType() == 20001) {// 物流信息
			ActivityControllerUtils.getInstance().start_Activity(
					getActivity(), LogisticsMesActivity.class);

		} else if (list.get(position).getType() == 20002) {// 退货提醒
			ActivityControllerUtils.getInstance().start_Activity(
					getActivity(), SaleReturnRemindActivity.class);
		} else if (list.get(position).getType() == 20003) {// 团购提醒
			ActivityControllerUtils.getInstance().start_Activity(
					getActivity(), GroupShopRemindActivity.class);
		} else if (list.get(position).getType() == 20004) {// 订单提醒
			
		}
		
		// The read state is stored through CommonUtils and on the item itself, so the list redraws
		// as read right away.
		CommonUtils.setMessageRead(list.get(position).getType(), 1);
		list.get(position).setIsRead("1");
		shopMallMessageAdapter.notifyDataSetChanged();
		

	}
	
	private EMMessageListener msgListener = new EMMessageListener() {
			
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			
			//收到消息
		}
		
		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			//收到透传消息
			for(EMMessage emm : messages){
				   // Each command message carries a PushMessageDto as JSON in its action string.
				   EMCmdMessageBody cmdBody = (EMCmdMessageBody) emm.getBody();
				   String actionStr = cmdBody.action();//获取自定义action
				   PushMessageDto pushDto = com.alibaba.fastjson.JSONObject.parseObject(actionStr, PushMessageDto.class);
				 //记录消息状态
				   CommonUtils.setMessageRead(pushDto, 0);
			}
			
			// Posting to the list view runs initData on the UI thread, where the adapter's data
			// may be changed.
			lv_shopMallMessage.post(new Runnable() {
				
				@Override
				public void run() {
					initData();
				}
			});
		}
		
		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {
			//收到已读回执
		}
		
		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
			//收到已送达回执
		}
		
		@Override
		public void onMessageChanged(EMMessage message, Object change) {
			//消息状态变动
		}
	};
	


	@Override
	public void onResume() {
		super.onResume();
		// The listener is added on every resume but removed only in onDestroy, so command messages
		// are also processed while the fragment is stopped.
		EMClient.getInstance().chatManager().addMessageListener(msgListener);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
	}
	

}
