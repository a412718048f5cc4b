package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the forum server's stand-in.
 * A user's profile with counts and follow state, the user's topics and the topics they replied to,
 * their replies and follows as feed entries, and the users near a reported position.
 */
final class UserRoutes {

    static {
        HomeRoutes.FEED_SOURCES.add((state, user, into) -> {
            for (ForumState.Reply r : replies(state, user)) {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("content", r.content);
                Map<String, Object> f = feed(2, r.time);
                f.put("topic", TopicRoutes.topicFields(r.topic));
                f.put("reply", reply);
                into.add(f);
            }
            for (int uid : user.follows) {
                Map<String, Object> to = new LinkedHashMap<>();
                to.put("uid", uid);
                to.put("nickname", findUser(state, uid).nickname);
                Map<String, Object> f = feed(4, user.followTimes.getOrDefault(uid, 0L));
                f.put("to_user", to);
                into.add(f);
            }
        });
    }

    private UserRoutes() {
    }

    static void install(ForumServer s) {
        s.route("user/info.do", (p, viewer) -> {
            ForumState.User u = findUser(s.getState(), TopicRoutes.intParam(p, "userId", 0));
            if (u == null) return ForumServer.error(AccountRoutes.ERR_BAD_PARAMETER);
            Map<String, Object> m = ForumServer.ok();
            m.putAll(profile(s, u, viewer));
            return m;
        });
        s.route("topic/user.do", (p, viewer) -> topics(s, p, false));
        s.route("topic/userreply.do", (p, viewer) -> topics(s, p, true));
        s.route("lbs/surround.do", (p, viewer) -> surround(s, p, viewer));
    }

    static ForumState.User findUser(ForumState state, int uid) {
        for (ForumState.User u : state.getUsers()) {
            if (u.uid == uid) return u;
        }
        return null;
    }

    private static Map<String, Object> feed(int ftype, long time) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("ftype", ftype);
        f.put("time", time);
        return f;
    }

    /** The user's replies that are not deleted, oldest first. */
    private static List<ForumState.Reply> replies(ForumState state, ForumState.User u) {
        List<ForumState.Reply> list = new ArrayList<>();
        for (ForumState.Topic t : state.getTopics()) {
            for (ForumState.Reply r : state.getReplies(t.id)) {
                if (r.user == u && r.status == 1) list.add(r);
            }
        }
        list.sort(Comparator.comparingLong(r -> r.time));
        return list;
    }

    /** The user as a profile shows them to the viewer (null: a guest). */
    static Map<String, Object> profile(ForumServer s, ForumState.User u, ForumState.User viewer) {
        ForumState state = s.getState();
        int topics = 0;
        for (ForumState.Topic t : state.getTopics()) {
            if (t.user == u) topics++;
        }
        int fans = 0;
        for (ForumState.User other : state.getUsers()) {
            if (other.follows.contains(u.uid)) fans++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("nickname", u.nickname);
        m.put("icon", u.icon.isEmpty() ? "" : s.getImageUrl() + u.icon);
        m.put("gender", u.gender);
        m.put("signature", u.signature);
        m.put("role_num", u.role);
        m.put("level", Math.min(5, 1 + topics / 5));
        m.put("topic_num", topics);
        m.put("reply_num", replies(state, u).size());
        m.put("fans_num", fans);
        m.put("is_follow", viewer != null && viewer.follows.contains(u.uid) ? 1 : 0);
        return m;
    }

    /** The user's own topics, the latest first, or the topics they replied to, the latest reply first. */
    private static Map<String, Object> topics(ForumServer s, Map<String, String> p, boolean replied) {
        ForumState state = s.getState();
        ForumState.User u = findUser(state, TopicRoutes.intParam(p, "userId", 0));
        List<ForumState.Topic> topics = new ArrayList<>();
        if (replied) {
            for (ForumState.Reply r : replies(state, u)) {
                topics.remove(r.topic);
                topics.add(0, r.topic);
            }
        } else {
            for (ForumState.Topic t : state.getTopics()) {
                if (t.user == u) topics.add(t);
            }
            topics.sort(Comparator.comparingLong((ForumState.Topic t) -> t.createTime).reversed());
        }
        List<Object> list = new ArrayList<>();
        for (ForumState.Topic t : topics) {
            list.add(TopicRoutes.topicFields(t));
        }
        Map<String, Object> m = HomeRoutes.page(list, p);
        m.put("img_url", s.getImageUrl());
        return m;
    }

    /** The caller reports its position; the other users with a position come nearest first. */
    private static Map<String, Object> surround(ForumServer s, Map<String, String> p, ForumState.User viewer) {
        if (viewer == null) return ForumServer.error(AccountRoutes.ERR_NOT_LOGGED_IN);
        double[] here = {Double.parseDouble(p.get("longitude")), Double.parseDouble(p.get("latitude"))};
        viewer.position = here;
        List<Map<String, Object>> near = new ArrayList<>();
        for (ForumState.User u : s.getState().getUsers()) {
            if (u != viewer && u.position != null) {
                Map<String, Object> m = profile(s, u, viewer);
                m.put("distance", Math.round(distance(here, u.position)));
                near.add(m);
            }
        }
        near.sort(Comparator.comparingLong(m -> (Long) m.get("distance")));
        return HomeRoutes.page(new ArrayList<Object>(near), p);
    }

    /** Metres between two {longitude, latitude} points on a sphere of the earth's radius. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
