/*
 * A screen with no behaviour of its own: creation is passed straight to BaseActivity and no layout
 * is set here.
 */
package com.galdarix.teapotParty.activity;

import android.os.Bundle;

import com.galdarix.teapotParty.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
