package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the forum server's stand-in.
 * The boards in their categories, a board's topic list with its announcements, and one announcement.
 */
public final class TopicRoutes {

    public static final String ERR_NO_SUBJECT = "01040007";

    private TopicRoutes() {
    }

    public static void install(ForumServer s) {
        s.route("board/list.do", (p, user) -> boardList(s.getState()));
        s.route("topic/list.do", (p, user) -> topicList(s, p));
        s.route("announce/detail.do", (p, user) -> announce(s.getState(), p));
    }

    private static Map<String, Object> boardList(ForumState state) {
        List<Object> categories = new ArrayList<>();
        for (ForumState.Category c : state.getCategories()) {
            List<Object> boards = new ArrayList<>();
            for (ForumState.Board b : state.getBoards()) {
                if (b.categoryId == c.id) {
                    Map<String, Object> bm = new LinkedHashMap<>();
                    bm.put("board_id", b.id);
                    bm.put("board_name", b.name);
                    boards.add(bm);
                }
            }
            Map<String, Object> cm = new LinkedHashMap<>();
            cm.put("board_category_id", c.id);
            cm.put("board_category_name", c.name);
            cm.put("board_list", boards);
            categories.add(cm);
        }
        Map<String, Object> m = ForumServer.ok();
        m.put("list", categories);
        return m;
    }

    /** Top topics first, then the latest reply first; the board's announcements come with page 1. */
    private static Map<String, Object> topicList(ForumServer s, Map<String, String> p) {
        int boardId = intParam(p, "boardId", 0);
        int page = intParam(p, "page", 1);
        int pageSize = intParam(p, "pageSize", 20);
        List<ForumState.Topic> topics = new ArrayList<>();
        for (ForumState.Topic t : s.getState().getTopics()) {
            if (t.boardId == boardId) {
                topics.add(t);
            }
        }
        topics.sort(Comparator.comparingInt((ForumState.Topic t) -> t.top).reversed()
                .thenComparing(Comparator.comparingLong((ForumState.Topic t) -> t.lastReplyTime).reversed()));
        int from = Math.min((page - 1) * pageSize, topics.size());
        int to = Math.min(from + pageSize, topics.size());
        List<Object> list = new ArrayList<>();
        for (ForumState.Topic t : topics.subList(from, to)) {
            list.add(topicFields(t));
        }
        List<Object> annos = new ArrayList<>();
        if (page == 1) {
            for (ForumState.Announce a : s.getState().getAnnounces()) {
                if (a.boardId == boardId) {
                    annos.add(0, announceFields(a));
                }
            }
        }
        Map<String, Object> m = ForumServer.ok();
        m.put("img_url", s.getImageUrl());
        m.put("page", page);
        m.put("has_next", to < topics.size() ? 1 : 0);
        m.put("total_num", topics.size());
        m.put("anno_list", annos);
        m.put("list", list);
        return m;
    }

    static Map<String, Object> topicFields(ForumState.Topic t) {
        Map<String, Object> tm = new LinkedHashMap<>();
        tm.put("topic_id", t.id);
        tm.put("board_id", t.boardId);
        tm.put("user_id", t.user.uid);
        tm.put("user_nick_name", t.user.nickname);
        tm.put("title", t.title);
        tm.put("pic_path", t.images.isEmpty() ? "" : t.images.get(0));
        tm.put("type", t.poll.isEmpty() ? 0 : 1);
        tm.put("upload_type", t.voiceSeconds > 0 ? 2 : 0);
        tm.put("top", t.top);
        tm.put("essence", t.essence);
        tm.put("status", t.status);
        tm.put("visible", t.visible);
        tm.put("replies", t.replies);
        tm.put("hits", t.hits);
        tm.put("last_reply_date", t.lastReplyTime);
        return tm;
    }

    private static Map<String, Object> announce(ForumState state, Map<String, String> p) {
        int boardId = intParam(p, "boardId", 0);
        int announceId = intParam(p, "announceId", 0);
        for (ForumState.Announce a : state.getAnnounces()) {
            if (a.id == announceId && a.boardId == boardId) {
                Map<String, Object> m = ForumServer.ok();
                m.putAll(announceFields(a));
                m.put("content", a.content);
                return m;
            }
        }
        return ForumServer.error(ERR_NO_SUBJECT);
    }

    private static Map<String, Object> announceFields(ForumState.Announce a) {
        Map<String, Object> am = new LinkedHashMap<>();
        am.put("announce_id", a.id);
        am.put("board_id", a.boardId);
        am.put("title", a.title);
        am.put("author", a.user.nickname);
        am.put("start_date", a.startTime);
        return am;
    }

    static int intParam(Map<String, String> p, String name, int otherwise) {
        String v = p.get(name);
        return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v);
    }
}
