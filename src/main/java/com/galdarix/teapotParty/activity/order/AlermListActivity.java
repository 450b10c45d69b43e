/*
 * Shows the stored Alerm rows, loaded through LitePal's DataSupport.findAll, in an AlarmAdapter
 * and keeps that list current while the screen is visible. Each onResume reloads all rows and
 * registers a receiver that reloads them again on the "teapot_action_alarm" broadcast; onPause
 * unregisters it and leaves edit mode. The title icon switches the adapter into edit mode and the
 * title text switches it back, while the adapter reports its item count through AlarmCountChange
 * so the edit icon can be disabled when the list is empty. Two buttons open AddAlermActivity and
 * CheckHealthActivity.
 */
package com.galdarix.teapotParty.activity.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.adapter.AlarmAdapter;
import com.galdarix.teapotParty.bean.Alerm;

import org.litepal.crud.DataSupport;

public class AlermListActivity extends Activity implements View.OnClickListener,
        AlarmAdapter.AlarmCallBack {
    private ImageView mLeftView;
    private TextView mTitleName;
    private TextView mRightTitleTv;
    private ListView mAlermListView;
    private Button mAddAlarmBtn;
    private ImageView mRightView;
    /**
     * Set only through setEidtMode, which keeps it, the adapter and the title views in step.
     */
    private boolean mEditMode = false;
    private AlarmAdapter mAlarmAdapter;
    /**
     * Replaced with a new receiver in every onResume and unregistered in every onPause.
     */
    BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_alerm_list);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mLeftView = (ImageView) findViewById(R.id.title_left_view);
        mRightTitleTv = (TextView) findViewById(R.id.tv_title_right);
        mRightView = (ImageView) findViewById(R.id.title_right_view);
        mAddAlarmBtn = (Button) findViewById(R.id.btn_add_alarm);
        mAlermListView = (ListView) findViewById(R.id.lv_alerm);
        setupViews();
        initListener();
    }

    private void initListener() {
        mLeftView.setOnClickListener(this);
        mRightTitleTv.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        mAddAlarmBtn.setOnClickListener(this);
        findViewById(R.id.btn_check_health).setOnClickListener(this);
    }

    private void setupViews() {
        mTitleName.setText(R.string.pot_order);
        mLeftView.setImageResource(R.drawable.btn_back);
        mLeftView.setVisibility(View.VISIBLE);

        mRightView.setImageResource(R.drawable.icon_order_add);
        mRightView.setVisibility(View.VISIBLE);

        mAlarmAdapter = new AlarmAdapter(this);
        mAlermListView.setAdapter(mAlarmAdapter);
        // Registers this activity so the adapter can call AlarmCountChange when its item count
        // changes.
        mAlarmAdapter.setAlarmCallBack(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows rows added or changed by other screens on return.
        mAlarmAdapter.setAlermList(DataSupport.findAll(Alerm.class));

        // Registering here and unregistering in onPause keeps exactly one receiver active while
        // the screen is in the foreground.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("teapot_action_alarm")) {
                    mAlarmAdapter.setAlermList(DataSupport.findAll(Alerm.class));
                }
            }
        };
        // 实例化过滤器并设置要过滤的广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("teapot_action_alarm");
        registerReceiver(mBroadcastReceiver, mFilter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.title_left_view: {
                finish();
            }
            break;

            case R.id.btn_add_alarm: {
                Intent intent = new Intent();
                intent.setClass(this, AddAlermActivity.class);
                startActivity(intent);
            }
            break;

            // The icon enters edit mode and the "finish" text leaves it; setEidtMode shows only
            // one of the two at a time.
            case R.id.title_right_view: {
                setEidtMode(true);
            }

            break;

            case R.id.tv_title_right: {
                setEidtMode(false);
            }
            break;
            case R.id.btn_check_health: {
                Intent intent = new Intent();
                intent.setClass(this, CheckHealthActivity.class);
                startActivity(intent);
            }
            break;

            default:
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always drops edit mode, so the list reopens in normal mode.
        setEidtMode(false);

        // onResume always runs before onPause, so the receiver being unregistered is the one
        // registered there.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Edit mode shows the "finish" text and hides the icon; normal mode does the reverse.
     */
    private void setEidtMode(boolean mode) {
        mEditMode = mode;
        mAlarmAdapter.changeEditMode(mode);
        mRightTitleTv.setText(R.string.pot_order_finish);
        mRightTitleTv.setVisibility(mode ? View.VISIBLE : View.GONE);
        mRightView.setVisibility(!mode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void AlarmCountChange(int count) {
        // With no items, edit mode is turned off first; that makes the icon visible again, so it
        // is then made unclickable and given the disabled image.
        if (count == 0) {
            setEidtMode(false);
            mRightView.setClickable(false);
            mRightView.setImageResource(R.drawable.icon_order_edit_disable);
        } else {
            mRightView.setClickable(true);
            mRightView.setImageResource(R.drawable.icon_order_edit);
        }
    }

}
