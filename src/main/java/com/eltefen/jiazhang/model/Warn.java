/*
 * Mutable record that pairs a parent's message with a teacher's message, plus an sfhf flag. Each
 * side holds an int image value, its text and a time string. Every field is set in the constructor
 * and has a plain getter and setter, with no checks or derived values.
 */
package com.eltefen.jiazhang.model;

public class Warn {
	/**
	 * Parent side: the image value, the text and sendTime belong together.
	 */
	private int parentsImage;
	private String parentsContent;
	private String sendTime;
	
	/**
	 * Teacher side, which mirrors the parent fields, with fromTime as its time.
	 */
	private int teacherImage;
	private String teacherContent;
	private String fromTime;
	
	/**
	 * Only stored and returned; nothing in this class reads it.
	 */
	private boolean sfhf;
	
	public Warn(int parentsImage, String parentsContent, String sendTime,
			int teacherImage, String teacherContent, String fromTime,
			boolean sfhf) {
		this.parentsImage = parentsImage;
		this.parentsContent = parentsContent;
		this.sendTime = sendTime;
		this.teacherImage = teacherImage;
		this.teacherContent = teacherContent;
		this.fromTime = fromTime;
		this.sfhf = sfhf;
	}
	public int getParentsImage() {
		return parentsImage;
	}
	public void setParentsImage(int parentsImage) {
		this.parentsImage = parentsImage;
	}
	public String getParentsContent() {
		return parentsContent;
	}
	public void setParentsContent(String parentsContent) {
		this.parentsContent = parentsContent;
	}
	public int getTeacherImage() {
		return teacherImage;
	}
	public void setTeacherImage(int teacherImage) {
		this.teacherImage = teacherImage;
	}
	public String getTeacherContent() {
		return teacherContent;
	}
	public void setTeacherContent(String teacherContent) {
		this.teacherContent = teacherContent;
	}
	public boolean isSfhf() {
		return sfhf;
	}
	public void setSfhf(boolean sfhf) {
		this.sfhf = sfhf;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getFromTime() {
		return fromTime;
	}
	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}
	
}
