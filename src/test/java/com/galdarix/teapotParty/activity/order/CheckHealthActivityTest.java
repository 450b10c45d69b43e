/*
 * Robolectric tests for the constitution questionnaire and the result screen that follows it. Each
 * test starts the StubServers and drives screens through `Device`, whose `run` and `runUntil`
 * calls return whichever activity is on top. The `answer` helper answers every row of the 67-row
 * question list and then submits. The tests cover three paths: a full run from the order tab
 * through to a mode's detail screen, an all-lowest set of answers that is refused, and a result
 * screen opened with JSON that has no constitution.
 */
package com.galdarix.teapotParty.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.ModeDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckHealthActivityTest {

    /**
     * Each test gets its own `Device`, which starts screens and advances the looper; the activity
     * returned after a wait is the one the next assertions read.
     */
    private final Device device = new Device();

    @Before
    public void servers() throws Exception {
        // Runs before each test so the screens' network requests have servers to answer them.
        StubServers.start();
    }

    /** Answers the first `high` questions (the 阳虚 ones) with 总是, the rest with 没有. */
    private static void answer(Activity check, int high) {
        ViewGroup list = (ViewGroup) check.findViewById(R.id.lv_check_health);
        // The row count is checked first: the loop below only reaches rows that exist as child
        // views, so a list that laid out fewer rows would leave questions unanswered without any
        // failure.
        assertEquals(67, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Row i gets `btn_highly` when i < high and `btn_never` otherwise. With high = 7, rows
            // 0 to 6 get the highest answer and the other 60 get the lowest; with high = 0, all 67
            // get the lowest.
            list.getChildAt(i).findViewById(i < high ? R.id.btn_highly : R.id.btn_never).performClick();
        }
        // The submit button is pressed only after every row has an answer.
        check.findViewById(R.id.btn_check_health).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void answeredFromTheOrderTabTheTestShowsTheConstitutionAndItsModes() throws Exception {
        Activity main = device.startSignedIn("13711000011");
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        device.run(300);
        main.findViewById(R.id.btn_check_health).performClick();
        // After 1500 ms the questionnaire is the top activity, so the returned activity is the
        // check screen.
        Activity check = device.run(1500);
        assertEquals("中医体质测试", text(check, R.id.title_name));
        assertEquals("13711000011", text(check, R.id.tv_user_phone));
        assertEquals("您手脚发凉吗？", ((TextView) ((ViewGroup) check.findViewById(R.id.lv_check_health))
                .getChildAt(0).findViewById(R.id.tv_check_name)).getText().toString());

        // Seven highest answers, one for each question of the first group, should make that group
        // the result.
        answer(check, 7);
        // Waits up to 5000 ms for `CheckResultAct` to reach the top; the extra second lets its
        // views fill in before they are read.
        Activity result = device.runUntil(CheckResultAct.class, 5000);
        device.run(1000);
        // The questionnaire finishes itself once the result screen opens, so Back does not return
        // to the answered form.
        assertTrue(check.isFinishing());
        assertEquals("您的体质是：阳虚质", text(result, R.id.tv_result_title));
        assertEquals("畏寒怕冷，手足不温，喜热饮食。\n宜温阳散寒，可常饮生姜红糖茶，少食生冷。", text(result, R.id.tv_health_desc));
        View first = result.findViewById(R.id.view_result_1);
        assertEquals(View.VISIBLE, first.getVisibility());
        // Only one mode is recommended here, so the second result slot is hidden.
        assertEquals(View.GONE, result.findViewById(R.id.view_result_2).getVisibility());
        assertEquals("生姜红糖茶", ((TextView) first.findViewById(R.id.tv_result_name)).getText().toString());
        first.performClick();
        Activity detail = device.run(300);
        assertTrue(detail instanceof ModeDetailActivity);
        // Tapping the recommended mode opens its detail screen with the mode id passed as the
        // `extra_detail_id` extra.
        assertEquals(4, detail.getIntent().getIntExtra("extra_detail_id", -1));
    }

    @Test
    public void fromTheAlarmListAllLowestAnswersAreRefused() {
        // The same check button is reached from the alarm list instead of the order tab.
        Activity list = device.launch(new Intent(RuntimeEnvironment.getApplication(), AlermListActivity.class), 300);
        list.findViewById(R.id.btn_check_health).performClick();
        Activity check = device.run(500);
        answer(check, 0);
        device.run(500);
        // With every answer at the lowest level, a toast refuses the result and the questionnaire
        // stays on top without finishing.
        assertEquals("不好意思，请您认真选择", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() == check && !check.isFinishing());
        ListView questions = (ListView) check.findViewById(R.id.lv_check_health);
        ((BaseAdapter) questions.getAdapter()).notifyDataSetChanged(); // the rows are built again
        // Lets the list lay its rows out again before the last row is read.
        device.run(300);
        // Row 66, the last of the 67, must still show its choice after the rows are rebuilt. The
        // choices therefore have to be kept in the adapter's data rather than in the row views.
        assertTrue(((RadioButton) questions.getChildAt(66).findViewById(R.id.btn_never)).isChecked());
    }

    @Test
    public void aResultWithoutItsConstitutionStillOpens() {
        // The JSON has a `message` field but no constitution, and the screen must still build
        // without it.
        Activity result = device.launch(new Intent(RuntimeEnvironment.getApplication(), CheckResultAct.class)
                .putExtra(CheckResultAct.EXTRA_CHECK_RESULT, "{\"message\":200}"), 1000);
        // Without a constitution, the title falls back to the generic test name.
        assertEquals("体质测试", text(result, R.id.title_name));
        result.findViewById(R.id.btn_result_finish).performClick();
        assertTrue(result.isFinishing());
    }
}
