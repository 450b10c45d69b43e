/*
 * Renames one device. It reads the device id and current name from the launching Intent and hosts
 * a DevEditFragment prefilled with them. When the fragment submits, the new name goes to
 * uDevRenameApi. Success shows a dialog and leaves the screen; failure shows the server's error
 * message.
 */
package com.galdarix.teapotParty.activity.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.fragment.DevEditFragment;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.impl.uDevRenameApiImpl;
import com.galdarix.teapotParty.repo.api.uDevRenameApi;

/**
 * 用户重命名设备activity
 */
public class DeviceNameActivity extends BaseActivity implements View.OnClickListener, DevEditFragment.Listener {
    /**
     * Intent keys, set by DeviceListActivity and read in initFrag.
     */
    public static final String EXTRA_DEV_ID = "extra.dev.id";
    public static final String EXTRA_DEV_NAME = "extra.dev.name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_device_layout);
        initToolbar();
        initFrag(savedInstanceState);
    }

    private void initFrag(Bundle savedInstanceState) {
        // On recreation the FragmentManager restores the edit fragment with its original
        // arguments, so the extras are read only on first creation.
        if (savedInstanceState == null) {
            String devId = getIntent().getStringExtra(EXTRA_DEV_ID);
            String devName = getIntent().getStringExtra(EXTRA_DEV_NAME);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            setTransactionAnimation(ft);
            // The edit fragment is not on the back stack, so the onBackPressed after a successful
            // rename finishes the activity.
            ft.replace(R.id.fl_content, DevEditFragment.newInstance(devId, devName), "dev.rename");
            ft.commitAllowingStateLoss();
        }
    }

    private void initToolbar() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        ImageView leftView = (ImageView) findViewById(R.id.title_left_view);

        leftView.setImageResource(R.drawable.btn_back);

        leftView.setVisibility(View.VISIBLE);

        titleName.setText(R.string.pot_dev_rename);

        leftView.setOnClickListener(this);
    }

    @Override
    public void onSubmitNewDevInfo(String devId, String devName) {
        showProgressDlg("修改中...");

        uDevRenameApi api = new uDevRenameApiImpl();
        api.deviceRename(this, devId, devName, new uDevRenameApi.ResultListener() {
            @Override
            public void onSuccess() {
                showSuccessDlg("修改成功");
                // On success the screen closes through the normal back path.
                DeviceNameActivity.this.onBackPressed();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                // The user stays on the edit page after a failure and can submit again.
                showErrorDlg(error.getErrMsg());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back image has a listener here, so title_left_view is the only case handled.
        switch (view.getId()) {
            case R.id.title_left_view:
                onBackPressed();
                break;
        }
    }

}
