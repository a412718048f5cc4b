package stub.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the forum server's stand-in.
 * Messages: the reply and @ notices of a user (read once listed), private messages between users,
 * and the heart beat, which brings the counts of unread notices, the private messages not yet
 * brought, the pop-up notices and push messages not yet brought to the user, and the app's newest
 * version. Pop-up notices, push messages and the version are set by an administrator, here a
 * test's own Java call.
 */
public final class MessageRoutes {

    private static final Map<ForumServer, MessageRoutes> ALL = new ConcurrentHashMap<>();

    private record Message(int id, ForumState.User from, ForumState.User to, String content, long time) {
    }

    /** A pop-up notice or push message and the uids it was brought to. */
    private record Entry(Map<String, Object> fields, Set<Integer> broughtTo) {
    }

    private final ForumState state;
    private final List<Message> messages = new ArrayList<>();
    private final Set<Integer> brought = new HashSet<>();
    private final List<Entry> pops = new ArrayList<>();
    private final List<Entry> pushes = new ArrayList<>();
    private volatile Map<String, Object> update = Map.of("version", 0);

    private MessageRoutes(ForumState state) {
        this.state = state;
    }

    static void install(ForumServer s) {
        MessageRoutes r = new MessageRoutes(s.getState());
        ALL.put(s, r);
        s.route("message/heartbeat.do", r::heartBeat);
        s.route("message/notice.do", r::notices);
        s.route("message/send.do", r::send);
    }

    public static MessageRoutes of(ForumServer s) {
        return ALL.get(s);
    }

    /** type 1 shows on app version `version` (0: every version), type 2 on versions below it. */
    public synchronized void addPopNotice(String content, String url, int type, int version) {
        pops.add(new Entry(Map.of("content", content, "url", url, "type", type, "version", version), new HashSet<>()));
    }

    /** pushType 1 opens the home screen, pushType 2 with detailType 1 the topic. */
    public synchronized void addPush(String title, String desc, int pushType, int detailType, int topicId) {
        pushes.add(new Entry(Map.of("title", title, "push_desc", desc, "push_type", pushType,
                "push_detail_type", detailType, "topic_id", topicId), new HashSet<>()));
    }

    /** The newest app version (0: none named) and where to get it. */
    public void setUpdate(int version, String content, String url) {
        update = version == 0 ? Map.of("version", 0) : Map.of("version", version, "update_content", content, "update_url", url);
    }

    /** The entries not yet brought to the user, now marked brought. */
    private static List<Object> unseen(List<Entry> entries, ForumState.User user) {
        List<Object> list = new ArrayList<>();
        for (Entry e : entries) {
            if (e.broughtTo.add(user.uid)) list.add(e.fields);
        }
        return list;
    }

    private synchronized Map<String, Object> heartBeat(Map<String, String> p, ForumState.User user) {
        Map<String, Object> m = ForumServer.ok();
        List<Object> msgs = new ArrayList<>();
        int[] unread = new int[2];
        if (user != null) {
            for (int type = 0; type < 2; type++) {
                for (ForumState.Notice n : state.getNotices(user, type)) {
                    if (!n.read) unread[type]++;
                }
            }
            for (Message msg : messages) {
                if (msg.to == user && brought.add(msg.id)) {
                    Map<String, Object> mm = new LinkedHashMap<>();
                    mm.put("msg_id", msg.id);
                    mm.put("from_user_id", msg.from.uid);
                    mm.put("from_nickname", msg.from.nickname);
                    mm.put("content", msg.content);
                    mm.put("time", msg.time);
                    msgs.add(mm);
                }
            }
        }
        m.put("reply_notice_num", unread[0]);
        m.put("relational_notice_num", unread[1]);
        m.put("msg_list", msgs);
        m.put("pop_list", user == null ? List.of() : unseen(pops, user));
        m.put("push_list", user == null ? List.of() : unseen(pushes, user));
        m.putAll(update);
        return m;
    }

    /** The caller's notices of the type (0 reply, 1 @), the latest first; all read from now on. */
    private Map<String, Object> notices(Map<String, String> p, ForumState.User user) {
        if (user == null) return ForumServer.error(AccountRoutes.ERR_NOT_LOGGED_IN);
        List<Object> list = new ArrayList<>();
        for (ForumState.Notice n : state.getNotices(user, TopicRoutes.intParam(p, "type", 0))) {
            n.read = true;
            Map<String, Object> nm = new LinkedHashMap<>();
            nm.put("topic_id", n.reply.topic.id);
            nm.put("board_id", n.reply.topic.boardId);
            nm.put("reply_id", n.reply.id);
            nm.put("user_id", n.reply.user.uid);
            nm.put("nickname", n.reply.user.nickname);
            nm.put("subject", n.reply.topic.title);
            nm.put("content", n.reply.content);
            nm.put("time", n.reply.time);
            list.add(nm);
        }
        Map<String, Object> m = ForumServer.ok();
        m.put("list", list);
        return m;
    }

    /** A private message from the caller to toUserId. */
    private synchronized Map<String, Object> send(Map<String, String> p, ForumState.User user) {
        if (user == null) return ForumServer.error(AccountRoutes.ERR_NOT_LOGGED_IN);
        ForumState.User to = UserRoutes.findUser(state, TopicRoutes.intParam(p, "toUserId", 0));
        String content = p.getOrDefault("content", "").trim();
        if (to == null || to == user || content.isEmpty()) return ForumServer.error(AccountRoutes.ERR_BAD_PARAMETER);
        Message msg = new Message(messages.size() + 1, user, to, content, System.currentTimeMillis());
        messages.add(msg);
        Map<String, Object> m = ForumServer.ok();
        m.put("msg_id", msg.id);
        m.put("time", msg.time);
        return m;
    }
}
