/*
 * Stands in for xUtils' (com.lidroid.xutils) RequestCallBack, which no registry serves: what a
 * request reports on the main thread, with a tag the caller hangs on it.
 */
package com.lidroid.xutils.http.callback;

public abstract class RequestCallBack<T> {
    private Object userTag;

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    public void onStart() {
    }

    public void onCancelled() {
    }

    /** total is -1 when the server gives no length. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(Exception error, String msg);
}
