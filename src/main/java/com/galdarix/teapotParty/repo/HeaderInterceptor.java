package com.galdarix.teapotParty.repo;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Adds to every request the headers the cloud reads: a fresh sequence id and, once logged in,
 * the access token.
 */
public class HeaderInterceptor implements Interceptor {
    private static final AtomicInteger sequence = new AtomicInteger();
    private static volatile String accessToken = "";

    /**
     * Time of day to the second followed by a running number, e.g. "20160412093015000007".
     */
    public static String getSequenceId() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%06d", sequence.incrementAndGet() % 1000000);
    }

    public static void updateAccessToken(String token) {
        accessToken = token == null ? "" : token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("sequenceId", getSequenceId())
                .header("accessToken", accessToken)
                .build();
        return chain.proceed(request);
    }
}
