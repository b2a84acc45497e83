// Stand-in for the game's particle type: a named particle.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public record SimpleParticleType(Identifier id) {
    @Override
    public String toString() {
        return id.toString();
    }
}
