/*
 * Adds letter lookup to the scrolling image adapter: subclasses map a letter to a position and
 * choose hiding.
 */
package com.eltefen.jiazhang.letterlistview;

public abstract class LetterBaseAdapter extends ScrollLoadImageAdapter {
	
	protected static final char HEADER = '☆';
	protected static final char FOOTER = '#';
	/**
	 *  得到字母对应的位置
	 * @param letter
	 */
	public abstract int getIndex(char letter);
	
	/**
	 * 是否隐藏不匹配的字母
	 */
	public abstract boolean hideLetterNotMatch();
	
	
}
