/*
 * Robolectric tests of the home tab of `MainActivity`: the teapot panel, its commands, finish
 * times, voice prompts, reservations, the device menu, the water map, quick modes, the music
 * player and alarm dialogs. `home()` signs an account in, binds the given teapots through
 * `uDevBindApiImpl`, and waits for the main screen. The command tests read back the uSDK device
 * attributes that each command writes. In `@Before`, every `MediaPlayer` data source is rerouted
 * so that each voice prompt's asset start offset is recorded in `voices`, and the latest player
 * shadow is kept in `player`. Reservations are `PotModeInfo` rows that `ordered()` saves, with
 * order ids placed through `djOrderApiImpl` when none is given.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.LocalMusicLibraryActivity;
import com.galdarix.teapotParty.activity.MainActivity;
import com.galdarix.teapotParty.activity.ModeDetailActivity;
import com.galdarix.teapotParty.activity.WebViewActivity;
import com.galdarix.teapotParty.net.BaseReq;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.provider.LocalMusic;
import com.galdarix.teapotParty.provider.MusicStatus;
import com.galdarix.teapotParty.provider.util.MusicUtils;
import com.galdarix.teapotParty.repo.sp.SpHelper;
import com.galdarix.teapotParty.service.MusicMediaService;
import com.galdarix.teapotParty.util.FileUtils;
import com.galdarix.teapotParty.activity.SmartLinkActivity;
import com.galdarix.teapotParty.activity.mine.DeviceBindActivity;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.galdarix.teapotParty.bean.PotModeInfo;
import com.galdarix.teapotParty.provider.dao.DreamMakerDao;
import com.galdarix.teapotParty.bean.SettingsBean;
import com.galdarix.teapotParty.repo.api.impl.djOrderApiImpl;
import com.galdarix.teapotParty.repo.model.djOrder;
import com.galdarix.teapotParty.repo.api.impl.Accounts;
import com.galdarix.teapotParty.repo.api.impl.ApiResult;
import com.galdarix.teapotParty.repo.api.impl.uDevBindApiImpl;
import com.galdarix.teapotParty.repo.model.uDevice;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.teapotParty.view.WheelView.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.litepal.crud.DataSupport;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import com.galdarix.teapotParty.activity.QRCodeCaptureActivity;
import android.widget.ListView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import android.support.v4.app.FragmentTabHost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServers;

import static com.galdarix.teapotParty.repo.api.impl.ApiResult.RECYCLER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PotMainFragmentTest {
    private final Device device = new Device();
    /**
     * Set by `home()` and read by the view helpers, so `home()` must run before them.
     */
    private Activity main;
    /** The start offsets of the voice prompts handed to a MediaPlayer, the last one last. */
    private final List<Long> voices = new ArrayList<>();
    /**
     * The shadow of the most recently created `MediaPlayer`, set by the create listener.
     */
    private ShadowMediaPlayer player;

    @Before
    public void servers() throws Exception {
        // Runs before each test so the app's requests are answered.
        StubServers.start();
        PotMainFragment.sPlayOrderFlag = false; // a mode started in another test's detail screen
        // Each file-descriptor data source records its offset and is named by it, so a prompt is
        // identified by where its asset starts, as `voice()` reads it.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            voices.add(offset);
            return "fd@" + offset;
        });
        // Every data source reports a duration of 60000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
    }

    @After
    public void musicDatabase() {
        // Releases the music database opened through `DreamMakerDao` after each test.
        DreamMakerDao.release();
    }

    private long voice(String asset) throws Exception {
        return main.getAssets().openFd(asset).getStartOffset();
    }

    private void tab(int index) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        // Waits 1 s for the chosen tab to show.
        device.run(1000);
    }

    /** A record as ModeDetailActivity keeps for a mode ordered on the backend: starts in delay, runs period minutes. */
    private static PotModeInfo ordered(String mac, String orderId, long delay, int period) throws Exception {
        // With no order id, an order with an empty instruction list is placed on the backend and
        // its returned id is used. A given id such as "404" is stored as it is.
        if (orderId == null) {
            djOrder order = new djOrder();
            order.setDeviceId(mac);
            order.setInstruction("[]");
            ApiResult r = new ApiResult();
            new djOrderApiImpl().order(RECYCLER, order, r);
            // `await()` blocks until the order call returns its result.
            orderId = (String) r.await();
        }
        PotModeInfo info = new PotModeInfo();
        info.setDeviceMac(mac);
        info.setModeName("红枣枸杞茶");
        // A negative delay puts the start in the past. For example, 10000 - 60000 = -50000 with a
        // 1-minute period leaves 10 s to run.
        info.setStartTime(System.currentTimeMillis() + delay);
        info.setPeriod(period);
        info.setOrderId(orderId);
        info.save();
        return info;
    }

    private static int records(String mac) {
        // Counts the stored mode records for one teapot MAC.
        return DataSupport.where("deviceMac = ?", mac).find(PotModeInfo.class).size();
    }

    /** Signs in as mobile with the teapots (MAC, name pairs) bound on the cloud and shows the Home tab. */
    private void home(String mobile, String... pots) throws Exception {
        // Both account calls use the same fixed password.
        Accounts.signedIn(mobile, "tea123");
        Accounts.login(mobile, "tea123");
        List<uDevice> list = new ArrayList<>();
        // The arguments alternate MAC and name; each device uses the MAC as both id and MAC. An
        // odd count makes `pots[i + 1]` throw.
        for (int i = 0; i < pots.length; i += 2) {
            uDevice d = new uDevice();
            d.setId(pots[i]);
            d.setMac(pots[i]);
            d.setName(pots[i + 1]);
            list.add(d);
        }
        // The bind call is made only when there are teapots, and the test waits for its result.
        if (!list.isEmpty()) {
            ApiResult r = new ApiResult();
            new uDevBindApiImpl().bindDevice(RECYCLER, list, r);
            r.await();
        }
        // Starts the app with no intent and waits up to 10 s for `MainActivity`, whatever screens
        // come first.
        device.launch(null, 100);
        main = device.runUntil(MainActivity.class, 10000);
        // Gives the home tab 2 s to load the bound teapots.
        device.run(2000);
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Activity click(int id) {
        // `performClick` returns true only when a click listener ran, so a button without a
        // handler fails here.
        assertTrue(view(id).performClick());
        return device.run(1000);
    }

    /** Runs until the app's clock (the wall clock) has brought the screen there, 15 s at most. */
    private void until(BooleanSupplier shown) {
        // Runs in steps of 100 ms, at most 150 of them, then checks once more so that a timeout
        // fails the test.
        for (int i = 0; i < 150 && !shown.getAsBoolean(); i++) {
            device.run(100);
        }
        assertTrue(shown.getAsBoolean());
    }

    private static uSDKDevice pot(String mac) {
        return uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
    }

    private static String stat(String mac, String attr) {
        // Reads an attribute of the teapot by MAC; an attribute that is missing throws rather than
        // returning null.
        return pot(mac).getAttributeMap().get(attr).getAttrvalue();
    }

    @Test
    public void withNoTeapotTheTapBindsOne() throws Exception {
        home("13900000901");
        assertEquals("还没有绑定设备，点击添加", text(R.id.tv_dev_error));
        assertEquals(View.GONE, view(R.id.rl_main_temp).getVisibility());
        // With no teapot bound, the error row opens the bind screen and the temperature row is
        // hidden.
        assertTrue(click(R.id.rl_main_error) instanceof DeviceBindActivity);
    }

    @Test
    public void theBoundTeapotsStateAndAnOfflineOneOpensSmartLink() throws Exception {
        home("13900000902", "AC0000000902", "客厅的壶");
        assertEquals("客厅的壶", text(R.id.tv_title));
        // A freshly bound teapot reports 25 degrees and shows the control panel with the boil
        // button enabled.
        assertEquals("25", text(R.id.tv_temp_value));
        assertEquals(View.VISIBLE, view(R.id.layout_main_panel).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_dev_error).getVisibility());
        assertTrue(view(R.id.btn_boiling).isEnabled());

        pot("AC0000000902").setStatus(uSDKDeviceStatusConst.STATUS_OFFLINE);
        // After the teapot goes offline, commands are disabled and the error row opens
        // `SmartLinkActivity`.
        device.run(1000);
        // offline, or not ready where the cloud's last list still counts it online
        assertTrue(text(R.id.tv_dev_error).matches("设备已离线，点击重试|设备未就绪，请稍候"));
        assertTrue(!view(R.id.btn_boiling).isEnabled());
        assertTrue(click(R.id.rl_main_error) instanceof SmartLinkActivity);
    }

    @Test
    public void boilDechlorinateKeepWarmAndStop() throws Exception {
        String mac = "AC0000000903";
        home("13900000903", mac, "厨房的壶");
        click(R.id.btn_boiling);
        // Boiling writes "323001" to attribute "623007", and the work layout shows the mode with
        // an estimated finish time.
        assertEquals("323001", stat(mac, "623007"));
        assertEquals(View.VISIBLE, view(R.id.layout_main_work).getVisibility());
        assertEquals("煮沸中", text(R.id.tv_work_dev_stat));
        assertEquals("正在执行 煮沸模式", text(R.id.tv_work_stat_mode));
        assertTrue(text(R.id.tv_work_stat_remain_time).matches("预计将在\\d\\d:\\d\\d左右完成"));

        click(R.id.btn_work_action);
        // The work screen's action button stops the mode, writing "323000" to "623006" and
        // returning to the panel.
        assertEquals("323000", stat(mac, "623006"));
        assertEquals(View.VISIBLE, view(R.id.layout_main_panel).getVisibility());
        assertEquals("", text(R.id.tv_dev_stat));

        click(R.id.btn_decling);
        assertEquals("除氯中", text(R.id.tv_work_dev_stat));
        click(R.id.btn_work_action);

        click(R.id.btn_warming);
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheel.findViewById(R.id.wv_temp)).setCurrentItem(25);
        assertTrue(wheel.findViewById(R.id.popsure).performClick());
        device.run(1000);
        assertEquals("55", stat(mac, "623002"));
        assertEquals("323003", stat(mac, "623007"));
        assertEquals("保温中", text(R.id.tv_work_dev_stat));
        assertEquals("正在执行 保温模式", text(R.id.tv_work_stat_mode));
    }

    /** The finish time shown for a mode started just now, on a teapot at 25 °C, that runs minutes. */
    private void finishesIn(int minutes) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Accepts the HH:mm of now plus the given minutes, or of 5 s earlier, to allow for
        // crossing a minute boundary. For example, the app computing at 10:08:58 + 9 min shows
        // 10:17, while the test at 10:09:02 gets 10:18 from `done` but 10:17 from `done - 5000`.
        long done = System.currentTimeMillis() + minutes * 60000L;
        String shown = text(R.id.tv_work_stat_remain_time);
        assertTrue(shown, shown.equals("预计将在" + f.format(new Date(done)) + "左右完成")
                || shown.equals("预计将在" + f.format(new Date(done - 5000)) + "左右完成"));
    }

    @Test
    public void dechlorinatingAndKeepingWarmFinishLaterThanBoiling() throws Exception {
        home("13900000920", "AC0000000920", "茶室的壶");
        click(R.id.btn_boiling);
        finishesIn(9);
        click(R.id.btn_work_action);
        click(R.id.btn_decling);
        // Dechlorinating adds 3 minutes to the 9-minute boil.
        finishesIn(9 + 3);
        click(R.id.btn_work_action);
        click(R.id.btn_warming);
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(wheel.findViewById(R.id.popsure).performClick());
        device.run(1000);
        // Keeping warm with the wheel left at its default adds 72 minutes to the boil.
        finishesIn(9 + 72);
    }

    @Test
    public void voicePromptsFollowTheSwitchAndTheChosenVoice() throws Exception {
        String mac = "AC0000000904";
        home("13900000904", mac, "书房的壶");
        SettingsBean choice = new SettingsBean();
        choice.setUserId(App.getUserIdCache());
        choice.setVoiceChoose(SettingsBean.VOICE_GIRL);
        // Chooses the girl voice for the signed-in user before the home tab is shown again.
        choice.save();
        tab(4);
        tab(0);
        click(R.id.btn_boiling);
        click(R.id.btn_work_action);
        // No prompt played while the voice switch was off.
        assertTrue(voices.isEmpty());

        click(R.id.btn_play);
        // The panel's play button turns the voice on and stores 1 in the user's settings.
        assertEquals(1, DataSupport.where("userId = ?", "" + App.getUserIdCache()).find(SettingsBean.class).get(0).getVoiceOpen());
        click(R.id.btn_boiling);
        // Boiling then plays `girl_1` once, and the player is started.
        assertEquals(Collections.singletonList(voice("voice/girl_1.mp3")), voices);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        click(R.id.btn_work_play);
        // The work screen's play button turns the voice off again, storing 0.
        assertEquals(0, DataSupport.where("userId = ?", "" + App.getUserIdCache()).find(SettingsBean.class).get(0).getVoiceOpen());
        click(R.id.btn_work_action);
        click(R.id.btn_boiling);
        // Still one prompt, so the boil after switching off played none.
        assertEquals(1, voices.size());
    }

    @Test
    public void aRunningModeEndsAndAReservationCountsDownAndStartsWithTheVoice() throws Exception {
        String mac = "AC0000000905";
        home("13900000905", mac, "卧室的壶");
        click(R.id.btn_play);
        // A 1-minute mode that started 50 s ago has about 10 s left.
        ordered(mac, null, 10000 - 60000, 1);
        tab(1);
        tab(0);
        assertEquals("正在执行 红枣枸杞茶模式", text(R.id.tv_work_stat_mode));
        assertTrue(text(R.id.tv_work_stat_remain_time).matches("需要0:00:0\\d完成"));
        until(() -> view(R.id.layout_main_panel).getVisibility() == View.VISIBLE);
        // When the mode ends, the panel returns and the end prompt `man_3` is the only one played.
        assertEquals(Collections.singletonList(voice("voice/man_3.mp3")), voices);

        ordered(mac, null, 5000, 1);
        PotMainFragment.sPlayOrderFlag = true;
        // With the static flag set, the main screen is opened again on tab 0, where the new
        // reservation shows.
        device.launch(new Intent(main, MainActivity.class).putExtra(MainActivity.EXTRA_INIT_TAB_ID, 0), 500);
        // Only one record is left for this teapot, so the ended mode's record is gone.
        assertEquals(1, records(mac));
        assertEquals("正在预约 红枣枸杞茶模式", text(R.id.tv_work_stat_mode));
        // The reservation starts in 1 to 5 s.
        assertTrue(text(R.id.tv_work_stat_remain_time).matches("预计0:00:0[1-5]后开始执行"));
        until(() -> text(R.id.tv_work_stat_mode).equals("正在执行 红枣枸杞茶模式"));
        assertTrue(text(R.id.tv_work_stat_remain_time).matches("需要0:0[01]:\\d\\d完成"));
        // The second prompt, played when the reservation starts, is `man_1`.
        assertEquals(voice("voice/man_1.mp3"), (long) voices.get(1));
    }

    @Test
    public void stopCancelsAReservationOnTheBackendAndAFailedCancelKeepsIt() throws Exception {
        String mac = "AC0000000906";
        home("13900000906", mac, "阳台的壶");
        // A reservation 10 minutes ahead, running for 10 minutes.
        ordered(mac, null, 600000, 10);
        tab(1);
        tab(0);
        assertEquals("正在预约 红枣枸杞茶模式", text(R.id.tv_work_stat_mode));
        click(R.id.btn_work_action);
        assertEquals("模式取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, records(mac));
        // Stopping cancels the order on the backend, shows a toast, deletes the record and returns
        // to the panel.
        assertEquals(View.VISIBLE, view(R.id.layout_main_panel).getVisibility());

        // Order id "404" makes the backend cancel fail, so an alert is shown and both the record
        // and the work screen stay.
        ordered(mac, "404", 600000, 10);
        tab(1);
        tab(0);
        click(R.id.btn_work_action);
        assertEquals("取消模式失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(1, records(mac));
        assertEquals(View.VISIBLE, view(R.id.layout_main_work).getVisibility());
    }

    /** Picks the item at position in the device menu the title opens. */
    private void menu(int position) {
        click(R.id.tv_title);
        ListView list = (ListView) ((View) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).findViewById(android.R.id.list);
        // The popup's content is either a view that holds `android.R.id.list` or the list itself.
        if (list == null) {
            list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        }
        // The item is clicked with a null view and the id the adapter reports for that position.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        device.run(1000);
    }

    @Test
    public void theDeviceMenuPicksATeapotAddsTheVirtualOneAndBinds() throws Exception {
        home("13900000907", "AC0000000907", "客厅的壶", "AC0000000908", "厨房的壶");
        assertEquals("客厅的壶", text(R.id.tv_title));
        // Menu position 4 selects the second bound teapot.
        menu(4);
        assertEquals("厨房的壶", text(R.id.tv_title));
        click(R.id.btn_boiling);
        assertEquals("323001", stat("AC0000000908", "623007"));
        // Only the chosen teapot receives the boil command; the first one's attribute still reads
        // "323000".
        assertEquals("323000", stat("AC0000000907", "623006"));

        menu(0);
        assertEquals("我的虚拟设备", text(R.id.tv_title));
        // Position 0 adds the virtual device, which reads 40 degrees; choosing it again only shows
        // a toast saying it has already been added.
        assertEquals("40", text(R.id.tv_temp_value));
        click(R.id.btn_decling);
        assertEquals("除氯中", text(R.id.tv_work_dev_stat));
        menu(0);
        assertEquals("您已添加过虚拟设备", ShadowToast.getTextOfLatestToast());

        menu(2);
        // Position 2 opens the bind screen, and position 1 opens the QR scanner.
        assertTrue(device.top() instanceof DeviceBindActivity);
        device.back();

        menu(1);
        Activity scan = device.top();
        assertTrue(scan instanceof QRCodeCaptureActivity);
        // A scan result with a MAC prefix is handed back as the activity result, which leads to a
        // name dialog.
        scan.setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "MAC:AC0000000909"));
        scan.finish();
        device.run(500);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_dialog)).setText("书房的壶");
        name.findViewById(R.id.btn_ok).performClick();
        device.run(3000);
        assertEquals("绑定成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // After the name is confirmed and the bind succeeds, the new teapot's attribute reads
        // "323000".
        assertEquals("323000", stat("AC0000000909", "623006"));
    }

    @Test
    public void theWaterMapOpensWithTheUserAndThePlace() throws Exception {
        home("13900000910", "AC0000000910", "客厅的壶");
        Activity map = click(R.id.iv_title_water_map);
        assertTrue(map instanceof WebViewActivity);
        // The map URL carries the stored user id, token and coordinates, with `%f` formatting each
        // coordinate to six decimals.
        assertEquals(String.format("http://watermap.example:7800/contents/index.html?userId=%s&token=%s&lat=%f&lng=%f",
                SpHelper.get("uhome.uid", ""), SpHelper.get("uhome.token", ""),
                (Double) SpHelper.get("location.latitude", null), (Double) SpHelper.get("location.longitude", null)),
                map.getIntent().getStringExtra("mUrl"));
    }

    @Test
    public void quickModesOpenAddAndAreRemovedExceptDefaults() throws Exception {
        home("13900000911");
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + App.getUserIdCache());
        params.put("modelid", "3");
        // Adds quick mode 3 for the user on the server; switching tabs reloads the grid.
        VolleyFactory.instance().post(main, "addquickModel", params, BaseReq.class, null);
        device.run(1000);
        tab(1);
        tab(0);
        AdapterView<?> grid = (AdapterView<?>) view(R.id.gv_mode);
        // The grid shows four items, with the added mode at position 2.
        assertEquals(4, grid.getCount());
        assertEquals("玫瑰花茶", ((PotModeBean) grid.getItemAtPosition(2)).getMo_name());

        grid.performItemClick(null, 0, grid.getItemIdAtPosition(0));
        Activity detail = device.run(1000);
        assertTrue(detail instanceof ModeDetailActivity);
        // Tapping item 0 opens its detail screen with id 1.
        assertEquals(1, detail.getIntent().getIntExtra("extra_detail_id", 0));
        device.back();
        device.run(1000);

        grid = (AdapterView<?>) view(R.id.gv_mode);
        // A long press turns on delete mode, and tapping item 0 is refused because it is a default
        // mode.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, grid.getItemIdAtPosition(0));
        grid.performItemClick(null, 0, grid.getItemIdAtPosition(0));
        assertEquals("不能删除默认模式", ShadowToast.getTextOfLatestToast());
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, grid.getItemIdAtPosition(2));
        device.run(300);
        // After a long press on item 2, its delete icon is visible.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.iv_mode_del).getVisibility());
        grid.performItemClick(null, 2, grid.getItemIdAtPosition(2));
        device.run(1500);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        // Tapping item 2 in delete mode removes it from the favourites, leaving 3 items.
        assertEquals(3, grid.getCount());

        // With three items, position 2 is the last; tapping it with id -1 switches the tab host to
        // tab 1.
        grid.performItemClick(null, 2, -1L);
        device.run(500);
        assertEquals(1, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void theHomeTabLetsGoOfTheMusicServiceWhenTheScreenCloses() throws Exception {
        home("13900000914");
        // The home tab keeps exactly one bound service connection.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        main.recreate(); // turned: the home tab is built again
        main = device.run(1000);
        assertEquals("还没有绑定设备，点击添加", text(R.id.tv_dev_error));
        // Recreating the screen must not leave a second connection behind.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        main.finish();
        device.run(300);
        // Finishing the screen unbinds, leaving no connections.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void theMusicPlayerPlaysTheDownloadedSongs() throws Exception {
        MusicMediaService service = Robolectric.setupService(MusicMediaService.class);
        MusicMediaService.MusicBinder binder = (MusicMediaService.MusicBinder) service.onBind(new Intent());
        // Binding an intent for `MusicMediaService` hands back this binder, so the test can check
        // `isPlaying()`.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), MusicMediaService.class),
                new ComponentName(RuntimeEnvironment.getApplication(), MusicMediaService.class), binder);
        String[] songs = {"高山流水", "平沙落雁", "渔舟唱晚"};
        for (int i = 0; i < songs.length; i++) {
            File file = new File(FileUtils.DIR_PUBLLIC_MUSIC_ROOT, songs[i] + ".mp3");
            file.getParentFile().mkdirs();
            // Creates an empty file for each song; the first two are marked OK and the third is
            // still loading.
            file.createNewFile();
            LocalMusic music = new LocalMusic();
            music.setMsg_id(i + 1);
            music.setFileName(songs[i]);
            music.setFileSavePath(file.getPath());
            music.setState(i < 2 ? MusicStatus.STATUS_OK : MusicStatus.STATUS_LOADING);
            MusicUtils.insertMusic(RuntimeEnvironment.getApplication(), music);
        }
        // With `music_mode` set to 1, "next" cycles through the two finished songs and wraps from
        // the second back to the first; "back" steps the other way.
        SpHelper.put("music_mode", 1);
        home("13900000912");
        assertEquals("高山流水", text(R.id.textView_play_title));
        click(R.id.imageView_play);
        assertTrue(binder.isPlaying());
        click(R.id.imageView_play_next);
        assertEquals("平沙落雁", text(R.id.textView_play_title));
        click(R.id.imageView_play_next);
        assertEquals("高山流水", text(R.id.textView_play_title));
        click(R.id.imageView_play_back);
        assertEquals("平沙落雁", text(R.id.textView_play_title));
        click(R.id.imageView_play);
        assertTrue(!binder.isPlaying());
        // The menu button opens the local music library.
        assertTrue(click(R.id.imageView_play_menu) instanceof LocalMusicLibraryActivity);
    }

    @Test
    public void anAlarmShowsOnceInThreeMinutes() throws Exception {
        String mac = "AC0000000913";
        home("13900000913", mac, "客厅的壶");
        click(R.id.imageView_play);
        // Play with no songs in the library shows a toast.
        assertEquals("本地音乐库没有音乐", ShadowToast.getTextOfLatestToast());

        pot(mac).raiseAlarm("523002");
        device.run(1000);
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(alarm.isShowing());
        List<String> texts = Device.texts(alarm.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("报警提示"));
        // An alarm raised by the teapot shows a dialog naming the teapot and its alarm text.
        assertTrue(texts.toString(), texts.contains("您的设备\"客厅的壶\"发出警报：\n\n干烧报警，温度过高"));
        alarm.dismiss();
        pot(mac).raiseAlarm("523005");
        device.run(1000);
        // A second alarm right after the first shows no new dialog; the latest dialog is still the
        // first one.
        assertEquals(alarm, ShadowDialog.getLatestDialog());
    }
}
