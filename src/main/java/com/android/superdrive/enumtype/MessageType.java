package com.android.superdrive.enumtype;

/**
 * 消息类型
 */

public interface MessageType {

    /**
     * Codes from 20001 are vehicle, team and brand notices, and codes from 30001 are social
     * messages that get no system notification.
     */
    int LOG_INFO = 20001;//车辆出发状态消息
    int RETURN_REMIND = 20002;//车辆还车提醒消息
    int GROUP_REMIND = 20003;//组队提醒消息
    int BRAND_DYNAMIC = 20004;//品牌动态消息

    int ADD_FRIENDS = 30001;//好友申请消息
    int FRIEND_CIRCLE = 30002;//好友圈消息
}
