/*
 * Builds the user's head picture URL and tracks push messages in a list held by the application
 * object, which is created empty on first use. A message is unread when its isRead string is "0";
 * recording a message drops the first older one of the same type and puts the new one at the
 * front.
 */
package com.android.superdrive.comutils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.dtos.PushMessageDto;
import com.android.superdrive.enumtype.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户头像、推送消息已读状态等
 */
public class CommonUtils {
	private static final String IMGHOST = "http://images.example/";

	/** 当前用户头像地址，没有时为 "" */
	public static String getHeadUrl() {
		String head = SharedPreferencesUtils.getSharedPreferences("HeadData");
		// An empty value, or one that already holds a full URL, is returned unchanged; a bare name
		// such as a.jpg gets the image host prepended.
		if (TextUtils.isEmpty(head) || head.contains("http")) {
			return head;
		}
		return IMGHOST + head;
	}

	private static List<PushMessageDto> msgList() {
		SuperdriveApplication app = (SuperdriveApplication) SuperdriveApplication.getContext();
		if (app.getMsgList() == null) {
			app.setMsgList(new ArrayList<PushMessageDto>());
		}
		return app.getMsgList();
	}

	/** 某类消息是否有未读 */
	public static boolean isHasUnreadMessage(int type) {
		for (PushMessageDto dto : msgList()) {
			if (dto.getType() == type && "0".equals(dto.getIsRead())) {
				return true;
			}
		}
		return false;
	}

	/** 商城消息(除好友请求、朋友圈和 20004 外)是否有未读 */
	public static boolean isMallHasUnreadMessage() {
		for (PushMessageDto dto : msgList()) {
			int type = dto.getType();
			// Friend requests, friend-circle messages and type 20004 never count here.
			if (type != MessageType.ADD_FRIENDS && type != MessageType.FRIEND_CIRCLE && type != 20004 && "0".equals(dto.getIsRead())) {
				return true;
			}
		}
		return false;
	}

	/** 记录收到的消息：替换同类型的旧消息 */
	public static void setMessageRead(PushMessageDto msg, int isRead) {
		List<PushMessageDto> list = msgList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() == msg.getType()) {
				// Only the first match is removed, and the loop then stops because the list has
				// just shifted.
				list.remove(i);
				break;
			}
		}
		msg.setIsRead(String.valueOf(isRead));
		list.add(0, msg);
	}

	/** 修改某类消息的已读状态 */
	public static void setMessageRead(int type, int isRead) {
		// Changes every stored message of the type, not just the first one.
		for (PushMessageDto dto : msgList()) {
			if (dto.getType() == type) {
				dto.setIsRead(String.valueOf(isRead));
			}
		}
	}

	/** 是否安装了某个应用 */
	public static boolean isInstallByread(String packageName) {
		try {
			SuperdriveApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
