/*
 * Maps a Gravity value and an in/out flag to an animation resource: BOTTOM slides, CENTER fades,
 * and any other gravity yields INVALID (-1).
 */
package com.galdarix.teapotParty.view.AlertView;

import android.view.Gravity;

import com.galdarix.teapotParty.R;

public class AlertAnimateUtil {

    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;

            case Gravity.CENTER:
                return isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
        }

        return INVALID;
    }

}
