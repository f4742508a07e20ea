/*
 * Only keeps the context; the base class offers nothing else, and subclasses add any splash
 * behaviour.
 */
package com.obvadex.union.link;

import android.content.Context;

/**
 * Base of a channel's splash plug-in; it keeps the context it was created with.
 */
public abstract class AbsSplashPlugin {

    protected Context mContext;

    public AbsSplashPlugin(Context context) {
        mContext = context;
    }
}
