package com.lanvidor.render;

import com.lanvidor.config.RephraseConfig;
import com.lanvidor.data.ParticlePresence;
import com.lanvidor.data.PresentationData;
import com.lanvidor.data.SoundPresence;
import com.lanvidor.storage.PresentationResolver;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

/** Particles and sounds for held and worn items, driven by the client tick. */
public final class PresenceFx {
    /**
     * Only these six slots get effects, checked in this order each tick.
     */
    private static final List<EquipmentSlot> SLOTS = List.of(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND,
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);
    private static final int TICKS_PER_SECOND = 20;
    /** The stack each slot held on the previous tick. */
    private static final Map<EquipmentSlot, ItemStack> PREVIOUS = new EnumMap<>(EquipmentSlot.class);
    /**
     * Advances only on ticks that emit, and feeds the per-tick particle split.
     */
    private static long tick;

    private PresenceFx() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(PresenceFx::onTick);
    }

    private static void onTick(Minecraft client) {
        LocalPlayer player = client.player;
        if (!RephraseConfig.get().enabled || player == null || client.level == null) {
            // Cleared so that on the next active tick every slot counts as fresh and its burst and
            // sound play again.
            PREVIOUS.clear();
            return;
        }
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            // Null right after a clear, which makes the stack fresh.
            ItemStack previous = PREVIOUS.put(slot, stack);
            // A stack that stays put (even if the game swaps in an equal copy) is not new.
            boolean fresh = previous == null || !ItemStack.matches(previous, stack);
            Optional<PresentationData> data = PresentationResolver.resolve(stack);
            if (data.isPresent()) emit(client, player, slot, data.get(), fresh);
        }
        // Advanced after all slots so every slot on one tick sees the same value.
        tick++;
    }

    private static void emit(Minecraft client, LocalPlayer player, EquipmentSlot slot, PresentationData data, boolean fresh) {
        String mode = data.particleMode();
        // Armour slots follow the equipped mode and the two hands follow the held mode.
        boolean steady = slot.isArmor() ? ParticlePresence.whileEquipped(mode) : ParticlePresence.whileHeld(mode);
        ParticlePresence.Density density = ParticlePresence.density(data.particleDensity());
        if (steady) {
            // Spreads perSecond particles over each 20 ticks, so a second always has exactly that many.
            long due = (tick + 1) * density.perSecond() / TICKS_PER_SECOND - tick * density.perSecond() / TICKS_PER_SECOND;
            spawn(client, player, slot, data, (int) due);
        }
        // The burst and the sound fire only on the tick a slot's stack changes.
        if (fresh && ParticlePresence.onBurst(mode)) spawn(client, player, slot, data, density.burstCount());
        if (fresh && SoundPresence.onEquip(data.soundMode())) {
            player.playSound(SoundPresence.sound(data.soundType()), SoundPresence.volume(data.soundVolume()),
                    SoundPresence.pitch(data.soundPitch()));
        }
    }

    /**
     * Particles rise from the player's side: "auto" is the side of the hand holding the stack (the
     * main arm for worn items), "right" and "left" are that side.
     */
    private static void spawn(Minecraft client, LocalPlayer player, EquipmentSlot slot, PresentationData data, int count) {
        HumanoidArm arm = switch (data.particleHand()) {
            case "right" -> HumanoidArm.RIGHT;
            case "left" -> HumanoidArm.LEFT;
            // Covers "auto" and any unknown value; the off hand is the side opposite the main arm.
            default -> slot == EquipmentSlot.OFFHAND ? player.getMainArm().getOpposite() : player.getMainArm();
        };
        double yaw = Math.toRadians(player.getYRot());
        // At yaw 0, facing +Z, the right side lands 0.4 blocks to -X.
        double side = arm == HumanoidArm.RIGHT ? 0.4 : -0.4;
        double x = player.getX() - Math.cos(yaw) * side;
        double z = player.getZ() - Math.sin(yaw) * side;
        // About chest height, one block above the feet.
        double y = player.getY() + 1.0;
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int i = 0; i < count; i++) {
            // Each particle is jittered with a 0.1 spread and drifts up at 0.02.
            client.level.addParticle(ParticlePresence.particle(data.particleType()),
                    x + random.nextGaussian() * 0.1, y + random.nextGaussian() * 0.1, z + random.nextGaussian() * 0.1,
                    0, 0.02, 0);
        }
    }
}
