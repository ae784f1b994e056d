package com.eltefen.jiazhang.photoUpload.imageGallery;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    /**
     * Runs the Runnable on the view's next animation frame, a call that needs API 16.
     */
    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }
}
