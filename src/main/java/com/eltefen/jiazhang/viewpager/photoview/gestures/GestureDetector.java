package com.eltefen.jiazhang.viewpager.photoview.gestures;

import android.view.MotionEvent;

/**
 * 手势检测接口，定义了一套缩放手势检测所需要的方法
 *
 */
public interface GestureDetector {

	/**
	 * 提供MotionEvent事件，接入手势处理实现
	 *
	 * @param ev MotionEvent 输入
	 * @return 事件是否已处理. 处理 是 true.
	 */
	public boolean onTouchEvent(MotionEvent ev);

	/**
	 * 检测是否缩放
	 *
	 * @return true 若手势处理器在缩放, 否 false
	 */
    public boolean isScaling();

	/**
	 * 设置手势处理回调接口，用于回调手势处理类结果
	 * 
	 * @param listener
	 */
	public void setOnGestureListener(OnGestureListener listener);
}
