package com.galdarix.teapotParty;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.StubServers;

/**
 * The start (README): starts the stand-in servers, lets Robolectric create App from the manifest,
 * launches the manifest's launcher activity, runs the main looper as a device would, follows the
 * app to the screen it reaches, prints that activity's name and the texts on its screen and writes a
 * PNG of it to app/target/screen.png. Not a test: run it by name (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServers.start();
        Device device = new Device();
        Activity screen = device.launch(null, Long.getLong("start.ms", 5000));
        File png = new File("target/screen.png");
        Device.png(screen, png);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : Device.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }
}
