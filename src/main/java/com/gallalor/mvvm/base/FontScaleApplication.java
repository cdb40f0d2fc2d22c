/*
 * Every resource lookup goes through getResources, which forces fontScale to getCustomFontScale()
 * when that is positive and otherwise caps it at getMaxFontScale(). For example, a system scale of
 * 1.3 with a max of 1.15 and a custom scale of 0 gives 1.15.
 */
package com.gallalor.mvvm.base;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Keeps the app's font scale fixed (getCustomFontScale() > 0) or capped at getMaxFontScale().
 */
public abstract class FontScaleApplication extends Application {

    public abstract float getCustomFontScale();

    public abstract float getMaxFontScale();

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        float scale = getCustomFontScale() > 0 ? getCustomFontScale() : Math.min(config.fontScale, getMaxFontScale());
        if (config.fontScale != scale) {
            config.fontScale = scale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
