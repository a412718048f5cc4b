package stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the forum server's stand-in: its in-memory state: key, boards, users, login tokens, topics with their
 * replies, and announcements.
 */
public class ForumState {

    public static final class Category {
        public final int id;
        public final String name;

        Category(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class Board {
        public final int id;
        public final int categoryId;
        public final String name;

        Board(int id, int categoryId, String name) {
            this.id = id;
            this.categoryId = categoryId;
            this.name = name;
        }
    }

    public static final class User {
        public final int uid;
        public final String email;
        public final String passwordMd5;
        public String nickname;
        public final int role;
        /** "system", "member" (anything else counts as guest). */
        public final String groupType;
        /** Avatar image name, empty if none. */
        public String icon = "";
        public int gender = 0;
        /** Favourite topic ids and followed user ids. */
        public final Set<Integer> favorites = ConcurrentHashMap.newKeySet();
        public final Set<Integer> follows = ConcurrentHashMap.newKeySet();
        /** When each followed user was followed (epoch ms). */
        public final Map<Integer, Long> followTimes = new ConcurrentHashMap<>();
        public String signature = "";
        /** The last reported position, {longitude, latitude}, or null. */
        public double[] position;
        /** The boards the user moderates; bans and blocks per board, until when (epoch ms). */
        public final Set<Integer> moderates = ConcurrentHashMap.newKeySet();
        public final Map<Integer, Long> bans = new ConcurrentHashMap<>();
        public final Map<Integer, Long> shields = new ConcurrentHashMap<>();

        User(int uid, String email, String passwordMd5, String nickname, int role, String groupType) {
            this.uid = uid;
            this.email = email;
            this.passwordMd5 = passwordMd5;
            this.nickname = nickname;
            this.role = role;
            this.groupType = groupType;
        }
    }

    public static final class Topic {
        public final int id;
        public final int boardId;
        public final User user;
        public String title;
        public String content;
        /** Shown after the text: images (names) and a voice entry of this many seconds (0: none). */
        public final List<String> images = new ArrayList<>();
        public int voiceSeconds;
        /** The voice entry's path on the server. */
        public String voice = TopicPostsRoutes.VOICE;
        /** 0 everyone, 3 moderators only. */
        public int visible;
        public String location = "";
        /** The users named with @ in it. */
        public final List<User> mentions = new ArrayList<>();
        /** Poll options (none: no poll) and how many one may choose (0: any). */
        public final List<PollItem> poll = new ArrayList<>();
        public int pollType;
        public int top;
        public int essence;
        /** 1 normal, 2 closed (0 deleted, -1 gone for good). */
        public int status = 1;
        /** The topic this one reposts, or null. */
        public Topic repost;
        public int replies;
        public int hits;
        public long lastReplyTime;
        public final long createTime;

        Topic(int id, int boardId, User user, String title, String content, long time) {
            this.id = id;
            this.boardId = boardId;
            this.user = user;
            this.title = title;
            this.content = content;
            this.lastReplyTime = time;
            this.createTime = time;
        }
    }

    public static final class Announce {
        public final int id;
        public final int boardId;
        public final User user;
        public final String title;
        public final String content;
        public final long startTime;

        Announce(int id, int boardId, User user, String title, String content, long startTime) {
            this.id = id;
            this.boardId = boardId;
            this.user = user;
            this.title = title;
            this.content = content;
            this.startTime = startTime;
        }
    }

    public static final class Reply {
        public final int id;
        public final Topic topic;
        public final User user;
        public final String content;
        /** Image names, comma-separated; empty if none. */
        public final String image;
        /** A voice entry of this many seconds at this path on the server (0: none). */
        public int voiceSeconds;
        public String voice = "";
        public String location = "";
        public final List<User> mentions = new ArrayList<>();
        /** The reply quoted, or null. */
        public final Reply quote;
        public final long time;
        public final int floor;
        /** 1 normal, 0 deleted. */
        public int status = 1;

        Reply(int id, Topic topic, User user, String content, String image, Reply quote, long time, int floor) {
            this.id = id;
            this.topic = topic;
            this.user = user;
            this.content = content;
            this.image = image;
            this.quote = quote;
            this.time = time;
            this.floor = floor;
        }
    }

    /** A user's notice of a reply: type 0 it answers the user's topic, 1 it @mentions the user. */
    public static final class Notice {
        public final User user;
        public final int type;
        public final Reply reply;
        public boolean read;

        Notice(User user, int type, Reply reply) {
            this.user = user;
            this.type = type;
            this.reply = reply;
        }
    }

    public static final class PollItem {
        public final int id;
        public final String name;
        /** The uids that chose it. */
        public final Set<Integer> voters = ConcurrentHashMap.newKeySet();

        PollItem(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private String forumKey = "";
    private String about = "";
    private long forumId;
    private final List<Category> categories = new ArrayList<>();
    private final List<Board> boards = new ArrayList<>();
    private final List<String> imageNames = new ArrayList<>();
    private final Map<String, User> usersByEmail = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private int nextUid = 1;
    private final List<Topic> topics = new ArrayList<>();
    private final List<Announce> announces = new ArrayList<>();
    private final List<Reply> replies = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    /** Other name=value seed lines (about_email, ...), and the seed lines their own routes read. */
    private final Map<String, String> settings = new HashMap<>();
    private final List<String[]> lines = new ArrayList<>();

    /** Loads seed.txt from the class path, else from stubs/server/stub/server/seed.txt. */
    public static ForumState load() {
        try (InputStream in = ForumServer.class.getResourceAsStream("seed.txt")) {
            String text;
            if (in != null) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } else {
                text = Files.readString(Path.of("stubs/server/stub/server/seed.txt"), StandardCharsets.UTF_8);
            }
            return parse(text);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.txt", e);
        }
    }

    public static ForumState parse(String text) {
        ForumState s = new ForumState();
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("key=")) {
                s.forumKey = line.substring(4);
            } else if (line.startsWith("forum_id=")) {
                s.forumId = Long.parseLong(line.substring(9).trim());
            } else if (line.startsWith("about=")) {
                s.about = line.substring(6);
            } else if (line.matches("\\w+=.*")) {
                s.settings.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            } else {
                String[] f = line.split("\\|", -1);
                switch (f[0]) {
                    case "category":
                        s.categories.add(new Category(Integer.parseInt(f[1]), f[2]));
                        break;
                    case "board":
                        s.boards.add(new Board(Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3]));
                        break;
                    case "user":
                        s.addUser(f[1], md5(f[2]), f[3], Integer.parseInt(f[4]), f[5]);
                        break;
                    case "topic": {
                        Topic t = s.addTopic(Integer.parseInt(f[1]), s.findUserByEmail(f[2]), f[3], f[4], time(f[9]));
                        t.top = Integer.parseInt(f[5]);
                        t.essence = Integer.parseInt(f[6]);
                        t.replies = Integer.parseInt(f[7]);
                        t.hits = Integer.parseInt(f[8]);
                        break;
                    }
                    case "media": {
                        Topic t = s.findTopic(Integer.parseInt(f[1]));
                        if (!f[2].isEmpty()) t.images.addAll(List.of(f[2].split(",")));
                        t.voiceSeconds = Integer.parseInt(f[3]);
                        break;
                    }
                    case "poll": {
                        Topic t = s.findTopic(Integer.parseInt(f[1]));
                        t.pollType = Integer.parseInt(f[2]);
                        for (int i = 3; i < f.length; i++) t.poll.add(new PollItem(i - 2, f[i]));
                        break;
                    }
                    case "reply": {
                        Topic t = s.findTopic(Integer.parseInt(f[1]));
                        int quoted = Integer.parseInt(f[5]);
                        s.addReply(t, s.findUserByEmail(f[2]), f[3], f[4],
                                quoted == 0 ? null : s.getReplies(t.id).get(quoted - 1), time(f[6]));
                        break;
                    }
                    case "anno":
                        s.addAnnounce(Integer.parseInt(f[1]), s.findUserByEmail(f[2]), f[3], f[4], time(f[5]));
                        break;
                    case "position":
                        s.findUserByEmail(f[1]).position = new double[] {Double.parseDouble(f[2]), Double.parseDouble(f[3])};
                        break;
                    case "image":
                        s.imageNames.add(f[1]);
                        break;
                    case "site":
                    case "plaza":
                        s.lines.add(f);
                        break;
                    default:
                        throw new IllegalArgumentException("bad seed line: " + line);
                }
            }
        }
        return s;
    }

