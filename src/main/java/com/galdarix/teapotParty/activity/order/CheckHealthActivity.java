/*
 * Runs a questionnaire read from the questions.xml asset and sends the scored answers to the
 * "constitution" endpoint. initData parses the asset with the SAX handler QuestionHandler,
 * setupViews shows the questions through CheckHealthAdapter and loads the user's name, phone and
 * portrait from "searchuserinfo". On submit, doGetResult sums each question's score into mScores
 * by question type, reversing the score for questions whose scoreType is not positive. It refuses
 * to send when all 67 answers sit at one extreme, otherwise posts nine totals and, on a response
 * message of 200, opens CheckResultAct with the response as JSON and finishes.
 */
package com.galdarix.teapotParty.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.adapter.CheckHealthAdapter;
import com.galdarix.teapotParty.bean.Question;
import com.galdarix.teapotParty.bean.UserBean;
import com.galdarix.teapotParty.bean.request.HealthResultResp;
import com.galdarix.teapotParty.bean.request.PotUserInfoResp;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.util.ToastUtil;
import com.galdarix.teapotParty.view.ScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CheckHealthActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "CheckHealthActivity";

    private ImageView mLeftView;
    private TextView mTitleName;
    private TextView mRightView;
    private ScrollListView mCheckListView;
    private ScrollView mScrollView;

    private CheckHealthAdapter mCheckHealthAdapter;
    private List<Question> mQuestions;

    private TextView mUserName;
    private TextView mUserMobile;
    private Button mCheckBtn;
    private ImageView mPortraitIv;

    /**
     * Indexed by Question.getType(), so every type in the asset must be 0–9; only indices 1–9 are
     * sent to the server.
     */
    private int[] mScores = new int[10];
    private UserBean mUserBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkhealth_layout);
        mScrollView = (ScrollView) findViewById(R.id.sv_checkhealth);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mLeftView = (ImageView) findViewById(R.id.title_left_view);
        mRightView = (TextView) findViewById(R.id.tv_title_right);
        mCheckListView = (ScrollListView) findViewById(R.id.lv_check_health);
        mCheckBtn = (Button) findViewById(R.id.btn_check_health);

        mUserName = (TextView) findViewById(R.id.tv_user_name);
        mUserMobile = (TextView) findViewById(R.id.tv_user_phone);
        mPortraitIv = (ImageView) findViewById(R.id.iv_portrait);


        // initData must come first because setupViews hands mQuestions to the adapter; if parsing
        // failed, mQuestions stays null.
        initData();
        setupViews();
        initListener();

    }

    private void getUserInfo(int id) {


        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("id", "" + id);
        VolleyFactory.instance().post(
                this,
                "searchuserinfo",
                mParams,
                PotUserInfoResp.class,
                new VolleyFactory.BaseRequest<PotUserInfoResp>() {

                    @Override
                    public void requestSucceed(PotUserInfoResp object) {
                        // Only the first entry of the result list is shown.
                        mUserBean = object.getResult().get(0);

                        if (mUserBean != null) {
                            mUserName.setText(mUserBean.getUser_name());
                            mUserMobile.setText(mUserBean.getUser_mobilePhone());
                            if (!TextUtils.isEmpty(mUserBean.getUser_img())) {
                                ImageLoader.getInstance().displayImage(mUserBean.getUser_img(),
                                        mPortraitIv, App.instance().getCircleTeapotOpt());
                            }
                        }
                    }

                    @Override
                    public void requestFailed() {
                    }

                    @Override
                    public void requestNetError() {
                        ToastUtil.toast(CheckHealthActivity.this, "网络不给力，请稍后再试");
                    }
                }, true

        );
    }

    private void setupViews() {

        mLeftView.setImageResource(R.drawable.btn_back);
        mLeftView.setVisibility(View.VISIBLE);

        mCheckHealthAdapter = new CheckHealthAdapter(this);
        mCheckHealthAdapter.setQuestionList(mQuestions);
        mCheckListView.setAdapter(mCheckHealthAdapter);

        mScrollView.smoothScrollTo(0, 20);
        mCheckListView.setFocusable(false);

        mTitleName.setText("中医体质测试");

        // The user id comes from the app-wide cache, the same source used for other requests.
        getUserInfo(App.getUserIdCache());
    }

    private void initData() {
        try {
            // Read and parse errors are only printed, leaving mQuestions null.
            InputStream is = this.getResources().getAssets().open("questions.xml");
            mQuestions = parseQuestions(is);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void initListener() {
        mLeftView.setOnClickListener(this);
        mCheckBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_check_health: {
                doGetResult();
            }
            break;
            case R.id.title_left_view: {
                finish();
            }
            break;

            default:
                break;
        }


    }


    private void doGetResult() {
        // Counts of answers at the lowest score (1) and the highest score (5).
        int minCount = 0;
        int maxCount = 0;
        // 每次提交都重新计分
        mScores = new int[10];

        for (int i = 0; i < mQuestions.size(); i++) {

            if (mQuestions.get(i).getScore() == 1) {
                minCount++;
            } else if (mQuestions.get(i).getScore() == 5) {
                maxCount++;
            }
            // Forward-scored questions add the score as is; others add 6 - score, so 1↔5 and 2↔4
            // swap and 3 stays. For example, an answer of 2 on a reversed question adds 4.
            if (mQuestions.get(i).getScoreType() > 0) {
                mScores[mQuestions.get(i).getType()] += mQuestions.get(i)
                        .getScore();

            } else {
                mScores[mQuestions.get(i).getType()] += 6
                        - mQuestions.get(i).getScore();
            }
        }

        // Raw answers are counted before any reversal, so this checks whether 67 answers were all
        // 1 or all 5.
        if (minCount == 67 || maxCount == 67) {
            Toast.makeText(this, "不好意思，请您认真选择", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Log.d("min and max", minCount + "       " + maxCount);

            // Type indices 1–9 map to the nine request keys; anything summed into index 0 is not
            // sent.
            Map<String, String> params = new HashMap<String, String>();
            params.put("yang", "" + mScores[1]);
            params.put("yin", "" + mScores[2]);
            params.put("qixu", "" + mScores[3]);
            params.put("tan", "" + mScores[4]);
            params.put("shi", "" + mScores[5]);
            params.put("qiyu", "" + mScores[6]);
            params.put("xie", "" + mScores[7]);
            params.put("te", "" + mScores[8]);
            params.put("ping", "" + mScores[9]);

            VolleyFactory.instance().post(
                    this,
                    "constitution",
                    params,
                    HealthResultResp.class,
                    new VolleyFactory.BaseRequest<HealthResultResp>() {

                        @Override
                        public void requestSucceed(HealthResultResp object) {
                            // Any response without message 200 leaves the user on the quiz with a
                            // toast; failure and network-error callbacks do nothing.
                            if (object != null && object.message == 200) {
                                Intent intent = new Intent();
                                // The whole response is passed as a Gson JSON string, and this
                                // screen finishes so Back does not return to the answered quiz.
                                intent.putExtra("extra_check_result", App.instance().gson().toJson(object));
                                intent.setClass(CheckHealthActivity.this,
                                        CheckResultAct.class);

                                startActivity(intent);
                                CheckHealthActivity.this.finish();
                            } else {
                                Toast.makeText(CheckHealthActivity.this, "请您认真答题", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void requestFailed() {
                        }

                        @Override
                        public void requestNetError() {
                        }
                    }, true);


        }
    }

    /**
     * 把asset中的数据解析到数据模型中
     */
    private List<Question> parseQuestions(InputStream is) throws Exception {
        // 1.获取解析器的工厂对象
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // 2.获取解析器对象
        SAXParser parser = factory.newSAXParser();
        // 3. 原理 自己创建了事件处理器 handler
        QuestionHandler handler = new QuestionHandler();

        // 4.以事件方式去解析
        parser.parse(is, handler);
        // The list is built by the handler during parser.parse, so it is complete once parse
        // returns.
        return handler.getQuestions();
    }

    /**
     * 事件处理器
     */
    private class QuestionHandler extends DefaultHandler {

        /**
         * Created in startDocument, so it is null until parsing starts.
         */
        private List<Question> questions;
        /**
         * The question being filled: created at each <question> start tag and added to the list at
         * its end tag.
         */
        private Question question;
        /**
         * Text can arrive in several characters() calls for one element, so it is collected here
         * and read in endElement.
         */
        private StringBuilder builder;

        public List<Question> getQuestions() {
            return questions;
        }

        // 接收到文档
        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            Log.e(TAG, "startDocument");

            // Each document starts a new list.
            questions = new ArrayList<Question>();
            builder = new StringBuilder();
        }

        // 开始解析元素

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            Log.e(TAG, "startDocument" + "------------" + localName);

            // Every question starts forward-scored; a scoreType child element overrides this.
            if (localName.equals("question")) {
                question = new Question();
                question.setScoreType(1);
            }
            // 在开始解析某个元素的时候重新设置StringBuilder的长度为0，
            // 将原来的镇村数据清空
            builder.setLength(0);
        }

        // 获取文本

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            super.characters(ch, start, length);

            // 拼接从xml中读取到的数据
            builder.append(ch, start, length);
        }

        // 到这个元素的尾部

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            super.endElement(uri, localName, qName);

            // 如果是 id元素
            if (localName.equals("id")) {
                // Integer.parseInt needs the element text to be a bare integer; a
                // NumberFormatException stops parsing and ends in initData's catch.
                question.setId(Integer.parseInt(builder.toString()));
            } else if (localName.equals("name")) {
                question.setName(builder.toString());
            } else if (localName.equals("type")) {
                question.setType(Integer.parseInt(builder.toString()));
            } else if (localName.equals("question")) {
                // A question is only added when its closing tag is reached, after all its child
                // elements have been set.
                questions.add(question);

            } else if (localName.equals("scoreType")) {
                question.setScoreType(Integer.parseInt(builder.toString()));
            }
        }
    }
}
