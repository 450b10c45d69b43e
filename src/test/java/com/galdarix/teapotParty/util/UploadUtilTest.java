/*
 * Uploads a file through the UploadUtil singleton to stubs.ContentServer and checks what reaches
 * the listener: done with a code and message on success, fail otherwise, plus the file size and
 * the bytes sent. Each test writes 3000 bytes from a fixed seed to a fresh temp file. upload
 * installs a new listener on the singleton before each call and blocks on its latch. The first
 * test also fetches the stored file and checks the user's profile image. The second covers a
 * missing file, an unknown user and a port with no server.
 */
package com.galdarix.teapotParty.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.ContentServer;
import stubs.Users;

@RunWith(RobolectricTestRunner.class)
public class UploadUtilTest {
    /**
     * The base of the API endpoints; the tests append a method name such as updateUserImg.
     */
    private static final String API = "http://service.example:8451/hlq_api/Api/";
    private final byte[] bytes = new byte[3000];
    private File file;

    /**
     * Records the values of the latest callbacks; the latch opens on done or on fail, so a failure
     * also ends the wait.
     */
    static class Result implements UploadUtil.OnUploadProcessListener {
        final CountDownLatch done = new CountDownLatch(1);
        boolean ok;
        int code, size, sent;
        String message;

        /**
         * ok is set only here, so it tells a done callback from a fail.
         */
        public void onUploadDone(int code, String message) { ok = true; this.code = code; this.message = message; done.countDown(); }
        public void onUploadFail(int code, String message) { this.code = code; this.message = message; done.countDown(); }
        public void onUploadProcess(int uploadSize) { sent = uploadSize; }
        public void initUpload(int fileSize) { size = fileSize; }
    }

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        // Seed 7 gives the same content on every run.
        new Random(7).nextBytes(bytes);
        file = File.createTempFile("portrait", ".png");
        Files.write(file.toPath(), bytes);
    }

    private Result upload(String path, String url, Map<String, String> params) throws Exception {
        Result r = new Result();
        // The listener is replaced on the shared instance before each call, so each upload reports
        // to its own Result.
        UploadUtil.getInstance().setOnUploadProcessListener(r);
        UploadUtil.getInstance().uploadFile(path, "file", url, params);
        // Fails the test when neither done nor fail arrives within 20 s.
        assertTrue(r.done.await(20, TimeUnit.SECONDS));
        return r;
    }

    @Test
    public void portraitIsStoredServedAndSetOnTheProfile() throws Exception {
        Map<String, Object> user = Users.byMobile("13900000001", true);
        // The user's id from the map is sent, as a string, in the userid parameter.
        Result r = upload(file.getPath(), API + "updateUserImg", Collections.singletonMap("userid", "" + user.get("id")));
        assertTrue(r.ok);
        assertEquals(200, r.code);
        // initUpload and the last progress report both give the full 3000 bytes.
        assertEquals(3000, r.size);
        assertEquals(3000, r.sent);
        // the reply is the stored path, which UserEditActivity shows under the files host
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The message is the stored path; fetched under the files host, it must return exactly the
        // bytes that were uploaded.
        try (InputStream in = new URL("http://files.example:8452/hlq_yun/" + r.message).openStream()) {
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        assertArrayEquals(bytes, out.toByteArray());
        // The server has set the profile image on the same user map, under the service host and
        // the same path.
        assertEquals("http://service.example:8452/hlq_yun/" + r.message, user.get("user_img"));
    }

    @Test
    public void failuresReachTheListener() throws Exception {
        Map<String, String> none = Collections.emptyMap();
        // A path that does not exist ends in onUploadFail.
        assertFalse(upload(file.getPath() + ".missing", API + "upfileForumImg", none).ok);
        Result noUser = upload(file.getPath(), API + "updateUserImg", Collections.singletonMap("userid", "9999"));
        assertFalse(noUser.ok);
        // The server does not know user 9999 and answers with 400.
        assertEquals(400, noUser.code);
        // nothing listens there: the server is down
        Result down = upload(file.getPath(), "http://service.example:8459/hlq_api/Api/upfileForumImg", none);
        assertFalse(down.ok);
        // When no connection can be made at all, the listener gets code -1.
        assertEquals(-1, down.code);
    }
}