    public String getForumKey() {
        return forumKey;
    }

    public long getForumId() {
        return forumId;
    }

    public String getAbout() {
        return about;
    }

    /** A name=value seed line's value, or "". */
    public String getSetting(String name) {
        return settings.getOrDefault(name, "");
    }

    /** The seed lines of one kind (site, plaza), split at '|'. */
    public List<String[]> getLines(String kind) {
        List<String[]> list = new ArrayList<>();
        for (String[] f : lines) {
            if (f[0].equals(kind)) list.add(f);
        }
        return list;
    }

    public List<Category> getCategories() {
        return Collections.unmodifiableList(categories);
    }

    public List<Board> getBoards() {
        return Collections.unmodifiableList(boards);
    }

    public List<String> getImageNames() {
        return Collections.unmodifiableList(imageNames);
    }

    public synchronized User findUserByEmail(String email) {
        return usersByEmail.get(email);
    }

    public synchronized List<User> getUsers() {
        return new ArrayList<>(usersByEmail.values());
    }

    /** Adds a user; returns null if the email is already used. */
    public synchronized User addUser(String email, String passwordMd5, String nickname, int role, String groupType) {
        if (usersByEmail.containsKey(email)) return null;
        User u = new User(nextUid++, email, passwordMd5, nickname, role, groupType);
        usersByEmail.put(email, u);
        return u;
    }

