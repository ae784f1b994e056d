package com.eltefen.jiazhang.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 分享回调界面
 *
 */
public class WXEntryActivity extends WXCallbackActivity{
    
}
