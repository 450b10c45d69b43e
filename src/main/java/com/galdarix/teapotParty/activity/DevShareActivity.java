/*
 * Shows a QR code for a device whose MAC arrives in the EXTRA_DEV_MAC extra; the encoded text is
 * HEADER followed by the MAC, drawn as a 150 by 150 bitmap. The code is rebuilt in onStart each
 * time the screen becomes visible. That same bitmap is what the share button passes to
 * ShareUtils.showShareDevice, and the back icon in the title bar returns to the previous screen.
 */
package com.galdarix.teapotParty.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.util.ShareUtils;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class DevShareActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_DEV_MAC = "extra.dev.mac";
    private ImageView ivqrcode;
    private String devMac;
    private Bitmap qrcode;
    /**
     * Prefixed to the MAC, so a MAC of AB12 is encoded as MAC:AB12; without the extra, the text
     * becomes MAC:null.
     */
    public static final String HEADER = "MAC:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dev_share);
        ivqrcode = (ImageView) findViewById(R.id.iv_qrcode);
        initData();
        initToolbar();
    }

    private void initData() {
        devMac = getIntent().getStringExtra(EXTRA_DEV_MAC);
    }

    private void initToolbar() {

        TextView titleName = (TextView) findViewById(R.id.title_name);
        ImageView leftView = (ImageView) findViewById(R.id.title_left_view);
        ImageView rightView = (ImageView) findViewById(R.id.title_right_view);

        leftView.setImageResource(R.drawable.btn_back);
        rightView.setImageResource(R.drawable.ic_toolbar_share);
        leftView.setVisibility(View.VISIBLE);
        // The share icon starts hidden; its click listener is still attached for when the icon is
        // shown.
        rightView.setVisibility(View.GONE);
        titleName.setText(R.string.pot_share_device);

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initQRCode();
    }

    private void initQRCode() {
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        try {
            qrcode = barcodeEncoder.encodeBitmap(HEADER+devMac, BarcodeFormat.QR_CODE, 150, 150);
            ivqrcode.setImageBitmap(qrcode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_view:
                onBackPressed();
                break;
            case R.id.title_right_view:
                ShareUtils.showShareDevice(this, qrcode);
                break;
            default:
                break;
        }
    }
}
