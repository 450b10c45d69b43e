/*
 * Runs the Wi-Fi smartlink pairing with the SSID and password it receives as arguments, and
 * reports the outcome to the host activity through Listener. newInstance stores the credentials,
 * initData reads them back, and getContentView builds the view, starts the loading animation and
 * starts a 60-second TimeoutTimer. onResume registers for EventBus and starts pairing, and onPause
 * unregisters. Result and cancel events arrive in the two onEventMainThread overloads, which set
 * isSuccess and call the listener. When the timer finishes it reports a timeout only if isSuccess
 * is still false.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.event.uSDKSmartlinkCancelEvent;
import com.galdarix.teapotParty.event.uSDKSmartlinkEvent;
import com.galdarix.teapotParty.usdk.uSDKApi;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import de.greenrobot.event.EventBus;

public class SmartlinkProgressFragment extends BaseFragment {

    private static final String ARG_WIFI_SSID = "SSID";
    private static final String ARG_WIFI_PASSWD = "PASSWORD";
    private static final String DEBUG_TAG = "SmartlinkProgress";
    private String mWiFiSSID;
    private String mWiFiPasswd;
    private Button btnSmartlinkCancle;
    private ImageView loadingImage;
    private Listener mListener;
    private TimeoutTimer mTimer;
    /**
     * This flag is shared with TimeoutTimer.onFinish. Only a successful uSDKSmartlinkEvent sets it
     * to true, and failure and cancel events set it back to false.
     */
    private boolean isSuccess;

    public SmartlinkProgressFragment() {
        // Required empty public constructor
    }

    /**
     * The credentials go into the argument Bundle, so they survive when the framework recreates
     * the fragment.
     */
    public static SmartlinkProgressFragment newInstance(String wifiSSID, String wifiPasswd) {
        SmartlinkProgressFragment fragment = new SmartlinkProgressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WIFI_SSID, wifiSSID);
        args.putString(ARG_WIFI_PASSWD, wifiPasswd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // If there are no arguments, both fields stay null and are passed to startSmartLink as
        // null.
        if (getArguments() != null) {
            mWiFiSSID = getArguments().getString(ARG_WIFI_SSID);
            mWiFiPasswd = getArguments().getString(ARG_WIFI_PASSWD);
        }
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_smartlink_progress, container, false);

        initView(view);
        initListener();

        startLoadingAnim();

        // The timeout is counted from view creation, not from the start of pairing in onResume.
        // Each new view starts a fresh timer.
        mTimer = new TimeoutTimer();
        mTimer.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTimer != null) {
            // Cancelling here keeps onFinish from calling the listener after the view is gone.
            // Setting the field to null makes a repeated call skip the block.
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void initView(View view) {
        btnSmartlinkCancle = (Button) view.findViewById(R.id.btn_smartlink_cancel);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);
    }

    private void startLoadingAnim() {
        AnimationDrawable animLoading = (AnimationDrawable) loadingImage.getDrawable();
        if (animLoading != null && !animLoading.isRunning()) {
            animLoading.start();
        }
    }

    private void initListener() {
        btnSmartlinkCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking cancel only forwards the request and changes no local state. The
                // fragment reacts only when a uSDKSmartlinkCancelEvent reaches its handler.
                uSDKApi.cancelSmartlink(getActivity());
            }
        });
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

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens before pairing starts, so result events posted early can reach the
        // handlers. Pairing with onPause keeps one registration at a time. Pairing starts again on
        // every resume, not only the first.
        EventBus.getDefault().register(this);
        doSmartlink();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void doSmartlink() {
        uSDKApi.startSmartLink(getActivity(), mWiFiSSID, mWiFiPasswd, null);
    }

    public void onEventMainThread(uSDKSmartlinkEvent event) {
        if (event.isSuccess()) {
            // On success the timer is left running, but isSuccess makes its onFinish do nothing.
            Toast.makeText(getActivity(), "配网成功", Toast.LENGTH_SHORT).show();
            isSuccess = true;
            if (mListener != null) {
                mListener.onSmartlinkSuccess(event.getTargetDevice());
            }
        } else {
            isSuccess = false;
            // A failure event with a null result is not reported. The timer can still report
            // SMARTLINK_TIMEOUT later because isSuccess is false.
            if (mListener != null && event.getResult() != null) {
                // The reason is the SDK constant's name. For example, RET_USDK_TIMEOUT_ERR arrives
                // as Error.SMARTLINK_TIMEOUT with reason "RET_USDK_TIMEOUT_ERR".
                mListener.onSmartlinkFailure(uSDKErrorResolve(event.getResult()), event.getResult().name());
            }
        }
    }

    public void onEventMainThread(uSDKSmartlinkCancelEvent event) {
        // Every cancel event clears isSuccess, whether the cancel worked or not, so a timer that
        // is still running reports a timeout when it ends.
        isSuccess = false;
        if (event.isSuccess()) {
            if (mListener != null) {
                mListener.onSmartlinkCancelSuccess();
            }
        } else {
            if (mListener != null) {
                mListener.onSmartlinkCancelFailure(uSDKErrorResolve(event.getResult()), event.getResult().name());
            }
        }
    }

    public interface Listener {
        void onSmartlinkSuccess(uSDKDevice dev);
        void onSmartlinkFailure(Error error, String reason);
        void onSmartlinkCancelSuccess();
        void onSmartlinkCancelFailure(Error error,String reason);
    }

    // 从SDK错误码向定义过的Error转换
    private Error uSDKErrorResolve(uSDKErrorConst errorConst) {
        Error error;
        // Only the SDK timeout code gets its own value, and every other constant maps to UNKNOWN.
        // A switch on a null enum throws NullPointerException, so the argument must not be null.
        switch (errorConst) {
            case RET_USDK_TIMEOUT_ERR:
                error = Error.SMARTLINK_TIMEOUT;
                break;
            default:
                error = Error.UNKNOWN;
        }
        return error;
    }


    /**
     * These are the failure kinds handed to Listener together with a reason string.
     */
    public enum Error {
        SMARTLINK_TIMEOUT,
        DEV_NOT_FOUND,
        DEV_NOT_ONLINE,
        UNKNOWN,
    }

    private class TimeoutTimer extends CountDownTimer {

        public TimeoutTimer() {
            // The timer runs for 60 000 ms, that is 60 s, and ticks every 1000 ms. The ticks are
            // ignored and only onFinish matters.
            super(60*1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // If the SDK already reported a failure, the listener gets a second failure here, this
            // time as SMARTLINK_TIMEOUT with a fixed message.
            if (!isSuccess) {
                if (mListener != null) {
                    mListener.onSmartlinkFailure(Error.SMARTLINK_TIMEOUT, "配网超时");
                }
            }
        }
    }

    private void testLogic() {
        // test
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener!=null) {
                    mListener.onSmartlinkSuccess(null);
                }
            }
        }, 2000);
    }
}
