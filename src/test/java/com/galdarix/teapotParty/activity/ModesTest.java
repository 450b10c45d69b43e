/*
 * Robolectric tests of the tea-mode screens. A mode detail is opened from the hot list on a tab,
 * and the tests check favouriting, sharing and the shop page. A mode is started and reserved on
 * the virtual teapot, with the result checked in LitePal rows keyed by MAC_VIRTUAL. The favourites
 * list is trimmed by swipe-to-delete, and a shake screen is fed accelerometer events.
 * ClassifyTabTest.tab signs in and returns the fragment at a tab index, and ClassifyTabTest.show
 * switches tabs. open, hot, dialogSays, toast and swipeDelete are shared by the tests, and Device
 * runs the looper and finds activities.
 */
package com.galdarix.teapotParty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.ListPopupWindow;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.PotModeInfo;
import com.galdarix.teapotParty.fragment.ClassifyTabTest;
import com.galdarix.teapotParty.fragment.PotMainFragment;
import com.galdarix.teapotParty.view.WheelView.WheelView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModesTest {

    private final Device device = new Device();

    @Before
    public void servers() throws Exception {
        StubServers.start();
    }

    /**
     * The child view, the position and the id are all i, so i must be a row that is laid out on
     * screen. The method waits up to 3000 ms for the detail screen, then polls up to 50 times at
     * 100 ms (5 s) until the title has text. It returns even if the title is still empty.
     */
    private Activity open(ListView list, int i) {
        list.performItemClick(list.getChildAt(i), i, i);
        Activity shown = device.runUntil(ModeDetailActivity.class, 3000);
        TextView name = (TextView) shown.findViewById(R.id.title_name);
        for (int waited = 0; name.length() == 0 && waited < 50; waited++) {
            device.run(100);
        }
        return shown;
    }

    private static ListView hot(Fragment classify) {
        // The fragment's view must already be created, or getView() returns null.
        return (ListView) classify.getView().findViewById(R.id.lv_hot_search);
    }

    private static boolean dialogSays(String text) {
        // Looks at the latest dialog of any kind and searches every text in its window. If no
        // dialog has been shown, this throws a NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return Device.texts(dialog.getWindow().getDecorView()).contains(text);
    }

    private static String toast() {
        // Only the latest toast is read, so an older toast can still match when no new one was
        // shown.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void detailShowsTheModeAndFavouritesSharesAndShopsIt() throws Exception {
        ListView hot = hot(ClassifyTabTest.tab(device, "13710000005", 1));
        // Row 2 of the hot list is expected to be the rose tea mode. Its share link below ends in
        // id=3.
        Activity detail = open(hot, 2);
        assertTrue(Device.texts(detail.getWindow().getDecorView()).containsAll(
                Arrays.asList("玫瑰花茶", "疏肝解郁，芳香怡人", "配方", "干玫瑰花10朵", "提示")));
        ImageView star = (ImageView) detail.findViewById(R.id.title_right_view);
        // Each click toggles the favourite. The 1000 ms run gives the request time to answer
        // before the toast and the star drawable are checked.
        star.performClick();
        device.run(1000);
        assertEquals("收藏成功", toast());
        assertEquals(R.drawable.icon_sort_selected, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        device.run(1000);
        assertEquals("取消收藏", toast());
        assertEquals(R.drawable.icon_sort_normal, shadowOf(star.getDrawable()).getCreatedFromResId());

        detail.findViewById(R.id.title_right_view_2).performClick();
        // The share service records each open call in opened. In each entry, index 0 is the title,
        // index 2 the link and index 3 the UMImage.
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        Object[] shared = share.opened.get(share.opened.size() - 1);
        assertEquals("玫瑰花茶", shared[0]);
        assertTrue(((String) shared[2]).endsWith("share/mode?id=3"));
        assertEquals("http://service.example:8452/hlq_yun/img/mode_info.png", ((UMImage) shared[3]).url);

        detail.findViewById(R.id.imageview_shopping_cart).performClick();
        Activity shop = device.runUntil(WebViewActivity.class, 3000);
        assertEquals("http://service.example:8452/hlq_yun/html/shop.html",
                shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());
        // The first back leaves the web page and the second leaves the detail screen, which brings
        // the hot list back. Row 0 there is the default mode, which cannot be unfavourited.
        device.back();
        device.back();
        open(hot, 0).findViewById(R.id.title_right_view).performClick();
        assertEquals("不能取消默认模式", toast());
    }

    @Test
    public void startNeedsATeapotThenStartsOnTheVirtualOneAndAReservationReplacesIt() throws Exception {
        Fragment home = ClassifyTabTest.tab(device, "13710000006", 0);
        MainActivity main = (MainActivity) home.getActivity();
        ListView hot = hot(ClassifyTabTest.show(device, main, 1));
        // With no teapot bound, starting a mode only shows a toast.
        open(hot, 0).findViewById(R.id.mode_start).performClick();
        assertEquals("您还未绑定设备，请先绑定设备", toast());
        device.back();

        ClassifyTabTest.show(device, main, 0);
        home.getView().findViewById(R.id.tv_title).performClick();
        ((ListPopupWindow) ReflectionHelpers.getField(home, "mDevPopWindow")).performItemClick(0); // 添加虚拟设备
        device.run(500);
        ClassifyTabTest.show(device, main, 1);
        // Row 0 again, now with the virtual teapot added through item 0 of the title's popup.
        open(hot, 0).findViewById(R.id.mode_start).performClick();
        device.run(100);
        assertTrue(dialogSays("执行成功！"));
        // Exactly one PotModeInfo row for the virtual MAC must hold the mode that was just
        // started.
        List<PotModeInfo> stored = DataSupport.where("deviceMac = ?", PotMainFragment.MAC_VIRTUAL).find(PotModeInfo.class);
        assertEquals(1, stored.size());
        assertEquals("红枣枸杞茶", stored.get(0).getModeName());
        assertEquals(main, device.runUntil(MainActivity.class, 3000));
        // After the start, the app returns to MainActivity on tab 0, where the home view lists the
        // running mode. The first argument of assertTrue is the failure message, which is the home
        // view's texts.
        assertEquals(0, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        device.run(1000);
        assertTrue(Device.texts(home.getView()).toString(), Device.texts(home.getView()).toString().contains("红枣枸杞茶"));
        // the virtual teapot picked again: screens other tests left open may have taken another as current
        home.getView().findViewById(R.id.tv_title).performClick();
        ((ListPopupWindow) ReflectionHelpers.getField(home, "mDevPopWindow")).performItemClick(3); // 我的虚拟设备
        device.run(300);

        ClassifyTabTest.show(device, main, 1);
        Activity detail = open(hot, 1);
        detail.findViewById(R.id.mode_order).performClick();
        // Reserving opens a popup window with wheels. Item 1 of the day wheel is chosen before
        // confirming.
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheel.findViewById(R.id.wv_day)).setCurrentItem(1);
        wheel.findViewById(R.id.popsure).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The latest toast is only the failure message. The expected text names the running mode
        // and the one being reserved.
        assertEquals(toast(), "您正在执行\"红枣枸杞茶\"模式,是否要立即预约\"菊花清火茶\"模式?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.run(1000);
        assertTrue(dialogSays("预约成功！"));
        // Still one row for the virtual MAC: the reservation replaced the running mode, and its
        // start time lies ahead of now.
        stored = DataSupport.where("deviceMac = ?", PotMainFragment.MAC_VIRTUAL).find(PotModeInfo.class);
        assertEquals(1, stored.size());
        assertEquals("菊花清火茶", stored.get(0).getModeName());
        assertTrue(stored.get(0).getStartTime() > System.currentTimeMillis());
    }

    private void swipeDelete(ListView list, int i) {
        View row = list.getChildAt(i);
        // y is the vertical middle of row i, and w is the list width. The row is dragged left from
        // w-20 to x=20, then tapped at w-10 with a DOWN and an UP 50 ms apart. The 1500 ms run
        // allows for the delete request.
        float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
        ClassifyTabTest.drag(device, list, w - 20, y, 20, y);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, w - 10, y, 0));
        device.run(1500);
    }

    @Test
    public void myModesListsTheFavouritesRemovesOneAndOpensAnother() throws Exception {
        Fragment classify = ClassifyTabTest.tab(device, "13710000007", 1);
        // The mode in hot row 2 is favourited before the Mine tab (index 4) opens the favourites
        // list.
        open(hot(classify), 2).findViewById(R.id.title_right_view).performClick();
        device.run(1000);
        device.back();
        Fragment mine = ClassifyTabTest.show(device, (MainActivity) classify.getActivity(), 4);
        mine.getView().findViewById(R.id.rl_pot_model).performClick();
        Activity favourites = device.runUntil(ModeFavoriteActivity.class, 3000);
        device.run(1500);
        ListView list = (ListView) favourites.findViewById(R.id.lv_fav_mode);
        // The list shows 3 entries once it has loaded.
        assertEquals(3, list.getCount());
        swipeDelete(list, 0);
        // Row 0 is refused as the default mode. Deleting row 2 succeeds and leaves 2 rows, one of
        // them the chrysanthemum mode.
        assertEquals("不能删除默认模式", toast());
        swipeDelete(list, 2);
        assertEquals("删除成功", toast());
        assertEquals(2, list.getCount());
        assertTrue(Device.texts(list).contains("菊花清火茶"));
        Activity detail = open(list, 1);
        assertEquals("菊花清火茶", ((TextView) detail.findViewById(R.id.title_name)).getText().toString());
    }

    @Test
    public void aShakeVibratesAndShowsARecommendedModeThatOpens() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added to the shadow SensorManager before the shake screen opens, so
        // the screen can find it.
        shadowOf(sensors).addSensor(accelerometer);
        Fragment order = ClassifyTabTest.tab(device, "13710000008", 2);
        order.getView().findViewById(R.id.layout_shake).performClick();
        Activity shake = device.runUntil(ShakeActivity.class, 3000);
        Vibrator vibrator = (Vibrator) shake.getSystemService(Context.VIBRATOR_SERVICE);
        View result = shake.findViewById(R.id.recommend_result_layout);
        // Each event has x = 3 or 18 with y = 9.8. The test expects 500 ms of vibration and a
        // visible result only for 18. Its split at 14 only separates the two values sent.
        for (float x : new float[]{3f, 18f}) { // at rest, then a shake
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{x, 9.8f, 1f}).setTimestamp(1).build());
            device.run(1500);
            assertEquals(x > 14 ? 500 : 0, shadowOf(vibrator).getMilliseconds());
            assertEquals(x > 14 ? View.VISIBLE : View.GONE, result.getVisibility());
        }
        // The recommended mode's name must be non-empty. Clicking the result must open a detail
        // screen with that same title.
        String name = ((TextView) shake.findViewById(R.id.tv_classify_name)).getText().toString();
        assertFalse(name.isEmpty());
        result.performClick();
        Activity detail = device.runUntil(ModeDetailActivity.class, 3000);
        device.run(1500);
        assertEquals(name, ((TextView) detail.findViewById(R.id.title_name)).getText().toString());
    }
}
