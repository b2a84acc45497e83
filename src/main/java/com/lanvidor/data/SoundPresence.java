/*
 * Catalogs the selectable sound options as ordered id/label lists: two modes, twelve sound events,
 * and three volume and three pitch levels. Every public method first normalizes its string
 * argument to a known id, so stored or typed values that are null, blank, differently cased or
 * unknown resolve to a fixed default instead of failing. Label, sound, volume and pitch lookups
 * then search the matching list by that id, and the cycle methods step to the next id for controls
 * that rotate through choices.
 */
package com.lanvidor.data;

import java.util.List;
import java.util.Locale;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public final class SoundPresence {
    public record Mode(String id, String label) {}
    public record Type(String id, String label, SoundEvent sound) {}
    public record Level(String id, String label, float value) {}

    /**
     * List order matters: it is the order the cycle methods step through, wrapping from the last
     * entry back to the first.
     */
    public static final List<Mode> MODES = List.of(
            new Mode("off", "Off"),
            new Mode("on_equip", "On equip")
    );

    public static final List<Type> TYPES = List.of(
            new Type("sweep", "Sweep", SoundEvents.PLAYER_ATTACK_SWEEP),
            new Type("crit", "Crit", SoundEvents.PLAYER_ATTACK_CRIT),
            new Type("amethyst", "Amethyst", SoundEvents.AMETHYST_BLOCK_CHIME),
            new Type("xp", "XP orb", SoundEvents.EXPERIENCE_ORB_PICKUP),
            new Type("ender_eye", "Ender eye", SoundEvents.ENDER_EYE_LAUNCH),
            new Type("trident", "Trident", SoundEvents.TRIDENT_RETURN),
            new Type("allay", "Allay", SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM),
            new Type("enchant", "Enchant", SoundEvents.ENCHANTMENT_TABLE_USE),
            new Type("totem", "Totem", SoundEvents.TOTEM_USE),
            new Type("beacon", "Beacon", SoundEvents.BEACON_ACTIVATE),
            new Type("challenge", "Challenge", SoundEvents.UI_TOAST_CHALLENGE_COMPLETE),
            new Type("levelup", "Level up", SoundEvents.PLAYER_LEVELUP)
    );

    /**
     * The values are multipliers returned by volume(); the ids are shared with PITCHES, but the
     * two lists are normalized separately.
     */
    public static final List<Level> VOLUMES = List.of(
            new Level("low", "Low", 0.35f),
            new Level("medium", "Medium", 0.7f),
            new Level("high", "High", 1.0f)
    );

    public static final List<Level> PITCHES = List.of(
            new Level("low", "Low", 0.75f),
            new Level("medium", "Medium", 1.0f),
            new Level("high", "High", 1.25f)
    );

    private SoundPresence() {}

    /**
     * Each normalizer's fallback id is present in its own list, so the lookups below always find a
     * match and their orElse values only mirror these defaults.
     */
    public static String normalizeMode(String value) { return normalize(value, MODES.stream().map(Mode::id).toList(), "off"); }

    public static String normalizeType(String value) { return normalize(value, TYPES.stream().map(Type::id).toList(), "amethyst"); }

    public static String normalizeVolume(String value) { return normalize(value, VOLUMES.stream().map(Level::id).toList(), "medium"); }

    public static String normalizePitch(String value) { return normalize(value, PITCHES.stream().map(Level::id).toList(), "medium"); }

    public static String modeLabel(String value) {
        String id = normalizeMode(value);
        return MODES.stream().filter(m -> m.id().equals(id)).map(Mode::label).findFirst().orElse("Off");
    }

    public static String typeLabel(String value) {
        String id = normalizeType(value);
        return TYPES.stream().filter(t -> t.id().equals(id)).map(Type::label).findFirst().orElse("Amethyst");
    }

    public static String volumeLabel(String value) {
        String id = normalizeVolume(value);
        return VOLUMES.stream().filter(v -> v.id().equals(id)).map(Level::label).findFirst().orElse("Medium");
    }

    public static String pitchLabel(String value) {
        String id = normalizePitch(value);
        return PITCHES.stream().filter(p -> p.id().equals(id)).map(Level::label).findFirst().orElse("Medium");
    }

    /**
     * Normalizing before cycling means an unknown value first becomes the default and then
     * advances, e.g. cycleType("bogus") gives "amethyst" and then the id after it, "xp".
     */
    public static String cycleMode(String current) { return cycle(normalizeMode(current), MODES.stream().map(Mode::id).toList()); }

    public static String cycleType(String current) { return cycle(normalizeType(current), TYPES.stream().map(Type::id).toList()); }

    public static String cycleVolume(String current) { return cycle(normalizeVolume(current), VOLUMES.stream().map(Level::id).toList()); }

    public static String cyclePitch(String current) { return cycle(normalizePitch(current), PITCHES.stream().map(Level::id).toList()); }

    public static SoundEvent sound(String type) {
        String id = normalizeType(type);
        return TYPES.stream().filter(t -> t.id().equals(id)).map(Type::sound).findFirst().orElse(SoundEvents.AMETHYST_BLOCK_CHIME);
    }

    public static float volume(String value) {
        String id = normalizeVolume(value);
        return VOLUMES.stream().filter(v -> v.id().equals(id)).map(Level::value).findFirst().orElse(0.7f);
    }

    public static float pitch(String value) {
        String id = normalizePitch(value);
        return PITCHES.stream().filter(p -> p.id().equals(id)).map(Level::value).findFirst().orElse(1.0f);
    }

    /**
     * With the two current modes this is true exactly when onEquip is; both treat unknown input as
     * "off".
     */
    public static boolean isActive(String mode) { return !"off".equals(normalizeMode(mode)); }

    public static boolean onEquip(String mode) { return "on_equip".equals(normalizeMode(mode)); }

    /**
     * Trims and lower-cases with Locale.ROOT so matching does not depend on the JVM locale; " Crit
     * " becomes "crit", while "critical" is not an id and yields the fallback.
     */
    private static String normalize(String value, List<String> ids, String fallback) {
        if (value == null || value.isBlank()) return fallback;
        String raw = value.trim().toLowerCase(Locale.ROOT);
        return ids.contains(raw) ? raw : fallback;
    }

    /**
     * current always comes from a normalizer, so indexOf finds it and max(0, ...) only guards a
     * -1. The modulo wraps at the end: in TYPES "levelup" at index 11 gives (11 + 1) % 12 = 0,
     * which is "sweep".
     */
    private static String cycle(String current, List<String> ids) {
        int idx = Math.max(0, ids.indexOf(current));
        return ids.get((idx + 1) % ids.size());
    }
}
