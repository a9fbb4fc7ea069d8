/*
 * Holds one quick-message row: text, a name, a count kept as text and a Bitmap, all set at
 * construction.
 */
package com.android.superdrive.dtos;

import android.graphics.Bitmap;

//快速消息Dto

public class QuickMessageDto {
	
	private String qm; //消息字符串
	private String name; //小组名称
	private String mesNum; //消息条数
	private Bitmap img; //头像
	
	/**
	 * Parameters come in the order qm, img, mesNum, name, not in field order; swapping the two
	 * trailing Strings still compiles but stores each in the other's field.
	 */
	public QuickMessageDto(String qm,Bitmap img,String mesNum,String name)
	{
		this.qm=qm;
		this.img=img;
		this.mesNum=mesNum;
		this.name=name;
	}

	public String getQm() {
		return qm;
	}

	public void setQm(String qm) {
		this.qm = qm;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public String getMesNum() {
		return mesNum;
	}

	public void setMesNum(String mesNum) {
		this.mesNum = mesNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
