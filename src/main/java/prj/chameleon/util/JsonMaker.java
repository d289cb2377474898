/*
 * Packs the login fields into one JSONObject under the keys uid, name, session_id, channel, guest
 * and others, with guest kept as a boolean.
 */
package prj.chameleon.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the login answer that the game receives.
 */
public class JsonMaker {
    public static JSONObject makeLoginResponse(String uid, String name, String sessionId, String channel,
                                               boolean guest, String others) throws JSONException {
        JSONObject obj = new JSONObject();
        // org.json removes a key whose value is null, so a null uid leaves the uid key out.
        obj.put("uid", uid);
        obj.put("name", name);
        obj.put("session_id", sessionId);
        obj.put("channel", channel);
        obj.put("guest", guest);
        obj.put("others", others);
        return obj;
    }
}
