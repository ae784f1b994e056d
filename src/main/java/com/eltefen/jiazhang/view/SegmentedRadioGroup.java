/*
 * RadioGroup subclass that only passes both constructors through, so RadioGroup's single-choice
 * behaviour is unchanged.
 */
package com.eltefen.jiazhang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 分段切换按钮组
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
