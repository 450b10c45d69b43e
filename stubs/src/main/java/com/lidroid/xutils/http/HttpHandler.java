/*
 * Stands in for xUtils' (com.lidroid.xutils) HttpHandler, which no registry serves: the handle of
 * one running request (its state, its callback, cancel). Callbacks run on the main thread.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * No request is sent in this stub, unlike xUtils, whose handler runs the HTTP request itself; here
 * state and callbacks change only when a worker calls publish.
 */
public class HttpHandler<T> {

    public enum State {
        WAITING, STARTED, LOADING, SUCCESS, FAILURE, CANCELLED
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;

    public HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            publish(State.CANCELLED, 0, 0, null, null);
        }
    }

    /** Called from the worker; after cancel() only the cancellation is delivered. */
    public void publish(final State s, final long total, final long current, final T result, final Exception error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled && s != State.CANCELLED) {
                    return;
                }
                state = s;
                switch (s) {
                    case STARTED:
                        callBack.onStart();
                        break;
                    case LOADING:
                        callBack.onLoading(total, current, false);
                        break;
                    case SUCCESS:
                        callBack.onSuccess(result);
                        break;
                    case FAILURE:
                        callBack.onFailure(error, error.getMessage());
                        break;
                    case CANCELLED:
                        callBack.onCancelled();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
