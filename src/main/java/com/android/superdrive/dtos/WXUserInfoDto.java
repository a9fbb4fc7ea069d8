/*
 * Holds one WeChat user profile with a public int row id. The field names are lower case to match
 * the keys of WeChat's user info response (openid, nickname, sex, headimgurl, unionid), so parsing
 * by field name needs these exact spellings. sex is kept as a String here.
 */
package com.android.superdrive.dtos;

/**
 * 微信用户信息
 */
public class WXUserInfoDto {
    // 数据库主键
    public int id;
    // openid
    private String openid;
    // 昵称
    private String nickname;
    // 性别
    private String sex;
    // 头像
    private String headimgurl;
    // unionid
    private String unionid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
