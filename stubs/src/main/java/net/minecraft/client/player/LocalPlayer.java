// Stand-in for the game's client-side player: it keeps the sounds played for it.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public record PlayedSound(SoundEvent sound, float volume, float pitch) {}

    public final List<PlayedSound> sounds = new ArrayList<>();

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Only recorded, never heard; the game plays it at the player's position.
        sounds.add(new PlayedSound(sound, volume, pitch));
    }
}
