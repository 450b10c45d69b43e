/*
 * Drives the forum tab of MainActivity and its screens against the servers started before each
 * test. The tests cover the tab's modules, banner paging and topic paging; a module's list with
 * paging and publishing; a topic's praise, comments and sharing; publishing with pictures; answers
 * with empty data; input checks; and the picture picker's failure paths. Helpers act as parts of
 * the device. MediaScanner answers MediaStore calls, pull() drags a pull-to-refresh view and waits
 * for its mState to return to RESET, device() answers the activity's pending
 * startActivityForResult, and addPicture() chains the pick and the crop. Several tests stop
 * ContentServer and start it again so that exactly one request fails.
 */
package com.galdarix.teapotParty.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.CommentsBean;
import com.galdarix.teapotParty.bean.PotForumBean;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshBase;
import com.sun.net.httpserver.HttpServer;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import stubs.ContentServer;
import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    private final Device device = new Device();

    @Before
    public void servers() throws Exception {
        StubServers.start();
        // Storage starts mounted so the camera path works; the picker test sets it to removed only
        // to check the refusal toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaScanner under MediaStore.AUTHORITY, so the app's calls to the media store
        // reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The device's media scanner: a camera's output file keeps its own Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Signs in, opens the forum tab; its root view. */
    private View talk(String mobile) throws Exception {
        MainActivity main = (MainActivity) device.startSignedIn(mobile);
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // Tab index 3 is the fourth tab, which StartTest shows is PotTalkFragment; the 1500 ms run
        // lets its content load.
        tabs.setCurrentTab(3);
        device.run(1500);
        return main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()).getView();
    }

    /** A pull down (at the top) or up (at the end) on a pull-to-refresh view, then the answer. */
    private void pull(PullToRefreshBase<?> ptr, boolean down) {
        // Child 1 is taken as the scrolled content; the drag only triggers a refresh from the edge
        // it pulls toward.
        View inner = ptr.getChildAt(1);
        if (inner instanceof ScrollView) {
            // 100000 is beyond any content height, so the scroll stops at the bottom.
            inner.scrollTo(0, down ? 0 : 100000);
        } else {
            ((ListView) inner).setSelection(down ? 0 : ((ListView) inner).getCount() - 1);
            // Lets the new selection lay out before the drag starts.
            device.run(200);
        }
        // A 200 px drag: down moves from y 100 to y 300, up moves from 300 to 100.
        float from = down ? 100 : 300, to = down ? 300 : 100;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart; for example, move 5 of a pull down is at y 200 and time t +
            // 100.
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, to, 0));
        // Waits in 100 ms slices, at most 100 times (10 s), until the private mState is RESET,
        // meaning the load it started is done; it returns after 10 s even if that never happens.
        for (int i = 0; i < 100 && getField(ptr, "mState") != PullToRefreshBase.State.RESET; i++) {
            device.run(100);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String picture(String path) throws Exception {
        // Creates the parent directories first, because FileOutputStream cannot create them.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    /** The device's camera or gallery and its crop hand back a picture (written here). */
    private Intent device(Activity pick, Intent back, boolean writeOutput) throws Exception {
        // getNextStartedActivityForResult takes the request off the queue, so two calls in a row
        // return the pick request and then the crop request.
        ShadowActivity shadow = shadowOf(pick);
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        if (writeOutput) {
            // Writes a picture where the app asked the camera or crop to put its output.
            picture(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        }
        // A null back is answered as a cancel; otherwise the answer is RESULT_OK with back as its
        // data.
        shadow.receiveResult(asked, back == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, back);
        device.run(300);
        return asked;
    }

    /** Taps the grid's add cell and picks a picture with the camera or from the gallery; the crop's file. */
    private String addPicture(Activity publish, boolean camera) throws Exception {
        AdapterView<?> grid = (AdapterView<?>) publish.findViewById(R.id.gv_forum_img);
        // The add cell is the grid's last item; with no pictures the count is 1, so the add cell
        // is at position 0.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        Activity pick = device.runUntil(SelectPicActivity.class, 3000);
        pick.findViewById(camera ? R.id.btn_take_photo : R.id.btn_pick_photo).performClick();
        // The camera answer carries no data because its output file is written instead; the
        // gallery answer carries a fresh PNG's file Uri, for example g1.png when the grid holds
        // one picture and the add cell.
        Intent back = camera ? new Intent()
                : new Intent().setData(Uri.fromFile(new File(picture(pick.getCacheDir() + "/g" + add + ".png"))));
        device(pick, back, camera);
        // The second request is the crop; its output file is written before it answers.
        Intent crop = device(pick, new Intent(), true);
        device.runUntil(PublishForumActivity.class, 3000);
        return ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static PotForumBean first(Activity list) {
        // Position 1 holds the first topic in these lists; the clicks below also use 1 to open it.
        return (PotForumBean) ((ListView) list.findViewById(android.R.id.list)).getItemAtPosition(1);
    }

    @Test
    public void forumTabShowsModulesBannersAndRecommendedTopicsAndOpensTheLists() throws Exception {
        View tab = talk("13712000001");
        assertEquals("茶话", ((TextView) tab.findViewById(R.id.title_name)).getText().toString());
        ViewGroup modules = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.horlist_module)).getChildAt(0);
        // Four module cells must be shown, holding the four module names checked next.
        assertEquals(4, modules.getChildCount());
        assertTrue(Device.texts(modules).containsAll(java.util.Arrays.asList("茶百科", "茶话", "茶历史", "茶艺")));
        View dots = tab.findViewById(R.id.dots);
        // mCount is the number of dots, one per banner; here there are two.
        assertEquals(2, (int) getField(dots, "mCount"));
        android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) tab.findViewById(R.id.vp_ad);
        int shown = ads.getCurrentItem();
        // 5.5 s of looper time must page the banner once, and the dot wraps modulo 2; for example,
        // item 1 becomes item 2 with dot 0 selected.
        device.advance(5500);
        assertEquals(shown + 1, ads.getCurrentItem());
        assertEquals((shown + 1) % 2, (int) getField(dots, "mSelection"));

        ListView topics = (ListView) tab.findViewById(R.id.lv_topic);
        assertEquals(10, topics.getAdapter().getCount());
        assertEquals("茶壶的保温功能", ((PotForumBean) topics.getAdapter().getItem(0)).getFp_name());
        PullToRefreshBase<?> sv = (PullToRefreshBase<?>) tab.findViewById(R.id.sv_classify);
        // With the server down, the first pull-up fails; after a restart the second pull-up loads
        // the next page, taking the count from 10 to 11.
        ContentServer.stop(); // the next page fails once, then comes
        pull(sv, false);
        ContentServer.start();
        pull(sv, false);
        assertEquals(11, topics.getAdapter().getCount());
        assertEquals("冬天喝什么茶暖身", ((PotForumBean) topics.getAdapter().getItem(10)).getFp_name());
        // A pull down reloads only the first page, so the count goes back to 10.
        pull(sv, true);
        assertEquals(10, topics.getAdapter().getCount());

        // Module 2 opens a list whose title is that module's name.
        modules.getChildAt(2).performClick();
        Activity list = device.run(1500);
        assertEquals("茶历史", text(list, R.id.title_name));
        assertEquals("陆羽与《茶经》", first(list).getFp_name());
        device.back();
        tab.findViewById(R.id.tv_more).performClick();
        assertEquals("茶话", text(device.run(1500), R.id.title_name));
        device.back();
        topics.performItemClick(null, 0, 0);
        // Tapping the first recommended topic must start ForumActivity with forum id 15.
        assertEquals(15, device.run(500).getIntent().getIntExtra(ForumActivity.EXTRA_FORUM_ID, 0));
    }

    @Test
    public void moduleListPagesAndShowsATopicPublishedFromIt() throws Exception {
        talk("13712000002").findViewById(R.id.tv_more).performClick();
        Activity list = device.runUntil(ForumListActivity.class, 3000);
        device.run(1500);
        ListView topics = (ListView) list.findViewById(android.R.id.list);
        assertEquals("茶话", text(list, R.id.title_name));
        assertEquals(11, topics.getCount());
        ContentServer.stop(); // the next page fails once, then comes
        pull((PullToRefreshBase<?>) list.findViewById(R.id.lv_forum), false);
        ContentServer.start();
        pull((PullToRefreshBase<?>) list.findViewById(R.id.lv_forum), false);
        // After the failed pull and the successful one, the list holds more than 12 rows and ends
        // with the next page's last topic.
        assertTrue(topics.getCount() > 12);
        assertEquals("冬天喝什么茶暖身", ((PotForumBean) topics.getItemAtPosition(topics.getCount() - 1)).getFp_name());

        list.findViewById(R.id.title_right_view).performClick();
        Activity publish = device.runUntil(PublishForumActivity.class, 3000);
        type(publish, R.id.et_forum_title, "我的第一壶茶");
        type(publish, R.id.et_forum_content, "今早用预约泡了红茶。");
        publish.findViewById(R.id.btn_publish).performClick();
        // After publishing, the list is on top again and reloads its first page; the count is back
        // to 11 with the new topic first.
        device.runUntil(ForumListActivity.class, 5000);
        device.run(1500);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(11, topics.getCount());
        assertEquals("我的第一壶茶", first(list).getFp_name());
        topics.performItemClick(null, 1, 1);
        assertEquals(first(list).getId(), device.run(300).getIntent().getIntExtra(ForumActivity.EXTRA_FORUM_ID, 0));
    }

    @Test
    public void topicShowsBodyPraiseAndCommentsTakesACommentAndShares() throws Exception {
        ((ListView) talk("13712000003").findViewById(R.id.lv_topic)).performItemClick(null, 0, 0);
        Activity topic = device.runUntil(ForumActivity.class, 3000);
        device.run(1500);
        assertEquals("茶壶的保温功能", text(topic, R.id.tv_forum_title));
        assertEquals("茶小二", text(topic, R.id.tv_forum_author));
        assertEquals("2016-12-15", text(topic, R.id.tv_forum_time));
        // The body is loaded into the WebView with loadDataWithBaseURL, so the check is a
        // substring of that data.
        assertTrue(shadowOf((WebView) topic.findViewById(R.id.wv_forum_content)).getLastLoadDataWithBaseURL().data.contains("茶壶的保温功能，说说你的心得。"));
        assertEquals(1, ((ViewGroup) topic.findViewById(R.id.ll_forum_img)).getChildCount());
        CheckBox praised = (CheckBox) topic.findViewById(R.id.iv_praise_btn);
        assertEquals("9", text(topic, R.id.tv_praise_count));
        assertFalse(praised.isChecked());
        // Each tap on praise toggles it: the count rises from 9 to 10 and the box is checked; a
        // second tap returns both.
        topic.findViewById(R.id.ll_praise).performClick();
        device.run(1000);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(topic, R.id.tv_praise_count));
        assertTrue(praised.isChecked());
        topic.findViewById(R.id.ll_praise).performClick();
        device.run(1000);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("9", text(topic, R.id.tv_praise_count));
        assertFalse(praised.isChecked());

        ListView comments = (ListView) topic.findViewById(R.id.lv_comment);
        assertEquals("11", text(topic, R.id.tv_reply));
        // The reply count is 11, but only 10 comments load at first; a pull-up fetches the 11th.
        assertEquals(10, comments.getCount());
        pull((PullToRefreshBase<?>) topic.findViewById(R.id.sv_classify), false);
        assertEquals(11, comments.getCount());
        // The padded one-character comment must be refused with a toast; at least two characters
        // are needed.
        type(topic, R.id.et_content_edtior, " 好 ");
        topic.findViewById(R.id.btn_send_message).performClick();
        assertEquals("评论内容小于2个字符", ShadowToast.getTextOfLatestToast());
        type(topic, R.id.et_content_edtior, "保温真好用");
        topic.findViewById(R.id.btn_send_message).performClick();
        device.run(1500);
        assertEquals("已评论", ShadowToast.getTextOfLatestToast());
        assertEquals("12", text(topic, R.id.tv_reply));
        // The accepted comment shows first, at position 0, and the reply count rises to 12.
        assertEquals("保温真好用", ((CommentsBean) comments.getItemAtPosition(0)).getFpc_content());

        topic.findViewById(R.id.title_right_view).performClick();
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        // The share service records each opening; the latest must carry the topic's title at index
        // 0 and a link ending in id=15 at index 2.
        Object[] shared = share.opened.get(share.opened.size() - 1);
        assertEquals("茶壶的保温功能", shared[0]);
        assertTrue(((String) shared[2]).endsWith("id=15"));
    }

    @Test
    public void publishUploadsEachPictureThenSendsTheTopicWithTheirPaths() throws Exception {
        View tab = talk("13712000004");
        tab.findViewById(R.id.title_right_view).performClick();
        PublishForumActivity publish = (PublishForumActivity) device.runUntil(PublishForumActivity.class, 3000);
        // One camera picture and two gallery pictures make 4 grid items, three pictures plus the
        // add cell.
        addPicture(publish, true);
        addPicture(publish, false);
        addPicture(publish, false);
        AdapterView<?> grid = (AdapterView<?>) publish.findViewById(R.id.gv_forum_img);
        assertEquals(4, grid.getAdapter().getCount());
        type(publish, R.id.et_forum_title, "两张茶席");
        type(publish, R.id.et_forum_content, "周末的茶席，请大家指点。");
        // Deleting the third picture's file makes its upload fail with a toast, and the topic is
        // not sent.
        new File((String) grid.getAdapter().getItem(2)).delete(); // the third picture's upload fails
        publish.findViewById(R.id.btn_publish).performClick();
        device.run(2000);
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        // Tapping a picture, not the add cell, opens menuWindow; its delete button closes the menu
        // and removes the picture, leaving 3 items.
        grid.performItemClick(grid, 2, 2);
        assertTrue(publish.menuWindow.isShowing());
        publish.menuWindow.getContentView().findViewById(R.id.deletebtn).performClick();
        assertFalse(publish.menuWindow.isShowing());
        assertEquals(3, grid.getAdapter().getCount());
        publish.findViewById(R.id.btn_publish).performClick();
        // With the bad picture gone, publishing succeeds and the app returns to MainActivity.
        device.runUntil(MainActivity.class, 10000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        tab.findViewById(R.id.tv_more).performClick();
        Activity list = device.runUntil(ForumListActivity.class, 3000);
        device.run(1500);
        assertEquals("两张茶席", first(list).getFp_name());
        // fp_img lists the uploaded paths joined by ';'; two pictures give two entries, and the
        // second is under the forum upload path.
        String[] pictures = first(list).getFp_img().split(";");
        assertEquals(2, pictures.length);
        assertTrue(pictures[1].contains("/hlq_yun/upload/forum/"));
    }

    @Test
    public void emptyAnswersShowATopicWithNoPictureNoDetailsAndNoComments() throws Exception {
        // ContentServer must stop first so its API port is free to bind on loopback; the finally
        // block stops this server and starts ContentServer again for later tests.
        ContentServer.stop();
        HttpServer api = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), ContentServer.API_PORT), 0);
        api.createContext("/hlq_api/Api/", ex -> { // a topic whose picture field is only ';', an empty detail, no comments
            String path = ex.getRequestURI().getPath();
            // Paths ending in PostList get one topic whose fp_img is only ';'; paths ending in
            // Post get an empty array; every other path gets a null result.
            byte[] out = ("{\"message\":200,\"result\":" + (path.endsWith("PostList") ? "[{\"id\":7,\"fp_name\":\"tea\",\"fp_img\":\";\"}]"
                    : path.endsWith("Post") ? "[]" : "null") + "}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        api.start();
        try {
            // Mode 2 opens the list directly, without a sign-in.
            Activity list = device.launch(new Intent(RuntimeEnvironment.getApplication(), ForumListActivity.class)
                    .putExtra(ForumListActivity.EXTRA_FORUM_MODE, 2), 1500);
            assertEquals("tea", first(list).getFp_name());
            ((ListView) list.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
            Activity topic = device.runUntil(ForumActivity.class, 3000);
            device.run(1500);
            assertEquals("0", text(topic, R.id.tv_reply));
            PullToRefreshBase<?> sv = (PullToRefreshBase<?>) topic.findViewById(R.id.sv_classify);
            pull(sv, false);
            // With null comment answers, a pull-up must still end in RESET and leave the comment
            // list empty.
            assertEquals(PullToRefreshBase.State.RESET, getField(sv, "mState"));
            assertEquals(0, ((ListView) topic.findViewById(R.id.lv_comment)).getCount());
        } finally {
            api.stop(0);
            ContentServer.start();
        }
    }

    @Test
    public void publishRefusesAShortTitleAndAnEmptyOrTooLongBodyAndTakesEightPictures() throws Exception {
        talk("13712000005").findViewById(R.id.title_right_view).performClick();
        Activity publish = device.runUntil(PublishForumActivity.class, 3000);
        // Each case is a title, a body and the expected toast. The padded title trims to one
        // character, the blank body counts as empty, and the 5001-character body is made by
        // filling a char array and replacing its '\0' characters.
        String[][] cases = {{"", "正文", "请输入标题"}, {" 茶 ", "正文", "标题内容小于2个字符"},
                {"标题", "  ", "请输入内容"}, {"标题", new String(new char[5001]).replace('\0', '茶'), "帖子内容不能超过五千字"}};
        for (String[] c : cases) {
            type(publish, R.id.et_forum_title, c[0]);
            type(publish, R.id.et_forum_content, c[1]);
            publish.findViewById(R.id.btn_publish).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        device.run(500);
        // None of the refused cases may leave the publish screen.
        assertTrue(device.top() == publish);

        for (int i = 0; i < 8; i++) {
            addPicture(publish, false);
        }
        AdapterView<?> grid = (AdapterView<?>) publish.findViewById(R.id.gv_forum_img);
        // After eight pictures the grid holds exactly 8 items, so no add cell remains; tapping the
        // last item opens the picture menu.
        assertEquals(8, grid.getAdapter().getCount());
        grid.performItemClick(grid, 7, 7);
        assertTrue(((PublishForumActivity) publish).menuWindow.isShowing());
    }

    @Test
    public void pickerHandsBackTheCroppedPictureAndStaysOpenWhenTheDeviceGivesNone() throws Exception {
        talk("13712000006").findViewById(R.id.title_right_view).performClick();
        PublishForumActivity publish = (PublishForumActivity) device.runUntil(PublishForumActivity.class, 3000);
        AdapterView<?> grid = (AdapterView<?>) publish.findViewById(R.id.gv_forum_img);
        // With no pictures, position 0 is the add cell, so this tap opens the picker.
        grid.performItemClick(null, 0, 0);
        Activity pick = device.runUntil(SelectPicActivity.class, 3000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, taking a photo is refused with a toast and no camera is started.
        pick.findViewById(R.id.btn_take_photo).performClick();
        assertEquals("内存卡不存在", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pick.findViewById(R.id.btn_take_photo).performClick();
        // A cancelled camera result must leave the picker open.
        device(pick, null, false);
        pick.findViewById(R.id.btn_pick_photo).performClick();
        // An OK gallery answer with no data must show the error toast and keep the picker on top.
        device(pick, new Intent(), false);
        assertEquals("选择图片文件出错", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() == pick);
        // Cancel closes the picker; the grid still holds only the add cell.
        pick.findViewById(R.id.btn_cancel).performClick();
        device.run(300);
        assertTrue(device.top() == publish);
        assertEquals(1, grid.getAdapter().getCount());

        String cropped = addPicture(publish, false);
        // The grid shows the crop's file with ".jpg" replaced by "_thumb.jpg", and that file must
        // not be empty.
        assertEquals(cropped.replace(".jpg", "_thumb.jpg"), grid.getAdapter().getItem(0));
        assertTrue(new File((String) grid.getAdapter().getItem(0)).length() > 0);
    }
}
