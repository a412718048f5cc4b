package stub.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the forum server's stand-in.
 * A topic with its replies page by page (its images, voice entry and poll included), favourites,
 * poll votes, following users, and a post's long share picture (a plain placeholder kept per post).
 */
final class TopicPostsRoutes {

    static final String ERR_OPERATION_FAILED = "01000003";
    static final String ERR_VOTED = "01040015";
    static final String ERR_FAVORED = "01050005";
    static final String ERR_ONESELF = "01500003";
    /** The voice entry's audio: a short WAV made at start. */
    static final String VOICE = "audio/voice.wav";

    private final ForumServer server;

    private TopicPostsRoutes(ForumServer server) {
        this.server = server;
    }

    static void install(ForumServer s) {
        TopicPostsRoutes r = new TopicPostsRoutes(s);
        byte[] wav = wav();
        s.page(VOICE, (ex, p) -> ForumServer.send(ex, 200, "audio/wav", wav));
        s.route("topic/detail.do", r::detail);
        s.route("favorite/add.do", (p, user) -> r.favorite(p, user, true));
        s.route("favorite/delete.do", (p, user) -> r.favorite(p, user, false));
        s.route("poll/vote.do", r::vote);
        s.route("user/follow.do", (p, user) -> r.follow(p, user, true));
        s.route("user/unfollow.do", (p, user) -> r.follow(p, user, false));
        s.route("topic/longpic.do", r::longPic);
    }

    /** The topic itself comes with page 1, and each read of page 1 counts as one hit. */
    private Map<String, Object> detail(Map<String, String> p, ForumState.User user) {
        ForumState.Topic t = server.getState().findTopic(TopicRoutes.intParam(p, "topicId", 0));
        if (t == null) return ForumServer.error(TopicRoutes.ERR_NO_SUBJECT);
        int page = TopicRoutes.intParam(p, "page", 1);
        if (page == 1) server.getState().addHit(t);
        int pageSize = TopicRoutes.intParam(p, "pageSize", 20);
        List<ForumState.Reply> replies = server.getState().getReplies(t.id);
        int from = Math.min((page - 1) * pageSize, replies.size());
        int to = Math.min(from + pageSize, replies.size());
        List<Object> list = new ArrayList<>();
        for (ForumState.Reply r : replies.subList(from, to)) {
            Map<String, Object> rm = author(r.user, user);
            rm.putAll(ManageRoutes.marks(r.user, t.boardId));
            rm.put("reply_posts_id", r.id);
            rm.put("posts_date", r.time);
            rm.put("floor", r.floor);
            rm.put("status", r.status);
            rm.put("location", r.location);
            rm.put("reply_content", content(r.content, r.image.isEmpty() ? List.of() : List.of(r.image.split(",")),
                    r.voiceSeconds, r.voice));
            rm.put("is_quote", r.quote != null ? 1 : 0);
            if (r.quote != null) {
                rm.put("quote_user_name", r.quote.user.nickname);
                rm.put("quote_content", r.quote.content);
            }
            list.add(rm);
        }
        Map<String, Object> m = ForumServer.ok();
        m.put("img_url", server.getImageUrl());
        m.put("topic_title", t.title);
        m.put("has_next", to < replies.size() ? 1 : 0);
        m.put("total_num", replies.size());
        if (page == 1) {
            Map<String, Object> tm = author(t.user, user);
            tm.putAll(ManageRoutes.marks(t.user, t.boardId));
            if (t.repost != null) tm.put("repost", ManageRoutes.repost(server.getState(), t.repost));
            tm.put("topic_id", t.id);
            tm.put("board_id", t.boardId);
            tm.put("title", t.title);
            tm.put("status", t.status);
            tm.put("create_date", t.createTime);
            tm.put("type", t.poll.isEmpty() ? 0 : 1);
            tm.put("is_favor", user != null && user.favorites.contains(t.id) ? 1 : 0);
            tm.put("location", t.location);
            tm.put("content", content(t.content, t.images, t.voiceSeconds, t.voice));
            if (!t.poll.isEmpty()) {
                Map<String, Object> poll = new LinkedHashMap<>();
                List<Object> mine = new ArrayList<>();
                for (ForumState.PollItem item : t.poll) {
                    if (user != null && item.voters.contains(user.uid)) mine.add(item.id);
                }
                poll.put("poll_type", t.pollType);
                // 1: voted, results shown; 2: may vote, results after voting
                poll.put("poll_status", mine.isEmpty() ? 2 : 1);
                poll.put("poll_id", mine);
                poll.put("poll_list", pollList(t));
                tm.put("poll_info", poll);
            }
            m.put("topic", tm);
        }
        m.put("list", list);
        return m;
    }

