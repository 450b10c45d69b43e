/*
 * Lets the user edit one device's name. newInstance passes the id and current name in as
 * arguments, the name fills the text field, and the commit button hands the id and the trimmed,
 * validated name to the hosting activity. The activity must implement Listener: onAttach casts it
 * and onDetach drops the reference, so a commit after detach sends nothing.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.util.ValidateHelper;

public class DevEditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the simple class name, for use as a tag when the fragment is added.
     */
    public static final String FRAG_TAG = DevEditFragment.class.getSimpleName();
    private static final String ARG_DEV_ID = "arg.dev.id";
    private static final String ARG_DEV_NAME = "arg.dev.name";

    // holder
    private EditText edtDevName;
    private Button btnDevCommit;
    // data
    private String devId;
    private String devName;
    private Listener mListener;

    /**
     * Stores id and name in the arguments bundle, which initData reads back; the framework keeps
     * arguments when it re-creates the fragment.
     */
    public static DevEditFragment newInstance(String devId, String devName) {
        DevEditFragment fragment = new DevEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DEV_ID, devId);
        args.putString(ARG_DEV_NAME, devName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        Bundle b = getArguments();
        // Without arguments, both values stay null and the field starts as laid out.
        if (b != null) {
            devId = b.getString(ARG_DEV_ID);
            devName = b.getString(ARG_DEV_NAME);
        }
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_dev_edit, container, false);
        edtDevName = (EditText) v.findViewById(R.id.edt_dev_name);
        btnDevCommit = (Button) v.findViewById(R.id.btn_dev_commit);
        btnDevCommit.setOnClickListener(this);
        // A null or empty name leaves the field untouched.
        if (!TextUtils.isEmpty(devName)) {
            edtDevName.setText(devName);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement Listener fails at attach with a ClassCastException that
        // names the activity.
        try {
            mListener = (Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; the stored name fills the field only while it is empty, so text
        // typed before the fragment stopped stays.
        if (TextUtils.isEmpty(edtDevName.getText())) {
            updateView();
        }
    }

    private void updateView() {
        edtDevName.setText(devName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dev_commit:
                // This local shadows the field; the stored name stays as it was, and if the check
                // fails nothing is sent.
                String devName = edtDevName.getText().toString().trim();
                if (ValidateHelper.checkDeviceName(getBaseActivity(), devName)) {
                    if (mListener != null) {
                        mListener.onSubmitNewDevInfo(devId, devName);
                    }
                }
                break;
        }
    }

    /**
     * Implemented by the hosting activity to receive the device id and the new name on commit.
     */
    public interface Listener {
        void onSubmitNewDevInfo(String devId, String name);
    }
}
