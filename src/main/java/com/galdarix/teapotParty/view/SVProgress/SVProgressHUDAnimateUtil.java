/*
 * Maps a Gravity value and an in/out flag to an animation resource. BOTTOM and TOP slide in or out
 * at that edge, CENTER fades, and any other gravity yields INVALID (-1).
 */
package com.galdarix.teapotParty.view.SVProgress;

import android.view.Gravity;

import com.galdarix.teapotParty.R;

public class SVProgressHUDAnimateUtil {

    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;

            case Gravity.CENTER:
                return isInAnimation ? R.anim.svfade_in_center : R.anim.svfade_out_center;
                
            case Gravity.TOP:
                return isInAnimation ? R.anim.svslide_in_top : R.anim.svslide_out_top;
        }

        return INVALID;
    }

}