    private Map<String, Object> author(ForumState.User u, ForumState.User viewer) {
        int posts = 0;
        for (ForumState.Topic t : server.getState().getTopics()) {
            if (t.user == u) posts++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.uid);
        m.put("user_nick_name", u.nickname);
        m.put("icon", u.icon);
        m.put("role_num", u.role);
        m.put("level", Math.min(5, 1 + posts / 5));
        m.put("is_follow", viewer != null && viewer.follows.contains(u.uid) ? 1 : 0);
        return m;
    }

    /** Text, then images, then the voice entry: items of type 0, 1 and 5. */
    private List<Object> content(String text, List<String> images, int voiceSeconds, String voice) {
        List<Object> items = new ArrayList<>();
        items.add(contentItem(0, text));
        for (String image : images) {
            items.add(contentItem(1, image));
        }
        if (voiceSeconds > 0) {
            Map<String, Object> item = contentItem(5, server.getBaseUrl() + voice);
            item.put("duration", voiceSeconds);
            items.add(item);
        }
        return items;
    }

    private static Map<String, Object> contentItem(int type, String infor) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("infor", infor);
        return m;
    }

    private static List<Object> pollList(ForumState.Topic t) {
        int total = 0;
        for (ForumState.PollItem item : t.poll) {
            total += item.voters.size();
        }
        List<Object> list = new ArrayList<>();
        for (ForumState.PollItem item : t.poll) {
            Map<String, Object> im = new LinkedHashMap<>();
            im.put("poll_item_id", item.id);
            im.put("name", item.name);
            im.put("total_num", item.voters.size());
            im.put("ratio", total == 0 ? 0.0 : (double) item.voters.size() / total);
            list.add(im);
        }
        return list;
    }

    private Map<String, Object> favorite(Map<String, String> p, ForumState.User user, boolean add) {
        if (user == null) return ForumServer.error(AccountRoutes.ERR_NOT_LOGGED_IN);
        ForumState.Topic t = server.getState().findTopic(TopicRoutes.intParam(p, "topicId", 0));
        if (t == null) return ForumServer.error(TopicRoutes.ERR_NO_SUBJECT);
        if (add && !user.favorites.add(t.id)) return ForumServer.error(ERR_FAVORED);
        if (!add) user.favorites.remove(t.id);
        return ForumServer.ok();
    }

    /** The chosen options come comma-separated in pollItemId; one vote per user. */
    private synchronized Map<String, Object> vote(Map<String, String> p, ForumState.User user) {
        if (user == null) return ForumServer.error(AccountRoutes.ERR_NOT_LOGGED_IN);
        ForumState.Topic t = server.getState().findTopic(TopicRoutes.intParam(p, "topicId", 0));
        if (t == null || t.poll.isEmpty()) return ForumServer.error(TopicRoutes.ERR_NO_SUBJECT);
        List<ForumState.PollItem> chosen = new ArrayList<>();
        for (ForumState.PollItem item : t.poll) {
            if (item.voters.contains(user.uid)) return ForumServer.error(ERR_VOTED);
            if (List.of(p.getOrDefault("pollItemId", "").split(",")).contains(item.id + "")) chosen.add(item);
        }
        if (chosen.isEmpty() || (t.pollType > 0 && chosen.size() > t.pollType)) {
            return ForumServer.error(AccountRoutes.ERR_BAD_PARAMETER);
        }
        for (ForumState.PollItem item : chosen) {
            item.voters.add(user.uid);
        }
        Map<String, Object> m = ForumServer.ok();
        m.put("poll_list", pollList(t));
        return m;
    }

    private Map<String, Object> follow(Map<String, String> p, ForumState.User user, boolean follow) {
        if (user == null) return ForumServer.error(AccountRoutes.ERR_NOT_LOGGED_IN);
        int uid = TopicRoutes.intParam(p, "followUserId", 0);
        if (uid == user.uid) return ForumServer.error(ERR_ONESELF);
        boolean known = false;
        for (ForumState.User u : server.getState().getUsers()) {
            known |= u.uid == uid;
        }
        if (!known) return ForumServer.error(AccountRoutes.ERR_BAD_PARAMETER);
        if (follow ? !user.follows.add(uid) : !user.follows.remove(uid)) {
            return ForumServer.error(ERR_OPERATION_FAILED);
        }
        user.followTimes.put(uid, System.currentTimeMillis());
        return ForumServer.ok();
    }

    /** The picture is made once per post (its title and content) and kept among the images. */
    private Map<String, Object> longPic(Map<String, String> p, ForumState.User user) {
        String post = p.getOrDefault("title", "") + "\n" + p.getOrDefault("content", "");
        String name = "long" + Integer.toHexString(post.hashCode()) + ".png";
        if (server.getImage(name) == null) {
            server.putImage(name, ForumServer.solidPng(name));
        }
        Map<String, Object> m = ForumServer.ok();
        m.put("pic_url", server.getImageUrl() + name);
        return m;
    }

    /** One second of a quiet 440 Hz tone: 8 kHz 8-bit mono PCM. */
    private static byte[] wav() {
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 20 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return b.array();
    }
}
