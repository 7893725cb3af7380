package io.dcloud.feature.uniapp.bridge;

import com.taobao.weex.bridge.JSCallback;

/** Plain stand-in for the uni-app host's JS callback. */
public interface UniJSCallback extends JSCallback {
}
