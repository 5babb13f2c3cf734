package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

/** Stand-in for Tencent YSDK's screen capturer hook: lets the project's code run; not the real SDK. */
public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
