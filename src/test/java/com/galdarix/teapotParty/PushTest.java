/*
 * Checks how push messages reach a signed-in user. After the app signs in and reaches
 * MainActivity, the push agent must hold the user's id under the alias type "skyware". The test
 * then delivers three messages. A custom message becomes a toast and a UTrack click record. A
 * message with builder_id 1 posts a notification with the app's own layout. A message with
 * builder_id 2 posts a notification without that layout. The servers are started and a logout is
 * run before each test.
 */
package com.galdarix.teapotParty;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galdarix.teapotParty.activity.MainActivity;
import com.galdarix.teapotParty.repo.api.impl.Accounts;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * JUnit builds a new instance for each test method, so each test drives its own Device.
     */
    private final Device device = new Device();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        // Runs before the sign-in below, so the test begins from a logged-out app whatever ran
        // before it.
        App.handleLogout();
    }

    @Test
    public void pushMessagesReachTheSignedInUser() throws Exception {
        // Sets up a signed-in account for this mobile number and password; the launch must then
        // reach MainActivity within 10 s of looper time.
        Accounts.signedIn("13700000731", "tea731");
        device.launch(null, 100);
        assertTrue(device.runUntil(MainActivity.class, 10000) instanceof MainActivity);
        // Gives the sign-in work another 500 ms to finish before the alias map is read.
        device.run(500);
        Context app = RuntimeEnvironment.getApplication();
        PushAgent agent = PushAgent.getInstance(app);
        // The alias must be the cached user id in text form, because String.valueOf turns it into
        // the string the map holds.
        assertEquals(String.valueOf(App.getUserIdCache()), agent.aliases.get("skyware"));

        // A display_type of "custom" sends the message to the app's custom-message handling rather
        // than to a notification.
        assertTrue(agent.deliver("{\"display_type\":\"custom\",\"custom\":\"您的茶已泡好\"}"));
        device.run(200);
        assertEquals("您的茶已泡好", ShadowToast.getTextOfLatestToast());
        // The last entry in the clicked list is the message just delivered; its custom field must
        // be the text that was toasted.
        List<?> clicked = UTrack.getInstance(app).clicked;
        assertEquals("您的茶已泡好", ((com.umeng.message.entity.UMessage) clicked.get(clicked.size() - 1)).custom);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so that only() sees just the one posted by the next
        // delivery.
        nm.cancelAll();
        agent.deliver("{\"builder_id\":1,\"title\":\"预约提醒\",\"text\":\"8点煮茶\",\"ticker\":\"提醒\"}");
        device.run(200);
        Notification n = only(nm);
        assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
        // Inflates the RemoteViews so the title and text it set can be read back from real
        // TextViews.
        View v = n.contentView.apply(app, null);
        assertEquals("预约提醒", ((TextView) v.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("8点煮茶", ((TextView) v.findViewById(R.id.notification_text)).getText().toString());

        nm.cancelAll();
        agent.deliver("{\"builder_id\":2,\"title\":\"新版本\",\"text\":\"1.1.1\"}");
        device.run(200);
        n = only(nm);
        // With builder_id 2 the app's custom layout must not be used; the title has to come
        // through the standard content title instead.
        assertTrue(n.contentView == null || n.contentView.getLayoutId() != R.layout.notification_view);
        assertEquals("新版本", shadowOf(n).getContentTitle());
    }

    /**
     * Returns the single posted notification, and fails the test when zero or more than one are
     * posted.
     */
    private static Notification only(NotificationManager nm) {
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }
}
