/*
 * Hands out the four Retrofit services, each created on its first request and kept in a static
 * field. All four are built by build on one shared OkHttpClient with 15-second connect and read
 * timeouts and a HeaderInterceptor, so every call carries its headers. Each service gets its own
 * Retrofit with its base URL and a Gson converter.
 */
package com.galdarix.teapotParty.repo;

import com.galdarix.teapotParty.repo.api.service.djLinkCommService;
import com.galdarix.teapotParty.repo.api.service.djLinkOrderService;
import com.galdarix.teapotParty.repo.api.service.uHomeCommService;
import com.galdarix.teapotParty.repo.api.service.uHomePmsService;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * The four REST services: the account and order backend (djLink, form fields) and the account
 * and device cloud (uHome, JSON bodies). Each is built once, on first use.
 */
public class RestClient {
    private static final String DJLINK_COMM_URL = "http://backend.example:8461/djlink/user/";
    private static final String DJLINK_ORDER_URL = "http://backend.example:8461/djlink/order/";
    private static final String UHOME_COMM_URL = "http://cloud.example:8471/uhome/";
    /**
     * Unlike UHOME_COMM_URL this is the host root, so the PMS service's paths start there.
     */
    private static final String UHOME_PMS_URL = "http://cloud.example:8471/";

    /**
     * Created once by build; all four services share its timeouts and its interceptor.
     */
    private static OkHttpClient client;
    private static djLinkCommService djLinkComm;
    private static djLinkOrderService djLinkOrder;
    private static uHomeCommService uHomeComm;
    private static uHomePmsService uHomePms;

    /**
     * Synchronized on the class, so two threads asking at once still create the service only once.
     */
    public static synchronized djLinkCommService getDjLinkCommService() {
        if (djLinkComm == null) {
            djLinkComm = build(DJLINK_COMM_URL).create(djLinkCommService.class);
        }
        return djLinkComm;
    }

    public static synchronized djLinkOrderService getDjLinkOrderService() {
        if (djLinkOrder == null) {
            djLinkOrder = build(DJLINK_ORDER_URL).create(djLinkOrderService.class);
        }
        return djLinkOrder;
    }

    public static synchronized uHomeCommService getUHomeCommService() {
        if (uHomeComm == null) {
            uHomeComm = build(UHOME_COMM_URL).create(uHomeCommService.class);
        }
        return uHomeComm;
    }

    public static synchronized uHomePmsService getUHomePmsService() {
        if (uHomePms == null) {
            uHomePms = build(UHOME_PMS_URL).create(uHomePmsService.class);
        }
        return uHomePms;
    }

    private static Retrofit build(String baseUrl) {
        // Only called from the synchronized getters, so this check also runs under the class lock
        // and only one client is made.
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(15, TimeUnit.SECONDS);
            client.setReadTimeout(15, TimeUnit.SECONDS);
            // Added once, together with the client, so each request passes through a single
            // HeaderInterceptor.
            client.interceptors().add(new HeaderInterceptor());
        }
        // A plain Gson: fields without @Expose (uRespPmsNew.agAddr) are read too.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
    }
}
