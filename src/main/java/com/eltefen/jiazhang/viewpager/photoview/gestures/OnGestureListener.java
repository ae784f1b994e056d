package com.eltefen.jiazhang.viewpager.photoview.gestures;

/**
 * 手势事件接口，用于向View传递手势处理事件，方便图像处理
 *
 */
public interface OnGestureListener {

	/**
	 * 拖动处理
	 *
	 * @param dx  X位移
	 * @param dy  Y位移
	 */
	public void onDrag(float dx, float dy);

	/**
	 * 拖动与惯性滑行处理（手势放开时快速滑动模拟惯性滑行，图像继续滑行一段时间）
	 * 
	 * @param startX  开始X位置
	 * @param startY  开始Y位置
	 * @param velocityX  X速度
	 * @param velocityY  Y速度
	 */
	public void onFling(float startX, float startY, float velocityX, float velocityY);
	
	/**
	 * 捏合缩放回调接口
	 * 
	 * @param scaleFactor  缩放参数，控制比例
	 * @param focusX  X焦点
	 * @param focusY  Y焦点
	 */
	public void onScale(float scaleFactor, float focusX, float focusY);
}
