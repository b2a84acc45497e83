/*
 * Turns a match key plus presentation into a single-line share code and back. Encoding strips the
 * imported marker, stores the key's storage string and the presentation JSON, and writes the UTF-8
 * bytes as unpadded base64url after a versioned prefix. Decoding reverses these steps, tolerating
 * outer whitespace and one pair of quotes. It reports the failures it checks for as
 * IllegalArgumentException with a short message. The extras helpers set, test and remove a flag
 * marking presentations that came from a pasted code.
 */
package com.lanvidor.pack;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.lanvidor.data.MatchKey;
import com.lanvidor.data.PresentationData;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Copy/paste shares for names/lores (MatchKey → PresentationData).
 *
 * Wire format: {@code rephrase1:<base64url(json)>}, json is
 * {@code {"k":<MatchKey.storageKey()>,"p":{PresentationData.toJson()}}}.
 */
public final class MatchShareCodec {
    public static final String PREFIX = "rephrase1:";
    /** Extras key marking a presentation that came from a pasted share code. */
    public static final String EXTRA_IMPORTED = "imported";

    private static final Gson GSON = new Gson();
    /**
     * The URL-safe alphabet without padding keeps codes free of '+', '/' and '='.
     */
    private static final Base64.Encoder B64 = Base64.getUrlEncoder().withoutPadding();
    /**
     * The URL decoder treats padding as optional, so codes from the unpadded encoder decode as
     * they are.
     */
    private static final Base64.Decoder B64D = Base64.getUrlDecoder();

    private MatchShareCodec() {}

    public record Decoded(MatchKey key, PresentationData presentation) {}

    public static boolean isImported(PresentationData p) {
        // Only the exact value "1" counts as imported. A missing key or any other value is false.
        return p != null && "1".equals(p.extras().get(EXTRA_IMPORTED));
    }

    public static PresentationData markImported(PresentationData p) {
        if (p == null) return PresentationData.empty();
        // The extras are copied into a new ordered map, so p's own extras are left unchanged.
        Map<String, String> extras = new LinkedHashMap<>(p.extras());
        extras.put(EXTRA_IMPORTED, "1");
        return p.toBuilder().extras(extras).build();
    }

    public static PresentationData clearImported(PresentationData p) {
        // Null becomes an empty presentation. A presentation without the flag is returned as the
        // same instance.
        if (p == null || !isImported(p)) return p == null ? PresentationData.empty() : p;
        Map<String, String> extras = new LinkedHashMap<>(p.extras());
        extras.remove(EXTRA_IMPORTED);
        return p.toBuilder().extras(extras).build();
    }

    public static String encode(MatchKey key, PresentationData delta) {
        if (key == null || delta == null || !delta.hasVisualContent()) {
            throw new IllegalArgumentException("Nothing to encode");
        }
        // The imported flag is removed before the data is written, so shared codes never contain
        // it.
        PresentationData slim = clearImported(delta);
        JsonObject root = new JsonObject();
        root.addProperty("k", key.storageKey());
        root.add("p", slim.toJson());
        String json = GSON.toJson(root);
        // Every 3 JSON bytes become 4 characters with no padding. For example, 10 bytes of JSON
        // give 14 characters after the prefix.
        return PREFIX + B64.encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    public static Decoded decode(String raw) {
        if (raw == null || raw.isBlank()) throw new IllegalArgumentException("Empty share code");
        String s = raw.trim();
        // Strip one pair of surrounding straight quotes.
        if (s.startsWith("\"") && s.endsWith("\"") || s.startsWith("'") && s.endsWith("'")) {
            s = s.substring(1, s.length() - 1).trim();
        }
        if (!s.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Not a Rephrase share code");
        }
        // Trimming here also allows whitespace between the prefix and the base64 text.
        String b64 = s.substring(PREFIX.length()).trim();
        byte[] bytes;
        try {
            bytes = B64D.decode(b64);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Corrupt share code", e);
        }
        JsonObject root;
        try {
            root = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            // Malformed JSON or a non-object root is refused like any other corrupt code.
            throw new IllegalArgumentException("Corrupt share code", e);
        }
        // Both keys must be present and p must be an object. The type of k is not checked at this
        // point.
        if (!root.has("k") || !root.has("p") || !root.get("p").isJsonObject()) {
            throw new IllegalArgumentException("Invalid share payload");
        }
        MatchKey key = MatchKey.parse(root.get("k").getAsString());
        PresentationData delta = PresentationData.fromJson(root.getAsJsonObject("p"));
        // This mirrors encode's check, so a code whose presentation has no visual content is
        // refused even if it is well-formed.
        if (!delta.hasVisualContent()) {
            throw new IllegalArgumentException("Share code has no presentation");
        }
        return new Decoded(key, delta);
    }
}
