/*
 * Immutable pair of a relation id and its display name, set once through the constructor.
 */
package com.eltefen.jiazhang.model;

/**
 * 家属关系(爸爸、妈妈...)
 */
public class Relatives {
	private int id;
	private String name;

	public Relatives(int id, String name) {
		this.id = id;
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
