package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad service stand-in: which ad positions carry an ad, one plain ad per position, and the
 * exposures the app reports.
 */
public class AdRoutes {

    /** One ad; dt is its display type as the app reads it (1 banner, 2 text, 3 big picture). */
    record Ad(long aid, int dt, String text, String image) {
    }

    private static final Ad TEXT_AD = new Ad(1, 2, "Visit the Brasanix shop", "");
    private static final Ad BIG_PICTURE_AD = new Ad(2, 3, "", "ad.png");
    private static final Ad BANNER_AD = new Ad(3, 1, "", "ad.png");

    /**
     * Ad position (the app's string resources and MCConstant) to its ad; a position not listed
     * carries none.
     */
    private static final Map<Integer, Ad> POSITIONS = new LinkedHashMap<>();

    static {
        POSITIONS.put(1, BANNER_AD);       // picture topic list
        POSITIONS.put(2, TEXT_AD);         // topic of a post list
        POSITIONS.put(3, BANNER_AD);       // top of a reply
        POSITIONS.put(4, TEXT_AD);         // middle of the replies
        POSITIONS.put(5, BIG_PICTURE_AD);  // bottom of the replies
        POSITIONS.put(6, BANNER_AD);       // publish a topic
        POSITIONS.put(7, TEXT_AD);         // reply to a topic
        POSITIONS.put(8, TEXT_AD);         // middle of a board's topic list
        POSITIONS.put(9, TEXT_AD);         // middle of the search results
        POSITIONS.put(10, BIG_PICTURE_AD); // a user's joined topics
        POSITIONS.put(12, BANNER_AD);      // top of a board's topic list
        POSITIONS.put(13, TEXT_AD);        // bottom of a board's topic list
    }

    private static final Map<ForumServer, AdRoutes> INSTALLED = new ConcurrentHashMap<>();

    private final ForumServer server;
    private final List<Long> exposures = Collections.synchronizedList(new ArrayList<>());

    private AdRoutes(ForumServer server) {
        this.server = server;
    }

    public static void install(ForumServer s) {
        AdRoutes ads = new AdRoutes(s);
        INSTALLED.put(s, ads);
        s.route("ad/positions.do", ads::positions);
        s.route("ad/list.do", ads::list);
        s.route("ad/exposure.do", ads::exposure);
    }

    /** The ad stand-in of that server. */
    public static AdRoutes of(ForumServer s) {
        return INSTALLED.get(s);
    }

    /** The ids of the ads the app reported as shown, in the order they came. */
    public List<Long> getExposures() {
        synchronized (exposures) {
            return new ArrayList<>(exposures);
        }
    }

    private Map<String, Object> positions(Map<String, String> p, ForumState.User user) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Ad> e : POSITIONS.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("po", e.getKey());
            m.put("dt", e.getValue().dt());
            list.add(m);
        }
        Map<String, Object> m = ForumServer.ok();
        m.put("list", list);
        return m;
    }

    /** Every ad that some position carries, once. */
    private Map<String, Object> list(Map<String, String> p, ForumState.User user) {
        List<Object> list = new ArrayList<>();
        for (Ad ad : new LinkedHashSet<>(POSITIONS.values())) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("aid", ad.aid());
            m.put("dt", ad.dt());
            m.put("tx", ad.text());
            m.put("pu", ad.image().isEmpty() ? "" : server.getImageUrl() + ad.image());
            m.put("url", server.getBaseUrl() + "ad/" + ad.aid());
            list.add(m);
        }
        Map<String, Object> m = ForumServer.ok();
        m.put("list", list);
        return m;
    }

    private Map<String, Object> exposure(Map<String, String> p, ForumState.User user) {
        for (String aid : p.getOrDefault("aids", "").split(",")) {
            if (!aid.isEmpty()) exposures.add(Long.parseLong(aid));
        }
        return ForumServer.ok();
    }
}
