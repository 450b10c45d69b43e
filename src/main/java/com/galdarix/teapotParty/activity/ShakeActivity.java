/*
 * Detects a shake with the accelerometer, then fetches and shows one recommended item. Readings
 * arrive in onSensorChanged while the screen is in the foreground; a strong enough reading
 * vibrates the device and schedules getRecommendData on the shared Handler. The network callbacks
 * switch between the tip layout and the result layout and keep the first returned item in
 * potModeBean, which a tap on the result opens in ModeDetailActivity. isLoading is set when a
 * shake is accepted and cleared by each of the three request callbacks, so shakes are ignored
 * while a request is pending.
 */
package com.galdarix.teapotParty.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.galdarix.teapotParty.bean.request.PotModeResponse;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShakeActivity extends Activity implements SensorEventListener, View.OnClickListener {

    private View mShakeTipLayout;
    private ImageView mImageShakeTip;
    private TextView mTextViewShakeTip;
    private View mResultLayout;

    private ImageView mClassifyIconIv;
    private TextView mClassifyNameTv;
    private TextView mClassifyDesTv;

    private SensorManager mSensorManager;
    private Vibrator vibrator;

    /**
     * Static and shared by every instance; runnables are posted with the activity as their token,
     * so onDestroy removes only this screen's pending work.
     */
    private static Handler mHandler = new Handler();
    /**
     * True from an accepted shake until a request callback runs; further shakes are ignored
     * meanwhile.
     */
    private boolean isLoading = false;
    /**
     * First item of the latest non-empty response; it is kept from an earlier shake when a later
     * response has an empty list.
     */
    private PotModeBean potModeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shake_layout);
        ImageView leftView = (ImageView) findViewById(R.id.title_left_view);
        leftView.setVisibility(View.VISIBLE);
        leftView.setImageResource(R.drawable.btn_back);
        TextView titleName = (TextView) findViewById(R.id.title_name);

        mShakeTipLayout = findViewById(R.id.shake_tip_layout);
        mImageShakeTip = (ImageView) findViewById(R.id.image_shake_tip);
        mTextViewShakeTip = (TextView) findViewById(R.id.textview_shake_tip);
        mResultLayout = findViewById(R.id.recommend_result_layout);

        mClassifyIconIv = (ImageView) findViewById(R.id.iv_classify);
        mClassifyDesTv = (TextView) findViewById(R.id.tv_classify_content);
        mClassifyNameTv = (TextView) findViewById(R.id.tv_classify_name);

        // 获取传感器管理服务
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        leftView.setOnClickListener(this);
        mResultLayout.setOnClickListener(this);
        titleName.setText(getString(R.string.shake));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册listener，第一个参数是Listener，第二个参数是Sensor，第三个参数是延迟类型
        // SensorManager.SENSOR_DELAY_UI： 刷新用户界面类型的延迟
        // SensorManager.SENSOR_DELAY_GAME： 普通游戏的延迟
        // SensorManager.SENSOR_DELAY_FASTEST： 最快的延迟
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Paired with onResume: unregistering here means no shake is detected while the screen is
     * hidden, until onResume registers the listener again.
     */
    @Override
    protected void onPause() {
        // 取消listener监听
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 获取sensor类型
        int sensorType = event.sensor.getType();
        // For TYPE_ACCELEROMETER, values holds acceleration in m/s² along the x, y and z axes.
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // A shake is any axis above 14 m/s² in magnitude. Gravity alone is about 9.8, so a
            // device at rest, e.g. (0.5, 0.3, 9.8), does not trigger, while (2.0, -15.3, 9.1)
            // triggers on the y axis.
            if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14) && !isLoading) {
                isLoading = true;
                mResultLayout.setVisibility(View.GONE);
                mShakeTipLayout.setVisibility(View.VISIBLE);
                mTextViewShakeTip.setVisibility(View.VISIBLE);
                // 震动提示，延迟后请求推荐数据
                vibrator.vibrate(500);
                // The request starts after 500 ms, as the 500 ms vibration ends, unless the screen
                // is destroyed first (the runnable carries this screen as its token).
                mHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        getRecommendData();
                    }
                }, this, SystemClock.uptimeMillis() + 500);
            }
        }
    }

    /**
     * Required by SensorEventListener; accuracy changes are not used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void getRecommendData() {
        Map<String, String> mParams = new HashMap<String, String>();
        // 所有参数置为空
        mParams.put("sex", "");
        mParams.put("age", "");
        mParams.put("tem", "");
        mParams.put("address", "");
        mParams.put("constitution", "");
        // The request goes to the recommend endpoint through VolleyFactory; each of the three
        // callbacks below clears isLoading so the next shake is accepted.
        VolleyFactory.instance().post(this, "recommend", mParams, PotModeResponse.class,
                new VolleyFactory.BaseRequest<PotModeResponse>() {

                    @Override
                    public void requestFailed() {
                        // On failure the tip layout stays visible but its text is hidden, and the
                        // result layout keeps its current visibility.
                        isLoading = false;
                        mShakeTipLayout.setVisibility(View.VISIBLE);
                        mTextViewShakeTip.setVisibility(View.GONE);
                    }

                    @Override
                    public void requestSucceed(PotModeResponse object) {
                        isLoading = false;
                        // A non-null response shows the result layout even when its list is empty;
                        // in that case the views keep the text and image they held before.
                        if (object != null) {
                            mShakeTipLayout.setVisibility(View.GONE);
                            mTextViewShakeTip.setVisibility(View.GONE);
                            mResultLayout.setVisibility(View.VISIBLE);
                            List<PotModeBean> mList = object.getResult();
                            if (mList != null && mList.size() != 0) {
                                // Only the first item is shown and kept for the detail screen.
                                potModeBean = mList.get(0);

                                String mo_name = potModeBean.getMo_name();
                                String mo_brief = potModeBean.getMo_brief();
                                mClassifyNameTv.setText(mo_name);
                                mClassifyDesTv.setText(mo_brief);
                                ImageLoader.getInstance().displayImage(potModeBean.getMo_img(), mClassifyIconIv,
                                        App.instance().getSquareTeapotOpt());
                            }
                        }
                    }

                    @Override
                    public void requestNetError() {
                        // Same layout handling as requestFailed, plus a network-error toast.
                        isLoading = false;
                        mShakeTipLayout.setVisibility(View.VISIBLE);
                        mTextViewShakeTip.setVisibility(View.GONE);
                        ToastUtil.toast(ShakeActivity.this, "网络不给力，请稍后再试");
                    }
                }, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.recommend_result_layout:
            // Taps do nothing until a non-empty response has set potModeBean.
            if (potModeBean != null) {
                Intent intent = new Intent();
                intent.setClass(ShakeActivity.this, ModeDetailActivity.class);
                // ModeDetailActivity receives the item's getMo_default() value and its id under
                // these extra keys.
                intent.putExtra("extra_detail_default", potModeBean.getMo_default());
                intent.putExtra("extra_detail_id", potModeBean.getId());
                startActivity(intent);
            }
            break;
        case R.id.title_left_view:
            finish();
            break;
        default:
            break;
        }
    }
}
