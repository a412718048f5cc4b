package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Part of the forum server's stand-in.
 * The forum's about data, its topics with pictures, the plaza's items and topic search, and the
 * share sites: who bound which site, and a record of what was shared.
 */
public final class PlazaRoutes {

    /** Each share as "uid|site id|content". */
    public static final List<String> SHARED = new CopyOnWriteArrayList<>();

    private final ForumServer server;
    private final ForumState state;
    /** Site id to the uids that bound it. */
    private final Map<Integer, Set<Integer>> binds = new HashMap<>();
    private final long loaded = System.currentTimeMillis();

    private PlazaRoutes(ForumServer server) {
        this.server = server;
        this.state = server.getState();
        for (String[] f : state.getLines("site")) {
            Set<Integer> uids = ConcurrentHashMap.newKeySet();
            for (String email : f[3].split(",")) {
                if (!email.isEmpty()) uids.add(state.findUserByEmail(email).uid);
            }
            binds.put(Integer.parseInt(f[1]), uids);
        }
    }

    static void install(ForumServer s) {
        PlazaRoutes r = new PlazaRoutes(s);
        s.route("forum/about.do", (p, user) -> r.about());
        s.route("topic/piclist.do", (p, user) -> r.topics(p, t -> !t.images.isEmpty(), false));
        s.route("plaza/list.do", (p, user) -> r.plaza());
        s.route("plaza/search.do", (p, user) -> {
            String key = p.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
            boolean forum = "1".equals(p.get("searchType"));
            return r.topics(p, t -> forum && !key.isEmpty()
                    && (t.title + "\n" + t.content).toLowerCase(Locale.ROOT).contains(key), true);
        });
        s.route("share/sites.do", r::sites);
        s.route("share/share.do", r::share);
        s.route("share/unbind.do", r::unbind);
        s.route("share/upload.do", r::upload);
    }

    private Map<String, Object> about() {
        Map<String, Object> m = ForumServer.ok();
        m.put("desc", state.getAbout());
        for (String k : new String[] {"email", "qq", "tel", "website", "weibo_sina", "weibo_qq"}) {
            m.put(k, state.getSetting("about_" + k));
        }
        return m;
    }

    /** The matching topics, newest first, a page of them; search results carry baike_type 1. */
    private Map<String, Object> topics(Map<String, String> p, Predicate<ForumState.Topic> match, boolean search) {
        List<ForumState.Topic> topics = state.getTopics();
        topics.sort(Comparator.comparingLong((ForumState.Topic t) -> t.createTime).reversed());
        List<Object> list = new ArrayList<>();
        for (ForumState.Topic t : topics) {
            if (t.status != 0 && match.test(t)) {
                Map<String, Object> tm = TopicRoutes.topicFields(t);
                if (search) tm.put("baike_type", 1);
                list.add(tm);
            }
        }
        Map<String, Object> m = HomeRoutes.page(list, p);
        m.put("img_url", server.getImageUrl());
        return m;
    }

    private Map<String, Object> plaza() {
        List<Object> items = new ArrayList<>();
        for (String[] f : state.getLines("plaza")) {
            Map<String, Object> im = new LinkedHashMap<>();
            im.put("mid", Integer.parseInt(f[1]));
            im.put("mn", f[2]);
            im.put("mpic", server.getImageUrl() + f[3]);
            im.put("act", Integer.parseInt(f[4]));
            items.add(im);
        }
        Map<String, Object> m = ForumServer.ok();
        m.put("ut", loaded);
        m.put("sdList", items);
        return m;
    }

    /** The share service signs in with the forum email and the password's MD5. */
    private ForumState.User shareUser(Map<String, String> p) {
        ForumState.User u = state.findUserByEmail(p.getOrDefault("loginName", ""));
        return u != null && u.passwordMd5.equalsIgnoreCase(p.getOrDefault("pwd", "")) ? u : null;
    }

    /** bind_state 1: the user bound the site, 0: not. */
    private Map<String, Object> sites(Map<String, String> p, ForumState.User caller) {
        ForumState.User u = shareUser(p);
        if (u == null) return ForumServer.error(ForumServer.ERR_WRONG_PASSWORD);
        List<Object> list = new ArrayList<>();
        for (String[] f : state.getLines("site")) {
            Map<String, Object> sm = new LinkedHashMap<>();
            sm.put("site_id", Integer.parseInt(f[1]));
            sm.put("site_name", f[2]);
            sm.put("bind_state", binds.get(Integer.parseInt(f[1])).contains(u.uid) ? 1 : 0);
            sm.put("user_id", u.uid);
            list.add(sm);
        }
        Map<String, Object> m = ForumServer.ok();
        m.put("list", list);
        return m;
    }

    /** Shares the content to the sites in sList (ids comma-separated), each of which the user must have bound. */
    private Map<String, Object> share(Map<String, String> p, ForumState.User caller) {
        ForumState.User u = shareUser(p);
        if (u == null) return ForumServer.error(ForumServer.ERR_WRONG_PASSWORD);
        String[] ids = p.getOrDefault("sList", "").split(",");
        for (String id : ids) {
            Set<Integer> uids = id.matches("\\d+") ? binds.get(Integer.parseInt(id)) : null;
            if (uids == null || !uids.contains(u.uid)) return ForumServer.error(AccountRoutes.ERR_BAD_PARAMETER);
        }
        for (String id : ids) {
            SHARED.add(u.uid + "|" + id + "|" + p.getOrDefault("content", ""));
        }
        return ForumServer.ok();
    }

    private Map<String, Object> unbind(Map<String, String> p, ForumState.User caller) {
        ForumState.User u = shareUser(p);
        if (u == null) return ForumServer.error(ForumServer.ERR_WRONG_PASSWORD);
        Set<Integer> uids = binds.get(TopicRoutes.intParam(p, "siteId", 0));
        if (uids == null || !uids.remove(u.uid)) return ForumServer.error(AccountRoutes.ERR_BAD_PARAMETER);
        return ForumServer.ok();
    }

    /** The picture comes base64-encoded in "file"; the reply names its address. */
    private Map<String, Object> upload(Map<String, String> p, ForumState.User caller) {
        if (shareUser(p) == null) return ForumServer.error(ForumServer.ERR_WRONG_PASSWORD);
        String name = server.keepUpload(p, "share", ".png");
        if (name == null) return ForumServer.error(AccountRoutes.ERR_UPLOAD);
        Map<String, Object> m = ForumServer.ok();
        m.put("pic_url", server.getImageUrl() + name);
        return m;
    }
}
