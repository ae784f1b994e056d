/*
 * Base adapter that groups a flat item list into sections by first letter and serves two view
 * types: header rows and item rows. setContainerList fills two lists of equal length, list and
 * letterRows, where letterRows is non-null only at header positions. getCount, getItemViewType,
 * getView and getIndex all read a position through these two lists.
 */
package com.eltefen.jiazhang.letterlistview;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按名字首字母分组的列表适配器。
 * <p>
 * setContainerList(items) 把条目按首字母(A-Z,其余为'#',排在最后)分组,每组前插入一个字母标题行,
 * 结果放在 {@link #list} 中：标题行的元素为 null,条目行为该条目。getCount() 为 list.size()。
 * <p>
 * 子类要做的：
 * <ul>
 * <li>getName(position)：返回 list.get(position) 的名字(只对条目行调用)。
 * setContainerList 分组时也按下标调用它,此时 list 暂为传入的原始条目。</li>
 * <li>getLetterMap(position)(LetterListBase)：返回 {@link #getLetterRowMap(int)},
 * 即标题行为 {"letter": "A"},条目行为 null。</li>
 * <li>getLetterView：显示标题行;getContainerView：显示条目行。两种行的View分开复用。</li>
 * </ul>
 */
public abstract class LetterBaseListAdapter<T> extends LetterBaseAdapter {

	/**
	 * Sets the section order: A to Z, then FOOTER, so names without a Latin first letter come
	 * last.
	 */
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + FOOTER;
	private static final String LETTER_KEY = "letter";

	/** 各行：标题行为null,条目行为条目 */
	protected ArrayList<T> list = new ArrayList<T>();
	/** 各行的字母map：标题行为{"letter": 字母},条目行为null */
	private ArrayList<HashMap<String, String>> letterRows = new ArrayList<HashMap<String, String>>();

	protected abstract String getName(int position);

	public abstract View getLetterView(int position, View convertView, ViewGroup parent);

	public abstract View getContainerView(int position, View convertView, ViewGroup parent);

	/**
	 * 按首字母分组,生成带字母标题行的list
	 */
	public void setContainerList(ArrayList<T> items) {
		// This has to come before the getName loop, because subclasses read names through list.
		list = items;
		char[] itemLetters = new char[items.size()];
		for (int i = 0; i < items.size(); i++) {
			itemLetters[i] = getLetter(getName(i));
		}
		list = new ArrayList<T>();
		letterRows = new ArrayList<HashMap<String, String>>();
		// Makes one pass over all items per letter, so items keep their input order within a
		// section. For example, names Bo, Al, Ann, 7x give the rows A header, Al, Ann, B header,
		// Bo, FOOTER header, 7x.
		for (char letter : LETTERS.toCharArray()) {
			boolean hasHeader = false;
			for (int i = 0; i < items.size(); i++) {
				if (itemLetters[i] != letter) {
					continue;
				}
				// A header is added only before the first match, so letters with no items get no
				// header at all.
				if (!hasHeader) {
					HashMap<String, String> letterMap = new HashMap<String, String>();
					letterMap.put(LETTER_KEY, String.valueOf(letter));
					list.add(null);
					letterRows.add(letterMap);
					hasHeader = true;
				}
				list.add(items.get(i));
				letterRows.add(null);
			}
		}
	}

	/**
	 * 名字的首字母(大写),不是A-Z时为'#'
	 */
	private char getLetter(String name) {
		// Only A to Z survive. Digits, symbols, non-Latin first characters, and null or empty
		// names all go to FOOTER.
		char letter = (name == null || name.length() == 0) ? FOOTER : Character.toUpperCase(name.charAt(0));
		return (letter >= 'A' && letter <= 'Z') ? letter : FOOTER;
	}

	/**
	 * 标题行为{"letter": 字母},条目行为null
	 */
	protected HashMap<String, String> getLetterRowMap(int position) {
		return letterRows.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return letterRows.get(position) != null ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (letterRows.get(position) != null) {
			return getLetterView(position, convertView, parent);
		}
		return getContainerView(position, convertView, parent);
	}

	/**
	 * 字母标题行的位置,没有该字母时为-1
	 */
	@Override
	public int getIndex(char letter) {
		// Scans for the first header with this letter; returning -1 makes LetterListView leave the
		// list where it is.
		for (int i = 0; i < letterRows.size(); i++) {
			if (letterRows.get(i) != null && letterRows.get(i).get(LETTER_KEY).charAt(0) == letter) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 字母栏始终显示全部字母
	 */
	@Override
	public boolean hideLetterNotMatch() {
		return false;
	}
}
