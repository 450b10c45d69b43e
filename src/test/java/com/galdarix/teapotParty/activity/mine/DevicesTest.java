/*
 * Robolectric tests cover binding, listing, renaming, sharing and unbinding teapots, and the Wi-Fi
 * smartlink steps, driving the screens against stub servers on one simulated device. Most tests
 * sign in with signIn and create server-side bindings with bound. They reach the device list
 * through myDevices or the Home title menu through menu. Assertions read screen text through
 * Device.texts, whose string form lists the texts in brackets, by way of dialog, title and texts.
 * Teapots.unplug, device.advance and direct listener calls bring about offline teapots, smartlink
 * timeouts and failures. Helpers such as swipe, click and qrCode imitate a user's gestures and
 * reading.
 */
package com.galdarix.teapotParty.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.AboutActivity;
import com.galdarix.teapotParty.activity.DevShareActivity;
import com.galdarix.teapotParty.activity.MainActivity;
import com.galdarix.teapotParty.activity.QRCodeCaptureActivity;
import com.galdarix.teapotParty.activity.SmartLinkActivity;
import com.galdarix.teapotParty.fragment.SmartlinkProgressFragment;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.impl.Accounts;
import com.galdarix.teapotParty.repo.api.impl.ApiResult;
import com.galdarix.teapotParty.repo.api.impl.uDevBindApiImpl;
import com.galdarix.teapotParty.repo.api.impl.uDevRenameApiImpl;
import com.galdarix.teapotParty.repo.api.impl.uDevUnbindApiImpl;
import com.galdarix.teapotParty.repo.model.uDevice;
import com.galdarix.teapotParty.util.WiFiHelper;
import com.galdarix.uhome.usdk.api.Teapots;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    /**
     * JUnit builds a new instance for each test method, so every test runs on its own simulated
     * device.
     */
    private final Device device = new Device();

    @Before
    public void servers() throws Exception {
        // Each test signs in or binds through the stub servers, so they are started first.
        StubServers.start();
    }

    /**
     * Marks the number as signed in with password tea123 and logs in. It then starts the app from
     * its default entry, waits up to 10 s for MainActivity, and runs 1.5 s more before returning
     * it.
     */
    private Activity signIn(String mobile) throws Exception {
        Accounts.signedIn(mobile, "tea123");
        Accounts.login(mobile, "tea123");
        device.launch(null, 100);
        Activity main = device.runUntil(MainActivity.class, 10000);
        device.run(1500);
        return main;
    }

    /** A teapot bound to the signed-in user as another phone of the user would bind it. */
    private static void bound(String mac, String name) throws Exception {
        // The MAC string serves as both the id and the MAC.
        uDevice dev = new uDevice();
        dev.setId(mac);
        dev.setMac(mac);
        dev.setName(name);
        ApiResult r = new ApiResult();
        // The one-device list is bound under whichever account Accounts has logged in at that
        // moment.
        new uDevBindApiImpl().bindDevice(ApiResult.RECYCLER, Collections.singletonList(dev), r);
        Object res = r.await();
        // await yields either an ErrorInfo or a result. The result must print as [], and an error
        // fails the assertion with its own message, so a failed bind shows its cause.
        assertEquals("[]", res instanceof ErrorInfo ? ((ErrorInfo) res).getErrMsg() : String.valueOf(res));
    }

    private Activity myDevices(Activity main) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // After selecting tab index 4, rl_pot_device opens DeviceListActivity, which gets 3 s to
        // appear and 1 s more to load its list.
        device.run(300);
        main.findViewById(R.id.rl_pot_device).performClick();
        Activity list = device.runUntil(DeviceListActivity.class, 3000);
        device.run(1000);
        return list;
    }

    /** Picks an item of the Home tab's device menu. */
    private void menu(Activity main, String item) {
        // Tapping the title opens a popup whose content view is the menu ListView.
        main.findViewById(R.id.tv_title).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Every item equal to the label is clicked. A label missing from the menu clicks nothing,
        // and the 300 ms run still happens.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
            }
        }
        device.run(300);
    }

    private static String dialog() {
        // Returns null when no dialog has been shown yet; otherwise it returns every text of the
        // latest dialog in list form, e.g. [绑定成功！].
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : Device.texts(d.getWindow().getDecorView()).toString();
    }

    private static String title(Activity main) {
        // Returns the title text followed by the error banner's texts. For example,
        // 茶壶派对[还没有绑定设备，点击添加] with no teapot, and 客厅茶壶[] once one is bound and the banner is empty.
        return ((TextView) main.findViewById(R.id.tv_title)).getText() + texts(main, R.id.rl_main_error);
    }

    private void home(Activity main) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        // Selects tab index 0 and gives it 2 s to load.
        device.run(2000);
    }

    /** The capture screen hands back what its camera read. */
    private void scan(Activity main, String text) {
        menu(main, "扫描添加设备");
        Activity capture = device.top();
        // The menu item must have put the capture screen on top.
        assertTrue(capture instanceof QRCodeCaptureActivity);
        // Setting RESULT_OK with the text under Intents.Scan.RESULT and then finishing hands the
        // text to the screen that started the capture.
        capture.setResult(Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, text));
        capture.finish();
        device.run(500);
    }

    private static String texts(Activity a, int id) {
        return Device.texts(a.findViewById(id)).toString();
    }

    private static void click(View root, String text) {
        // Walks the tree depth-first and clicks every TextView whose whole text equals the label,
        // not only the first. Views that match nothing are left alone.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Steps 1 and 2 of a smartlink: the Wi-Fi and the hint, then smartlink runs. */
    private void smartlink(Activity a) {
        ((EditText) a.findViewById(R.id.et_wifi_ssid)).setText("home");
        ((EditText) a.findViewById(R.id.et_wifi_passwd)).setText("secret");
        a.findViewById(R.id.btn_wifi_confirm).performClick();
        device.run(300);
        a.findViewById(R.id.btn_smartlink_ok).performClick();
        device.run(300);
    }

    private static void swipe(View v, float x0, float x1, float y) {
        // All events share the down time t, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Five moves, 20 ms apart, step evenly from x0 to x1, and the finger lifts at x1 at t +
        // 120. For example, x0 = 1070 and x1 = 10 move through 858, 646, 434, 222 and 10.
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** Swipes the first row of My devices open and taps its "解绑". */
    private void unbindFirstRow(Activity list) {
        ListView lv = (ListView) list.findViewById(R.id.lv_device);
        View row = lv.getChildAt(0);
        // The vertical middle of the first visible row.
        float y = (row.getTop() + row.getBottom()) / 2f;
        // A right-to-left swipe from 10 px inside the right edge to 10 px from the left opens the
        // row. A second swipe that starts and ends 5 px from the right edge is a tap there, where
        // the opened row's button is.
        swipe(lv, lv.getWidth() - 10, 10, y);
        swipe(lv, lv.getWidth() - 5, lv.getWidth() - 5, y);
        device.run(100);
    }

    private static String qrCode(Activity share) throws Exception {
        // The share screen's QR image must be a BitmapDrawable.
        Bitmap b = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // ZXing decodes the ARGB pixels after hybrid binarising. decode throws when no QR code is
        // found, which fails the test.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void bindFromHomeBannerNamesTheTeapotAndShowsItOnHomeAndInMyDevices() throws Exception {
        Activity main = signIn("13800000801");
        // A new account has no teapot, so the banner offers to add one.
        assertEquals("茶壶派对[还没有绑定设备，点击添加]", title(main));
        main.findViewById(R.id.rl_main_error).performClick();
        Activity bind = device.runUntil(DeviceBindActivity.class, 3000);
        smartlink(bind);
        // 2.5 s lets the simulated teapot answer the smartlink.
        device.run(2500);
        assertEquals("[配网成功]", dialog());
        bind.findViewById(R.id.btn_dev_commit).performClick();
        // Committing without a name first brings up a dialog asking for one.
        assertEquals("[请输入设备名称, 确定]", dialog());
        ((EditText) bind.findViewById(R.id.edt_dev_name)).setText("客厅茶壶");
        bind.findViewById(R.id.btn_dev_commit).performClick();
        device.run(500);
        assertEquals("[绑定成功！]", dialog());
        assertTrue(device.run(2000) instanceof MainActivity);
        assertEquals("客厅茶壶[]", title(main));
        // Each row starts with the name, followed by the MAC.
        assertTrue(texts(myDevices(main), R.id.lv_device).startsWith("[客厅茶壶, "));
    }

    @Test
    public void bindOpensFromMenuAndMyDevicesAndSmartlinkTimeoutOffersRetryAndCancel() throws Exception {
        Activity main = signIn("13800000802");
        // The title menu's 绑定设备 opens the bind screen; back returns to main before the route
        // through My devices is tried.
        menu(main, "绑定设备");
        assertTrue(device.top() instanceof DeviceBindActivity);
        device.back();
        Activity list = myDevices(main);
        list.findViewById(R.id.title_right_view).performClick();
        Activity bind = device.runUntil(DeviceBindActivity.class, 3000);
        smartlink(bind);
        // With 60 s and no answer, the smartlink times out to the page with retry and cancel.
        device.advance(60000);
        assertEquals("[配网超时，请确认茶壶已进入配网状态后重试, 重试, 取消]", texts(bind, R.id.fl_content));
        device.run(2500); // the teapot answers late: nothing listens any more
        // After retry the Wi-Fi fields can be used again, as the next smartlink call fills them.
        bind.findViewById(R.id.btn_smartlink_retry).performClick();
        device.run(300);
        // a cancelled smartlink goes back to the Wi-Fi page
        smartlink(bind);
        bind.findViewById(R.id.btn_smartlink_cancel).performClick();
        device.run(500);
        // The Wi-Fi page keeps the name and password typed earlier.
        assertEquals("[请输入茶壶要连接的Wi-Fi, home, secret, 下一步]", texts(bind, R.id.fl_content));
        smartlink(bind);
        device.advance(60000);
        // Cancelling on the timeout page leaves the bind screen for the list, which stays empty
        // because nothing was bound.
        bind.findViewById(R.id.btn_smartlink_cancel).performClick();
        assertTrue(device.run(300) instanceof DeviceListActivity);
        assertEquals("[]", texts(list, R.id.lv_device));
    }

    @Test
    public void reconfigureWifiFromHomeBannerWhenTheTeapotIsOffline() throws Exception {
        Activity main = signIn("13800000803");
        bound("A1B2C3D4E503", "书房茶壶");
        myDevices(main);
        device.back();
        home(main);
        // A teapot bound from outside shows in the Home title once the list and then Home have
        // loaded.
        assertEquals("书房茶壶[]", title(main));
        Teapots.unplug("A1B2C3D4E503");
        // Within 500 ms of the unplug, the banner changes.
        device.run(500);
        // offline, or not ready while the cloud still counts it online: either banner reconfigures
        assertTrue(title(main).matches("书房茶壶\\[设备(已离线，点击重试|未就绪，请稍候)]"));
        main.findViewById(R.id.rl_main_error).performClick();
        Activity link = device.runUntil(SmartLinkActivity.class, 3000);
        smartlink(link);
        device.run(2500);
        // Reconfiguring Wi-Fi ends with a success toast and a return to main, not a dialog.
        assertEquals("配网成功", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof MainActivity);
        // a timeout shows the error page
        Teapots.unplug("A1B2C3D4E503");
        for (int i = 0; i < 50 && title(main).equals("书房茶壶[]"); i++) {
            device.run(100); // the home tab logs the teapot in again on return: wait for the banner
        }
        main.findViewById(R.id.rl_main_error).performClick();
        link = device.runUntil(SmartLinkActivity.class, 3000);
        smartlink(link);
        device.advance(60000);
        assertEquals("[配网超时，请确认茶壶已进入配网状态后重试, 重试, 取消]", texts(link, R.id.fl_content));
        link.findViewById(R.id.btn_smartlink_cancel).performClick();
        // Cancelling on the timeout page goes back to main.
        assertTrue(device.run(2500) instanceof MainActivity);
    }

    @Test
    public void myDevicesListsTheBoundTeapotsAndReloadsOnEventsAndOnReturn() throws Exception {
        Activity main = signIn("13800000804");
        bound("A1B2C3D4E541", "卧室茶壶");
        Activity list = myDevices(main);
        // Each row contributes its name and its MAC.
        assertEquals("[卧室茶壶, A1B2C3D4E541]", texts(list, R.id.lv_device));
        device.back();
        home(main); // the Home tab brings the teapot online
        list = myDevices(main);
        bound("A1B2C3D4E542", "厨房茶壶");
        Teapots.unplug("A1B2C3D4E541");
        device.run(1000);
        // A second binding and an unplugged teapot both happen while the list is open. Within 1 s
        // the list shows both teapots, and the unplugged one is still listed.
        assertEquals("[卧室茶壶, A1B2C3D4E541, 厨房茶壶, A1B2C3D4E542]", texts(list, R.id.lv_device));
        list.findViewById(R.id.title_right_view).performClick();
        device.runUntil(DeviceBindActivity.class, 3000);
        bound("A1B2C3D4E543", "阳台茶壶");
        device.back();
        device.run(1000);
        // A binding made while the bind screen covers the list shows up once the user returns to
        // it.
        assertEquals("[卧室茶壶, A1B2C3D4E541, 厨房茶壶, A1B2C3D4E542, 阳台茶壶, A1B2C3D4E543]",
                texts(list, R.id.lv_device));
    }

    @Test
    public void unbindAsksFirstAndCancelKeepsTheTeapot() throws Exception {
        Activity main = signIn("13800000805");
        bound("A1B2C3D4E551", "卧室茶壶");
        bound("A1B2C3D4E552", "厨房茶壶");
        Activity list = myDevices(main);
        unbindFirstRow(list);
        // The swiped row's confirmation texts end the window's text list; 取消 then keeps both
        // teapots.
        assertTrue(Device.texts(list.getWindow().getDecorView()).toString().endsWith("设备解绑, 您确认要解绑该设备吗？, 取消, 确定]"));
        click(list.getWindow().getDecorView(), "取消");
        device.run(1000);
        assertEquals("[卧室茶壶, A1B2C3D4E551, 厨房茶壶, A1B2C3D4E552]", texts(list, R.id.lv_device));
        unbindFirstRow(list);
        click(list.getWindow().getDecorView(), "确定");
        device.run(500);
        // 确定 unbinds the first row, reports 解绑成功 and reloads the list without it.
        assertEquals("[解绑成功]", dialog());
        device.run(1000);
        assertEquals("[厨房茶壶, A1B2C3D4E552]", texts(list, R.id.lv_device));
    }

    @Test
    public void unbindTakesTheSwipedTeapotWhenTheListReloadsMeanwhile() throws Exception {
        Activity main = signIn("13800000811");
        bound("A1B2C3D4E511", "卧室茶壶");
        bound("A1B2C3D4E512", "厨房茶壶");
        myDevices(main);
        device.back();
        home(main); // the Home tab brings the teapots online
        Activity list = myDevices(main);
        unbindFirstRow(list);
        ApiResult r = new ApiResult(); // another phone of the user unbinds it, a teapot goes offline
        new uDevUnbindApiImpl().unbindDevice(ApiResult.RECYCLER, "A1B2C3D4E511", r);
        r.await();
        Teapots.unplug("A1B2C3D4E512");
        device.run(1000);
        // Confirming after the reload removes the teapot that was swiped, A1B2C3D4E511, not
        // whichever row now comes first, so 厨房茶壶 remains.
        click(list.getWindow().getDecorView(), "确定");
        device.run(1500);
        assertEquals("[厨房茶壶, A1B2C3D4E512]", texts(list, R.id.lv_device));
    }

    @Test
    public void renameFromMyDevices() throws Exception {
        Activity main = signIn("13800000806");
        bound("A1B2C3D4E561", "卧室茶壶");
        Activity list = myDevices(main);
        ListView lv = (ListView) list.findViewById(R.id.lv_device);
        // Tapping a row opens the rename screen filled with the current name.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity rename = device.runUntil(DeviceNameActivity.class, 2000);
        EditText name = (EditText) rename.findViewById(R.id.edt_dev_name);
        assertEquals("卧室茶壶", name.getText().toString());
        name.setText("阳台茶壶");
        device.launch(new Intent(rename, AboutActivity.class), 300); // the user leaves and comes back
        device.back();
        // The typed name survives leaving the screen and coming back.
        assertEquals("阳台茶壶", name.getText().toString());
        rename.findViewById(R.id.btn_dev_commit).performClick();
        device.run(500);
        assertEquals("[修改成功]", dialog());
        assertTrue(device.run(1000) instanceof DeviceListActivity);
        // The list shows the new name after the rename screen closes.
        assertEquals("[阳台茶壶, A1B2C3D4E561]", texts(list, R.id.lv_device));
    }

    @Test
    public void shareShowsTheQrCodeOfTheMacFromMyDevicesAndFromHome() throws Exception {
        Activity main = signIn("13800000808");
        main.findViewById(R.id.iv_title_share).performClick();
        // Sharing with no teapot is refused with a dialog.
        assertEquals("[您还未绑定设备，请先绑定设备, 确定]", dialog());
        bound("A1B2C3D4E581", "卧室茶壶");
        Activity list = myDevices(main);
        ((ListView) list.findViewById(R.id.lv_device)).getChildAt(0).findViewById(R.id.ll_qrcode).performClick();
        // The row's QR area opens the share screen, whose code reads MAC: followed by the MAC.
        // After two backs, the Home title's share button gives the same code.
        assertEquals("MAC:A1B2C3D4E581", qrCode(device.runUntil(DevShareActivity.class, 2000)));
        device.back();
        device.back();
        home(main);
        main.findViewById(R.id.iv_title_share).performClick();
        assertEquals("MAC:A1B2C3D4E581", qrCode(device.runUntil(DevShareActivity.class, 2000)));
    }

    @Test
    public void scanToBindNamesTheScannedTeapotAndRefusesOtherCodes() throws Exception {
        Activity main = signIn("13800000807");
        // the phone on vibrate: the capture screen builds no beep player (whose asset Robolectric can't close on JDK 17)
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        scan(main, "http://tea.example/");
        // A code not in the MAC: form is refused.
        assertEquals("[无法识别的二维码, 确定]", dialog());
        scan(main, "MAC:A1B2C3D4E507");
        Dialog ask = ShadowDialog.getLatestDialog();
        // A MAC code asks for a name in a dialog before binding.
        assertEquals("请为设备起一个名字", ((TextView) ask.findViewById(R.id.textview_message)).getText().toString());
        ((EditText) ask.findViewById(R.id.et_dialog)).setText("办公室茶壶");
        ask.findViewById(R.id.btn_ok).performClick();
        device.run(1000);
        assertEquals("[绑定成功]", dialog());
        device.run(1500);
        assertEquals("办公室茶壶[]", title(main));
    }

    @Test
    public void aSharedTeapotIsBoundByTheScanningAccountAndStaysWithTheSharerWhenItUnbinds() throws Exception {
        // The sharer registers and logs in, so bound binds the teapot under that account before
        // signIn switches to the scanning account.
        Accounts.register("13800000809", "tea123");
        Accounts.login("13800000809", "tea123");
        bound("A1B2C3D4E591", "客厅茶壶");
        Activity main = signIn("13800000810");
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        scan(main, "MAC:A1B2C3D4E591");
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_dialog)).setText("朋友的茶壶");
        ask.findViewById(R.id.btn_ok).performClick();
        device.run(1000);
        assertEquals("[绑定成功]", dialog());
        device.run(1500);
        assertEquals("朋友的茶壶[]", title(main));
        Activity list = myDevices(main);
        unbindFirstRow(list);
        click(list.getWindow().getDecorView(), "确定");
        device.run(1500);
        // The scanner's unbind empties its own list.
        assertEquals("[]", texts(list, R.id.lv_device));
        Accounts.login("13800000809", "tea123");
        ApiResult r = new ApiResult();
        new uDevRenameApiImpl().deviceRename(ApiResult.RECYCLER, "A1B2C3D4E591", "客厅茶壶", r);
        // Logged in again as the sharer, renaming the teapot answers ok, so the sharer's binding
        // outlived the scanner's unbind.
        assertEquals("ok", r.await());
    }

    @Test
    public void anEmptyWifiNameIsRefusedAndTheInputStays() {
        Activity bind = device.launch(new Intent(RuntimeEnvironment.getApplication(), DeviceBindActivity.class), 500);
        ((EditText) bind.findViewById(R.id.et_wifi_ssid)).setText("");
        bind.findViewById(R.id.btn_wifi_confirm).performClick();
        device.run(300);
        assertEquals("[请输入茶壶要连接的Wi-Fi, 确定]", dialog());
        // An empty Wi-Fi name brings up a dialog, and the confirm button is still shown, so the
        // Wi-Fi page was not left.
        assertTrue(bind.findViewById(R.id.btn_wifi_confirm).isShown());
    }

    @Test
    public void aTeapotNotComingOnlineLeadsBackToTheWifiPageAndLeavingMeanwhileIsSafe() {
        // Runs the same checks on both screens that host smartlink.
        for (Class<? extends Activity> cls : Arrays.<Class<? extends Activity>>asList(SmartLinkActivity.class, DeviceBindActivity.class)) {
            Activity a = device.launch(new Intent(RuntimeEnvironment.getApplication(), cls), 500);
            smartlink(a);
            ((SmartlinkProgressFragment.Listener) a).onSmartlinkFailure(SmartlinkProgressFragment.Error.DEV_NOT_FOUND, "");
            // The failure is delivered straight to the activity as its Listener, and 2.1 s later
            // the Wi-Fi page returns with its input.
            device.advance(2100);
            assertEquals("[请输入茶壶要连接的Wi-Fi, home, secret, 下一步]", texts(a, R.id.fl_content));
            device.back();
            // Back on the Wi-Fi page finishes the activity, and running 2 s more must not fail.
            assertTrue(a.isFinishing());
            device.run(2000); // the teapot answers late: nothing listens any more
            a = device.launch(new Intent(RuntimeEnvironment.getApplication(), cls), 500);
            smartlink(a);
            ((SmartlinkProgressFragment.Listener) a).onSmartlinkFailure(SmartlinkProgressFragment.Error.DEV_NOT_FOUND, "");
            // This time two backs leave while the failure's 2.1 s delay is still pending; the
            // delay and 2 s more then run against a finishing screen.
            device.back();
            device.back();
            assertTrue(a.isFinishing());
            device.advance(2100);
            device.run(2000);
        }
    }

    @Test
    public void theWifiStepsKeepTheirInputAndPageWhenRecreated() {
        for (Class<? extends Activity> cls : Arrays.<Class<? extends Activity>>asList(SmartLinkActivity.class, DeviceBindActivity.class)) {
            // Built with Robolectric directly so that the controller can recreate the activity.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup();
            c.recreate();
            // Back still finishes the screen when it was recreated on the Wi-Fi page.
            c.get().onBackPressed(); // back on the Wi-Fi page leaves
            assertTrue(c.get().isFinishing());
            // Destroyed before the next controller is built.
            c.pause().stop().destroy();
            c = Robolectric.buildActivity(cls).setup();
            ((EditText) c.get().findViewById(R.id.et_wifi_ssid)).setText("home");
            c.get().findViewById(R.id.btn_wifi_confirm).performClick();
            device.run(300);
            // After recreation on the hint page and OK, the progress fragment tagged WIFI_PROGRESS
            // must still carry SSID home from before.
            c.recreate(); // on the hint page
            c.get().findViewById(R.id.btn_smartlink_ok).performClick();
            device.run(300);
            assertEquals("home", ((FragmentActivity) c.get()).getSupportFragmentManager()
                    .findFragmentByTag("WIFI_PROGRESS").getArguments().getString("SSID"));
            // Cancelled and destroyed so the next class starts clean.
            c.get().findViewById(R.id.btn_smartlink_cancel).performClick();
            device.run(500);
            c.pause().stop().destroy();
        }
    }

    @Test
    public void connectingToAWifiKeepsTheSavedOneWhoseNameHoldsItsName() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration other = new WifiConfiguration();
        // Configured SSIDs are stored in quotes, as WifiConfiguration expects.
        other.SSID = "\"home-5G\"";
        wifi.addNetwork(other);
        // Connecting to home must leave home-5G in place, even though its name contains home.
        WiFiHelper.connectWifi(RuntimeEnvironment.getApplication(), "home", "secret", WiFiHelper.WIFI_CIPHER_WPA);
        StringBuilder saved = new StringBuilder();
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            saved.append(c.SSID).append(' ');
        }
        // The joined SSIDs serve as the failure message.
        assertTrue(saved.toString(), saved.toString().contains("\"home-5G\""));
    }
}
