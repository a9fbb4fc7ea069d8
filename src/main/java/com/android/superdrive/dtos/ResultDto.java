/*
 * The caller picks T, so data holds whatever payload type it names, while result stays a String.
 */
package com.android.superdrive.dtos;

//网络请求回来的数据根对象
public class ResultDto<T> {
	public String result;
	public T data;
}
