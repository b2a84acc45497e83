/*
 * Keeps unsaved editor drafts in a static concurrent map, keyed by strings that start with the
 * active profile id, so drafts from another profile are not found. Storing null or data without
 * visual content removes the entry instead, and put and get ignore blank keys.
 */
package com.lanvidor.editor;

import com.lanvidor.data.PresentationData;
import com.lanvidor.storage.ProfileRegistry;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/** In-memory editor drafts keyed by the active Rephrase profile and edited target. */
public final class EditorDraftStore {
	private static final Map<String, PresentationData> DRAFTS = new ConcurrentHashMap<>();

	private EditorDraftStore() {
	}

	public static void put(String key, PresentationData data) {
		if (key == null || key.isBlank()) return;
		if (data == null || !data.hasVisualContent()) {
			DRAFTS.remove(key);
			return;
		}
		DRAFTS.put(key, data);
	}

	public static Optional<PresentationData> get(String key) {
		if (key == null || key.isBlank()) return Optional.empty();
		return Optional.ofNullable(DRAFTS.get(key));
	}

	public static void clear(String key) {
		// A blank key is still passed on; null is skipped because ConcurrentHashMap rejects null
		// keys.
		if (key != null) DRAFTS.remove(key);
	}

	public static String keyForThisItem(String fingerprint) {
		return ProfileRegistry.active().id() + "|item|" + fingerprint;
	}

	public static String keyForMatch(String matchStorageKey) {
		return ProfileRegistry.active().id() + "|match|" + matchStorageKey;
	}
}
