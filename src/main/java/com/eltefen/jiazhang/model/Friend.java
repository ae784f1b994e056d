/*
 * Plain holder for one chat friend: a numeric id, a name and a photo url.
 * DemoClient.setUserInfoMap fills it from the friend JSON.
 */
package com.eltefen.jiazhang.model;

/**
 * 好友：id、姓名、头像图片名
 */
public class Friend {
	private int id;
	private String name;
	private String photoUrl;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
