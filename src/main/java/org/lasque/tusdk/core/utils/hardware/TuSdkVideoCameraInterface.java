package org.lasque.tusdk.core.utils.hardware;

import android.graphics.PointF;
import android.hardware.Camera;

import org.lasque.tusdk.core.struct.TuSdkSize;

/**
 * 视频采集代理接口
 */
public interface TuSdkVideoCameraInterface
{
	/**
	 * 图片数据输出
	 */
	void setOutputImageData(boolean img);
	
	/**
	 * 设置聚焦点击视图
	 * 
	 * @param view
	 */
	void setFocusTouchView(TuSdkVideoCameraExtendViewInterface view);

	/**
	 * 设置聚焦点击视图
	 * 
	 * @param viewId
	 */
	void setFocusTouchView(int viewId);
    
    /**
     * 获取当前相机状态
     */
    CameraState getState();
    
    /**
     * 是否支持自动聚焦
     */
    boolean canSupportAutoFocus();
    
    /**
     * 是否支持闪光灯
     */
    boolean canSupportFlash();
    
    /**
     * 聚焦中心点
     */
    void autoFocus(String mode, final PointF point, final Camera.AutoFocusCallback autoFocusCallback);
    
    /**
     * 设置是否需要连续聚焦
     */
    void setDisableContinueFoucs(boolean disableContinueFoucs);
    
    /**
     * 改变聚焦区域比例
     */
    void changeRegionRatio(float regionRatio);
    
    /**
     * 设置聚焦区域比例
     */
    void setRegionRatio(float regionRatio);
    
    /**
     * 设置是否需要聚焦提示音
     */
    void setDisableFocusBeep(boolean disableFocusBeep);
    
    /**
     * 设置聚焦区域颜色
     */
    void setRegionViewColor(int regionViewColor);
    
    /**
     * 是否支持前置摄像头
     */
    boolean isFrontFacingCameraPresent();
    
    /**
     * 设置是否需要反转前置摄像头
     */
    void setDisableMirrorFrontFacing(boolean disableFrontMirror);
    
    /**
     * 是否启用滤镜预览功能
     */
    void setEnableFilterConfig(boolean enableFilterConfig);
    
    /**
     * 是否启用长按拍摄视频
     */
    void setEnableLongTouchCapture(boolean enableLongTouchCapture);
    
    /**
     * 重启摄像头
     */
    void resumeCameraCapture();
    
    /**
     * 设置输出图片尺寸
     */
    void setOutputSize(TuSdkSize size);
    
    /**
     * 切换相机(前置、后置)
     */
    void rotateCamera();
    
    /**
     * 开始摄像
     */
    void startCameraCapture();
    
    /**
     * 选择滤镜
     */
    void switchFilter(String filterCode);
    
    /**
     * 设置是否需要禁用拍摄声音
     */
    void setDisableCaptureSound(boolean disableCaptureSound);
    
    /**
     * 设置拍摄声音资源ID
     */
    void setCaptureSoundRawId(int rawId);
    
    /**
     * 设置预览特效缩放比例
     */
    void setPreviewEffectScale(float previewFilterScale);
    
    /**
     * 设置闪光灯模式
     * 
     * @param flashMode Camera.Parameters.FLASH_MODE_TORCH
     * Camera.Parameters.FLASH_MODE_ON
     * Camera.Parameters.FLASH_MODE_AUTO
     * Camera.Parameters.FLASH_MODE_OFF
     */
    void setFlashMode(String flashMode);
    
    /**
     * 拍摄图片
     */
    void captureImage();
    
    /**
     * 设置统一参数开关
     */
    void setUnifiedParameters(boolean unifiedParameters);
    
    /** 摄像相机状态 */
    public enum CameraState
    {
        /** 未知状态, 相机开始前的默认状态 */
        StateUnknow, 
        /** 启动中 */
        StateStarting, 
        /** 已经启动 */
        StateStarted, 
        /** 捕获中 */
        StateCapturing,
        /** 捕获完成 */
        StateCaptured
    }
    
    /**
     * 自动释放
     */
    void setAutoReleaseAfterCaptured(boolean autoRelease);
    
    /**
     * 释放
     */
    void release();
}
