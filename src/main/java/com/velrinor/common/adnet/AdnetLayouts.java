package com.velrinor.common.adnet;

import com.velrinor.xposed.apptranslator.R;

/**
 * Layout ids of this library.
 */
public final class AdnetLayouts {
    public static final int activity_adnet = R.layout.activity_adnet;
}
