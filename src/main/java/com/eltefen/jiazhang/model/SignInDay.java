/*
 * Mutable holder for one sign-in day: its day label, a jf string and whether that day is signed.
 */
package com.eltefen.jiazhang.model;

public class SignInDay {
	
	private String  day;
	private String jf;
	private boolean isSign;
	
	/**
	 * All three values are taken as given, and each can be replaced later by its setter.
	 */
	public SignInDay(String  day, String jf, boolean isSign) {
		this.day = day;
		this.jf = jf;
		this.isSign = isSign;
	}
	public String getDay() {
		return day;
	}
	public boolean isSign() {
		return isSign;
	}
	public void setIsSign(boolean isSign) {
		this.isSign = isSign;
	}
	public String getJf() {
		return jf;
	}
	public void setJf(String jf) {
		this.jf = jf;
	}
	
	public void setDay(String day) {
		this.day = day;
	}
	
	
}
