/*
 * Serializable user profile: string user id, head data and name, four message and speaker settings
 * held as strings that start at "0", and a separate int id. The setting accessors use is-names but
 * return String, so callers compare text rather than test booleans.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

public class UserInfoDto implements Serializable
{
    private String UserId;

    private String HeadData;

    private String UserName;

    private String isMsgNotifyAllowed = "0";

    private String isMsgSoundAllowed = "0";

    private String isMsgVibrateAllowed = "0";

    private String isSpeakerOpened = "0";

    /**
     * Separate from UserId: the three-argument constructor writes its id argument to UserId and
     * leaves this at 0.
     */
    public int id;

    public UserInfoDto()
    {

    }

    /**
     * The settings keep their "0" defaults; only the identity fields are filled.
     */
    public UserInfoDto(String id, String headdata, String username)
    {
        UserId = id;
        HeadData = headdata;
        UserName = username;
    }

    public String isMsgNotifyAllowed()
    {
        return isMsgNotifyAllowed;
    }

    public void setMsgNotifyAllowed(String isMsgNotifyAllowed)
    {
        this.isMsgNotifyAllowed = isMsgNotifyAllowed;
    }

    public String isMsgSoundAllowed()
    {
        return isMsgSoundAllowed;
    }

    public void setMsgSoundAllowed(String isMsgSoundAllowed)
    {
        this.isMsgSoundAllowed = isMsgSoundAllowed;
    }

    public String isMsgVibrateAllowed()
    {
        return isMsgVibrateAllowed;
    }

    public void setMsgVibrateAllowed(String isMsgVibrateAllowed)
    {
        this.isMsgVibrateAllowed = isMsgVibrateAllowed;
    }

    public String isSpeakerOpened()
    {
        return isSpeakerOpened;
    }

    public void setSpeakerOpened(String isSpeakerOpened)
    {
        this.isSpeakerOpened = isSpeakerOpened;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getUserId()
    {
        return UserId;
    }

    public void setUserId(String userid)
    {
        UserId = userid;
    }

    public String getHeadData()
    {
        return HeadData;
    }

    /**
     * The parameter is named facepic, but it sets HeadData, the value getHeadData returns.
     */
    public void setHeadData(String facepic)
    {
        HeadData = facepic;
    }

    public String getUserName()
    {
        return UserName;
    }

    public void setUserName(String username)
    {
        UserName = username;
    }
}
