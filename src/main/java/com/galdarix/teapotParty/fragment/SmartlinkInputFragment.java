/*
 * Collects the Wi-Fi name and password for network setup and passes them to the host activity.
 * getContentView finds the fields and fills in the name from WiFiHelper when Wi-Fi is connected.
 * onClick checks the name and calls the Listener, which is the activity cast on attach and cleared
 * on detach.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.util.WiFiHelper;

/**
 * First page of network setup: the Wi-Fi name, filled in with the Wi-Fi the phone is connected to,
 * and its password, handed to the host activity's Listener on confirm; an empty name is refused.
 */
public class SmartlinkInputFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in getContentView and read in onClick, so a click relies on the view having been
     * created.
     */
    private EditText etWifiSSID;
    private EditText etWifiPasswd;
    private Button btnWifiConfirm;

    private Listener mListener;

    public SmartlinkInputFragment() {
        // Required empty public constructor
    }

    public static SmartlinkInputFragment newInstance() {
        return new SmartlinkInputFragment();
    }

    @Override
    public void initData() {
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_smartlink_input, container, false);
        etWifiSSID = (EditText) view.findViewById(R.id.et_wifi_ssid);
        etWifiPasswd = (EditText) view.findViewById(R.id.et_wifi_passwd);
        btnWifiConfirm = (Button) view.findViewById(R.id.btn_wifi_confirm);
        btnWifiConfirm.setOnClickListener(this);
        // Without a Wi-Fi connection the name starts empty and the user must type it.
        if (WiFiHelper.isWifiConnected(getActivity())) {
            etWifiSSID.setText(WiFiHelper.getCurrentSSID(getActivity()));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the name is checked and nothing is trimmed, so a blank password is accepted and a
        // name made of spaces passes.
        if (etWifiSSID.getText().toString().isEmpty()) {
            getBaseActivity().showErrorDlg(R.string.smartlink_input_hint);
        } else if (mListener != null) {
            mListener.onConfirmWiFiInfo(etWifiSSID.getText().toString(), etWifiPasswd.getText().toString());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at once with ClassCastException when the host activity does not implement
            // Listener.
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
        void onConfirmWiFiInfo(String ssid, String passwd);
    }
}
