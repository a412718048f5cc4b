package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Part of the forum server's stand-in.
 * Managing: pinning, best marks, closing and deleting topics (marked deleted, or gone for good), deleting
 * replies, reports, bans and blocks per board for some days, and the boards a user moderates. Managers of a
 * board are administrators (role 8 and up) and its moderators; authors may delete their own posts.
 */
public final class ManageRoutes {

    static final String ERR_NO_PERMISSION = "01500002";
    static final String ERR_BANNED = "01010020";
    private static final String[] KINDS = {"", "topic", "reply", "user"};
    /** "<reporter uid> reports <topic|reply|user> <id>: <reason>", oldest first. */
    public static final List<String> REPORTS = new CopyOnWriteArrayList<>();

    private final ForumState state;

    private ManageRoutes(ForumState state) {
        this.state = state;
    }

    static void install(ForumServer s) {
        ManageRoutes r = new ManageRoutes(s.getState());
        s.route("topic/top.do", (p, u) -> r.topic(p, u, false, t -> t.top = flag(p)));
        s.route("topic/essence.do", (p, u) -> r.topic(p, u, false, t -> t.essence = flag(p)));
        s.route("topic/close.do", (p, u) -> r.topic(p, u, false, t -> t.status = flag(p) == 1 ? 2 : 1));
        s.route("topic/delete.do", (p, u) -> r.topic(p, u, true, t -> t.status = 0));
        s.route("topic/physicaldelete.do", (p, u) -> r.topic(p, u, false, t -> t.status = -1));
        s.route("reply/delete.do", r::deleteReply);
        s.route("user/report.do", r::report);
        s.route("user/ban.do", r::ban);
        s.route("user/cancelban.do", r::cancelBan);
        s.route("moderator/list.do", r::moderatorList);
        s.route("moderator/set.do", r::moderatorSet);
    }

    private static int flag(Map<String, String> p) {
        return TopicRoutes.intParam(p, "flag", 0);
    }

    /** null when the caller may manage the board, otherwise the refusal. */
    private static Map<String, Object> refusal(ForumState.User user, int boardId) {
        if (user == null) return ForumServer.error(AccountRoutes.ERR_NOT_LOGGED_IN);
        return user.role >= 8 || user.moderates.contains(boardId) ? null : ForumServer.error(ERR_NO_PERMISSION);
    }

    private static Map<String, Object> refusal(ForumState.User user, boolean author, int boardId) {
        return author && user != null ? null : refusal(user, boardId);
    }

    private Map<String, Object> topic(Map<String, String> p, ForumState.User user, boolean authorMay,
            Consumer<ForumState.Topic> change) {
        ForumState.Topic t = state.findTopic(TopicRoutes.intParam(p, "topicId", 0));
        if (t == null) return ForumServer.error(TopicRoutes.ERR_NO_SUBJECT);
        Map<String, Object> refused = refusal(user, authorMay && t.user == user, t.boardId);
        if (refused != null) return refused;
        change.accept(t);
        return ForumServer.ok();
    }

    private Map<String, Object> deleteReply(Map<String, String> p, ForumState.User user) {
        for (ForumState.Topic t : state.getTopics()) {
            for (ForumState.Reply r : state.getReplies(t.id)) {
                if (r.id == TopicRoutes.intParam(p, "replyId", 0)) {
                    Map<String, Object> refused = refusal(user, r.user == user, t.boardId);
                    if (refused != null) return refused;
                    r.status = 0;
                    return ForumServer.ok();
                }
            }
        }
        return ForumServer.error(TopicRoutes.ERR_NO_SUBJECT);
    }

    private ForumState.User user(Map<String, String> p) {
        for (ForumState.User u : state.getUsers()) {
            if (u.uid == TopicRoutes.intParam(p, "userId", 0)) return u;
        }
        return null;
    }

