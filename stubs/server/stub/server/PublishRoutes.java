package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the forum server's stand-in.
 * Publishing: a topic (a poll among them), a reply, an announcement, the voice files posts carry,
 * and the friends one may @mention. A post's content comes as the app's JSON array of items (0 text,
 * 1 picture, 5 voice, 6 mention) and is stored as the topic screen shows it.
 */
final class PublishRoutes {

    static final String ERR_NO_POST = "01500011";
    static final String ERR_NO_REPLY = "01500013";
    static final String ERR_PERMISSION_LOWER = "01500004";
    static final String ERR_TOPIC_CLOSED = "01040030";

    private final ForumServer server;
    private final ForumState state;
    private final Set<String> audios = ConcurrentHashMap.newKeySet();

    private PublishRoutes(ForumServer server) {
        this.server = server;
        this.state = server.getState();
    }

    static void install(ForumServer s) {
        PublishRoutes r = new PublishRoutes(s);
        s.route("topic/publish.do", r::publish);
        s.route("topic/reply.do", r::reply);
        s.route("announce/publish.do", r::announce);
        s.route("upload/audio.do", r::uploadAudio);
        s.route("user/mentionfriends.do", r::mentionFriends);
    }

    /** A post's text (its pieces a line each), pictures, voice entry and mentioned users. */
    private final class Content {
        final StringBuilder text = new StringBuilder();
        final List<String> images = new ArrayList<>();
        final List<ForumState.User> mentions = new ArrayList<>();
        String voice = "";
        int voiceSeconds;

        Content(String json) {
            for (Object o : (List<?>) Json.read(json)) {
                Map<?, ?> item = (Map<?, ?>) o;
                String infor = String.valueOf(item.get("infor"));
                switch (((Number) item.get("type")).intValue()) {
                    case 0:
                        if (!infor.trim().isEmpty()) text.append(text.length() > 0 ? "\n" : "").append(infor.trim());
                        break;
                    case 1:
                        if (server.getImage(infor) == null) throw new IllegalArgumentException("no such picture");
                        images.add(infor);
                        break;
                    case 5:
                        if (!audios.contains(infor)) throw new IllegalArgumentException("no such voice file");
                        voice = infor;
                        voiceSeconds = Math.max(1, ((Number) item.get("duration")).intValue());
                        break;
                    case 6:
                        for (ForumState.User u : state.getUsers()) {
                            if (u.uid == ((Number) item.get("uid")).intValue()) mentions.add(u);
                        }
                        break;
                    default:
                        throw new IllegalArgumentException("unknown item");
                }
            }
        }

        boolean isEmpty() {
            return text.length() == 0 && images.isEmpty() && voice.isEmpty();
        }
    }

