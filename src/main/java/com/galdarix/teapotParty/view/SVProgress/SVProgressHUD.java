/*
 * Shows a short-lived error notice. One static call builds an overlay frame with a centred dark
 * box that holds an alert icon above the status text, adds it to the activity's content view and
 * plays the enter animation. Two posted runnables then close it: after SHOW_TIME the exit
 * animation starts, and after that animation's duration the overlay is removed. Nothing is kept
 * between calls, so each call adds its own overlay, and two quick calls put two notices on screen.
 */
package com.galdarix.teapotParty.view.SVProgress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short-lived notice over the activity's content: an icon and a status text in a dark box,
 * gone by itself after a moment.
 */
public class SVProgressHUD {

    /**
     * Milliseconds the notice stays fully shown before its exit animation starts.
     */
    private static final long SHOW_TIME = 1500;

    public static void showErrorWithStatus(Context context, String status) {
        // The context must be an Activity, whose content container receives the overlay.
        final ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                .findViewById(android.R.id.content);
        float dp = context.getResources().getDisplayMetrics().density;
        // Unlike the alert's backdrop, this frame has no background and is not made clickable.
        final FrameLayout rootView = new FrameLayout(context);
        final TextView box = new TextView(context);
        box.setText(status);
        box.setTextColor(Color.WHITE);
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        box.setGravity(Gravity.CENTER);
        // Alpha 0xCC makes the box about 80% opaque black.
        box.setBackgroundColor(0xCC000000);
        // The drawable goes in the top slot, so the icon sits above the text.
        box.setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.ic_dialog_alert, 0, 0);
        int pad = (int) (16 * dp);
        box.setPadding(pad, pad, pad, pad);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.leftMargin = lp.rightMargin = (int) (40 * dp);
        rootView.addView(box, lp);
        decorView.addView(rootView);
        box.startAnimation(AnimationUtils.loadAnimation(context,
                SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true)));

        // Loaded up front so its duration is known when the removal is scheduled.
        final Animation out = AnimationUtils.loadAnimation(context,
                SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, false));
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                box.startAnimation(out);
                // The removal waits the exit animation's duration so the box is seen animating out
                // before it is detached.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(rootView);
                    }
                }, out.getDuration());
            }
        }, SHOW_TIME);
    }
}
