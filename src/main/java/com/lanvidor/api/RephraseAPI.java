/*
 * Static facade over the item data, storage and pack classes. Reads go to the identity,
 * fingerprint and resolver helpers. Every per-item or match mutator works on the active profile in
 * three steps: change the entry, save the active profile, then invalidate the whole
 * PresentationCache so rendered titles are looked up again. Pack import always writes into the
 * active profile, while export takes an explicit profile id.
 */
package com.lanvidor.api;

import com.lanvidor.data.ItemIdentity;
import com.lanvidor.data.MatchKey;
import com.lanvidor.data.PresentationData;
import com.lanvidor.data.StackFingerprint;
import com.lanvidor.pack.MatchShareCodec;
import com.lanvidor.pack.PackIO;
import com.lanvidor.render.PresentationCache;
import com.lanvidor.storage.PresentationResolver;
import com.lanvidor.storage.Profile;
import com.lanvidor.storage.ProfileRegistry;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public final class RephraseAPI {
    private RephraseAPI() {
    }

    public static String getBaseName(ItemStack stack) {
        return ItemIdentity.baseName(stack);
    }

    /**
     * The key that per-item entries resolve under: the stack's instance key, given one here if it
     * has none. An empty stack has no per-item key.
     */
    public static String fingerprint(ItemStack stack) {
        return stack == null || stack.isEmpty() ? StackFingerprint.of(stack) : StackFingerprint.bindInstance(stack);
    }

    public static MatchKey matchKey(ItemStack stack) {
        return ItemIdentity.matchKey(stack);
    }

    public static Optional<PresentationData> getResolved(ItemStack stack) {
        return PresentationResolver.resolve(stack);
    }

    /**
     * The save comes before the cache is cleared, so titles looked up again read the stored entry.
     * The same write, save, invalidate order is repeated in the other three mutators.
     */
    public static void setForFingerprint(String fingerprint, PresentationData data) {
        ProfileRegistry.active().setThisItem(fingerprint, data);
        ProfileRegistry.saveActive();
        PresentationCache.invalidateAll();
    }

    public static void clearFingerprint(String fingerprint) {
        ProfileRegistry.active().clearThisItem(fingerprint);
        ProfileRegistry.saveActive();
        PresentationCache.invalidateAll();
    }

    public static void setForMatch(MatchKey key, PresentationData data) {
        ProfileRegistry.active().setAllMatching(key, data);
        ProfileRegistry.saveActive();
        PresentationCache.invalidateAll();
    }

    public static void clearMatch(MatchKey key) {
        ProfileRegistry.active().clearAllMatching(key);
        ProfileRegistry.saveActive();
        PresentationCache.invalidateAll();
    }

    /**
     * Only encodes. Nothing is read from or written to a profile here.
     */
    public static String exportMatchShareCode(MatchKey key, PresentationData data) {
        return MatchShareCodec.encode(key, data);
    }

    /**
     * The decoded entry is stored only after decode returns. It is stored through setForMatch, so
     * it lands in the active profile with the imported mark added, and it is saved and the cache
     * cleared like a manual edit. The decoded value itself is returned unmarked.
     */
    public static MatchShareCodec.Decoded importMatchShareCode(String code) {
        MatchShareCodec.Decoded decoded = MatchShareCodec.decode(code);
        setForMatch(decoded.key(), MatchShareCodec.markImported(decoded.presentation()));
        return decoded;
    }

    public static Profile getActiveProfile() {
        return ProfileRegistry.active();
    }

    /**
     * Switches profiles but does not invalidate PresentationCache here, unlike the entry mutators.
     */
    public static void setActiveProfile(String id) {
        ProfileRegistry.setActive(id);
    }

    public static Collection<Profile> listProfiles() {
        return ProfileRegistry.all();
    }

    public static Profile createProfile(String id, String name) {
        return ProfileRegistry.create(id, name);
    }

    /**
     * The active profile's id is passed as the import target, so the result depends on which
     * profile is active when this is called.
     */
    public static Profile importPack(Path path, PackIO.ImportMode mode) throws IOException {
        return PackIO.importPack(path, mode, ProfileRegistry.active().id());
    }

    public static Path exportPack(String profileId, Path destination) throws IOException {
        return PackIO.exportPack(profileId, destination);
    }
}
