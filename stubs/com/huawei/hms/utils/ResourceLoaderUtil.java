package com.huawei.hms.utils;

import android.content.Context;

/**
 * Stand-in for Huawei Mobile Services' resource loader: it keeps the context it is given.
 */
public final class ResourceLoaderUtil {
    private static Context mContext;

    private ResourceLoaderUtil() {
    }

    public static void setmContext(Context context) {
        mContext = context;
    }
}