    /** The content of the request, or null when it is malformed. */
    private Content content(Map<String, String> p) {
        try {
            return new Content(p.getOrDefault("content", ""));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A refusal unless the caller is logged in and the user's group may write, as user/perm.do grants. */
    private static Map<String, Object> refusal(ForumState.User user, String noRight) {
        if (user == null) return ForumServer.error(AccountRoutes.ERR_NOT_LOGGED_IN);
        if (!user.groupType.equals("system") && !user.groupType.equals("member")) return ForumServer.error(noRight);
        return null;
    }

    private boolean isBoard(Map<String, String> p) {
        for (ForumState.Board b : state.getBoards()) {
            if (b.id == TopicRoutes.intParam(p, "boardId", 0)) return true;
        }
        return false;
    }

    private static String location(Map<String, String> p) {
        return "1".equals(p.get("requireLocation")) ? p.getOrDefault("location", "") : "";
    }

    /** A poll comes with its options ("poll", at least two) and how many one may choose. */
    private Map<String, Object> publish(Map<String, String> p, ForumState.User user) {
        Map<String, Object> refused = refusal(user, ERR_NO_POST);
        if (refused != null) return refused;
        if (ManageRoutes.banned(user, TopicRoutes.intParam(p, "boardId", 0))) return ForumServer.error(ManageRoutes.ERR_BANNED);
        String title = p.getOrDefault("title", "").trim();
        Content c = content(p);
        List<?> poll = p.containsKey("poll") ? (List<?>) Json.read(p.get("poll")) : List.of();
        if (!isBoard(p) || title.isEmpty() || c == null || (c.isEmpty() && poll.isEmpty()) || poll.size() == 1) {
            return ForumServer.error(AccountRoutes.ERR_BAD_PARAMETER);
        }
        synchronized (state) {
            ForumState.Topic t = state.addTopic(TopicRoutes.intParam(p, "boardId", 0), user, title, c.text.toString(),
                    System.currentTimeMillis());
            t.images.addAll(c.images);
            t.voice = c.voice;
            t.voiceSeconds = c.voiceSeconds;
            t.mentions.addAll(c.mentions);
            t.location = location(p);
            t.visible = TopicRoutes.intParam(p, "visible", 0);
            t.pollType = TopicRoutes.intParam(p, "pollType", 0);
            t.repost = state.findTopic(TopicRoutes.intParam(p, "repostTopicId", 0));
            for (int i = 0; i < poll.size(); i++) {
                t.poll.add(new ForumState.PollItem(i + 1, String.valueOf(poll.get(i))));
            }
        }
        return ForumServer.ok();
    }

    /** With isQuote the reply quotes the topic's reply toReplyId (-1: none). */
    private Map<String, Object> reply(Map<String, String> p, ForumState.User user) {
        Map<String, Object> refused = refusal(user, ERR_NO_REPLY);
        if (refused != null) return refused;
        ForumState.Topic t = state.findTopic(TopicRoutes.intParam(p, "topicId", 0));
        if (t == null || t.status == 0) return ForumServer.error(TopicRoutes.ERR_NO_SUBJECT);
        if (t.status == 2) return ForumServer.error(ERR_TOPIC_CLOSED);
        if (ManageRoutes.banned(user, t.boardId)) return ForumServer.error(ManageRoutes.ERR_BANNED);
        Content c = content(p);
        if (c == null || c.isEmpty()) return ForumServer.error(AccountRoutes.ERR_BAD_PARAMETER);
        ForumState.Reply quote = null;
        for (ForumState.Reply r : state.getReplies(t.id)) {
            if ("true".equals(p.get("isQuote")) && r.id == TopicRoutes.intParam(p, "toReplyId", -1)) quote = r;
        }
        synchronized (state) {
            ForumState.Reply r = state.addReply(t, user, c.text.toString(), String.join(",", c.images), quote,
                    System.currentTimeMillis());
            r.voice = c.voice;
            r.voiceSeconds = c.voiceSeconds;
            r.mentions.addAll(c.mentions);
            r.location = location(p);
            state.addNotices(r);
        }
        return ForumServer.ok();
    }

    /** Administrators (role 8 and up) only. */
    private Map<String, Object> announce(Map<String, String> p, ForumState.User user) {
        if (user == null) return ForumServer.error(AccountRoutes.ERR_NOT_LOGGED_IN);
        if (user.role < 8) return ForumServer.error(ERR_PERMISSION_LOWER);
        String title = p.getOrDefault("title", "").trim();
        String content = p.getOrDefault("content", "").trim();
        if (!isBoard(p) || title.isEmpty() || content.isEmpty()) return ForumServer.error(AccountRoutes.ERR_BAD_PARAMETER);
        state.addAnnounce(TopicRoutes.intParam(p, "boardId", 0), user, title, content, System.currentTimeMillis());
        return ForumServer.ok();
    }

    /** The file comes base64-encoded in "file"; it is kept and served at audio/upload<n>.amr. */
    private Map<String, Object> uploadAudio(Map<String, String> p, ForumState.User user) {
        if (user == null) return ForumServer.error(AccountRoutes.ERR_NOT_LOGGED_IN);
        String path = server.keepUpload(p, "audio/upload", ".amr");
        if (path == null) return ForumServer.error(AccountRoutes.ERR_UPLOAD);
        audios.add(path);
        Map<String, Object> m = ForumServer.ok();
        m.put("audio_path", path);
        return m;
    }

    /** The users the caller follows. */
    private Map<String, Object> mentionFriends(Map<String, String> p, ForumState.User user) {
        if (user == null) return ForumServer.error(AccountRoutes.ERR_NOT_LOGGED_IN);
        List<Object> list = new ArrayList<>();
        for (ForumState.User u : state.getUsers()) {
            if (user.follows.contains(u.uid)) {
                Map<String, Object> um = new LinkedHashMap<>();
                um.put("uid", u.uid);
                um.put("nickname", u.nickname);
                list.add(um);
            }
        }
        Map<String, Object> m = ForumServer.ok();
        m.put("list", list);
        return m;
    }
}
