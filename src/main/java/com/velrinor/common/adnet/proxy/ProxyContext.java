package com.velrinor.common.adnet.proxy;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context handed to the ad SDK: a plain wrapper of the caller's context.
 */
public class ProxyContext extends ContextWrapper {
    public ProxyContext(Context base) {
        super(base);
    }
}
