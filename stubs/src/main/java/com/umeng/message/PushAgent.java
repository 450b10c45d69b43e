/*
 * Stands in for Umeng push's PushAgent (com.umeng.message), a push service that can't be had here.
 * No push arrives: what the app sets (enabled, aliases, handler) is kept in the fields below, and a
 * test or tester hands a message to the registered handler with deliver(json), on the main thread.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;

    private final Context context;
    public boolean enabled;
    public boolean debugMode;
    public String registrationId;
    /** alias type -> alias */
    public final Map<String, String> aliases = new LinkedHashMap<String, String>();
    public UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void onAppStart() {
    }

    public void enable() {
        enabled = true;
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void enable(final IUmengRegisterCallback callback) {
        enable();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegistered(registrationId);
            }
        });
    }

    public void disable() {
        enabled = false;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public synchronized boolean addAlias(String alias, String type) {
        aliases.put(type, alias);
        return true;
    }

    /** Hands a pushed message (UMessage JSON) to the registered handler while push is enabled. */
    public boolean deliver(String json) throws JSONException {
        final UMessage msg = new UMessage(new JSONObject(json));
        if (!enabled || messageHandler == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                messageHandler.handleMessage(context, msg);
            }
        });
        return true;
    }
}
