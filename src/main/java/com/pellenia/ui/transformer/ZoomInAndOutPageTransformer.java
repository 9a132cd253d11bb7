/*
 * Scales, fades and shifts ViewPager pages by their offset from the centre, where 0 is the centred
 * page and -1 and 1 are one page to either side. Pages within one page of the centre are
 * interpolated; pages farther out get fixed values. On Honeycomb and later, View's own setters are
 * used; on older versions, NineOldAndroids' ViewHelper applies the same values.
 */
package com.pellenia.ui.transformer;

import android.view.View;

import com.pellenia.ui.component.TransformViewPager;
import com.pellenia.util.CommonUtils;
import com.nineoldandroids.view.ViewHelper;

public class ZoomInAndOutPageTransformer implements TransformViewPager.PageTransformer {
    /**
     * The smallest scale, reached at an offset of 1 or more in either direction.
     */
    private static float MIN_SCALE = 0.65f;

    @Override
    public void transformPage(View view, float position) {
        if (CommonUtils.hasHoneycomb()) {
            // Pages more than one page to the left are held at half alpha and the minimum scale;
            // their translationX is not touched here.
            if (position < -1) { // [-Infinity,-1)
                view.setAlpha(0.5f);
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);

            } else if (position <= 0) { // [-1,0]
                // Alpha drops from 1 at 0 to 0.5 at -1. At position -0.5, translationX is 73, the
                // scale is 0.35 * 0.5 + 0.65 = 0.825, and alpha is 0.75.
                view.setAlpha(1 + position / 2);
                view.setTranslationX(-position * 146);
                float tempScale = (1 - MIN_SCALE) * (1 - Math.abs(position)) + MIN_SCALE;
                view.setScaleX(tempScale);
                view.setScaleY(tempScale);

            } else if (position <= 1) { // (0,1]
                // This mirrors the left side: at position 1, alpha is 0.5, translationX is -146
                // and the scale is 0.65.
                view.setAlpha(1 - position / 2);
                view.setTranslationX(-position * 146);
                float tempScale = (1 - MIN_SCALE) * (1 - Math.abs(position)) + MIN_SCALE;
                view.setScaleX(tempScale);
                view.setScaleY(tempScale);
                
            } else { // (1,+Infinity]
                view.setAlpha(0.5f);
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        } else {
            // The same piecewise values as above, applied through ViewHelper for API levels below
            // Honeycomb.
            if (position < -1) { // [-Infinity,-1)
                ViewHelper.setAlpha(view, 0.5f);
                ViewHelper.setScaleX(view, MIN_SCALE);
                ViewHelper.setScaleY(view, MIN_SCALE);

            } else if (position <= 0) { // [-1,0]
                ViewHelper.setAlpha(view, 1 + position / 2);
                ViewHelper.setTranslationX(view, -position * 146);
                float tempScale = (1 - MIN_SCALE) * (1 - Math.abs(position)) + MIN_SCALE;
                ViewHelper.setScaleX(view, tempScale);
                ViewHelper.setScaleY(view, tempScale);

            } else if (position <= 1) { // (0,1]
                ViewHelper.setAlpha(view, 1 - position / 2);
                ViewHelper.setTranslationX(view, -position * 146);
                float tempScale = (1 - MIN_SCALE) * (1 - Math.abs(position)) + MIN_SCALE;
                ViewHelper.setScaleX(view, tempScale);
                ViewHelper.setScaleY(view, tempScale);

            } else { // (1,+Infinity]
                ViewHelper.setAlpha(view, 0.5f);
                ViewHelper.setScaleX(view, MIN_SCALE);
                ViewHelper.setScaleY(view, MIN_SCALE);
            }
        }
    }
    
}
