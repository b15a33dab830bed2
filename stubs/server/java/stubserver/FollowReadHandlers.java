/*
 * Stand-in for the maker's API server, the follow-read part (listen.example): the follow-reads of a show and
 * season with their blanks, and one follow-read by id. Each text goes out as the protocol wants it: base64 of
 * the UTF-8 text enciphered with AES/ECB/PKCS5Padding under the key com.tormevex.base.util.EncryptUtil
 * deciphers with. Data from stubs/server/data/followread_items.json.
 */
package stubserver;

import com.tormevex.base.util.EncryptUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class FollowReadHandlers {

    private FollowReadHandlers() {
    }

    public static void register(final StubServer s) {
        s.on("QueryFollowReadWithBlankHandler", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : s.list("followread_items.json")) {
                if (m.get("fromId").equals(req.get("id")) && m.get("source").equals(req.get("source"))) {
                    out.add(sent(m));
                }
            }
            return StubServer.datas(out);
        });
        s.on("QueryFollowReadDetailHandler", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : s.list("followread_items.json")) {
                if (String.valueOf(((Number) m.get("id")).longValue()).equals(req.get("id"))) {
                    out.add(sent(m));
                }
            }
            return StubServer.datas(out);
        });
    }

    /** A copy of the item with its content enciphered. */
    static Map<String, Object> sent(Map<String, Object> item) throws Exception {
        Map<String, Object> m = new LinkedHashMap<String, Object>(item);
        m.put("content", encrypt((String) item.get("content")));
        return m;
    }

    static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(EncryptUtil.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
