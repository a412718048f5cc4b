package stub.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the forum server's stand-in.
 * Tiny JSON writer for Map, Collection, String, Number, Boolean and null, and a reader of the same.
 */
public final class Json {
    private Json() {
    }

    public static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    /** JSON text as Map, List, String, Long or Double, Boolean and null; malformed text throws. */
    public static Object read(String text) {
        return read(text, new int[1]);
    }

    private static Object read(String s, int[] at) {
        char c = skip(s, at);
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            at[0]++;
            while (skip(s, at) != (c == '{' ? '}' : ']')) {
                if (c == '{') {
                    String key = (String) read(s, at);
                    if (skip(s, at) != ':') throw new IllegalArgumentException("bad JSON");
                    at[0]++;
                    map.put(key, read(s, at));
                } else {
                    list.add(read(s, at));
                }
                if (skip(s, at) == ',') at[0]++;
            }
            at[0]++;
            return c == '{' ? map : list;
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            for (at[0]++; (c = s.charAt(at[0]++)) != '"';) {
                if (c == '\\') {
                    c = s.charAt(at[0]++);
                    int k = "bfnrt".indexOf(c);
                    if (k >= 0) {
                        c = "\b\f\n\r\t".charAt(k);
                    } else if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16);
                        at[0] += 4;
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }
        int start = at[0];
        while (at[0] < s.length() && ",:]} \t\r\n".indexOf(s.charAt(at[0])) < 0) at[0]++;
        String word = s.substring(start, at[0]);
        switch (word) {
            case "true": return true;
            case "false": return false;
            case "null": return null;
            default: return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : Double.valueOf(word);
        }
    }

    private static char skip(String s, int[] at) {
        while (Character.isWhitespace(s.charAt(at[0]))) at[0]++;
        return s.charAt(at[0]);
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof String) {
            string(sb, (String) v);
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                string(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else {
            string(sb, v.toString());
        }
    }

    private static void string(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
