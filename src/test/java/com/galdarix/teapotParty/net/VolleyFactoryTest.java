/*
 * Sends real requests through VolleyFactory to a local content server and checks how each answer
 * reaches the BaseRequest callbacks: success with the parsed model, failure, or network error.
 * Reply records which callback fired. post turns key, value arguments into the parameter map and
 * sends without a dialog. await pumps the main looper until a callback arrives. The tests cover
 * paging, favourites, praise and comments, the constitution result, per-request progress dialogs,
 * bodies that do not fit the model, and a stopped server.
 */
package com.galdarix.teapotParty.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.bean.PotForumBean;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.galdarix.teapotParty.bean.PotModeOrderBean;
import com.galdarix.teapotParty.bean.request.ForumCommentsResp;
import com.galdarix.teapotParty.bean.request.HealthResultResp;
import com.galdarix.teapotParty.bean.request.PotForumPostResp;
import com.galdarix.teapotParty.bean.request.PotModeResponse;
import com.galdarix.teapotParty.bean.request.PotUserInfoResp;
import com.galdarix.teapotParty.bean.request.ShopUrlResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class VolleyFactoryTest {
    private Activity activity;

    /**
     * Keeps the parsed data and a tag for the callback that fired: "ok", "failed" or "net".
     * outcome stays null until a callback runs, and await relies on that.
     */
    static class Reply<T> implements VolleyFactory.BaseRequest<T> {
        T data;
        String outcome;

        public void requestSucceed(T data) { this.data = data; outcome = "ok"; }
        public void requestFailed() { outcome = "failed"; }
        public void requestNetError() { outcome = "net"; }
    }

    @Before
    public void setUp() throws Exception {
        // The server is started and a fresh plain Activity is set up before every test, and that
        // Activity serves as the request context.
        ContentServer.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * params are read as key, value pairs; for example, ("page", "0", "rows", "10") gives {page=0,
     * rows=10}. An odd count throws at params[i + 1]. The final false asks for no progress dialog;
     * the dialog test passes true instead.
     */
    private <T> Reply<T> post(String path, Class<T> type, String... params) throws InterruptedException {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        Reply<T> reply = new Reply<>();
        VolleyFactory.instance().post(activity, path, map, type, reply, false);
        return await(reply, path);
    }

    /**
     * Polls for up to 20 seconds. Each pass idles the main looper so callbacks posted to it can
     * run, then sleeps 10 ms. If no callback has fired by then, the test fails with the path as
     * the message.
     */
    private static <T> Reply<T> await(Reply<T> reply, String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (reply.outcome == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(path, reply.outcome);
        return reply;
    }

    @Test
    public void hotModesPageAndTheDetailCanBeStarted() throws Exception {
        // Page 0 with 10 rows must be full and page 1 only partly filled, so the server holds
        // between 11 and 19 of these modes.
        assertEquals(10, post("searchModelList", PotModeResponse.class, "page", "0", "rows", "10", "mode", "1").data.getResult().size());
        List<PotModeBean> second = post("searchModelList", PotModeResponse.class, "page", "1", "rows", "10", "mode", "1").data.getResult();
        assertTrue(second.size() > 0 && second.size() < 10);
        PotModeBean mode = post("searchModel", PotModeResponse.class, "id", "" + second.get(0).getId()).data.getResult().get(0);
        // what ModeDetailActivity reads before it sends the order
        assertTrue(mode.getMo_info().getAttr().size() > 3);
        // mo_instructionSet is a JSON string that the app's Gson parses into the order; its name
        // must match the mode's own name.
        PotModeOrderBean order = App.instance().gson().fromJson(mode.getMo_instructionSet(), PotModeOrderBean.class);
        assertEquals(mode.getMo_name(), order.getModeName());
        assertTrue(order.getModePeriod() > 0);
        assertTrue(order.getAttr().get(0).getId().startsWith("32300"));
    }

    @Test
    public void favouriteTwiceIsRefusedAndTheDetailShowsIt() throws Exception {
        // Adding the same model for the same user a second time is answered with a failure.
        // getQuickModel is 1 while the model is a favourite and 0 after the delete, and the newest
        // favourite comes last in the list.
        assertEquals("ok", post("addquickModel", BaseReq.class, "modelid", "7", "userid", "41").outcome);
        assertEquals("failed", post("addquickModel", BaseReq.class, "modelid", "7", "userid", "41").outcome);
        assertEquals(1, post("searchModel", PotModeResponse.class, "id", "7", "userid", "41").data.getResult().get(0).getQuickModel());
        List<PotModeBean> favourites = post("searchquickModelList", PotModeResponse.class, "id", "41").data.getResult();
        assertEquals(7, favourites.get(favourites.size() - 1).getQm_modelid());
        assertEquals("ok", post("delquickModel", BaseReq.class, "id", "7", "userid", "41").outcome);
        assertEquals(0, post("searchModel", PotModeResponse.class, "id", "7", "userid", "41").data.getResult().get(0).getQuickModel());
    }

    @Test
    public void praiseAndCommentShowInThePostDetail() throws Exception {
        // After one praise and one comment by user 42, the post reports itself as praised, a
        // praise total of 9 and a comment count of 1.
        assertEquals("ok", post("updateIsPraiseTotal", BaseReq.class, "userid", "42", "forumid", "4", "ispraise", "1").outcome);
        assertEquals("ok", post("addComment", BaseReq.class, "userid", "42", "id", "4", "content", "好文章").outcome);
        PotForumBean post = post("searchForumPost", PotForumPostResp.class, "id", "4", "userid", "42").data.getResult().get(0);
        assertEquals(1, post.getIsPraiseTotal());
        assertEquals(9, post.getFpc_praiseTotal());
        assertEquals(1, post.getNum());
        assertEquals("好文章", post("searchCommentList", ForumCommentsResp.class, "id", "4", "page", "0", "row", "10").data.getResult().get(0).getFpc_content());
    }

    @Test
    public void constitutionFromTheNineScores() throws Exception {
        // The nine scores go in as strings. The reply must carry message 200, a main type and a
        // like type, and every recommended mode's keyword must contain the main type.
        HealthResultResp r = post("constitution", HealthResultResp.class, "yang", "7", "yin", "8", "qixu", "8", "tan", "30",
                "shi", "20", "qiyu", "7", "xie", "7", "te", "7", "ping", "24").data;
        assertEquals(200, r.message);
        assertEquals("痰湿质", r.getResult().getConstitution());
        assertEquals("湿热质", r.getResult().getLikeconstitution());
        List<PotModeBean> modes = post("recommend", PotModeResponse.class, "constitution", "痰湿质").data.getResult();
        assertFalse(modes.isEmpty());
        for (PotModeBean m : modes) {
            assertTrue(m.getMo_keyword().contains("痰湿质"));
        }
    }

    @Test
    public void eachRequestShowsAndDismissesItsOwnDialog() throws Exception {
        // Both requests with dialogs are in flight at once; after both answer, no dialog may still
        // be showing, so each request must close its own dialog.
        Reply<BaseReq> first = new Reply<>(), second = new Reply<>();
        VolleyFactory.instance().post(activity, "musicList", new HashMap<>(), BaseReq.class, first, true);
        VolleyFactory.instance().post(activity, "musicList", new HashMap<>(), BaseReq.class, second, true);
        await(first, "first");
        await(second, "second");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        Reply<ShopUrlResp> shop = new Reply<>();
        VolleyFactory.instance().get(activity, "shoplink", null, ShopUrlResp.class, shop, true);
        await(shop, "shoplink");
        // The first activity is finished, and the next request uses a new one. Its dialog must be
        // built on the new activity, which is checked right after the call and before the reply
        // arrives.
        activity.finish();
        Activity next = Robolectric.setupActivity(Activity.class);
        shop = new Reply<>();
        VolleyFactory.instance().get(next, "shoplink", null, ShopUrlResp.class, shop, true);
        assertEquals(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        assertEquals("ok", await(shop, "shoplink").outcome);
    }

    @Test
    public void aBodyThatDoesNotFitTheModelIsAFailure() throws Exception {
        // shoplink answers an object where the user info holds a list
        assertEquals("failed", post("shoplink", PotUserInfoResp.class).outcome);
        // The same mismatched body fetched with get must also end in requestFailed, not in a
        // network error.
        Reply<PotUserInfoResp> got = new Reply<>();
        VolleyFactory.instance().get(activity, "shoplink", null, PotUserInfoResp.class, got, false);
        assertEquals("failed", await(got, "shoplink").outcome);
    }

    @Test
    public void serverDownIsANetError() throws Exception {
        // With the server stopped, the request must reach requestNetError. The finally block
        // restarts the server even if the assert fails.
        ContentServer.stop();
        try {
            assertEquals("net", post("musicList", BaseReq.class, "page", "0", "row", "10").outcome);
        } finally {
            ContentServer.start();
        }
    }
}
