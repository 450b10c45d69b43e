package com.galdarix.teapotParty.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galdarix.teapotParty.R;

import java.nio.charset.Charset;

public class BannerContentActivity extends Activity {

    /**
     * Prepended to the HTML so every element in the body is at most the view width. Wide images
     * shrink instead of scrolling sideways.
     */
    private final String STYLE = " <style>\n" +
            ".banner_content *{max-width: 100%!important;}\n" +
            "</style>\n" +
            "<body class=\"banner_content\">";

    ImageView mLeftView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_content_layout);
        String content = getIntent().getStringExtra("content");
        WebView webView = (WebView) findViewById(R.id.tv_content);
        // Transparent, so the layout behind the WebView shows through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // If the "content" extra is missing, Java string concatenation appends "null".
        String desc = STYLE + content;
        // Base64, so a '#' or '%' in the HTML (a colour, a percentage) stays part of the page
        // instead of ending it or being read as an escape. The charset comes from the MIME type.
        webView.loadData(Base64.encodeToString(desc.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP),
                "text/html; charset=UTF-8", "base64");
        mLeftView = (ImageView) findViewById(R.id.title_left_view);
        mLeftView.setImageResource(R.drawable.btn_back);
        mLeftView.setVisibility(View.VISIBLE);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
