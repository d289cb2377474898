package com.xz.gamesdk;

import com.xz.gamesdk.bean.ResponseBean;

/**
 * Outcome of one HttpUtils.post, delivered on the UI thread.
 */
public abstract class NetCallback {
    /** The server answered code 0. */
    public abstract void onSuccess(ResponseBean responseBean);

    /** The server answered another code. */
    public abstract void onFail(int code, String msg);

    /** The request failed or the answer could not be read. */
    public abstract void onError(Exception e);
}
