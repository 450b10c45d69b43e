/*
 * Redirects System.out into an in-memory buffer from construction until close, then searches what
 * was printed for six-digit codes per mobile number. Callers must call close, in finally or an
 * @After, or System.out stays redirected for the rest of the JVM.
 */
package com.galdarix.teapotParty.repo.api.impl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Catches System.out, where stubs.CloudServer writes each verification code it sends.
 */
public class CloudLog {
    /**
     * Saved before the constructor swaps the stream, so close can put it back.
     */
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    public CloudLog() throws UnsupportedEncodingException {
        // Autoflush is on, so each println reaches the buffer before codes reads it.
        System.setOut(new PrintStream(log, true, "UTF-8"));
    }

    public void close() {
        System.setOut(out);
    }

    /** The codes sent to mobile, the last one last. */
    public List<String> codes(String mobile) throws UnsupportedEncodingException {
        // The mobile number goes into the pattern unescaped, and a string of digits matches
        // itself; every line printed since construction is searched on each call.
        Matcher m = Pattern.compile("verification code for " + mobile + ": (\\d{6})").matcher(log.toString("UTF-8"));
        List<String> codes = new ArrayList<>();
        while (m.find()) {
            codes.add(m.group(1));
        }
        return codes;
    }

    public String code(String mobile) throws UnsupportedEncodingException {
        List<String> codes = codes(mobile);
        // Throws IndexOutOfBoundsException when no code was logged for the number.
        return codes.get(codes.size() - 1);
    }

    public static String wrong(String code) {
        // Adds one modulo a million and pads back to six digits, so the result always differs from
        // the code: 123456 gives 123457, and 999999 gives 000000.
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }
}
