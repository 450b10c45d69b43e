/*
 * Robolectric tests of the classify tab (tab 1 of the main screen) and the search and category
 * screens it opens as child fragments. The static helpers are public or package-level so that
 * other tests can use them. `tab`/`show` sign in and open a tab, and `drag` sends a 30-step touch
 * gesture. `pull` scrolls a pull-to-refresh view to one end and drags it, while `pullOffline` does
 * the same with `ContentServer` stopped to make the page request fail. `page` reads back what a
 * `WebView` was loaded with, `search` types a word and presses Enter, and `child` returns the
 * first child fragment. The tests check banner rotation and taps, hot-list paging and reloading,
 * retrying failed pages, category selection, search results and clearing.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.BannerContentActivity;
import com.galdarix.teapotParty.activity.MainActivity;
import com.galdarix.teapotParty.activity.ModeDetailActivity;
import com.galdarix.teapotParty.activity.ModeFavoriteActivity;
import com.galdarix.teapotParty.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stubs.ContentServer;
import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassifyTabTest {

    private final Device device = new Device();

    @Before
    public void servers() throws Exception {
        // Runs before each test so the screens' requests are answered.
        StubServers.start();
    }

    /** Signs in with a new account and shows tab i of the main screen; the tab's fragment. */
    public static Fragment tab(Device device, String mobile, int i) throws Exception {
        return show(device, (MainActivity) device.startSignedIn(mobile), i);
    }

    public static Fragment show(Device device, MainActivity main, int i) {
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(i);
        // Waits 1500 ms for the tab's content to load before looking up its fragment.
        device.run(1500);
        // `FragmentTabHost` adds each tab's fragment under the tab's tag, so the current tag finds
        // the shown fragment.
        return main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
    }

    /** A finger's drag over the view, from (x0, y0) to (x1, y1) in steps. */
    public static void drag(Device device, View v, float x0, float y0, float x1, float y1) {
        // All events share the down time t. The moves are stamped 10 ms apart and the up comes 10
        // ms after the last move.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // The 30 moves step linearly toward the end point; from y = 500 to y = 100, step i is at
        // 500 - 400 * i / 30, so step 15 is at y = 300.
        for (int i = 1; i <= 30; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 30, y0 + (y1 - y0) * i / 30, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, x1, y1, 0));
        // Waits 1500 ms for any refresh or page load that the gesture started.
        device.run(1500);
    }

    /** Pulls a pull-to-refresh view down at its top, or up at its end. */
    static void pull(Device device, ViewGroup ptr, boolean up) {
        // The pull view's second child is the content that scrolls.
        View inner = ptr.getChildAt(1);
        if (inner instanceof ListView) {
            ((ListView) inner).setSelection(up ? ((ListView) inner).getCount() - 1 : 0);
        } else {
            // Other content is scrolled by a large offset to reach its end, or back to 0 for its
            // top.
            inner.scrollTo(0, up ? 100000 : 0);
        }
        // Lets the scroll settle before the drag begins.
        device.run(200);
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f;
        // Drags 400 px from the centre: upward to load the next page at the end, downward to
        // refresh at the top.
        drag(device, ptr, x, y, x, up ? y - 400 : y + 400);
    }

    /** The same pull up with the content server down: the page asked for fails. */
    static void pullOffline(Device device, ViewGroup ptr) throws Exception {
        // `ContentServer` is started again in `finally`, so later pulls reach it even if this pull
        // throws.
        ContentServer.stop();
        try {
            pull(device, ptr, true);
        } finally {
            ContentServer.start();
        }
    }

    /** What a WebView reads of its last loadData: base64 decoded, else the data URL's text up to a '#'. */
    static String page(WebView web) {
        ShadowWebView.LoadData d = shadowOf(web).getLastLoadData();
        // Base64 data is decoded as UTF-8. Any other data is URL-decoded and cut at its first '#',
        // so only the text before a '#' is returned.
        return "base64".equals(d.encoding) ? new String(Base64.decode(d.data, Base64.DEFAULT), StandardCharsets.UTF_8)
                : Uri.decode(d.data.split("#")[0]);
    }

    static void search(EditText field, String word) {
        field.requestFocus();
        field.setText(word);
        // Only an Enter key-up event is sent, after the field has focus and holds the word.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    static Fragment child(Fragment parent) {
        // Takes the first child fragment; this assumes the parent already shows one.
        return parent.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void classifyTabTurnsBannersListsClassesPagesHotModesAndSearches() throws Exception {
        View v = tab(device, "13710000001", 1).getView();
        ListView hot = (ListView) v.findViewById(R.id.lv_hot_search);
        // The first page of hot modes holds 10 items.
        assertEquals(10, hot.getAdapter().getCount());
        ViewPager pager = (ViewPager) v.findViewById(R.id.vp_ad);
        int item = pager.getCurrentItem();
        // About 5 s moves the banner one page on. The dots follow (item + 1) % 2 because there are
        // two banners: item 0 moves to 1 with dot 1, and item 1 moves to 2 with dot 0.
        device.advance(5100);
        assertEquals(item + 1, pager.getCurrentItem());
        assertEquals((item + 1) % 2, (int) ReflectionHelpers.getField(v.findViewById(R.id.dots), "mSelection"));
        assertEquals(Arrays.asList("养生茶", "花果茶", "名茶"), Device.texts(v.findViewById(R.id.horlist_module)));

        ViewGroup scroll = (ViewGroup) v.findViewById(R.id.sv_classify);
        pull(device, scroll, true);
        // Pulling up appends the second page: 10 + 9 = 19 items.
        assertEquals(19, hot.getAdapter().getCount());
        pull(device, scroll, false);
        // Pulling down reloads just the first page of 10.
        assertEquals(10, hot.getAdapter().getCount());

        TextView title = (TextView) v.findViewById(R.id.tv_mode_title);
        search((EditText) v.findViewById(R.id.et_classify_search), "菊花");
        device.run(1500);
        // A search switches the list's title and contents to the matches, and Back restores the
        // hot list and its title.
        assertEquals("搜索结果", title.getText().toString());
        assertEquals(1, hot.getAdapter().getCount());
        assertTrue(Device.texts(hot).contains("菊花清火茶"));
        device.back();
        assertEquals("热门搜索", title.getText().toString());
        assertEquals(10, hot.getAdapter().getCount());

        v.findViewById(R.id.title_right_view).performClick();
        // The title's right button opens the favourites screen.
        assertTrue(device.runUntil(ModeFavoriteActivity.class, 3000) instanceof ModeFavoriteActivity);
    }

    @Test
    public void aBannerOpensItsLinkOrItsContent() throws Exception {
        ViewPager pager = (ViewPager) tab(device, "13710000002", 1).getView().findViewById(R.id.vp_ad);
        // Two taps, one per banner: an even item opens `WebViewActivity` with its URL, and an odd
        // item opens `BannerContentActivity` with its HTML.
        for (int tap = 0; tap < 2; tap++) {
            int item = pager.getCurrentItem();
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Each banner page carries its position as a tag under the `ad_img_default` key,
                // so only the page for the current item is clicked.
                if (Integer.valueOf(item).equals(pager.getChildAt(i).getTag(R.drawable.ad_img_default))) {
                    pager.getChildAt(i).performClick();
                }
            }
            device.run(500);
            Activity shown = device.top();
            WebView web = (WebView) shown.findViewById(item % 2 == 0 ? R.id.webview : R.id.tv_content);
            if (item % 2 == 0) {
                assertTrue(shown instanceof WebViewActivity);
                assertEquals("http://service.example:8452/hlq_yun/html/season.html", shadowOf(web).getLastLoadedUrl());
            } else {
                assertTrue(shown instanceof BannerContentActivity);
                assertTrue(page(web).contains("<h3>新品上市</h3>"));
            }
            device.back();
            // Advancing about 5 s moves the banner on, so the second round taps the other banner.
            device.advance(5100);
        }
        String styled = "<p style=\"color:#8b4513\">首发九折，立省10%</p>";
        Activity content = device.launch(new Intent(RuntimeEnvironment.getApplication(), BannerContentActivity.class)
                .putExtra("content", styled), 300);
        // The `content` extra is shown in a page that ends with the given HTML.
        assertTrue(page((WebView) content.findViewById(R.id.tv_content)).endsWith(styled));
    }

    @Test
    public void categoriesShowSubClassesAndTheModesOfOnePageByPage() throws Exception {
        Fragment tab = tab(device, "13710000003", 1);
        ((ViewGroup) ((ViewGroup) tab.getView().findViewById(R.id.horlist_module)).getChildAt(0)).getChildAt(0).performClick();
        device.run(1500);
        Fragment classes = child(tab);
        ListView names = (ListView) classes.getView().findViewById(R.id.classify_listView);
        GridView grid = (GridView) classes.getView().findViewById(R.id.gridView1);
        assertEquals(Arrays.asList("滋补", "清热祛湿"), Device.texts(grid));
        int chosen = classes.getResources().getColor(R.color.classify_text_chosen);
        // The first category name starts in the chosen colour.
        assertEquals(chosen, ((TextView) names.getChildAt(0)).getCurrentTextColor());
        // Choosing category 1 replaces the grid's sub-classes and moves the chosen colour to that
        // row.
        names.performItemClick(names.getChildAt(1), 1, 1);
        device.run(1500);
        assertEquals(Arrays.asList("花草茶", "果茶"), Device.texts(grid));
        assertEquals(chosen, ((TextView) names.getChildAt(1)).getCurrentTextColor());
        assertFalse(chosen == ((TextView) names.getChildAt(0)).getCurrentTextColor());
        names.performItemClick(names.getChildAt(0), 0, 0);
        device.run(1500);
        // Tapping sub-class 1 opens its list of modes as a child of the category screen.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        device.run(1500);

        ClassifyListFragment list = (ClassifyListFragment) child(classes);
        ViewGroup ptr = (ViewGroup) list.getView().findViewById(R.id.lv_classify);
        // The mode list starts with a first page of 10.
        assertEquals(10, list.mAdapter.getCount());
        pullOffline(device, ptr);
        pull(device, ptr, true); // the page that failed is asked for again
        // The page that failed is fetched again, adding 1 item: 10 + 1 = 11.
        assertEquals(11, list.mAdapter.getCount());
        pull(device, ptr, true); // a short last page: nothing more is asked for
        assertEquals(11, list.mAdapter.getCount());
        ListView rows = (ListView) ptr.getChildAt(1);
        // Scrolls back to the top so that row 1 is laid out as a child view and can be clicked.
        rows.setSelection(0);
        device.run(300);
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        Activity detail = device.runUntil(ModeDetailActivity.class, 3000);
        // Row 1 of the list opens the detail screen for mode id 2.
        assertEquals(2, detail.getIntent().getIntExtra(ModeDetailActivity.EXTRA_DETAIL_ID, -1));
    }

    @Test
    public void searchShowsHotModesThenMatchesAndClearsAndGoesBack() throws Exception {
        Fragment tab = tab(device, "13710000004", 1);
        // Tapping the tab's search field opens the search screen as a child fragment.
        tab.getView().findViewById(R.id.et_classify_search).performClick();
        device.run(1000);
        View s = child(tab).getView();
        TextView title = (TextView) s.findViewById(R.id.tv_mode_title);
        ListView rows = (ListView) ((ViewGroup) s.findViewById(R.id.lv_classify)).getChildAt(1);
        EditText field = (EditText) s.findViewById(R.id.et_classify_search);
        assertEquals("热门搜索", title.getText().toString());
        // The list holds one row more than the ten hot modes, and every count below includes it.
        assertEquals(10 + 1, rows.getCount());
        ViewGroup ptr = (ViewGroup) s.findViewById(R.id.lv_classify);
        pullOffline(device, ptr);
        pull(device, ptr, true); // the hot list's second page, asked for again after it failed
        // The retried page brings the hot list to 19 modes, plus the extra row.
        assertEquals(19 + 1, rows.getCount());
        search(field, "湿");
        device.run(1500);
        pull(device, ptr, true); // its ten matches are all: the next page comes back empty
        assertEquals("搜索结果", title.getText().toString());
        // The search "湿" shows ten matches, and pulling up adds none.
        assertEquals(10 + 1, rows.getCount());
        search(field, "菊花");
        device.run(1500);
        assertEquals("搜索结果", title.getText().toString());
        // "菊花" matches one mode, plus the extra row.
        assertEquals(1 + 1, rows.getCount());
        assertTrue(Device.texts(rows).contains("菊花清火茶"));
        View clear = s.findViewById(R.id.btn_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", field.getText().toString());
        // The clear button empties the field and hides itself.
        assertEquals(View.GONE, clear.getVisibility());
        search(field, "咖啡");
        device.run(1500);
        assertEquals("没有搜索结果", ShadowToast.getTextOfLatestToast());
        assertEquals("热门搜索", title.getText().toString());
        // A search with no matches shows a toast and falls back to the 19 hot modes already
        // loaded.
        assertEquals(19 + 1, rows.getCount());
        s.findViewById(R.id.title_left_view).performClick();
        device.run(500);
        // The title's back arrow pops the search screen, leaving no child back-stack entries.
        assertEquals(0, tab.getChildFragmentManager().getBackStackEntryCount());
        pull(device, (ViewGroup) tab.getView().findViewById(R.id.sv_classify), true); // the tab's own second page
        assertEquals(19, ((ListView) tab.getView().findViewById(R.id.lv_hot_search)).getAdapter().getCount());
    }

    @Test
    public void hotModesThatFailedToLoadAreAskedForAgain() throws Exception {
        MainActivity main = (MainActivity) device.startSignedIn("13710000009");
        ContentServer.stop();
        View v;
        try {
            // The tab is shown while `ContentServer` is down, so its first hot page fails; the
            // server is restarted in `finally`.
            v = show(device, main, 1).getView();
        } finally {
            ContentServer.start();
        }
        ListView hot = (ListView) v.findViewById(R.id.lv_hot_search);
        ViewGroup scroll = (ViewGroup) v.findViewById(R.id.sv_classify);
        pull(device, scroll, true); // the first page failed: pulling up brings the next one
        // The next page after the failed one holds 9 items.
        assertEquals(9, hot.getAdapter().getCount());
        pull(device, scroll, false);
        pullOffline(device, scroll);
        pull(device, scroll, true); // the page that failed is asked for again
        // After a refresh (10 items) and a failed pull, the retry brings the list to 19.
        assertEquals(19, hot.getAdapter().getCount());
    }
}
