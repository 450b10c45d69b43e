/*
 * Shows a hint screen with a looping image animation and two buttons, and passes the user's choice
 * to the host activity. onAttach casts the host to Listener and fails at once if it does not
 * implement it. getContentView inflates the layout, finds the views, wires both buttons to onClick
 * and starts the image's frame animation. onDetach clears the listener, so clicks that arrive
 * after detaching call nothing.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;

public class SmartlinkHintFragment extends BaseFragment implements View.OnClickListener {

    Button btnSmartlinkOk;
    Button btnSmartlinkCancel;
    ImageView ivSmartlinkHint;

    private Listener mListener;
    private AnimationDrawable mAnimHintTwink;

    public SmartlinkHintFragment() {
        // Required empty public constructor
    }

    public static SmartlinkHintFragment newInstance() {
        return new SmartlinkHintFragment();
    }

    @Override
    public void initData() {
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, since the framework adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.frg_smartlink_hint, container, false);

        initView(view);
        initListener();

        // This must come after initView because it reads ivSmartlinkHint, which is null until
        // initView has run.
        showHintTwink();
        return view;
    }

    private void initView(View view) {
        btnSmartlinkOk = (Button) view.findViewById(R.id.btn_smartlink_ok);
        btnSmartlinkCancel = (Button) view.findViewById(R.id.btn_smartlink_cancel);
        ivSmartlinkHint = (ImageView) view.findViewById(R.id.iv_smartlink_hint);
    }

    private void initListener() {
        btnSmartlinkOk.setOnClickListener(this);
        btnSmartlinkCancel.setOnClickListener(this);
    }

    private void showHintTwink() {
        // The cast assumes the layout gives the image an AnimationDrawable; any other drawable
        // type throws ClassCastException here. A null drawable passes the cast and nothing starts.
        // The isRunning check keeps a running animation from being restarted.
        mAnimHintTwink = (AnimationDrawable) ivSmartlinkHint.getDrawable();
        if (mAnimHintTwink != null && !mAnimHintTwink.isRunning()) {
            mAnimHintTwink.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled, and any other view id does nothing.
        switch (v.getId()) {
            case R.id.btn_smartlink_cancel:
                if (mListener != null) {
                    mListener.onHintCancel();
                }
                break;
            case R.id.btn_smartlink_ok:
                if (mListener != null) {
                    mListener.onHintConfirm();
                }
                break;
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement Listener fails at attach time with a message naming
            // the activity, instead of failing later on the first click.
            mListener = (Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface Listener {
        void onHintConfirm();
        void onHintCancel();
    }

}
