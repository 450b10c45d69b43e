/*
 * Lets the user create or edit a stored alarm: its name, ringtone, the weekdays it repeats on and
 * a list of alarm items, then saves them through LitePal and arms one-shot alarms. initData loads
 * the Alerm named by the intent extra, or makes a new one, and setupViews copies that state into
 * the widgets. Day selection lives in the repeatDay bit mask, which each day view's tag and
 * onCheckedChanged keep in step with the check marks. Items come back from AddOrderActivity and
 * ringtones from the system picker through onActivityResult. Nothing reaches the database until
 * the title bar's right button runs the save path in onClick.
 */
package com.galdarix.teapotParty.activity.order;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.adapter.AddAlarmAdapter;
import com.galdarix.teapotParty.bean.Alerm;
import com.galdarix.teapotParty.bean.AlermItem;
import com.galdarix.teapotParty.util.AlarmUtil;
import com.galdarix.teapotParty.util.EditTextDialog;
import com.galdarix.teapotParty.view.ScrollListView;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshBase;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Every clickable view uses this activity as its listener, so all taps arrive at the single
 * onClick below, which dispatches on view id.
 */
public class AddAlermActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "AddAlermActivity";
    /**
     * Intent extra holding the database id of the Alerm to edit; initData reads it with -1 as the
     * fallback.
     */
    public static final String EXTRA_ALERM_ID = "extra_alerm_id";
    private View mRootView;
    private TextView mTitleName;
    private TextView mLeftView;
    private TextView mRightView;
    private PullToRefreshScrollView mScrollView;
    private View mAlermNameView;
    private TextView mAlermNameTv;
    private View mAlermRingView;
    private TextView mAlermRingTv;
    private CheckedTextView mMondayTv;
    private CheckedTextView mTuesTv;
    private CheckedTextView mWednsTv;
    private CheckedTextView mThursTv;
    private CheckedTextView mFridayTv;
    private CheckedTextView mSatTv;
    private CheckedTextView mSunTv;
    private CheckBox mWorkDayRb;
    private CheckBox mWeedkendRb;
    private View mAddAlermView;
    private ListView mWorkOrderListView;
    private ScrollListView mListView;
    /**
     * The adapter starts empty and receives mAlermItems in setupViews and again after each item
     * result in onActivityResult.
     */
    private AddAlarmAdapter mAddAlarmAdapter;
    // 闹钟项数据列表
    private List<AlermItem> mAlermItems;
    // 闹钟对象
    private Alerm mAlerm;
    // 工作日
    public static final int TYPE_MONDAY = 1;
    /**
     * Each day owns one bit: Monday 1, Tuesday 2, Wednesday 4, Thursday 8, Friday 16, so any mix
     * of days fits in one int.
     */
    public static final int TYPE_TUESDAY = 2;
    public static final int TYPE_WEDNESDAY = 4;
    public static final int TYPE_THURSDAY = 8;
    public static final int TYPE_FRIDAY = 16;
    /**
     * 31 is 1+2+4+8+16, the Monday to Friday bits together.
     */
    public static final int TYPE_WORKDAY = 31;
    // 周末
    public static final int TYPE_SATURDAY = 32;
    public static final int TYPE_SUNDAY = 64;
    /**
     * 96 is 32+64, the Saturday and Sunday bits together.
     */
    public static final int TYPE_WEEKEND = 96;
    // 二进制存储，每位代表一天，1代表选中，0未选中
    private int repeatDay = 0;
    /**
     * Display name from the latest picker result; onActivityResult shows it on the ring label only
     * when it is non-empty.
     */
    private String ring_name = "";
    /**
     * URI of the current tone: the picker opens with it preselected and the save path checks it
     * before saving.
     */
    private Uri ringUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The alarm form is inflated into the scroll view, so the findViewById calls after this
        // line reach the form's views.
        setContentView(R.layout.frg_base_layout);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mLeftView = (TextView) findViewById(R.id.tv_title_left);
        mRightView = (TextView) findViewById(R.id.tv_title_right);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_classify);
        getLayoutInflater().inflate(R.layout.add_alerm_layout, mScrollView);
        mAlermNameView = findViewById(R.id.rl_alerm_name);
        mAlermNameTv = (TextView) findViewById(R.id.tv_alerm_name);
        mAlermRingView = findViewById(R.id.rl_alerm_ring);
        mAlermRingTv = (TextView) findViewById(R.id.tv_alerm_ring);
        mMondayTv = (CheckedTextView) findViewById(R.id.tv_monday);
        // Each day view's tag is its bit constant; onCheckedChanged casts the tag back to Integer
        // to know which bit to set or clear.
        mMondayTv.setTag(TYPE_MONDAY);
        mTuesTv = (CheckedTextView) findViewById(R.id.tv_tuesday);
        mTuesTv.setTag(TYPE_TUESDAY);
        mWednsTv = (CheckedTextView) findViewById(R.id.tv_wednesday);
        mWednsTv.setTag(TYPE_WEDNESDAY);
        mThursTv = (CheckedTextView) findViewById(R.id.tv_thursday);
        mThursTv.setTag(TYPE_THURSDAY);
        mFridayTv = (CheckedTextView) findViewById(R.id.tv_friday);
        mFridayTv.setTag(TYPE_FRIDAY);
        mSatTv = (CheckedTextView) findViewById(R.id.tv_saturday);
        mSatTv.setTag(TYPE_SATURDAY);
        mSunTv = (CheckedTextView) findViewById(R.id.tv_sunday);
        mSunTv.setTag(TYPE_SUNDAY);
        mWorkDayRb = (CheckBox) findViewById(R.id.iv_alerm_work);
        mWorkDayRb.setTag(TYPE_WORKDAY);
        mWeedkendRb = (CheckBox) findViewById(R.id.iv_alerm_weekend);
        mWorkDayRb.setTag(TYPE_WEEKEND);
        mAddAlermView = findViewById(R.id.ll_add_alerm);
        mListView = (ScrollListView) findViewById(R.id.lv_alerm_order);
        // initData must run before setupViews, which reads mAlerm, mAlermItems and repeatDay to
        // fill the widgets; listeners are attached last.
        initData();
        setupViews();
        initListener();
    }

    /**
     * 获取传递过来的闹钟数据
     */
    private void initData() {
        int alerm_id = getIntent().getIntExtra(EXTRA_ALERM_ID, -1);
        // The extra defaults to -1 when absent, and anything not above zero, or an id no longer
        // stored, is treated as a new alarm. A new alarm starts with status 1 and an empty item
        // list.
        if (alerm_id > 0) {
            mAlerm = DataSupport.find(Alerm.class, alerm_id);
            if (mAlerm != null) {
                // An existing alarm's items, ringtone URI and repeat mask are all taken from the
                // stored record.
                mAlermItems = mAlerm.getAlermItems();
                if (!TextUtils.isEmpty(mAlerm.getAlermRingUri())) {
                    ringUri = Uri.parse(mAlerm.getAlermRingUri());
                }
                repeatDay = mAlerm.getAlermRepeat();
            } else {
                Log.e(TAG, "find alarm from dababase is null");
                mAlerm = new Alerm();
                mAlerm.setAlermStatus(1);
                mAlermItems = new ArrayList<AlermItem>();
            }
        } else {
            mAlerm = new Alerm();
            mAlerm.setAlermStatus(1);
            mAlermItems = new ArrayList<AlermItem>();

        }
        // A new alarm and a stored one without a ringtone URI both fall back to the system default
        // alarm tone, which can itself be null on a device that has none.
        if (ringUri == null)
            ringUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);

    }

    private void initListener() {
        mLeftView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        mAddAlermView.setOnClickListener(this);

        mAlermNameView.setOnClickListener(this);
        mAlermRingView.setOnClickListener(this);
        mMondayTv.setOnClickListener(this);
        mTuesTv.setOnClickListener(this);
        mWednsTv.setOnClickListener(this);
        mThursTv.setOnClickListener(this);
        mFridayTv.setOnClickListener(this);
        mSatTv.setOnClickListener(this);
        mSunTv.setOnClickListener(this);
        mWorkDayRb.setOnClickListener(this);
        mWeedkendRb.setOnClickListener(this);
    }

    private void setupViews() {
        mTitleName.setText(R.string.pot_order);
        mLeftView.setText(R.string.pot_order_cancle);
        mLeftView.setVisibility(View.VISIBLE);
        mRightView.setText(R.string.pot_order_store);
        mRightView.setVisibility(View.VISIBLE);
        // Both pull directions stay enabled but every label, drawable and refreshing view is
        // blanked, so pulling the form shows no refresh indicator.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView.getLoadingLayoutProxy().hideAllViews();
        mScrollView.getLoadingLayoutProxy().setPullLabel("");
        mScrollView.getLoadingLayoutProxy().setRefreshingLabel("");
        mScrollView.getLoadingLayoutProxy().setReleaseLabel("");
        mScrollView.getLoadingLayoutProxy().setLoadingDrawable(null);
        mScrollView.setShowViewWhileRefreshing(false);
        mScrollView.setShowDividers(0);

        mAddAlarmAdapter = new AddAlarmAdapter(this);
        mListView.setAdapter(mAddAlarmAdapter);

        if (mAlerm != null) {
            if (!TextUtils.isEmpty(mAlerm.getAlermName())) {
                mAlermNameTv.setText(mAlerm.getAlermName());
                mAlerm.setAlermName(mAlerm.getAlermName());
            }
            if (!TextUtils.isEmpty(mAlerm.getAlermRing())) {
                mAlermRingTv.setText(mAlerm.getAlermRing());
            }
            // An empty or missing item list is not passed to the adapter, which then keeps its
            // initial empty state.
            if (mAlermItems != null && mAlermItems.size() > 0) {
                mAddAlarmAdapter.setAlerms(mAlermItems);
            }

        }

        // 初始化每一位重复日
        if ((repeatDay & TYPE_MONDAY) > 0) {
            // A day view is checked when its bit is set; for repeatDay 37 this checks Monday,
            // Wednesday and Saturday.
            mMondayTv.setChecked(true);
        }
        if ((repeatDay & TYPE_TUESDAY) > 0) {
            mTuesTv.setChecked(true);
        }

        if ((repeatDay & TYPE_WEDNESDAY) > 0) {
            mWednsTv.setChecked(true);
        }
        if ((repeatDay & TYPE_THURSDAY) > 0) {
            mThursTv.setChecked(true);
        }
        if ((repeatDay & TYPE_FRIDAY) > 0) {
            mFridayTv.setChecked(true);
        }
        if ((repeatDay & TYPE_SATURDAY) > 0) {
            mSatTv.setChecked(true);
        }
        if ((repeatDay & TYPE_SUNDAY) > 0) {
            mSunTv.setChecked(true);
        }

        // 初始化工作日和周末
        if ((repeatDay & TYPE_WORKDAY) >= TYPE_WORKDAY) {
            // (x & 31) can never exceed 31, so >= here acts as equality: the box is checked only
            // when all five weekday bits are set, and 37 & 31 = 5 leaves it unchecked.
            mWorkDayRb.setChecked(true);
        }
        if ((repeatDay & TYPE_WEEKEND) >= TYPE_WEEKEND) {
            // Likewise 37 & 96 = 32 leaves the weekend box unchecked, while 96 or 127 checks it.
            mWeedkendRb.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Day views toggle one bit, the group boxes set or clear several, and the title buttons
        // cancel or save.
        EditTextDialog mDialog;
        switch (v.getId()) {
            case R.id.rl_alerm_name:
                // The name dialog opens with the currently shown name; its result updates the
                // label and mAlerm at once, but reaches the database only on save.
                mDialog =
                        new EditTextDialog(this, "名称", "请输入名称", mAlermNameTv.getText().toString(),
                                false);
                mDialog.setOnEtDialogClickListener(new EditTextDialog.OnEtDialogClickListener() {

                    @Override
                    public void onClick(EditTextDialog dialog, String result) {
                        mAlermNameTv.setText(result);
                        mAlerm.setAlermName(result);
                        dialog.dismiss();
                    }

                });
                mDialog.show();
                break;
            case R.id.rl_alerm_ring:
                // 调用系统相应的列表界面
                Intent intent = new Intent();
                // ACTION_RINGTONE_PICKER 系统铃声选择
                intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);
                // 是否显示默认铃声
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置闹钟铃声");
                // 设置铃声的类型：所有的铃声
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);

                // 如果有默认的铃声，默认选中
                if (ringUri == null) {
                    ringUri = RingtoneManager.getActualDefaultRingtoneUri(this,
                            RingtoneManager.TYPE_ALARM);
                }

                if (ringUri != null) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringUri);
                }
                // Request code 1 marks the picker's answer for onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_alerm_work:
                // A CheckBox has already flipped its own state when the click arrives, so
                // isChecked is the new state; the five weekday views are forced to match and their
                // bits set or cleared one by one.
                if (mWorkDayRb.isChecked()) {
                    mMondayTv.setChecked(true);
                    onCheckedChanged(mMondayTv, true);
                    mTuesTv.setChecked(true);
                    onCheckedChanged(mTuesTv, true);
                    mWednsTv.setChecked(true);
                    onCheckedChanged(mWednsTv, true);
                    mThursTv.setChecked(true);
                    onCheckedChanged(mThursTv, true);
                    mFridayTv.setChecked(true);
                    onCheckedChanged(mFridayTv, true);
                } else {
                    mMondayTv.setChecked(false);
                    mTuesTv.setChecked(false);
                    mWednsTv.setChecked(false);
                    mThursTv.setChecked(false);
                    mFridayTv.setChecked(false);
                    onCheckedChanged(mMondayTv, false);
                    onCheckedChanged(mTuesTv, false);
                    onCheckedChanged(mWednsTv, false);
                    onCheckedChanged(mThursTv, false);
                    onCheckedChanged(mFridayTv, false);
                }
                // Re-deriving both group boxes from the mask keeps them consistent with the
                // individual days after every change.
                changeRepeatStatus();
                break;
            case R.id.tv_monday:
                // A CheckedTextView does not toggle itself on click, so the state is flipped here
                // before the bit is updated; with repeatDay 31, unchecking Monday gives 30 and
                // changeRepeatStatus then clears the workday box.
                if (mMondayTv.isChecked()) {
                    mMondayTv.setChecked(false);
                } else {
                    mMondayTv.setChecked(true);
                }
                onCheckedChanged(mMondayTv,mMondayTv.isChecked());
                changeRepeatStatus();
                break;
            case R.id.tv_tuesday:
                if (mTuesTv.isChecked()) {
                    mTuesTv.setChecked(false);
                } else {
                    mTuesTv.setChecked(true);
                }
                onCheckedChanged(mTuesTv,mTuesTv.isChecked());
                changeRepeatStatus();
                break;
            case R.id.tv_wednesday:
                if (mWednsTv.isChecked()) {
                    mWednsTv.setChecked(false);
                } else {
                    mWednsTv.setChecked(true);
                }
                onCheckedChanged(mWednsTv,mWednsTv.isChecked());
                changeRepeatStatus();
                break;
            case R.id.tv_thursday:
                if (mThursTv.isChecked()) {
                    mThursTv.setChecked(false);
                } else {
                    mThursTv.setChecked(true);
                }
                onCheckedChanged(mThursTv,mThursTv.isChecked());
                changeRepeatStatus();
                break;
            case R.id.tv_friday:
                if (mFridayTv.isChecked()) {
                    mFridayTv.setChecked(false);
                } else {
                    mFridayTv.setChecked(true);
                }
                onCheckedChanged(mFridayTv,mFridayTv.isChecked());
                changeRepeatStatus();
                break;
            case R.id.iv_alerm_weekend:
                // Same pattern as the workday box, covering only the Saturday and Sunday bits.
                if (mWeedkendRb.isChecked()) {
                    mSatTv.setChecked(true);
                    mSunTv.setChecked(true);
                    onCheckedChanged(mSatTv, true);
                    onCheckedChanged(mSunTv, true);
                } else {
                    mSatTv.setChecked(false);
                    mSunTv.setChecked(false);
                    onCheckedChanged(mSatTv, false);
                    onCheckedChanged(mSunTv, false);
                }
                changeRepeatStatus();
                break;
            case R.id.tv_saturday:
                if (mSatTv.isChecked()) {
                    mSatTv.setChecked(false);
                } else {
                    mSatTv.setChecked(true);
                }
                onCheckedChanged(mSatTv,mSatTv.isChecked());
                changeRepeatStatus();
                break;
            case R.id.tv_sunday:
                if (mSunTv.isChecked()) {
                    mSunTv.setChecked(false);
                } else {
                    mSunTv.setChecked(true);
                }
                onCheckedChanged(mSunTv,mSunTv.isChecked());
                changeRepeatStatus();
                break;

            // Request code 0 opens AddOrderActivity; the item it returns is handled in
            // onActivityResult.
            case R.id.ll_add_alerm:
                intent = new Intent();
                intent.setClass(this, AddOrderActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                // When no ringtone URI is held or the ring label still reads 默认, the system
                // default alarm tone's title and URI are copied onto the alarm before saving.
                if (ringUri == null || "默认".equals(mAlermRingTv.getText().toString())) {
                    getRingName(RingtoneManager.TYPE_ALARM);
                }
                fillAlerm();
                // The alarm is saved before its items so that each item is linked to a stored
                // alarm.
                mAlerm.save();
                for (AlermItem mAlermItem : mAlermItems) {
                    mAlermItem.setAlerm(mAlerm);
                    // An id above zero means the item is already stored, so it is updated rather
                    // than inserted.
                    if (mAlermItem.getId() > 0) {
                        mAlermItem.update(mAlermItem.getId());
                        // LitePal's model update skips fields holding Java default values, so a
                        // zero hour or minute is written separately through ContentValues.
                        if(mAlermItem.getAlermHour()==0){
                            ContentValues values = new ContentValues();
                            values.put("alermHour", 00);
                            DataSupport.update(AlermItem.class, values,mAlermItem.getId());
                        }
                        if(mAlermItem.getAlermMinu() == 0){
                            ContentValues values = new ContentValues();
                            values.put("alermMinu", 00);
                            DataSupport.update(AlermItem.class, values,mAlermItem.getId());
                        }
                        // Any alarm armed earlier under this item id is cancelled so that the one
                        // armed below replaces it.
                        AlarmUtil.doCancleAlarmClock(this, mAlermItem.getId());

                    } else {
                        // A new item only gets its id from save, and the scheduling call below
                        // needs that id.
                        mAlermItem.save();
                    }

                    // A negative next day means no alarm is armed for this item; otherwise the
                    // item id serves as the alarm's identifier, matching the cancel call above.
                    int nextAlarmDay = AlarmUtil.getNextAlarmDay(this, mAlerm, mAlermItem);
                    if (nextAlarmDay >= 0)
                        AlarmUtil.doOneShotAlarmClock(this, nextAlarmDay, mAlermItem.getAlermHour(),
                                mAlermItem.getAlermMinu(), mAlermItem.getId());

                }
                // Closing after the loop returns to the caller only once every item has been
                // stored and scheduled.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks each group box exactly when all of its bits are set in repeatDay; 127 checks both, 63
     * only the workday box, 30 neither.
     */
    private void changeRepeatStatus() {
        if ((repeatDay & TYPE_WORKDAY) == TYPE_WORKDAY) {
            mWorkDayRb.setChecked(true);
        } else {
            mWorkDayRb.setChecked(false);
        }
        if ((repeatDay & TYPE_WEEKEND) == TYPE_WEEKEND) {
            mWeedkendRb.setChecked(true);
        } else {
            mWeedkendRb.setChecked(false);
        }
    }

    /**
     * Copies the shown name and the repeat mask onto mAlerm; the ringtone fields are set
     * separately by getRingName.
     */
    private void fillAlerm() {
        mAlerm.setAlermName(mAlermNameTv.getText().toString());
        // 设置闹钟重复的日期
        mAlerm.setAlermRepeat(repeatDay);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 carries an AlermItem: result 200 appends it, 201 replaces the one at
        // extra_alerm_pos, or appends it when no position was sent.
        if (requestCode == 0) {
            if (resultCode == 200) {
                AlermItem mAlermItem = (AlermItem) data.getSerializableExtra("extra_alerm_order");
                mAlermItems.add(mAlermItem);
                mAddAlarmAdapter.setAlerms(mAlermItems);
            } else if (resultCode == 201) {
                AlermItem mAlermItem = (AlermItem) data.getSerializableExtra("extra_alerm_order");
                int pos = data.getIntExtra("extra_alerm_pos", -1);
                if (pos >= 0) {
                    // Removing then adding at the same index swaps the item in place; pos 1 in [a,
                    // b, c] gives [a, new, c].
                    mAlermItems.remove(pos);
                    mAlermItems.add(pos, mAlermItem);
                } else {
                    mAlermItems.add(mAlermItem);
                }
                mAddAlarmAdapter.setAlerms(mAlermItems);
            }
        } else if (requestCode == 1) {
            // Request 1 is the ringtone picker; no data or no picked URI leaves the current
            // ringtone unchanged.
            if (data != null) {
                Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (pickedUri != null) {
                    Log.i(TAG, pickedUri.toString());
                    getRingName(pickedUri);
                    // The label only changes when a name was resolved; ring_name may still hold a
                    // name from an earlier pick.
                    if (!TextUtils.isEmpty(ring_name)) {
                        mAlermRingTv.setText(ring_name);
                    }
                }
            }
        }
    }

    /**
     * This replaces ringUri with the system default for the given type and copies its title and
     * URI onto the alarm. A device with no default tone for the type leaves the alarm without one.
     */
    private void getRingName(int type) {
        ringUri = RingtoneManager.getActualDefaultRingtoneUri(this, type);
        if (ringUri == null) {
            return;
        }
        Ringtone mRingtone = RingtoneManager.getRingtone(this,ringUri);
        String name = mRingtone.getTitle(this);
        mAlerm.setAlermRing(name);
        mAlerm.setAlermRingUri(ringUri.toString());
    }

    /**
     * Resolves a display name for a picked URI, first through a content query and otherwise from a
     * file path, and copies the name and URI onto the alarm.
     */
    private void getRingName(Uri pickedUri) {
        Ringtone mRingtone = RingtoneManager.getRingtone(this, pickedUri);
        Log.i(TAG, pickedUri.toString());

        // 查询数据库中是否有该URI对应的铃声
        Cursor cursor = null;
        // A failing query is ignored and leaves cursor null, which sends a file URI to the path
        // branch below.
        try {
             cursor = this.getContentResolver().query(pickedUri, new String[] { "title" }, null, null, null);
          } catch (Exception e) {
          }
        if (cursor != null) {
             // A cursor with no rows sets nothing, so the alarm keeps its previous ringtone
             // fields.
             if (cursor.moveToFirst()) {
                 ring_name = mRingtone.getTitle(this);
                 Log.i(TAG, ring_name);
                 mAlerm.setAlermRing(ring_name);
                 mAlerm.setAlermRingUri(pickedUri.toString());
             }
             cursor.close();
        } else if (pickedUri.getScheme().compareTo("file") == 0) {
         // 去掉file://协议，取出路径最后的文件名作为铃声名称
         String filepath = pickedUri.toString();
         filepath = pickedUri.toString().replace("file://", "");
         if (filepath.contains("/")) {
             String[] fileArray = filepath.split("/");
             filepath = fileArray[fileArray.length - 1];
         }
         try {
             filepath = URLDecoder.decode(filepath,"UTF-8");
         } catch (UnsupportedEncodingException e) {
             e.printStackTrace();
         }
         ring_name = filepath;
         mAlerm.setAlermRing(filepath);
         mAlerm.setAlermRingUri(pickedUri.toString());
        }
    }

    /**
     * Sets or clears the bit held in the view's tag: with repeatDay 5, unchecking Wednesday (4)
     * gives 5 & ~4 = 1, and checking it again gives 1 | 4 = 5.
     */
    public void onCheckedChanged(View v,boolean isChecked) {
        int key = (Integer) v.getTag();
        if (isChecked) {
            repeatDay |= key;
        } else {
            repeatDay &= ~key;
        }
    }

}
