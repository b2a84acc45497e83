/*
 * Picks the PresentationData to show for an item stack by trying three sources in turn and
 * returning the first that has visual content. It tries JSON stamped on the stack first, then the
 * active profile's thisItem entry keyed by the stack's instance fingerprint, then the profile's
 * allMatching rule for the stack's MatchKey.
 */
package com.lanvidor.storage;

import com.google.gson.JsonParser;
import com.lanvidor.config.RephraseConfig;
import com.lanvidor.data.ItemIdentity;
import com.lanvidor.data.MatchKey;
import com.lanvidor.data.PresentationData;
import com.lanvidor.data.StackFingerprint;
import com.lanvidor.data.StackPresentation;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/**
 * Resolves stack presentation with this priority:
 * <ol>
 *   <li>Stamped data on the stack itself</li>
 *   <li>This-item profile entry (per-stack edits)</li>
 *   <li>allMatching rules</li>
 * </ol>
 */
public final class PresentationResolver {
	private PresentationResolver() {
	}

	public static Optional<PresentationData> resolve(ItemStack stack) {
		// The global enabled switch and null or empty stacks short-circuit everything, stamps
		// included.
		if (!RephraseConfig.get().enabled || stack == null || stack.isEmpty()) {
			return Optional.empty();
		}
		Optional<PresentationData> stamped = resolveStamp(stack);
		if (stamped.isPresent()) {
			return stamped;
		}
		Profile profile = ProfileRegistry.active();
		Optional<PresentationData> thisItem = resolveThisItem(profile, stack)
				.filter(PresentationData::hasVisualContent);
		if (thisItem.isPresent()) {
			return thisItem;
		}
		MatchKey key = ItemIdentity.matchKey(stack);
		return profile.getAllMatching(key).filter(PresentationData::hasVisualContent);
	}

	/**
	 * Resolve for a specific stack only. Honors stamp + thisItem
	 * but does not fall back to class-wide matching.
	 */
	public static Optional<PresentationData> resolveThisItem(ItemStack stack) {
		// Unlike resolve, this ignores the enabled switch and returns the profile's thisItem entry
		// as stored, without the visual-content filter.
		if (stack == null || stack.isEmpty()) {
			return Optional.empty();
		}
		Optional<PresentationData> stamped = resolveStamp(stack);
		if (stamped.isPresent()) {
			return stamped;
		}
		return resolveThisItem(ProfileRegistry.active(), stack);
	}

	/**
	 * A stamp that fails to parse, or parses to data with no visual content, yields empty, so
	 * resolution falls through to profile data instead of throwing.
	 */
	private static Optional<PresentationData> resolveStamp(ItemStack stack) {
		return StackPresentation.readJson(stack).flatMap(json -> {
			try {
				var data = PresentationData.fromJson(JsonParser.parseString(json).getAsJsonObject());
				return data.hasVisualContent() ? Optional.of(data) : Optional.empty();
			} catch (Exception e) {
				return Optional.empty();
			}
		});
	}

	private static Optional<PresentationData> resolveThisItem(Profile profile, ItemStack stack) {
		// A stack with no instance key gives empty without any profile lookup.
		return StackFingerprint.instanceKey(stack).flatMap(profile::getThisItem);
	}
}
