/*
 * Starts the device SDK, runs a smartlink to find a teapot, sends it a command and cancels
 * smartlinks, checking the results the SDK posts on EventBus. setUp registers the test for all
 * events and tearDown unregisters it. onEvent stores each event in a list, and await takes the
 * first one of a wanted type while idling the main looper so the SDK's posts are delivered.
 * Matches are removed, so a later await for the same type waits for a newer event.
 */
package com.galdarix.teapotParty.usdk;

import android.content.Context;
import android.os.Looper;

import com.galdarix.teapotParty.event.uSDKDevListChangeEvent;
import com.galdarix.teapotParty.event.uSDKDevStatusChangeEvent;
import com.galdarix.teapotParty.event.uSDKSmartlinkCancelEvent;
import com.galdarix.teapotParty.event.uSDKSmartlinkEvent;
import com.galdarix.teapotParty.event.uSDKStartEvent;
import com.galdarix.teapotParty.usdk.model.TeapotVo;
import com.galdarix.teapotParty.usdk.model.uTeaPotAttr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class uSDKApiTest {
    /**
     * A copy-on-write list, because events may be added from another thread while await iterates
     * over the list and removes from it.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The parameter is Object, so EventBus delivers every posted event type here.
     */
    public void onEvent(Object event) {
        events.add(event);
    }

    /** Waits for the first posted event of that type, running the main looper (the SDK's Handler) meanwhile. */
    private <T> T await(Class<T> type) throws InterruptedException {
        // Waits up to 500 rounds with 20 ms sleeps, about 10 s, then fails with the name of the
        // type that never came.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    // Removed so the same event cannot answer a later wait.
                    events.remove(event);
                    return type.cast(event);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void startSDKPostsItsResult() throws Exception {
        uSDKApi.startSDK(context);
        assertTrue(await(uSDKStartEvent.class).isSuccess());
        assertTrue(uSDKApi.isSDKStart(context));
    }

    @Test
    public void smartlinkFindsTeapotThatTakesCommands() throws Exception {
        uSDKApi.startSmartLink(context, "home", "secret", null);
        uSDKSmartlinkEvent found = await(uSDKSmartlinkEvent.class);
        assertTrue(found.isSuccess());
        assertEquals(uTeaPotAttr.DEVICE_TYPE_IDENTITY, found.getTargetDevice().getTypeIdentifier());
        // The found teapot also changes the device list; waiting here consumes that event before
        // the command is sent.
        await(uSDKDevListChangeEvent.class);

        TeapotVo pot = new TeapotVo(found.getTargetDevice());
        pot.setMode(context, uTeaPotAttr.Mode.WARMING);
        // The mode command is confirmed by a status change event; updateAttr reads the attributes
        // back only after it arrives.
        await(uSDKDevStatusChangeEvent.class);
        pot.updateAttr();
        assertEquals(uTeaPotAttr.Mode.WARMING, pot.getAttr().getMode());
        assertTrue(pot.isSwitchOn());

        // a smartlink for the teapot now known, cancelled early, fails
        uSDKApi.startSmartLink(context, "home", "secret", found.getTargetDevice().getDeviceMac());
        // Polls until the SDK reports a running smartlink, so the cancel below reaches a smartlink
        // that has started.
        while (!uSDKApi.isSmartlinking(context)) {
            Thread.sleep(10);
        }
        uSDKApi.cancelSmartlink(context);
        // The earlier await removed the first smartlink's event, so this one is the result of the
        // cancelled smartlink.
        assertFalse(await(uSDKSmartlinkEvent.class).isSuccess());
    }

    @Test
    public void smartlinkCancelledEarlyFails() throws Exception {
        uSDKApi.startSmartLink(context, "home", "secret", null);
        // The cancel must come after the smartlink has begun, so this polls the same way as in the
        // test above.
        while (!uSDKApi.isSmartlinking(context)) {
            Thread.sleep(10);
        }
        uSDKApi.cancelSmartlink(context);
        uSDKSmartlinkEvent result = await(uSDKSmartlinkEvent.class);
        assertFalse(result.isSuccess());
        // A failed smartlink carries no device.
        assertNull(result.getTargetDevice());
        // The cancellation reports its own success through a separate event type.
        assertTrue(await(uSDKSmartlinkCancelEvent.class).isSuccess());
    }
}
