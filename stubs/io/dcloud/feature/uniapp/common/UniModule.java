package io.dcloud.feature.uniapp.common;

/** Plain stand-in for the uni-app host's module base class: the host sets the page instance. */
public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
