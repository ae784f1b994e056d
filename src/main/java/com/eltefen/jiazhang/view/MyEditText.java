/*
 * EditText subclass with only the code and XML constructors and no behaviour of its own.
 */
package com.eltefen.jiazhang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
