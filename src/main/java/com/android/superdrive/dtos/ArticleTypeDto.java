/*
 * Holds two mutable String values, Tid and talk, each reached through a plain getter and setter.
 */
package com.android.superdrive.dtos;

public class ArticleTypeDto {
	
	private String Tid;
	private String talk;
	public String getTid() {
		return Tid;
	}
	public void setTid(String tid) {
		Tid = tid;
	}
	public String getTalk() {
		return talk;
	}
	public void setTalk(String talk) {
		this.talk = talk;
	}

}
