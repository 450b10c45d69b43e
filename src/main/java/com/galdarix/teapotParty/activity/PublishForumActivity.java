/*
 * Lets the user write a forum post with a title, body and attached local images, then publishes it
 * in a chain of requests. Images picked through SelectPicActivity are compressed to a "_thumb"
 * copy when possible and kept in forumImgs, which feeds the grid adapter and survives recreation
 * through saved state. Publishing checks the fields and then uploads the images one at a time
 * through UploadUtil. Each upload result is posted to handler, which appends the returned string
 * to imagePath and starts the next upload. After the last upload, or at once when there are no
 * images, doPublish sends everything to "addForumPost", while the shared progress dialog stays up
 * for the whole sequence.
 */
package com.galdarix.teapotParty.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.adapter.ForumImageAdapter;
import com.galdarix.teapotParty.net.BaseReq;
import com.galdarix.teapotParty.net.ReqUrl;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.util.BitmapUtils;
import com.galdarix.teapotParty.util.ToastUtil;
import com.galdarix.teapotParty.util.UploadUtil;
import com.galdarix.teapotParty.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布话题
 */
public class PublishForumActivity extends BaseActivity implements View.OnClickListener, UploadUtil.OnUploadProcessListener {

    /**
     * Intent extra holding the module id that is sent with the post as "moduleid"; onCreate falls
     * back to 2 when it is absent.
     */
    public static final String EXTRA_FORUM_MODE = "extra_forum_mode";

    private static final String TAG = "PublishForumActivity";

    EditText mForumTitleEt;
    EditText mForumContentEt;
    NoScrollGridView mForumImgGv;
    Button mPublishBtn;

    private int mode = 2;
    private TextView mTitleName;
    private ImageView mLeftView;

    /**
     * Path of the most recent image returned by the picker, replaced by the thumbnail path when
     * compression succeeds.
     */
    private String pickedImagePath;
    private final static int TO_SELECT_PHOTO = 1;
    private ForumImageAdapter mAdapter;
    /**
     * Ordered local file paths of the attached images. Its size is also the grid position of the
     * add button, and the upload chain walks it by index through uploadCount.
     */
    private ArrayList<String> forumImgs;
    /**
     * Server replies joined with ';', reset before each publish; two uploads answering "a" and "b"
     * give "a;b".
     */
    private String imagePath;


    ProgressDialog dialog;
    int fileSize = 0;
    int progress = 0;
    /**
     * Number of images uploaded in the current publish, which is also the index of the next image
     * to send.
     */
    int uploadCount = 0;
    /**
     * Kept as a field so onBackPressed can close an open preview before leaving the screen.
     */
    public PopupWindow menuWindow;


