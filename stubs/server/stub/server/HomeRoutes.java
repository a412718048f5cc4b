package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the forum server's stand-in.
 * The forum's newest and hottest topics, and a user's feed, page by page.
 */
public final class HomeRoutes {

    /** Adds a user's feed entries, each with its "ftype" and "time", from the state. */
    public interface FeedSource {
        void add(ForumState state, ForumState.User user, List<Map<String, Object>> into);
    }

    /** The user's topics (ftype 1); UserRoutes adds replies (2) and follows (4). */
    public static final List<FeedSource> FEED_SOURCES = new CopyOnWriteArrayList<>();

    static {
        FEED_SOURCES.add((state, user, into) -> {
            for (ForumState.Topic t : state.getTopics()) {
                if (t.user == user) {
                    Map<String, Object> f = new LinkedHashMap<>();
                    f.put("ftype", 1);
                    f.put("time", t.createTime);
                    f.put("topic", TopicRoutes.topicFields(t));
                    into.add(f);
                }
            }
        });
    }

    private HomeRoutes() {
    }

    public static void install(ForumServer s) {
        s.route("topic/home.do", (p, user) -> homeTopics(s, p));
        s.route("feed/user.do", (p, user) -> userFeed(s, p, user));
    }

    /** sortby "hot": most replies first; otherwise the newest first. */
    private static Map<String, Object> homeTopics(ForumServer s, Map<String, String> p) {
        Comparator<ForumState.Topic> newest = Comparator.comparingLong((ForumState.Topic t) -> t.createTime).reversed();
        List<ForumState.Topic> topics = s.getState().getTopics();
        topics.sort("hot".equals(p.get("sortby"))
                ? Comparator.comparingInt((ForumState.Topic t) -> t.replies).reversed().thenComparing(newest) : newest);
        List<Object> list = new ArrayList<>();
        for (ForumState.Topic t : topics) {
            list.add(TopicRoutes.topicFields(t));
        }
        Map<String, Object> m = page(list, p);
        m.put("img_url", s.getImageUrl());
        return m;
    }

    /** The latest first. */
    private static Map<String, Object> userFeed(ForumServer s, Map<String, String> p, ForumState.User viewer) {
        ForumState state = s.getState();
        ForumState.User user = UserRoutes.findUser(state, TopicRoutes.intParam(p, "userId", 0));
        List<Map<String, Object>> feeds = new ArrayList<>();
        for (FeedSource source : FEED_SOURCES) {
            source.add(state, user, feeds);
        }
        feeds.sort(Comparator.comparingLong((Map<String, Object> f) -> (Long) f.get("time")).reversed());
        Map<String, Object> m = page(new ArrayList<Object>(feeds), p);
        m.put("user_info", UserRoutes.profile(s, user, viewer));
        return m;
    }

    static Map<String, Object> page(List<Object> all, Map<String, String> p) {
        int page = TopicRoutes.intParam(p, "page", 1);
        int pageSize = TopicRoutes.intParam(p, "pageSize", 20);
        int from = Math.min((page - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        Map<String, Object> m = ForumServer.ok();
        m.put("has_next", to < all.size() ? 1 : 0);
        m.put("list", all.subList(from, to));
        return m;
    }
}
