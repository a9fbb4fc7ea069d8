/*
 * Plain public-field holder for a login response, with a nested static holder for the hx account
 * pair; nothing is checked or defaulted.
 */
package com.android.superdrive.dtos;

public class LoginResultDto {
	public String agreement;
	public String name;
	public String versions;	
	public String key;
	public String only_id;
	public String url;
	public String account;
	public String Head;
	public String HeadData;
	public String user_type;//2自动创建的用户
	public HXDto hx;//环信的依赖数据



    public static class HXDto {
        public String hx_account;
        public String hx_password;
    }

}