    protected static final int TO_UPLOAD_FILE = 1;
    protected static final int UPLOAD_FILE_PROGRESS = 100;
    protected static final int UPLOAD_FILE_SUCCESS = 200;
    protected static final int UPLOAD_FILE_FAIL = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_publish_forum);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mLeftView = (ImageView) findViewById(R.id.title_left_view);

        mForumTitleEt = (EditText)findViewById(R.id.et_forum_title);
        mForumContentEt = (EditText)findViewById(R.id.et_forum_content);
        mForumImgGv = (NoScrollGridView)findViewById(R.id.gv_forum_img);
        mPublishBtn = (Button)findViewById(R.id.btn_publish);

        // Read once per creation; the value is only used when building the publish request.
        mode = getIntent().getIntExtra(EXTRA_FORUM_MODE, 2);

        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中 ...");
        dialog.setCanceledOnTouchOutside(false);


        // The field has no initializer, so the list is always created here; it must exist before
        // setupViews runs, and onRestoreInstanceState may later replace it.
        if ( forumImgs == null )
            forumImgs = new ArrayList<String>();

        setupViews();
    }

    private void setupViews() {

        mLeftView.setImageResource(R.drawable.btn_back);
        mLeftView.setVisibility(View.VISIBLE);
        mTitleName.setText("发布话题");
        mAdapter = new ForumImageAdapter(this);
        mForumImgGv.setAdapter(mAdapter);

        mForumImgGv.setNumColumns(4);

        mForumImgGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == forumImgs.size()) {// 最后一项是“增加”按钮，点击时选择图片
                    addImage();
                } else {
                    // Positions below the list size are existing images; the position is passed on
                    // so the popup's delete button knows which entry to remove.
                    showSelectPopup(view,forumImgs.get(position),position);
                }
            }
        });

        mPublishBtn.setOnClickListener(this);
        mLeftView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish:
                // The trimmed text is used only for validation; doPublish reads the fields again
                // and sends them untrimmed.
                String title = mForumTitleEt.getText().toString().trim();
                String content = mForumContentEt.getText().toString().trim();

                if ( TextUtils.isEmpty(title) ) {
                    Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
                    return;
                }

                // length() counts UTF-16 chars, so a one-character title such as "茶" is rejected.
                if (title.length() < 2) {
                    Toast.makeText(this, "标题内容小于2个字符", Toast.LENGTH_SHORT).show();
                    return;
                }

                if ( TextUtils.isEmpty(content) ) {
                    Toast.makeText(this , "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (content.length() > 5000) {
                    Toast.makeText(this, "帖子内容不能超过五千字", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog is dismissed by the publish callbacks, by upload failures, or by
                // finish().
                dialog.show();

                // Counters are reset so that a retry after a failure starts from the first image
                // with an empty path list; later images are started by handler, not here.
                uploadCount = 0;
                imagePath = null;
                if ( forumImgs.size() > 0 ) {
                    doUploadImg(forumImgs.get(0));
                } else {
                    doPublish();
                }

                break;

            case R.id.title_left_view:
                finish();
                break;
            default:
                break;
        }
    }

    private void addImage() {
        Intent intent = new Intent(this, SelectPicActivity.class);

        intent.putExtra(SelectPicActivity.EXTRA_CROP_HEIGHT, 0);
        intent.putExtra(SelectPicActivity.EXTRA_CROP_WIDTH, 0);
        startActivityForResult(intent, TO_SELECT_PHOTO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onRestoreInstanceState so the attached images survive a configuration
        // change.
        outState.putStringArrayList("forumImgs" , forumImgs);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // onRestoreInstanceState runs after onCreate, so this replaces the empty list created
        // there and refreshes the grid.
        forumImgs = savedInstanceState.getStringArrayList("forumImgs");
        mAdapter.setImageList(forumImgs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
            pickedImagePath = data.getStringExtra(SelectPicActivity.KEY_PHOTO_PATH);
            if (!TextUtils.isEmpty(pickedImagePath)) {
                // Only paths with a dot get a thumbnail; the others are added uncompressed.
                if ( pickedImagePath.contains(".") ) {
                    int dotIndex = pickedImagePath.lastIndexOf('.');

                    String name = pickedImagePath.substring(0, dotIndex);
                    String extension = pickedImagePath.substring(dotIndex + 1);
                    // Example: "/sdcard/pic/tea.jpg" becomes "/sdcard/pic/tea_thumb.jpg". If
                    // compressImage returns false, the original path is kept.
                    String destPath = name + "_thumb." + extension;

                    File destFile = new File(destPath);
                    if ( BitmapUtils.compressImage(new File(pickedImagePath), destFile) ) {
                        pickedImagePath = destFile.getAbsolutePath();
                    }
                }

                forumImgs.add(pickedImagePath);
                mAdapter.setImageList(forumImgs);
                Log.d(TAG, "pickedImagePath ----- " + pickedImagePath);
            } else {
                ToastUtil.toast(this, "上传的文件路径出错");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doUploadImg(String path) {
        // UploadUtil is a shared instance, so the listener is set again on each call to route
        // callbacks to this activity.
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);

        Map<String, String> params = new HashMap<>();
        // Sends the file in the form field "file" with no extra parameters; the result arrives
        // through onUploadDone or onUploadFail.
        uploadUtil.uploadFile( path, "file", ReqUrl.POT_UPDATE_FORUM_IMG, params);
    }

    private void doPublish() {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("name", mForumTitleEt.getText().toString());
        mParams.put("content", mForumContentEt.getText().toString());

        // With no images, imagePath stays null and the "img" parameter is left out.
        if( !TextUtils.isEmpty(imagePath) )
            mParams.put("img", imagePath);
        mParams.put("moduleid", "" + mode);
        mParams.put("userid", "" + App.getUserIdCache());

        VolleyFactory.instance().post(this, "addForumPost", mParams, BaseReq.class, new VolleyFactory.BaseRequest<BaseReq>() {
                    @Override
                    public void requestSucceed(BaseReq object) {
                        // Only a message value of 200 counts as success.
                        if (object.message == 200) {
                            // Static flag that tells ForumListActivity to reload its list.
                            ForumListActivity.isNeedRefresh = true;
                            Toast.makeText(PublishForumActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                            if(dialog != null  && dialog.isShowing()  ){
                                dialog.dismiss();
                            }
                            finish();
                        }
                    }

                    @Override
                    public void requestFailed() {
                        Toast.makeText(PublishForumActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                        if(dialog != null  && dialog.isShowing()  ){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void requestNetError() {
                        if(dialog != null  && dialog.isShowing()  ){
                            dialog.dismiss();
                        }
                        ToastUtil.toast(PublishForumActivity.this, "网络不给力，请稍后再试");
                    }
                }, false
        );
    }

    @Override
    public void onUploadFail(int responseCode, String message) {
        // Results go through handler, which was created on the main thread with the default
        // constructor, so the toast and the next upload run on that thread.
        dialog.dismiss();
        handler.sendMessage(handler.obtainMessage(UPLOAD_FILE_FAIL, message));
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        handler.sendMessage(handler.obtainMessage(UPLOAD_FILE_SUCCESS, message));
    }

    @Override
    public void onUploadProcess(int uploadSize) {
        // Guards against division by zero before initUpload has set fileSize.
        if (fileSize > 0) {
            progress = uploadSize / fileSize;
            Message msg = new Message();
            msg.what = 0;
            msg.obj = progress;
            progressHandler.sendMessage(msg);
        }
    }

    @Override
    public void initUpload(int fileSize) {
        // Called by UploadUtil before progress reports, so that onUploadProcess has a total to
        // divide by.
        this.fileSize = fileSize;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case UPLOAD_FILE_SUCCESS:
                    // An empty server reply leaves uploadCount unchanged, so no further image is
                    // uploaded and nothing is published; it ends the publish as a failed upload.
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        // The first reply starts the list; later replies are appended after ';'.
                        if ( TextUtils.isEmpty(imagePath) ) {
                            imagePath = msg.obj.toString();
                        } else {
                            imagePath = imagePath + ";" + msg.obj.toString();
                        }

                        uploadCount ++;
                        Log.d(TAG, "Upload img :" + uploadCount + "/" + forumImgs.size());
                        // While uploadCount is below the list size, the next image is sent; when
                        // the two are equal, every image is done and the post is published. For
                        // example, with 3 images, doPublish runs after the third success.
                        if ( uploadCount < forumImgs.size()) {
                            doUploadImg(forumImgs.get(uploadCount));
                        } else {
                            Log.d(TAG, "it is time to doPublish");
                            doPublish();
                        }
                    } else {
                        dialog.dismiss();
                        ToastUtil.toast(PublishForumActivity.this, "上传失败");
                    }

                    break;

                case UPLOAD_FILE_FAIL:
                    // The dialog was already dismissed in onUploadFail; the remaining images are
                    // not sent and nothing is published.
                    ToastUtil.toast(PublishForumActivity.this, msg.obj.toString());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles only the what value 0 that onUploadProcess posts.
            if (msg.what == 0) {
                	dialog.setMessage("加载中 ...");
            }
        }
    };

    /**
     * 点击放大和删除功能
     */
    public void showSelectPopup(View view, String url,int tag){
        View popView = LayoutInflater.from(this).inflate(R.layout.popup_img_layout, null);
        ImageButton deletebtn = (ImageButton) popView.findViewById(R.id.deletebtn);
        ImageButton backbtn = (ImageButton) popView.findViewById(R.id.backbtn);
        ImageView bigimage = (ImageView) popView.findViewById(R.id.bigimage);
        // The tag carries the grid position to the delete listener below.
        deletebtn.setTag(tag);

        deletebtn.setOnClickListener(this);
        backbtn.setOnClickListener(this);
        bigimage.setOnClickListener(this);

        // A full-screen preview shown over the given view.
        menuWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removing an entry shifts the later images down by one, and the adapter refresh
                // renumbers the grid to match.
                int pos = (int) v.getTag();
                forumImgs.remove(pos);
                mAdapter.setImageList(forumImgs);



                StringBuffer sb = new StringBuffer();
                for (String url : forumImgs) {
                    sb = sb.append(url + ";");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                menuWindow.dismiss();
            }
        });

        ImageLoader.getInstance().displayImage("file://" + url, bigimage);
    }

    @Override
    public void onBackPressed() {
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // The progress dialog is closed before the activity leaves, whether through publish
        // success, the back arrow or the back key.
        dialog.dismiss();
        super.finish();
    }
}
