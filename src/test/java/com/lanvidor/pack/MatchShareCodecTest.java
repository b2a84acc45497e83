/*
 * Checks that MatchShareCodec decodes codes it encodes, and refuses other input with
 * IllegalArgumentException and a message for each failing stage: empty, wrong prefix, bad Base64,
 * missing fields and an empty presentation. Encoding is also refused for presentations it will not
 * carry.
 */
package com.lanvidor.pack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvidor.data.MatchKey;
import com.lanvidor.data.PresentationData;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class MatchShareCodecTest {
    /**
     * The stick's match key is what the encoded and forged codes carry.
     */
    private static final MatchKey STICKS = new MatchKey("minecraft:stick", "Stick");

    /**
     * Forges codes the codec's way, as PREFIX plus UTF-8 JSON in URL-safe Base64 without padding,
     * so hand-made payloads reach the JSON checks.
     */
    private static String code(String json) {
        return MatchShareCodec.PREFIX
                + Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private static String refusal(String code) {
        // Returns the refusal message so each stage's wording can be asserted.
        return assertThrows(IllegalArgumentException.class, () -> MatchShareCodec.decode(code)).getMessage();
    }

    @Test
    void decodesItsOwnCodesAndRefusesEverythingElse() {
        PresentationData wand = MatchShareCodec.markImported(PresentationData.builder().displayName("Wand").build());
        String good = MatchShareCodec.encode(STICKS, wand);
        // Surrounding spaces and single quotes around a pasted code are trimmed before decoding.
        MatchShareCodec.Decoded decoded = MatchShareCodec.decode(" '" + good + "' ");
        assertEquals(STICKS, decoded.key());
        // The imported mark set before encoding does not come back, so the result equals the
        // cleared copy.
        assertEquals(MatchShareCodec.clearImported(wand), decoded.presentation());

        assertEquals("Empty share code", refusal(null));
        assertEquals("Empty share code", refusal("  "));
        // The first 10 characters are the prefix, so swapping them for "rephrase2:" keeps a valid
        // body behind a wrong prefix.
        assertEquals("Not a Rephrase share code", refusal("rephrase2:" + good.substring(10)));
        // "$" is outside the URL-safe Base64 alphabet, so decoding fails as corrupt.
        assertEquals("Corrupt share code", refusal("rephrase1:ab$d"));
        assertEquals("Invalid share payload", refusal(code("{\"k\":\"minecraft:stick|Stick\"}")));
        // A blank name with an unknown glint mode leaves nothing to show, so it counts as no
        // presentation.
        assertEquals("Share code has no presentation",
                refusal(code("{\"k\":\"minecraft:stick|Stick\",\"p\":{\"displayName\":\"\",\"glintMode\":\"bogus\"}}")));
        // A presentation holding only an icon cannot be encoded.
        assertThrows(IllegalArgumentException.class,
                () -> MatchShareCodec.encode(STICKS, PresentationData.builder().icon("sword").build()));

        // Cut short when copied, or not a JSON object: still refused with the exception the
        // command and the editor catch ("Decode failures arrive as IllegalArgumentException").
        refusal(good.substring(0, good.length() - 8));
        refusal(code("[1, 2]"));
    }
}
