/*
 * Bridges ChannelInterface.init to the singleton UpdateAction and passes it both channel ids from
 * the config. The ids come from SdkInfo, so ChannelInterface.onCreate must have loaded the config
 * first.
 */
package prj.chameleon.game;

import android.app.Activity;

import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.game.update.UpdateAction;

/**
 * Starts the junhai update check for this channel.
 */
public class GameUpdatesUtil {

    /**
     * Told code 10 when the game may go on (no update, a failed check, or the player let a soft
     * update wait).
     */
    public interface OnUpdateGameListener {
        void onFinished(int code, JSONObject data);
    }

    public static void checkUpdate(Activity activity, OnUpdateGameListener listener) {
        // The listener goes straight to UpdateAction, which decides when it is called and with
        // what code.
        UpdateAction.getInstance().checkUpdate(activity, ChannelInterface.getChannelID(),
                ChannelInterface.getGameChannelId(), listener);
    }
}
