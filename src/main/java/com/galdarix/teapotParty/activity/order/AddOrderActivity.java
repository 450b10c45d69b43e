/*
 * Lets the user create a new alarm item or edit an existing one, then hands the item back to the
 * screen that started it. initData picks the mode from the launching intent: edit when both an
 * item and a non-negative position arrive, otherwise a fresh item preset to the current time.
 * setupViews fills the name field and time picker from that item, filters and caps typed names,
 * and asynchronously loads a list of mode names from the "searchquickModelList" endpoint that the
 * user can tap to fill the name. Pressing store writes name, status, hour, minute and total
 * minutes into the item and finishes with result code 201 for an edit or 200 for an addition.
 */
package com.galdarix.teapotParty.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.adapter.AlarmNameAdapter;
import com.galdarix.teapotParty.bean.AlermItem;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.galdarix.teapotParty.bean.request.PotModeResponse;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.util.AndroidUtil;
import com.galdarix.teapotParty.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddOrderActivity extends Activity implements View.OnClickListener {
    private ImageView mLeftView;
    private TextView mTitleName;
    private TextView mRightView;
    private EditText mNameEt;
    private ListView mListView;

    private TimePicker mCustomTimePicker;
    /**
     * The same two keys are read from the launching intent and written into the result intent, so
     * caller and this screen share them.
     */
    public static final String EXTRA_ALERM_ORDER = "extra_alerm_order";
    public static final String EXTRA_ALERM_POS = "extra_alerm_pos";

    /**
     * True only when the intent carried both an item and a position of 0 or more; it decides
     * between result codes 201 and 200.
     */
    private boolean mAlarmEidtMode = false;

    private int mAlarmId;
    private int mAlarmPos;
    private AlermItem mAlermItem;

    private AlarmNameAdapter mAlarmNameAdapter;

    private List<PotModeBean> mPotModeBeans;

    /**
     * Name cap checked in afterTextChanged; characters past this index are deleted.
     */
    int mMaxLenth = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_order_layout);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mLeftView = (ImageView) findViewById(R.id.title_left_view);
        mRightView = (TextView) findViewById(R.id.tv_title_right);
        mNameEt = (EditText) findViewById(R.id.et_alerm_name);
        mListView = (ListView) findViewById(R.id.lv_alerm_name);
        mCustomTimePicker = (TimePicker) findViewById(R.id.tp_add_alerm);

        // With the 24-hour view, getCurrentHour returns 0–23, the same range as
        // Calendar.HOUR_OF_DAY used for new items.
        mCustomTimePicker.setIs24HourView(true);
        // initData must run before setupViews, because setupViews reads mAlermItem to fill the
        // name field and picker.
        initData();
        setupViews();
        initListener();
    }

    private void initListener() {
        mRightView.setOnClickListener(this);
        mLeftView.setOnClickListener(this);
    }

    private void initData() {
        AlermItem temp = (AlermItem) getIntent().getSerializableExtra(
                EXTRA_ALERM_ORDER);
        // A missing position defaults to -1, which sends the screen into add mode.
        mAlarmPos = getIntent().getIntExtra(EXTRA_ALERM_POS, -1);
        // An item sent without a valid position is ignored and a new item is built instead.
        if (temp != null && mAlarmPos >= 0) {
            mAlermItem = temp;
            mAlarmEidtMode = true;
        } else {
            mAlermItem = new AlermItem();
            // A new item starts at the current clock time, e.g. 14:05 gives hour 14 and minute 5.
            Calendar c = Calendar.getInstance();
            mAlermItem.setAlermHour(c.get(Calendar.HOUR_OF_DAY));
            mAlermItem.setAlermMinu(c.get(Calendar.MINUTE));
            mAlarmEidtMode = false;
        }

    }

    private void setupViews() {
        mRightView.setText(R.string.pot_order_store);
        mRightView.setVisibility(View.VISIBLE);
        mLeftView.setImageResource(R.drawable.btn_back);
        mLeftView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(mAlermItem.getAlermName())) {
            mNameEt.setText(mAlermItem.getAlermName());
            mNameEt.setSelection(mAlermItem.getAlermName().length());
        }

        // A negative hour or minute is treated as unset, and the picker keeps its own time.
        if (mAlermItem.getAlermHour() >= 0) {
            mCustomTimePicker.setCurrentHour(mAlermItem.getAlermHour());
        }
        if (mAlermItem.getAlermMinu() >= 0) {
            mCustomTimePicker.setCurrentMinute(mAlermItem.getAlermMinu());
        }

        mAlarmNameAdapter = new AlarmNameAdapter(this);
        mListView.setAdapter(mAlarmNameAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                // Setting the text fires the TextWatcher below, so a picked name is filtered and
                // length-capped like typed text.
                mNameEt.setText(mAlarmNameAdapter.getItem(pos).getMo_name());
                mAlarmNameAdapter.setSelectedPos(pos);
            }
        });
        mNameEt.addTextChangedListener(new TextWatcher() {
            private int textLength = 0;
            int selectionEnd = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // This value is overwritten at the end of the method with the final field length,
                // which afterTextChanged compares with mMaxLenth.
                textLength = before + count;
                String editable = mNameEt.getText().toString();
                String str = AndroidUtil.stringFilter(editable);
                // setText re-enters this watcher, so it is called only when
                // AndroidUtil.stringFilter actually changed the text.
                if (!editable.equals(str)) {
                    mNameEt.setText(str);
                }
                // The cursor is put at the end after every change, including after the filtered
                // text is set back.
                mNameEt.setSelection(mNameEt.length());
                textLength = mNameEt.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with a cap of 10, twelve characters and the cursor at the end,
                // delete(10, 12) leaves the first 10 characters.
                if (textLength > mMaxLenth) {
                    selectionEnd = mNameEt.getSelectionEnd();
                    s.delete(mMaxLenth, selectionEnd);
                }
            }
        });

        // The request runs asynchronously; the name list stays empty until a callback gives the
        // adapter its data.
        getPotModeData();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.title_left_view: {
                finish();
            }
            break;

            case R.id.tv_title_right: {
                // An empty name shows a toast and returns before the item or the result is
                // touched.
                if (TextUtils.isEmpty(mNameEt.getText().toString())) {
                    Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                int hour = mCustomTimePicker.getCurrentHour();
                int minute = mCustomTimePicker.getCurrentMinute();
                mAlermItem.setAlermName(mNameEt.getText().toString());
                // Status is set to 1 on every save, so an edited item also comes back with status
                // 1.
                mAlermItem.setAlermStatus(1);
                mAlermItem.setAlermHour(hour);
                mAlermItem.setAlermMinu(minute);

                // Minutes since midnight, e.g. 07:30 gives 7 * 60 + 30 = 450.
                mAlermItem.setTotalMinu(hour * 60 + minute);

                Intent intent = new Intent();
                intent.putExtra(EXTRA_ALERM_ORDER, mAlermItem);
                // The position is added only in edit mode, so the caller can replace the item at
                // that index on code 201 and append it on code 200.
                if (mAlarmEidtMode) { // 编辑预约
                    if (mAlarmPos >= 0) {
                        intent.putExtra(EXTRA_ALERM_POS, mAlarmPos);
                    }
                    setResult(201, intent);

                } else { // 新增 预约
                    setResult(200, intent);
                }
                finish();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Posts the cached user id to "searchquickModelList" and gives the adapter the returned mode
     * list as name suggestions.
     */
    private void getPotModeData() {


        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("id", "" + App.getUserIdCache());
        VolleyFactory.instance().post(
                this,
                "searchquickModelList",
                mParams,
                PotModeResponse.class,
                new VolleyFactory.BaseRequest<PotModeResponse>() {

                    @Override
                    public void requestSucceed(PotModeResponse object) {
                        // A null or empty result leaves the adapter as it was, while failure and
                        // network error both give it an empty list.
                        if (object.getResult() != null
                                && object.getResult().size() > 0) {
                            mPotModeBeans = object.getResult();
                            mAlarmNameAdapter.setPotModeBeans(mPotModeBeans);
                        }
                    }

                    @Override
                    public void requestFailed() {
                        mPotModeBeans = new ArrayList<PotModeBean>();
                        mAlarmNameAdapter.setPotModeBeans(mPotModeBeans);
                    }

                    @Override
                    public void requestNetError() {
                        mPotModeBeans = new ArrayList<PotModeBean>();
                        mAlarmNameAdapter.setPotModeBeans(mPotModeBeans);
                        // Only the network-error path tells the user; a plain failure is silent.
                        ToastUtil.toast(AddOrderActivity.this, "网络不给力，请稍后再试");
                    }
                }

        );
    }

}
