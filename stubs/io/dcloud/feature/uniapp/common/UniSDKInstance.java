package io.dcloud.feature.uniapp.common;

import android.content.Context;

/** Plain stand-in for the uni-app host's page instance, giving the page's Android Context. */
public interface UniSDKInstance {
    Context getContext();
}