    /** Issues a fresh random token mapped to the user. */
    public synchronized String issueToken(User user) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        String token = hex(b);
        usersByToken.put(token, user);
        return token;
    }

    /** The user a token belongs to, or null. */
    public synchronized User userForToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    public synchronized void dropToken(String token) {
        if (token != null) usersByToken.remove(token);
    }

    /** Adds a topic with the next id. */
    public synchronized Topic addTopic(int boardId, User user, String title, String content, long time) {
        Topic t = new Topic(topics.size() + 1, boardId, user, title, content, time);
        topics.add(t);
        return t;
    }

    /** The topics not gone for good. */
    public synchronized List<Topic> getTopics() {
        List<Topic> list = new ArrayList<>(topics);
        list.removeIf(t -> t.status < 0);
        return list;
    }

    /** The topic with this id, or null. */
    public synchronized Topic findTopic(int id) {
        return id >= 1 && id <= topics.size() && topics.get(id - 1).status >= 0 ? topics.get(id - 1) : null;
    }

    /** Adds a reply to the topic with the next id and floor; the topic counts it as its latest. */
    public synchronized Reply addReply(Topic topic, User user, String content, String image, Reply quote, long time) {
        Reply r = new Reply(replies.size() + 1, topic, user, content, image, quote, time, getReplies(topic.id).size() + 1);
        replies.add(r);
        topic.replies++;
        topic.lastReplyTime = time;
        return r;
    }

    /** Counts one read of the topic, under the same lock as its reply count. */
    public synchronized void addHit(Topic topic) {
        topic.hits++;
    }

    /** A topic's replies, first floor first. */
    public synchronized List<Reply> getReplies(int topicId) {
        List<Reply> list = new ArrayList<>();
        for (Reply r : replies) {
            if (r.topic.id == topicId) list.add(r);
        }
        return list;
    }

    /** Tells the topic's author and each user the reply @mentions of it, its own author never. */
    public synchronized void addNotices(Reply r) {
        if (r.topic.user != r.user) notices.add(new Notice(r.topic.user, 0, r));
        for (User u : r.mentions) {
            if (u != r.user) notices.add(new Notice(u, 1, r));
        }
    }

    /** The user's notices of the type, the latest first. */
    public synchronized List<Notice> getNotices(User user, int type) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : notices) {
            if (n.user == user && n.type == type) list.add(0, n);
        }
        return list;
    }

    /** Adds an announcement with the next id. */
    public synchronized Announce addAnnounce(int boardId, User user, String title, String content, long startTime) {
        Announce a = new Announce(announces.size() + 1, boardId, user, title, content, startTime);
        announces.add(a);
        return a;
    }

    public synchronized List<Announce> getAnnounces() {
        return new ArrayList<>(announces);
    }

    /** A seed time "yyyy-MM-dd HH:mm" in this machine's zone, as epoch milliseconds. */
    static long time(String text) {
        return LocalDateTime.parse(text.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** MD5 of the UTF-8 text as lowercase hex. */
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
