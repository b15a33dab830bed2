/*
 * Stand-in for the maker's API server, the comment part (ecomment.service.example) and its file server
 * (filesystem.*.example, upload.example): comments per target and source, paged; one comment with the thread of
 * replies under it; posting, upvoting and deleting; a user's comments and the replies others made to them; and
 * multipart uploads, kept in memory and served back from the URLs the upload answers with. Seed comments from
 * stubs/server/data/comment_comments.json; what the app posts is kept in memory.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CommentHandlers {

    private static final String[] NUMBER_FIELDS = {"commentId", "audioLength", "createTime", "sequence", "type", "level", "replyCount"};

    private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    private long nextId;
    private int uploads;

    private CommentHandlers(List<Map<String, Object>> seed) {
        for (Map<String, Object> c : seed) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>(c);
            for (String f : NUMBER_FIELDS) {
                copy.put(f, copy.get(f) instanceof Number ? ((Number) copy.get(f)).longValue() : 0L);
            }
            comments.add(copy);
            nextId = Math.max(nextId, id(copy));
        }
    }

    public static void register(final StubServer s) {
        final CommentHandlers c = new CommentHandlers(s.list("comment_comments.json"));
        s.on("QueryCommentHandler", req -> StubServer.datas(c.slice(c.onTarget(req), req)));
        s.on("QueryLastestCommentHandler", req -> {
            List<Map<String, Object>> all = c.onTarget(req);
            List<Map<String, Object>> newest = new ArrayList<Map<String, Object>>();
            for (int i = all.size() - 1; i >= 0; i--) {
                newest.add(all.get(i));
            }
            Map<String, Object> m = StubServer.datas(c.slice(newest, req));
            m.put("count", all.size());
            return m;
        });
        s.on("QueryCommentSummaryHandler", req -> count(c.onTarget(req).size()));
        s.on("QueryDetailCommentHandler", req -> c.detail(req.get("commentId")));
        s.on("InsertCommentHandler", req -> c.insert(req.params));
        s.on("UpsCommentHandler", req -> c.upvote(req.get("id"), "minus".equals(req.get("type")) ? -1 : 1));
        s.on("DeleteCommentHandler", req -> c.delete(req.get("id")));
        s.on("QueryMyCommentHandler", req -> StubServer.datas(c.slice(c.byUser(req.get("openId"), req.get("source")), req)));
        s.on("QueryHisCommentHandler", req -> StubServer.datas(c.slice(c.byUser(req.get("userId"), req.get("source")), req)));
        s.on("QueryToMyCommentHandler", req -> StubServer.datas(c.slice(c.toUser(req.get("openId"), req.get("source")), req)));
        s.onPath("/filesystem/file.s", req -> c.upload(s, req));
    }

    private synchronized List<Map<String, Object>> onTarget(StubServer.Request req) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : comments) {
            if (String.valueOf(m.get("targetId")).equals(req.get("targetId")) && same(m.get("source"), req.get("source"))) {
                out.add(m);
            }
        }
        return out;
    }

    /** The from/size window of a list. */
    private static List<Map<String, Object>> slice(List<Map<String, Object>> list, StubServer.Request req) {
        int from = Math.max(0, req.getInt("from", 0));
        int size = Math.max(0, req.getInt("size", 20));
        return new ArrayList<Map<String, Object>>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    private synchronized Object detail(String id) {
        Map<String, Object> c = find(id);
        if (c == null) {
            return code("404");
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>(c);
        List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
        addReplies(String.valueOf(id(c)), replies);
        d.put("replies", replies);
        Map<String, Object> out = code("200");
        out.put("data", d);
        return out;
    }

    /** Replies to parentId, each followed by the replies to it. */
    private void addReplies(String parentId, List<Map<String, Object>> into) {
        for (Map<String, Object> m : comments) {
            if (parentId.equals(m.get("parentId")) && !into.contains(m)) {
                into.add(m);
                addReplies(String.valueOf(id(m)), into);
            }
        }
    }

    private synchronized Object insert(Map<String, String> params) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!"h".equals(e.getKey()) && !"replies".equals(e.getKey())) {
                c.put(e.getKey(), e.getValue());
            }
        }
        for (String f : NUMBER_FIELDS) {
            c.put(f, c.get(f) == null ? 0L : Long.parseLong((String) c.get(f)));
        }
        c.put("commentId", ++nextId);
        c.put("level", 0L);
        if (c.get("parentId") == null) {
            c.put("parentId", "0");
        }
        Map<String, Object> parent = find((String) c.get("parentId"));
        if (parent != null) {
            parent.put("replyCount", (Long) parent.get("replyCount") + 1);
        }
        comments.add(c);
        Map<String, Object> out = code("200");
        out.put("commentId", nextId);
        return out;
    }

    private synchronized Object upvote(String id, int delta) {
        Map<String, Object> c = find(id);
        if (c == null) {
            return code("404");
        }
        c.put("level", Math.max(0, (Long) c.get("level") + delta));
        Map<String, Object> out = code("200");
        out.put("level", c.get("level"));
        return out;
    }

    private synchronized Object delete(String id) {
        Map<String, Object> c = find(id);
        if (c == null) {
            return code("404");
        }
        comments.remove(c);
        return code("200");
    }

    private synchronized List<Map<String, Object>> byUser(String userId, String source) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : comments) {
            if (userId != null && userId.equals(m.get("userId")) && same(m.get("source"), source)) {
                out.add(m);
            }
        }
        return out;
    }

    /** Replies other users made to userId's comments. */
    private synchronized List<Map<String, Object>> toUser(String userId, String source) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : comments) {
            Map<String, Object> parent = find((String) m.get("parentId"));
            if (parent != null && userId != null && userId.equals(parent.get("userId")) && !userId.equals(m.get("userId"))
                    && same(m.get("source"), source)) {
                out.add(m);
            }
        }
        return out;
    }

    /** Stores the file parts of a multipart upload; answers with the URL of each, as file0, file1, ... */
    private synchronized Object upload(final StubServer s, StubServer.Request req) {
        String type = req.contentType == null ? "" : req.contentType;
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return code("400");
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        Map<String, Object> out = code("200");
        int index = 0;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("filename=\"");
            if (headEnd < 0 || name < 0 || name > headEnd) {
                continue;
            }
            String fileName = part.substring(name + 10, part.indexOf('"', name + 10)).replaceAll("[^A-Za-z0-9._-]", "_");
            final byte[] bytes = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String path = "/filesystem/upload/" + (++uploads) + "-" + fileName;
            s.onPath(path, r -> bytes);
            out.put("file" + index++, "http://" + req.host + path);
        }
        return index == 0 ? code("400") : out;
    }

    private Map<String, Object> find(String id) {
        for (Map<String, Object> m : comments) {
            if (String.valueOf(id(m)).equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static long id(Map<String, Object> m) {
        return ((Number) m.get("commentId")).longValue();
    }

    /** No source asked (empty or "null") matches any. */
    private static boolean same(Object value, String asked) {
        return asked == null || asked.isEmpty() || "null".equals(asked) || asked.equals(value);
    }

    private static Map<String, Object> count(int n) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("count", n);
        return m;
    }

    private static Map<String, Object> code(String code) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        return m;
    }
}
