/*
 * Holds one named set of presentation overrides in two maps: thisItem, keyed by a per-stack
 * fingerprint string, and allMatching, keyed by MatchKey.storageKey(). The setters remove an entry
 * rather than store data without visual content. mergeFrom layers another profile's entries over
 * these. toJson and fromJson convert the profile to and from the schema-1 JSON object that
 * ProfileRegistry writes to disk.
 */
package com.lanvidor.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvidor.data.MatchKey;
import com.lanvidor.data.PresentationData;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class Profile {
	private final String id;
	private String name;
	private String author;
	private String version;
	/**
	 * Both maps are LinkedHashMap, so toJson writes entries in the order they were first added.
	 */
	private final Map<String, PresentationData> thisItem;
	private final Map<String, PresentationData> allMatching;

	public Profile(String id, String name, String author, String version) {
		this.id = id;
		this.name = name;
		this.author = author;
		this.version = version;
		this.thisItem = new LinkedHashMap<>();
		this.allMatching = new LinkedHashMap<>();
	}

	public String id() {
		return id;
	}

	public String name() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String author() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author == null ? "" : author;
	}

	public String version() {
		return version;
	}

	public void setVersion(String version) {
		// A null version falls back to 1.0.0, the same default fromJson and ProfileRegistry use; a
		// null name or author becomes an empty string.
		this.version = version == null ? "1.0.0" : version;
	}

	public Map<String, PresentationData> thisItemEntries() {
		// Read-only views over the live maps: later edits show through, but changes must go
		// through the setters.
		return Collections.unmodifiableMap(thisItem);
	}

	public Map<String, PresentationData> allMatchingEntries() {
		return Collections.unmodifiableMap(allMatching);
	}

	public Optional<PresentationData> getThisItem(String fingerprint) {
		return Optional.ofNullable(thisItem.get(fingerprint));
	}

	public Optional<PresentationData> getAllMatching(MatchKey key) {
		return Optional.ofNullable(allMatching.get(key.storageKey()));
	}

	public void setThisItem(String fingerprint, PresentationData data) {
		// Storing null or data with no visual content removes the key instead, so saving an empty
		// edit clears the entry.
		if (data == null || !data.hasVisualContent()) {
			thisItem.remove(fingerprint);
		} else {
			thisItem.put(fingerprint, data);
		}
	}

	public void clearThisItem(String fingerprint) {
		thisItem.remove(fingerprint);
	}

	public void setAllMatching(MatchKey key, PresentationData data) {
		if (data == null || !data.hasVisualContent()) {
			allMatching.remove(key.storageKey());
		} else {
			allMatching.put(key.storageKey(), data);
		}
	}

	public void clearAllMatching(MatchKey key) {
		allMatching.remove(key.storageKey());
	}

	public void clearAll() {
		thisItem.clear();
		allMatching.clear();
	}

	/**
	 * With replace false, other's entries overwrite ones with the same key and the rest are kept;
	 * with replace true, this profile ends up with exactly other's entries. Entries are copied as
	 * they stand, without the setters' visual-content check. The name is never taken, and author
	 * and version are taken only when non-blank.
	 */
	public void mergeFrom(Profile other, boolean replace) {
		if (replace) {
			thisItem.clear();
			allMatching.clear();
		}
		thisItem.putAll(other.thisItem);
		allMatching.putAll(other.allMatching);
		if (other.author != null && !other.author.isBlank()) {
			this.author = other.author;
		}
		if (other.version != null && !other.version.isBlank()) {
			this.version = other.version;
		}
	}

	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("schema", 1);
		json.addProperty("id", id);
		json.addProperty("name", name);
		json.addProperty("author", author);
		json.addProperty("version", version);
		JsonObject thisItemJson = new JsonObject();
		thisItem.forEach((k, v) -> thisItemJson.add(k, v.toJson()));
		json.add("thisItem", thisItemJson);
		JsonObject matchingJson = new JsonObject();
		allMatching.forEach((k, v) -> matchingJson.add(k, v.toJson()));
		json.add("allMatching", matchingJson);
		// The same allMatching object is also written under overlays, the key fromJson reads when
		// allMatching is absent.
		json.add("overlays", matchingJson);
		return json;
	}

	public static Profile fromJson(JsonObject json, String fallbackId) {
		String id = json.has("id") ? json.get("id").getAsString() : fallbackId;
		String name = json.has("name") ? json.get("name").getAsString() : id;
		String author = json.has("author") ? json.get("author").getAsString() : "";
		String version = json.has("version") ? json.get("version").getAsString() : "1.0.0";
		Profile profile = new Profile(id, name, author, version);
		if (json.has("thisItem") && json.get("thisItem").isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("thisItem").entrySet()) {
				if (entry.getValue().isJsonObject()) {
					profile.thisItem.put(entry.getKey(), PresentationData.fromJson(entry.getValue().getAsJsonObject()));
				}
			}
		}
		// allMatching wins when both keys hold objects; a non-object value under either key is
		// ignored, as are non-object entries inside.
		JsonObject matchingSource = null;
		if (json.has("allMatching") && json.get("allMatching").isJsonObject()) {
			matchingSource = json.getAsJsonObject("allMatching");
		} else if (json.has("overlays") && json.get("overlays").isJsonObject()) {
			matchingSource = json.getAsJsonObject("overlays");
		}
		if (matchingSource != null) {
			for (Map.Entry<String, JsonElement> entry : matchingSource.entrySet()) {
				if (entry.getValue().isJsonObject()) {
					profile.allMatching.put(entry.getKey(), PresentationData.fromJson(entry.getValue().getAsJsonObject()));
				}
			}
		}
		return profile;
	}
}
