/*
 * Shows the network-setup error screen and forwards the user's choice to the host activity.
 * newInstance stores the Error in the argument bundle, initData reads it back, and getContentView
 * picks the message from it and wires both buttons to onClick. The activity is cast to Listener on
 * attach and dropped on detach, so clicks reach it only while the fragment is attached.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;

/**
 * Tells why network setup failed and offers retry or cancel, passed to the host activity's
 * Listener.
 */
public class SmartlinkErrorFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_ERROR = "ERROR";

    private SmartlinkProgressFragment.Error mError;

    private Listener mListener;

    public SmartlinkErrorFragment() {
        // Required empty public constructor
    }

    /**
     * Use this rather than the constructor, because the Error travels in the arguments, which is
     * where initData looks for it.
     */
    public static SmartlinkErrorFragment newInstance(SmartlinkProgressFragment.Error error) {
        SmartlinkErrorFragment fragment = new SmartlinkErrorFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ERROR, error);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // Needs the arguments set by newInstance; with the bare constructor getArguments() returns
        // null and this line throws.
        mError = (SmartlinkProgressFragment.Error) getArguments().getSerializable(ARG_ERROR);
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only SMARTLINK_TIMEOUT gets the timeout text; every other Error, null included, shows
        // the generic failure text.
        View view = inflater.inflate(R.layout.frg_smartlink_error, container, false);
        ((TextView) view.findViewById(R.id.tv_smartlink_error)).setText(
                mError == SmartlinkProgressFragment.Error.SMARTLINK_TIMEOUT
                        ? R.string.smartlink_err_timeout : R.string.smartlink_err_failed);
        view.findViewById(R.id.btn_smartlink_retry).setOnClickListener(this);
        view.findViewById(R.id.btn_smartlink_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks before onAttach or after onDetach are dropped.
        if (mListener == null) {
            return;
        }
        // Only the two buttons wired above reach here, so anything but retry means cancel.
        if (v.getId() == R.id.btn_smartlink_retry) {
            mListener.onErrRetry();
        } else {
            mListener.onErrCancel();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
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
        void onErrRetry();
        void onErrCancel();
    }
}
