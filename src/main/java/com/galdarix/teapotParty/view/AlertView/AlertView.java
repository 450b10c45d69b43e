/*
 * Builds an alert as a view tree laid over the activity's content view rather than as a separate
 * window. A translucent full-size FrameLayout holds a centred white vertical panel with an
 * optional title, an optional message and a row or column of buttons. The constructor only builds
 * the views. show attaches the tree and plays the enter animation, and dismiss plays the exit
 * animation and detaches after its duration. The dismissing flag turns repeated dismiss calls
 * during the exit animation into no-ops, and show clears it when reattaching.
 */
package com.galdarix.teapotParty.view.AlertView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert drawn over the activity's content on a dimmed backdrop: title, message and buttons.
 * A tap on a button tells the listener its position (-1 the cancel button, then 0 onward the
 * destructive and the other buttons) and closes the alert.
 */
public class AlertView {

    public enum Style {
        Alert
    }

    private final Context context;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    private final OnItemClickListener onItemClickListener;
    private boolean dismissing;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        // The context must be an Activity; the alert is added as the last child of its
        // android.R.id.content container, so it is drawn over the existing content.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        float dp = context.getResources().getDisplayMetrics().density;

        rootView = new FrameLayout(context);
        // The backdrop is black at alpha 0x60, about 38%. Making it clickable lets it take taps so
        // they do not reach views below, even when no backdrop listener is set.
        rootView.setBackgroundColor(0x60000000);
        rootView.setClickable(true);
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // 40dp side margins, so at density 3 the panel is inset 120px on each side.
        lp.leftMargin = lp.rightMargin = (int) (40 * dp);
        rootView.addView(contentContainer, lp);

        int pad = (int) (15 * dp);
        if (title != null) {
            TextView tvTitle = text(title, 18, Color.BLACK);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvTitle.setPadding(pad, pad, pad, 0);
            contentContainer.addView(tvTitle);
        }
        if (msg != null) {
            TextView tvMsg = text(msg, 15, Color.DKGRAY);
            tvMsg.setPadding(pad, pad, pad, pad);
            contentContainer.addView(tvMsg);
        }

        LinearLayout buttons = new LinearLayout(context);
        // The total button count picks the layout: up to two buttons share one horizontal row,
        // three or more stack vertically. For example, cancel plus one other gives 2 (horizontal),
        // and cancel plus two others gives 3 (vertical).
        int count = (cancel != null ? 1 : 0) + (destructive != null ? destructive.length : 0)
                + (others != null ? others.length : 0);
        // Orientation is set before any button is added, because addButton chooses each button's
        // layout params from it.
        buttons.setOrientation(count > 2 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        contentContainer.addView(buttons);
        if (cancel != null) {
            // The cancel button is added first and reports -1, so it sits leftmost or topmost.
            addButton(buttons, cancel, 0xFF666666, -1);
        }
        // Positions count the destructive buttons first and the others continue from there: with
        // destructive {"A"} and others {"B","C"}, A is 0, B is 1 and C is 2.
        int position = 0;
        for (String s : destructive != null ? destructive : new String[0]) {
            addButton(buttons, s, Color.RED, position++);
        }
        for (String s : others != null ? others : new String[0]) {
            addButton(buttons, s, 0xFF007AFF, position++);
        }
    }

    private TextView text(String s, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private void addButton(LinearLayout buttons, String label, int color, final int position) {
        TextView button = text(label, 17, color);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(0, pad, 0, pad);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap still closes the alert.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        // In a row each button gets width 0 and weight 1, so all buttons split the width equally;
        // in a column each fills the width.
        buttons.addView(button, buttons.getOrientation() == LinearLayout.HORIZONTAL
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Whether a tap on the backdrop closes the alert. */
    public AlertView setCancelable(boolean cancelable) {
        // Passing false sets a null listener; the backdrop stays clickable, so taps on it are
        // still absorbed but no longer close the alert.
        rootView.setOnClickListener(cancelable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);
        return this;
    }

    public void show() {
        // A tree that is already attached is left alone, so calling show twice adds it once.
        // Clearing dismissing lets an alert shown again after a dismiss be dismissed again.
        if (rootView.getParent() == null) {
            dismissing = false;
            decorView.addView(rootView);
            contentContainer.startAnimation(AnimationUtils.loadAnimation(context,
                    AlertAnimateUtil.getAnimationResource(Gravity.CENTER, true)));
        }
    }

    public void dismiss() {
        // Returns when the alert is already closing or is not attached, so a second tap during the
        // exit animation starts no second animation and posts no second removal.
        if (dismissing || rootView.getParent() == null) {
            return;
        }
        dismissing = true;
        Animation out = AnimationUtils.loadAnimation(context, AlertAnimateUtil.getAnimationResource(Gravity.CENTER, false));
        contentContainer.startAnimation(out);
        // Removal waits for the exit animation's duration so the panel is seen animating out;
        // removing it at once would cut the animation off.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(rootView);
            }
        }, out.getDuration());
    }
}
