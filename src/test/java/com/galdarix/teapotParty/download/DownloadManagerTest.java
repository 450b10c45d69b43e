/*
 * Tests that a chosen song download resumes a partly written file. A loopback `HttpServer` serves
 * a 100000-byte body and honours an open-ended `Range` header, answering 206 with the rest of the
 * bytes. The test pre-writes the first 30000 bytes, starts the download through
 * `InternetMusicAdapter`, and polls until the `DownloadInfo` reports success. It then checks the
 * `Range` that was requested, the full file content, and the music row's state, progress and
 * length. `tearDown` stops the server and releases `DreamMakerDao`.
 */
package com.galdarix.teapotParty.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galdarix.teapotParty.adapter.InternetMusicAdapter;
import com.galdarix.teapotParty.provider.LocalMusic;
import com.galdarix.teapotParty.provider.MusicStatus;
import com.galdarix.teapotParty.provider.dao.DreamMakerDao;
import com.galdarix.teapotParty.provider.util.MusicUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * Created inside the test and stopped in `tearDown`.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        // Releases the music database opened through `DreamMakerDao` during the download.
        DreamMakerDao.release();
    }

    @Test
    public void chosenSongDownloadResumesFileAndRecordsStateOk() throws Exception {
        final byte[] song = new byte[100000];
        for (int i = 0; i < song.length; i++) {
            // Byte i holds the low 8 bits of i, so a chunk written at the wrong position changes
            // the content and fails the array comparison.
            song[i] = (byte) i;
        }
        // A one-element array lets the handler lambda record the last `Range` header for the
        // assertion after the download.
        final String[] range = new String[1];
        // Port 0 lets the system choose a free port; the download URL reads it back from
        // `getAddress()`.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/song.mp3", exchange -> {
            range[0] = exchange.getRequestHeaders().getFirst("Range");
            // Strips every non-digit, so "bytes=30000-" gives 30000 and a missing header gives 0.
            // Only the open-ended "bytes=N-" form parses this way.
            int from = range[0] == null ? 0 : Integer.parseInt(range[0].replaceAll("\\D", ""));
            // Sends 206 and the remaining length when resuming from a non-zero offset, otherwise
            // 200 and the whole length.
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, song.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(song, from, song.length - from);
            }
        });
        server.start();

        Context context = RuntimeEnvironment.getApplication();
        File target = new File(context.getCacheDir(), "music/song.mp3");
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(song, 0, 30000); // what an earlier, paused download left
        }
        DownloadInfo info = new DownloadInfo();
        info.setId(42);
        info.setFileName("song");
        // The URL uses the port the server was given.
        info.setDownloadUrl("http://localhost:" + server.getAddress().getPort() + "/song.mp3");
        info.setFileSavePath(target.getPath());

        ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
        list.add(info);
        InternetMusicAdapter adapter = new InternetMusicAdapter(context, list);
        // The adapter is put in choose mode before the download starts.
        adapter.setChoose(true);
        adapter.startDownload();
        // Right after the start, the song's local row is already marked as loading.
        assertEquals(MusicStatus.STATUS_LOADING, MusicUtils.getMusic(context, 42).getState());
        // Sleeps 10 ms and idles the main looper per round, for at most 500 rounds (about 5 s of
        // sleeps), until the state becomes `SUCCESS`.
        for (int i = 0; i < 500 && info.getState() != HttpHandler.State.SUCCESS; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The request resumed from the 30000 bytes already on disk.
        assertEquals("bytes=30000-", range[0]);
        // The file must equal all 100000 bytes, so the remaining 70000 were appended after the
        // existing ones rather than written over them.
        assertArrayEquals(song, Files.readAllBytes(target.toPath()));
        LocalMusic row = MusicUtils.getMusic(context, 42);
        assertEquals(MusicStatus.STATUS_OK, row.getState());
        // Both progress and file length are recorded as the full 100000 bytes.
        assertEquals(song.length, row.getProgress());
        assertEquals(song.length, row.getFileLength());
    }
}
