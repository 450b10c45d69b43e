/*
 * Shows the user's devices by hosting a list fragment, with a toolbar for going back and for
 * adding a device. Row actions from the list open other screens: renaming opens DeviceNameActivity
 * with the device id and name, and the QR action opens DevShareActivity with the device MAC. The
 * add button opens DeviceBindActivity. The activity also answers DevEditFragment submissions by
 * renaming through uDevRenameApi.
 */
package com.galdarix.teapotParty.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.DevShareActivity;
import com.galdarix.teapotParty.fragment.DevEditFragment;
import com.galdarix.teapotParty.fragment.DevListFragment;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.impl.uDevRenameApiImpl;
import com.galdarix.teapotParty.repo.api.uDevRenameApi;

/**
 * 展示设备列表
 */
public class DeviceListActivity extends BaseActivity implements View.OnClickListener, DevListFragment.Listener, DevEditFragment.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_device_layout);
        initToolbar();
        initFrag(savedInstanceState);
    }

    /**
     * 加载设备列表
     */
    private void initFrag(Bundle savedInstanceState) {
        // After recreation the FragmentManager restores the list fragment, so a new one is created
        // only on first launch.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Not added to the back stack, so a back press with nothing else stacked finishes the
            // activity.
            ft.replace(R.id.fl_content, DevListFragment.newInstance(), "dev.list");
            ft.commitAllowingStateLoss();
        }
    }

    private void initToolbar() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        ImageView leftView = (ImageView) findViewById(R.id.title_left_view);
        ImageView rightView = (ImageView) findViewById(R.id.title_right_view);

        leftView.setImageResource(R.drawable.btn_back);
        rightView.setImageResource(R.drawable.icon_order_add);

        leftView.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);

        titleName.setText(R.string.pot_my_device);

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    @Override
    public void onRenameDevice(String devId, String devName) {
        //进入重命名页
        Intent i = new Intent(this, DeviceNameActivity.class);
        // The keys are DeviceNameActivity's own constants; its initFrag reads them to prefill the
        // edit page.
        i.putExtra(DeviceNameActivity.EXTRA_DEV_NAME, devName);
        i.putExtra(DeviceNameActivity.EXTRA_DEV_ID, devId);
        startActivity(i);
    }

    @Override
    public void onQrCodeClick(String devMac) {
        //进入设备分享页
        Intent i = new Intent(this, DevShareActivity.class);
        // The key is DevShareActivity's constant, so sender and receiver stay in step.
        i.putExtra(DevShareActivity.EXTRA_DEV_MAC, devMac);
        startActivity(i);
    }

    @Override
    public void onSubmitNewDevInfo(String devId, String devName) {
        // The progress dialog is shown before the request starts; the success or error dialog
        // below follows the result.
        showProgressDlg("修改中...");

        uDevRenameApi api = new uDevRenameApiImpl();
        api.deviceRename(this, devId, devName, new uDevRenameApi.ResultListener() {
            @Override
            public void onSuccess() {
                showSuccessDlg("修改成功");
                // Leaves the current screen after a successful rename through the normal back
                // handling.
                DeviceListActivity.this.onBackPressed();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                // On failure the user stays where they are, with the server's message shown.
                showErrorDlg(error.getErrMsg());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both toolbar images share this listener, so the view id decides the action. Back behaves
        // like the system back key; add opens the binding flow.
        switch (view.getId()) {
            case R.id.title_left_view:
                onBackPressed();
                break;
            case R.id.title_right_view:
                startActivity(new Intent(this, DeviceBindActivity.class));
                break;
        }
    }

}
