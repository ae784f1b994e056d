/*
 * Bare View subclass with only the context constructor; it draws nothing of its own.
 */
package com.eltefen.jiazhang.select_area.wheel.widget;

import android.content.Context;
import android.view.View;

/**
 * 滚轮控件(只有监听接口引用它)
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}
}
