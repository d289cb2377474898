package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the three servers the app talks to: the junhai update server (/jh/), the Zhangkun
 * login server (/zk/) and the SQ account server (/sq/). One small HTTP server on 127.0.0.1 that
 * keeps everything in memory and does the checks itself; nothing is canned.
 */
public class StandInServer {
    /** What the server received, one line a request, oldest first. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** The role reports, as posted. */
    public final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final HttpServer server;
    private final String paySign;
    private final int latestVersion;
    private final String packageUrl;
    private final boolean forced;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> uids = new HashMap<>();
    /** One-time SQ auth codes, each to the uid it was issued for. */
    private final Map<String, String> authCodes = new HashMap<>();
    private int nextUid = 100001;

    /**
     * @param paySign       the game's pay sign, which the update request is signed with
     * @param latestVersion the newest version code; an app below it is told to update
     * @param packageUrl    where the newest package is, or null for one on this server
     * @param forced        whether that update is forced
     */
    public StandInServer(String paySign, int latestVersion, String packageUrl, boolean forced) throws IOException {
        this.paySign = paySign;
        this.latestVersion = latestVersion;
        this.forced = forced;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.packageUrl = packageUrl != null ? packageUrl : base() + "jh/game.apk";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> form = parse(read(exchange.getRequestBody()));
            JSONObject answer;
            try {
                if (path.equals("/jh/update/v2")) {
                    answer = update(form);
                } else if (path.equals("/zk/user/login")) {
                    answer = zkLogin(form);
                } else if (path.equals("/sq/") && query != null) {
                    Map<String, String> route = parse(query);
                    answer = sq(route.get("ct") + "/" + route.get("ac"), form);
                } else {
                    answer = null;
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the jh.server, zk.server and sq.server properties at this server. */
    public StandInServer pointAppHere() {
        System.setProperty("jh.server", base() + "jh/");
        System.setProperty("zk.server", base() + "zk/");
        System.setProperty("sq.server", base() + "sq/");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JSONObject update(Map<String, String> p) throws JSONException {
        String sign = md5(p.get("channel_id") + p.get("game_channel_id") + p.get("game_id") + p.get("time")
                + p.get("version") + paySign);
        JSONObject answer = new JSONObject();
        if (!sign.equals(p.get("sign"))) {
            answer.put("ret", -1).put("msg", "sign error");
        } else if (Integer.parseInt(p.get("version")) < latestVersion) {
            answer.put("ret", 1).put("msg", "new version").put("content", new JSONObject()
                    .put("update_package_url", packageUrl).put("is_force_update", forced ? 1 : 0));
        } else {
            answer.put("ret", 0).put("msg", "no update");
        }
        log("jh update check version=" + p.get("version") + " -> " + answer);
        return answer;
    }

    private synchronized JSONObject zkLogin(Map<String, String> p) throws JSONException {
        String uid = authCodes.remove(p.get("token"));
        JSONObject answer = new JSONObject();
        if (uid == null) {
            answer.put("ret", 0).put("msg", "unknown token");
        } else {
            answer.put("ret", 1).put("msg", "ok").put("content", new JSONObject()
                    .put("user_id", "zk" + uid).put("session_id", UUID.randomUUID().toString()));
        }
        log("zk login app_id=" + p.get("app_id") + " token=" + p.get("token") + " -> " + answer);
        return answer;
    }

    private synchronized JSONObject sq(String route, Map<String, String> p) throws JSONException {
        JSONObject answer = new JSONObject().put("code", 0).put("msg", "");
        if (route.equals("user/login")) {
            String account = p.get("account");
            String known = passwords.get(account);
            if (known == null) {
                passwords.put(account, p.get("password"));
                uids.put(account, String.valueOf(nextUid++));
            } else if (!known.equals(p.get("password"))) {
                answer.put("code", 1001).put("msg", "账号或密码错误");
            }
            if (answer.getInt("code") == 0) {
                String code = UUID.randomUUID().toString();
                authCodes.put(code, uids.get(account));
                answer.put("data", new JSONObject().put("uid", uids.get(account)).put("code", code));
            }
            log("sq login account=" + account + " -> " + answer);
        } else if (route.equals("role/report")) {
            roles.add(p);
            answer.put("data", new JSONObject());
            log("sq role report " + new JSONObject(p));
        } else if (route.equals("pay/kjzf")) {
            answer.put("data", new JSONObject().put("mimiid", "gh_standin_pay").put("appid", "wxstandin")
                    .put("token_id", md5(p.get("paid") + UUID.randomUUID())));
            log("sq quick pay paid=" + p.get("paid") + " -> " + answer);
        } else {
            return null;
        }
        return answer;
    }

    private void log(String line) {
        received.add(line);
        System.out.println("[server] " + line);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
