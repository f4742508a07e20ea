/*
 * Splash plugin that adds nothing to AbsSplashPlugin beyond passing the context up.
 */
package com.obvadex.union.impl;

import android.content.Context;

import com.obvadex.union.link.AbsSplashPlugin;

public class EGameJiaoZiSplashPlugin extends AbsSplashPlugin {

    public EGameJiaoZiSplashPlugin(Context context) {
        super(context);
    }

}
