package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The account paths of the stand-in: profile update, image upload, and a plain stand-in for the
 * platform sign-in service (wb/login.do offers to sign in or cancel; signing in leads to
 * wb/success.jsp carrying the user JSON in its query, cancelling to wb/fail.jsp).
 */
final class AccountRoutes {

    static final String ERR_NICKNAME_USED = "01020005";
    static final String ERR_NOT_LOGGED_IN = "01010009";
    static final String ERR_BAD_PARAMETER = "01000002";
    static final String ERR_UPLOAD = "upload_images_fail";

    private final ForumServer server;
    /** Platform accounts (platform id, IMEI and IMSI of the phone) to their forum users. */
    private final Map<String, ForumState.User> platformUsers = new HashMap<>();

    private AccountRoutes(ForumServer server) {
        this.server = server;
    }

    static void install(ForumServer s) {
        AccountRoutes r = new AccountRoutes(s);
        s.route("user/update.do", r::update);
        s.route("upload/image.do", r::upload);
        s.page("wb/login.do", r::platformLoginPage);
        s.page("wb/authorize.do", r::platformAuthorize);
        s.page("wb/success.jsp", (ex, p) -> html(ex, "Signed in."));
        s.page("wb/fail.jsp", (ex, p) -> html(ex, "Sign-in failed."));
    }

    private Map<String, Object> update(Map<String, String> p, ForumState.User user) {
        if (user == null) return ForumServer.error(ERR_NOT_LOGGED_IN);
        String nickname = p.getOrDefault("nickname", "");
        String icon = p.getOrDefault("icon", "");
        for (ForumState.User other : server.getState().getUsers()) {
            if (other != user && other.nickname.equals(nickname)) return ForumServer.error(ERR_NICKNAME_USED);
        }
        if (!icon.isEmpty() && server.getImage(icon) == null) return ForumServer.error(ERR_BAD_PARAMETER);
        user.nickname = nickname;
        user.gender = Integer.parseInt(p.getOrDefault("gender", "0"));
        user.signature = p.getOrDefault("signature", "");
        if (!icon.isEmpty()) user.icon = icon;
        return ForumServer.ok();
    }

    /** The picture comes base64-encoded in the field "file"; it is kept as images/upload<n>.png. */
    private Map<String, Object> upload(Map<String, String> p, ForumState.User user) {
        if (user == null) return ForumServer.error(ERR_NOT_LOGGED_IN);
        String name = server.keepUpload(p, "upload", ".png");
        if (name == null) return ForumServer.error(ERR_UPLOAD);
        Map<String, Object> m = ForumServer.ok();
        m.put("pic_path", name);
        return m;
    }

    private void platformLoginPage(HttpExchange ex, Map<String, String> p) throws IOException {
        String authorize = "authorize.do?platformId=" + enc(p.get("platformId")) + "&forumKey=" + enc(p.get("forumKey"))
                + "&imei=" + enc(p.get("imei")) + "&imsi=" + enc(p.get("imsi"));
        html(ex, "<p>Sign in to the forum with platform " + escape(p.getOrDefault("platformId", "")) + "?</p>"
                + "<p><a id=\"allow\" href=\"" + escape(authorize) + "\">Sign in</a></p>"
                + "<p><a id=\"deny\" href=\"fail.jsp\">Cancel</a></p>");
    }

    /**
     * Signs the phone's platform account in, making it a forum member the first time (then
     * "register" is 1), and sends the browser on to success.jsp; a wrong forum key goes to fail.jsp.
     */
    private void platformAuthorize(HttpExchange ex, Map<String, String> p) throws IOException {
        ForumState state = server.getState();
        if (!state.getForumKey().equals(p.get("forumKey"))) {
            redirect(ex, server.getBaseUrl() + "wb/fail.jsp");
            return;
        }
        String account = p.getOrDefault("platformId", "") + "/" + p.getOrDefault("imei", "") + "/"
                + p.getOrDefault("imsi", "");
        ForumState.User u;
        boolean register = false;
        synchronized (platformUsers) {
            u = platformUsers.get(account);
            if (u == null) {
                u = state.addUser("platform:" + account, ForumState.md5(UUID.randomUUID().toString()), "", 2, "member");
                u.nickname = "platform" + u.uid;
                platformUsers.put(account, u);
                register = true;
            }
        }
        Map<String, Object> m = ForumServer.ok();
        m.put("uid", u.uid);
        m.put("token", state.issueToken(u));
        m.put("nickname", u.nickname);
        m.put("role_num", u.role);
        m.put("icon", u.icon.isEmpty() ? "" : server.getImageUrl() + u.icon);
        m.put("gender", u.gender);
        m.put("register", register ? 1 : 0);
        redirect(ex, server.getBaseUrl() + "wb/success.jsp?" + enc(Json.write(m)));
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ForumServer.send(ex, 302, "text/plain; charset=utf-8", location.getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in</title></head><body>"
                + body + "</body></html>";
        ForumServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
