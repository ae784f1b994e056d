// Stand-in for the Umeng share SDK's WXCallbackActivity (WeChat share callback screen): a plain, empty stand-in.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
