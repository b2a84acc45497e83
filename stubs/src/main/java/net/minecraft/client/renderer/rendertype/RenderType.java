// Stand-in for the game's render type: create is the target of the mod's RenderTypeCreateAccessor.
package net.minecraft.client.renderer.rendertype;

public class RenderType {
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