    /** reportType 1 topic, 2 reply, 3 user. */
    private Map<String, Object> report(Map<String, String> p, ForumState.User user) {
        if (user == null) return ForumServer.error(AccountRoutes.ERR_NOT_LOGGED_IN);
        int type = TopicRoutes.intParam(p, "reportType", 0);
        String reason = p.getOrDefault("reason", "").trim();
        if (type < 1 || type > 3 || reason.isEmpty()) return ForumServer.error(AccountRoutes.ERR_BAD_PARAMETER);
        REPORTS.add(user.uid + " reports " + KINDS[type] + " " + p.get("oid") + ": " + reason);
        return ForumServer.ok();
    }

    /** type 4 bans (no posting in the board), 1 blocks, each for "days" days. */
    private Map<String, Object> ban(Map<String, String> p, ForumState.User user) {
        int boardId = TopicRoutes.intParam(p, "boardId", 0);
        Map<String, Object> refused = refusal(user, boardId);
        if (refused != null) return refused;
        ForumState.User target = user(p);
        int days = TopicRoutes.intParam(p, "days", 0);
        if (target == null || days < 1 || p.getOrDefault("reason", "").trim().isEmpty()) {
            return ForumServer.error(AccountRoutes.ERR_BAD_PARAMETER);
        }
        kind(target, p).put(boardId, System.currentTimeMillis() + days * 86400000L);
        return ForumServer.ok();
    }

    private Map<String, Object> cancelBan(Map<String, String> p, ForumState.User user) {
        int boardId = TopicRoutes.intParam(p, "boardId", 0);
        Map<String, Object> refused = refusal(user, boardId);
        if (refused != null) return refused;
        ForumState.User target = user(p);
        if (target == null || kind(target, p).remove(boardId) == null) {
            return ForumServer.error(TopicPostsRoutes.ERR_OPERATION_FAILED);
        }
        return ForumServer.ok();
    }

    private static Map<Integer, Long> kind(ForumState.User target, Map<String, String> p) {
        return TopicRoutes.intParam(p, "type", 0) == 4 ? target.bans : target.shields;
    }

    /** Administrators only: the ids of the boards the user moderates. */
    private Map<String, Object> moderatorList(Map<String, String> p, ForumState.User user) {
        Map<String, Object> refused = refusal(user, -1);
        if (refused != null) return refused;
        ForumState.User target = user(p);
        if (target == null) return ForumServer.error(AccountRoutes.ERR_BAD_PARAMETER);
        Map<String, Object> m = ForumServer.ok();
        m.put("list", new ArrayList<>(target.moderates));
        return m;
    }

    /** Administrators only: the boards (ids comma-separated in boardIds) become all the user moderates. */
    private Map<String, Object> moderatorSet(Map<String, String> p, ForumState.User user) {
        Map<String, Object> refused = refusal(user, -1);
        if (refused != null) return refused;
        ForumState.User target = user(p);
        if (target == null) return ForumServer.error(AccountRoutes.ERR_BAD_PARAMETER);
        target.moderates.clear();
        for (String id : p.getOrDefault("boardIds", "").split(",")) {
            if (!id.isEmpty()) target.moderates.add(Integer.parseInt(id));
        }
        return ForumServer.ok();
    }

    private static boolean active(Map<Integer, Long> marks, int boardId) {
        Long until = marks.get(boardId);
        return until != null && until > System.currentTimeMillis();
    }

    /** Whether the user may not post in the board now. */
    static boolean banned(ForumState.User user, int boardId) {
        return active(user.bans, boardId);
    }

    /** An author's ban and block marks in the board, as the topic screen reads them. */
    static Map<String, Object> marks(ForumState.User u, int boardId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("is_banned", active(u.bans, boardId) ? 1 : 0);
        m.put("is_shielded", active(u.shields, boardId) ? 1 : 0);
        return m;
    }

    /** The topic a repost carries: its author, time, board, text and pictures. */
    static Map<String, Object> repost(ForumState state, ForumState.Topic t) {
        List<Object> content = new ArrayList<>();
        content.add(Map.of("type", 0, "infor", t.content));
        for (String image : t.images) {
            content.add(Map.of("type", 1, "infor", image));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nick_name", t.user.nickname);
        m.put("repost_time", t.createTime);
        for (ForumState.Board b : state.getBoards()) {
            if (b.id == t.boardId) m.put("board_name", b.name);
        }
        m.put("content", content);
        return m;
    }
}
