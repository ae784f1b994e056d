/*
 * Layers a full-size ListView under a 30dp vertical letter bar on the right, inside a FrameLayout;
 * the bar holds one equally weighted TextView per letter. A touch on the bar maps the finger's
 * height to a letter and asks the adapter for that letter's header row, and the list then jumps
 * there. setAdapter has to run before the bar is touched, because the touch listener calls the
 * adapter directly.
 */
package com.eltefen.jiazhang.letterlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带右侧字母栏的列表：按住或划过字母时,列表滚到该字母的标题行(adapter.getIndex)
 */
public class LetterListView extends FrameLayout {

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

	private ListView listView;
	private LinearLayout letterLayout;// 字母栏
	private LetterBaseAdapter adapter;

	public LetterListView(Context context) {
		super(context);
		init(context);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		letterLayout = new LinearLayout(context);
		letterLayout.setOrientation(LinearLayout.VERTICAL);
		int barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
				getResources().getDisplayMetrics());
		addView(letterLayout, new LayoutParams(barWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		for (char letter : LETTERS.toCharArray()) {
			TextView letterView = new TextView(context);
			letterView.setText(String.valueOf(letter));
			letterView.setTextColor(Color.parseColor("#666666"));
			letterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			letterView.setGravity(Gravity.CENTER);
			// Height 0 with weight 1 splits the bar into 27 equal slots, which the touch math
			// below relies on.
			letterLayout.addView(letterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		letterLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Finds the slot from the touch height. For example, with a 540 px bar, a touch at
				// y=110 gives 110/540*27 = 5.5, which truncates to 5, the letter F.
				int i = (int) (event.getY() / v.getHeight() * LETTERS.length());
				// Clamped because a drag above or below the bar gives a negative or too-large
				// slot.
				i = Math.max(0, Math.min(LETTERS.length() - 1, i));
				int index = adapter.getIndex(LETTERS.charAt(i));
				if (index != -1) {
					listView.setSelection(index);
				}
				// Always consumes the event so the bar keeps receiving the move events of a drag.
				return true;
			}
		});
	}

	public void setAdapter(LetterBaseAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}
}
