/*
 * Mutable holder for a named contact. It has two int image values, one for the selected state and
 * one for the normal state, and an int score. The constructor sets all four, and setters change
 * each one.
 */
package com.eltefen.jiazhang.model;

public class WeekContact {

	private String name;
	private int imageIdSelected;
	private int imageIdNormal;
	private int score;

	public WeekContact(String name, int imageIdSelected, int imageIdNormal, int score) {
		this.name = name;
		this.imageIdSelected = imageIdSelected;
		this.imageIdNormal = imageIdNormal;
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImageIdSelected() {
		return imageIdSelected;
	}

	public void setImageIdSelected(int imageIdSelected) {
		this.imageIdSelected = imageIdSelected;
	}

	public int getImageIdNormal() {
		return imageIdNormal;
	}

	public void setImageIdNormal(int imageIdNormal) {
		this.imageIdNormal = imageIdNormal;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
