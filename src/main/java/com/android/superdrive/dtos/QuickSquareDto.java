/*
 * Holds two names, two Bitmaps and a list of Bitmap arrays, all supplied through the single
 * constructor and replaceable through setters.
 */
package com.android.superdrive.dtos;

import android.graphics.Bitmap;

import java.util.List;

//快捷广场Dto
public class QuickSquareDto {
	
	private String nameh; //用户名称
	private String namef;  //车型名称
	private Bitmap imgh; //头像
	private Bitmap imgf; //车辆图片
	/**
	 * This class does not fix the length of each array in the list. The list and the arrays are
	 * stored by reference, so changes the caller makes later show up here.
	 */
	private List<Bitmap[]> gridList; //底部显示图片
	
	public QuickSquareDto(String nameh,String namef,Bitmap imgh,Bitmap imgf,
			List<Bitmap[]> gridList )
	{
		this.nameh=nameh;
		this.namef=namef;
		this.imgh=imgh;
		this.imgf=imgf;
		this.gridList=gridList;
	}


	public String getNameh() {
		return nameh;
	}


	public void setNameh(String nameh) {
		this.nameh = nameh;
	}


	public String getNamef() {
		return namef;
	}


	public void setNamef(String namef) {
		this.namef = namef;
	}


	public Bitmap getImgh() {
		return imgh;
	}


	public void setImgh(Bitmap imgh) {
		this.imgh = imgh;
	}


	public Bitmap getImgf() {
		return imgf;
	}


	public void setImgf(Bitmap imgf) {
		this.imgf = imgf;
	}


	public List<Bitmap[]> getGridList() {
		return gridList;
	}


	public void setGridList(List<Bitmap[]> gridList) {
		this.gridList = gridList;
	}
	
	

	
	
	
}
