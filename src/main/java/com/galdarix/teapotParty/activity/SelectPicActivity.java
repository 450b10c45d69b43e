package com.galdarix.teapotParty.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.util.BitmapUtils;
import com.galdarix.teapotParty.util.FileUtils;
import com.galdarix.teapotParty.util.ValidateHelper;

import java.io.File;

public class SelectPicActivity extends FragmentActivity implements
		View.OnClickListener {
	private Button takePhotoBtn, pickPhotoBtn, cancelBtn;
	/**
	 * Request codes given to startActivityForResult; doPhoto branches on them, so the three values
	 * must stay distinct.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	public static final int REQUEST_CODE_CROP = 3;
	/**
	 * Static, so the picked or captured Uri, and the one returned by startUserFileActionCrop, can
	 * still be read in the REQUEST_CODE_CROP branch on a later doPhoto call.
	 */
	private static Uri photoUri;
	private LinearLayout dialogLayout;
	/**
	 * Target file for the camera app; onSaveInstanceState keeps its path so the capture can still
	 * be found if this activity is recreated while the camera runs.
	 */
	public File mCameraPicture;
	public static final String KEY_PHOTO_PATH = "photo_path";
	private Intent lastIntent;
	private static final String TAG = "SelectPicActivity";
	private String picPath;
	public static final String EXTRA_CROP_HEIGHT = "extra_crop_height";
	public static final String EXTRA_CROP_WIDTH = "extra_crop_width";
	public static final String EXTRA_CROP_NEED = "extra_crop_need";
	/**
	 * Crop settings read from the launching Intent in onCreate and passed to
	 * startUserFileActionCrop; each size defaults to 1, and cropping is on unless EXTRA_CROP_NEED
	 * is false.
	 */
	private int crop_height = 1;
	private int crop_width = 1;
	private boolean crop_need = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_select_pic);
		crop_height = getIntent().getIntExtra(EXTRA_CROP_HEIGHT, 1);
		crop_width = getIntent().getIntExtra(EXTRA_CROP_WIDTH, 1);
		crop_need = getIntent().getBooleanExtra(EXTRA_CROP_NEED, true);
		initView();
	}

	private void initView() {
		dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		dialogLayout.setOnClickListener(this);
		takePhotoBtn = (Button) findViewById(R.id.btn_take_photo);
		takePhotoBtn.setOnClickListener(this);
		pickPhotoBtn = (Button) findViewById(R.id.btn_pick_photo);
		pickPhotoBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(this);
		// The launching Intent is reused as the result, so any extras the caller put in it come
		// back alongside KEY_PHOTO_PATH.
		lastIntent = getIntent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_layout:
			finish();
			break;
		case R.id.btn_take_photo:
			takePhoto();
			break;
		case R.id.btn_pick_photo:
			pickPhoto();
			break;
		default:
			finish();
			break;
		}

	}

	public static String FILE_NAME_EXTENSION_MESSAGE_IMAGE = ".jpg";

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		if (mCameraPicture != null) {
			savedInstanceState.putString("mCameraPicture",
					mCameraPicture.getAbsolutePath());
		} else {
			// An empty string rather than no entry, so the isEmpty check in onRestoreInstanceState
			// leaves mCameraPicture null.
			savedInstanceState.putString("mCameraPicture", "");

		}
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		String mCameraPicturePath = savedInstanceState
				.getString("mCameraPicture");
		if (!TextUtils.isEmpty(mCameraPicturePath)) {
			mCameraPicture = new File(mCameraPicturePath);
		}
	}

	private void takePhoto() {
		// Capture runs only when external storage is mounted; otherwise a toast is shown and
		// nothing is started.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The name is the current time in milliseconds plus .jpg, e.g. 12345 gives 12345.jpg.
			String fileName = String.valueOf(System.currentTimeMillis())
					+ FILE_NAME_EXTENSION_MESSAGE_IMAGE;
			mCameraPicture = new File(FileUtils.createPhotoPath(fileName));
			// The parent directory is created first so the camera app can write to the path passed
			// as EXTRA_OUTPUT.
			FileUtils.createParentDir(mCameraPicture);
			takeIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCameraPicture));
			startActivityForResult(takeIntent, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	private void pickPhoto() {
		Intent pickIntent = new Intent();
		pickIntent.setType("image/*");
		pickIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(pickIntent, SELECT_PIC_BY_PICK_PHOTO);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumes, such as one outside the dialog content, closes the
		// screen.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and the chooser stays open.
		if (resultCode == RESULT_OK) {
			doPhoto(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doPhoto(int requestCode, Intent data) {
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) // 从相册取图片
		{
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			if (crop_need) {
				photoUri = BitmapUtils.startUserFileActionCrop(this, photoUri,
						crop_width, crop_height);
			} else {
				// The path comes from three sources in turn, each tried only when the previous one
				// is empty per ValidateHelper: the non-standard Uri helper, then
				// FileUtils.getAbsoluteImagePath, then the Uri's own path component.
				String picPath = FileUtils
						.getAbsolutePathFromNoStandardUri(photoUri);

				if (ValidateHelper.isEmpty(picPath)) {
					picPath = FileUtils.getAbsoluteImagePath(this, photoUri);
				}
				if (ValidateHelper.isEmpty(picPath)) {
					picPath = photoUri.getPath();
				}
				Log.d(TAG, "picPath ------------- " + picPath);
				lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
				setResult(RESULT_OK, lastIntent);
				finish();
			}
		} else if (requestCode == SELECT_PIC_BY_TACK_PHOTO) // 拍照
		{
			Log.d(TAG, "mCameraPicture ------------- " + mCameraPicture);
			// The Uri is rebuilt from the saved target file instead of being read from data,
			// because EXTRA_OUTPUT was set on the capture request; if the file is absent, nothing
			// further happens.
			if (mCameraPicture != null && mCameraPicture.exists()) {
				// 先得到保存的路径，重新创建新的Uri
				photoUri = Uri.fromFile(new File(mCameraPicture
						.getAbsolutePath()));
				Log.d(TAG, "photoUri ------------- " + photoUri);
				if (crop_need) {
					photoUri = BitmapUtils.startUserFileActionCrop(this,
							photoUri, crop_width, crop_height);
				} else {
					String picPath = FileUtils
							.getAbsolutePathFromNoStandardUri(photoUri);

					if (ValidateHelper.isEmpty(picPath)) {
						picPath = FileUtils
								.getAbsoluteImagePath(this, photoUri);
					}
					if (ValidateHelper.isEmpty(picPath)) {
						picPath = photoUri.getPath();
					}
					Log.d(TAG, "picPath ------------- " + picPath);
					lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
					setResult(RESULT_OK, lastIntent);
					finish();
				}
				Log.d(TAG,
						"mCameraPicture  picPath = "
								+ mCameraPicture.getAbsolutePath());
			}

		} else if (requestCode == REQUEST_CODE_CROP) // 裁剪处理
		{
			// The Uri set before cropping started takes precedence, and data is consulted only
			// when that static field is null.
			if (photoUri == null && data != null) {
				photoUri = data.getData();
			}
			Log.d(TAG, "REQUEST_CODE_CROP  photoUri = " + photoUri);
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}

			String picPath = FileUtils.getAbsolutePathFromNoStandardUri(photoUri);// 根据Uri得到图片路径

			if (ValidateHelper.isEmpty(picPath)) {
				picPath = FileUtils.getAbsoluteImagePath(this, photoUri);
			}
			if (ValidateHelper.isEmpty(picPath)) {
				picPath = photoUri.getPath();
			}
			Log.d(TAG, "picPath ------------- " + picPath);
			lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
			setResult(RESULT_OK, lastIntent);
			finish();
		}
	}
}
