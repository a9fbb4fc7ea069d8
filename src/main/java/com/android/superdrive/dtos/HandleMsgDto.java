/*
 * Holds a progress report made of a message, an integer progress and a percent text that
 * setProgress keeps in step with it.
 */
package com.android.superdrive.dtos;

public class HandleMsgDto {

	private String message="";
	private String percent="";
	private int progress=0;
	private String car_name;
	
	public String getCar_name() {
		return car_name;
	}
	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getPercent() {
		return percent;
	}
	
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
		// percent has no setter, so it changes only here: setProgress(45) makes it "45%", and
		// before any call it stays "" rather than "0%".
		percent=String.valueOf(progress)+"%";
	}
	
	/**
	 * Leaves out car_name.
	 */
	@Override
	public String toString() {
		return "HandleMsgDto [message=" + message + ", percent=" + percent
				+ ", progress=" + progress + "]";
	}
	
}
