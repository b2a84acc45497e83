// Stand-in for the game's particle list: the particles the mod names.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final SimpleParticleType FLAME = of("flame");
    public static final SimpleParticleType END_ROD = of("end_rod");
    public static final SimpleParticleType ENCHANT = of("enchant");
    public static final SimpleParticleType PORTAL = of("portal");
    public static final SimpleParticleType CRIT = of("crit");
    public static final SimpleParticleType SOUL = of("soul");
    public static final SimpleParticleType CHERRY_LEAVES = of("cherry_leaves");
    public static final SimpleParticleType SCULK_SOUL = of("sculk_soul");

    private ParticleTypes() {}

    /**
     * Unlike the game, these particle types are not put in any registry.
     */
    private static SimpleParticleType of(String path) {
        return new SimpleParticleType(Identifier.parse(path));
    }
}
