/*
 * Shows the app's version name and an underlined link that opens the licence text in
 * WebViewActivity, with a back button that finishes the screen. The version comes from
 * PackageManager for this package, and "1.0.0" is shown if that lookup throws.
 */
package com.galdarix.teapotParty.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.WebViewActivity;

public class VersionActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "VersionActivity";
    private static final String CLAUSE_URL = "http://licence.example/licence";

    private TextView mVersionTv, mClauseTv;
    private TextView mTitleName;
    private ImageView mLeftView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_version_layout);
        mVersionTv = (TextView) findViewById(R.id.tv_version_name);
        mClauseTv = (TextView) findViewById(R.id.tv_version_clause);

        mTitleName = (TextView) findViewById(R.id.title_name);
        mLeftView = (ImageView) findViewById(R.id.title_left_view);
        // Replaces the paint flags with the underline flag so the clause text looks like a link,
        // then turns anti-aliasing back on.
        mClauseTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mClauseTv.getPaint().setAntiAlias(true);
        mTitleName.setText(R.string.version_title);
        mTitleName.setVisibility(View.VISIBLE);

        mLeftView.setImageResource(R.drawable.btn_back);
        mLeftView.setVisibility(View.VISIBLE);

        mLeftView.setOnClickListener(this); // 返回
        mClauseTv.setOnClickListener(this); // 协议

        getVersionInfo();
    }

    private void getVersionInfo() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            // Inserts the version name into the version_desc format string.
            mVersionTv.setText(getString(R.string.version_desc, version));
        } catch (Exception e) {
            e.printStackTrace();
            mVersionTv.setText(getString(R.string.version_desc, "1.0.0"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.tv_version_clause:
            Intent intent = new Intent();
            intent.setClass(this, WebViewActivity.class);
            // Sends the fixed licence address and the screen title as the "mUrl" and "title"
            // extras.
            intent.putExtra("mUrl", CLAUSE_URL);
            intent.putExtra("title", "软件用户许可安装协议");
            startActivity(intent);
            break;
        case R.id.title_left_view:
            finish();
        default:
            break;
        }
    }
}
