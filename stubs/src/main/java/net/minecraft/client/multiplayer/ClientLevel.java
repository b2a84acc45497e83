// Stand-in for the game's client world: it keeps the particles spawned in it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;

public class ClientLevel {
    public record SpawnedParticle(SimpleParticleType type, double x, double y, double z) {}

    public final List<SpawnedParticle> particles = new ArrayList<>();

    public void addParticle(SimpleParticleType type, double x, double y, double z, double dx, double dy, double dz) {
        // The velocity is dropped; the game gives the particle that motion.
        particles.add(new SpawnedParticle(type, x, y, z));
    }
}
