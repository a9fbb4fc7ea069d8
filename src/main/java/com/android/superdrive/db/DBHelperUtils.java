/*
 * Wraps common DbUtils operations on the shared database: keeping a friend's cached name and
 * avatar in step, and holding the current account's all-read flag for official messages. Each call
 * creates its table if needed, and database errors are printed, not thrown.
 */
package com.android.superdrive.db;

import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.dtos.UserInfoDto;
import com.android.superdrive.dtos.UserUnReadMsgDto;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * 常用的本地数据库操作
 */
public class DBHelperUtils {

	/** 保存(或更新)好友的头像和名字；isSave 为 false 时删除该好友 */
	public static void saveOrDelteDB(String friendId, String headData, String userName, boolean isSave) {
		DbUtils db = DBHelper.getInstance();
		try {
			db.createTableIfNotExist(UserInfoDto.class);
			// Looking the friend up by UserId makes a repeat save update the existing row instead
			// of adding a duplicate.
			UserInfoDto old = db.findFirst(Selector.from(UserInfoDto.class).where("UserId", "=", friendId));
			if (isSave) {
				if (old == null) {
					db.saveBindingId(new UserInfoDto(friendId, headData, userName));
				} else {
					old.setHeadData(headData);
					old.setUserName(userName);
					db.saveOrUpdate(old);
				}
			} else if (old != null) {
				// Deleting a friend that has no row does nothing.
				db.deleteById(UserInfoDto.class, old.id);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/** 当前账号的已读标记，没有时新建为全部已读 */
	public static UserUnReadMsgDto saveOrUpdateUserUnReadMsg() {
		DbUtils db = DBHelper.getInstance();
		// The stored account value selects the row, so each account keeps its own flag.
		String userId = SharedPreferencesUtils.getSharedPreferences("user_account");
		UserUnReadMsgDto dto = null;
		try {
			db.createTableIfNotExist(UserUnReadMsgDto.class);
			dto = db.findFirst(Selector.from(UserUnReadMsgDto.class).where("userId", "=", userId));
			if (dto == null) {
				dto = new UserUnReadMsgDto();
				dto.setUserId(userId);
				dto.setIsAllRead("1");
				db.saveBindingId(dto);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return dto;
	}

	/** "0" 有未读官方消息，"1" 已全部查看 */
	public static void updateUserUnReadMsg(String isAllRead) {
		// Reuses the lookup above so the row exists before it is changed and saved.
		UserUnReadMsgDto dto = saveOrUpdateUserUnReadMsg();
		dto.setIsAllRead(isAllRead);
		try {
			DBHelper.getInstance().saveOrUpdate(dto);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
