/*
 * Defines the fixed option lists for item particle effects (mode, particle type, density, hand)
 * and turns stored strings into valid ids, labels, next values and game particle types. Every
 * public helper first runs its value through normalize, so null, blank or unknown input becomes
 * that list's fallback: off, end_rod, medium or auto. The mode predicates then split the five
 * modes into held, equipped and burst triggers, with held_equipped answering true for both held
 * and equipped.
 */
package com.lanvidor.data;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;

/** Particle effects for a held or equipped item. */
public final class ParticlePresence {
    public record Mode(String id, String label) {}
    public record Type(String id, String label, SimpleParticleType particle) {}
    /**
     * Each preset carries a perSecond and a burstCount value alongside its id and label; low is 2
     * and 8, high is 9 and 22.
     */
    public record Density(String id, String label, int perSecond, int burstCount) {}
    public record Hand(String id, String label) {}

    /**
     * List order is the order cycleMode steps through; the other lists likewise set the order of
     * their cycle helpers.
     */
    public static final List<Mode> MODES = List.of(
            new Mode("off", "Off"),
            new Mode("held", "While held"),
            new Mode("equipped", "While equipped"),
            new Mode("burst", "On equip burst"),
            new Mode("held_equipped", "Held + equipped"));

    public static final List<Type> TYPES = List.of(
            new Type("flame", "Flame", ParticleTypes.FLAME),
            new Type("end_rod", "End rod", ParticleTypes.END_ROD),
            new Type("enchant", "Enchant", ParticleTypes.ENCHANT),
            new Type("portal", "Portal", ParticleTypes.PORTAL),
            new Type("crit", "Crit", ParticleTypes.CRIT),
            new Type("soul", "Soul", ParticleTypes.SOUL),
            new Type("cherry", "Cherry", ParticleTypes.CHERRY_LEAVES),
            new Type("sculk", "Sculk", ParticleTypes.SCULK_SOUL));

    public static final List<Density> DENSITIES = List.of(
            new Density("low", "Low", 2, 8),
            new Density("medium", "Medium", 5, 14),
            new Density("high", "High", 9, 22));

    public static final List<Hand> HANDS = List.of(
            new Hand("auto", "Auto"),
            new Hand("right", "Right"),
            new Hand("left", "Left"));

    private ParticlePresence() {}

    public static String normalizeMode(String value) {
        // The id list is rebuilt from MODES on every call, so the lists above are the only source
        // of valid ids.
        return normalize(value, MODES.stream().map(Mode::id).toList(), "off");
    }

    public static String normalizeType(String value) {
        return normalize(value, TYPES.stream().map(Type::id).toList(), "end_rod");
    }

    public static String normalizeDensity(String value) {
        return normalize(value, DENSITIES.stream().map(Density::id).toList(), "medium");
    }

    public static String normalizeHand(String value) {
        return normalize(value, HANDS.stream().map(Hand::id).toList(), "auto");
    }

    public static String modeLabel(String value) {
        String id = normalizeMode(value);
        return MODES.stream().filter(m -> m.id().equals(id)).map(Mode::label).findFirst().orElse("Off");
    }

    public static String typeLabel(String value) {
        String id = normalizeType(value);
        return TYPES.stream().filter(t -> t.id().equals(id)).map(Type::label).findFirst().orElse("End rod");
    }

    public static String densityLabel(String value) {
        String id = normalizeDensity(value);
        return DENSITIES.stream().filter(d -> d.id().equals(id)).map(Density::label).findFirst().orElse("Medium");
    }

    public static String handLabel(String value) {
        String id = normalizeHand(value);
        return HANDS.stream().filter(h -> h.id().equals(id)).map(Hand::label).findFirst().orElse("Auto");
    }

    public static String cycleMode(String current) {
        return cycle(normalizeMode(current), MODES.stream().map(Mode::id).toList());
    }

    public static String cycleType(String current) {
        return cycle(normalizeType(current), TYPES.stream().map(Type::id).toList());
    }

    public static String cycleDensity(String current) {
        return cycle(normalizeDensity(current), DENSITIES.stream().map(Density::id).toList());
    }

    public static String cycleHand(String current) {
        return cycle(normalizeHand(current), HANDS.stream().map(Hand::id).toList());
    }

    public static SimpleParticleType particle(String type) {
        String id = normalizeType(type);
        return TYPES.stream().filter(t -> t.id().equals(id)).map(Type::particle).findFirst().orElse(ParticleTypes.END_ROD);
    }

    public static Density density(String value) {
        String id = normalizeDensity(value);
        // The orElse is reached only if normalize returned an id absent from DENSITIES; index 1 is
        // the medium preset, the same as normalizeDensity's fallback.
        return DENSITIES.stream().filter(d -> d.id().equals(id)).findFirst().orElse(DENSITIES.get(1));
    }

    public static boolean isActive(String mode) {
        return !"off".equals(normalizeMode(mode));
    }

    /**
     * held_equipped makes both whileHeld and whileEquipped true; burst makes neither and is
     * reported only by onBurst.
     */
    public static boolean whileHeld(String mode) {
        String id = normalizeMode(mode);
        return "held".equals(id) || "held_equipped".equals(id);
    }

    public static boolean whileEquipped(String mode) {
        String id = normalizeMode(mode);
        return "equipped".equals(id) || "held_equipped".equals(id);
    }

    public static boolean onBurst(String mode) {
        return "burst".equals(normalizeMode(mode));
    }

    /**
     * Matching is case-insensitive after trimming, e.g. " Flame " gives "flame"; the result is
     * either a listed id or the fallback.
     */
    private static String normalize(String value, List<String> ids, String fallback) {
        if (value == null || value.isBlank()) return fallback;
        String raw = value.trim().toLowerCase(Locale.ROOT);
        return ids.contains(raw) ? raw : fallback;
    }

    private static String cycle(String current, List<String> ids) {
        // Callers pass an already normalized value, so indexOf finds it; Math.max maps a missing
        // value to 0, making the next id the second entry. The modulo wraps the last entry back to
        // the first, e.g. "high" to "low".
        int idx = Math.max(0, ids.indexOf(current));
        return ids.get((idx + 1) % ids.size());
    }
}
