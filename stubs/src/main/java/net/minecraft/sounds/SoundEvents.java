// Stand-in for the game's sound list: the sounds the mod names.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent PLAYER_ATTACK_SWEEP = of("entity.player.attack.sweep");
    public static final SoundEvent PLAYER_ATTACK_CRIT = of("entity.player.attack.crit");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");
    public static final SoundEvent ENDER_EYE_LAUNCH = of("entity.ender_eye.launch");
    public static final SoundEvent TRIDENT_RETURN = of("item.trident.return");
    public static final SoundEvent ALLAY_AMBIENT_WITHOUT_ITEM = of("entity.allay.ambient_without_item");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = of("block.enchantment_table.use");
    public static final SoundEvent TOTEM_USE = of("item.totem.use");
    public static final SoundEvent BEACON_ACTIVATE = of("block.beacon.activate");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = of("ui.toast.challenge_complete");
    public static final SoundEvent PLAYER_LEVELUP = of("entity.player.levelup");

    private SoundEvents() {}

    /**
     * Unlike the game, these sounds join no registry and carry no fixed range.
     */
    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.parse(path));
    }
}
