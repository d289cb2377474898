/*
 * Single-method answer type shared by every channel call and the onUi wrapper.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

/**
 * Result callback of a channel call: a code (0 is success) and an optional JSON payload.
 */
public interface IDispatcherCb {
    void onFinished(int code, JSONObject data);
}
