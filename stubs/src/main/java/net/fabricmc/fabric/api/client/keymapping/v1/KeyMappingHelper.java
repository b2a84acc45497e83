// Stand-in for Fabric API's key binding registration.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        // Returns the mapping without registering it; Fabric adds it to the game's key options.
        return mapping;
    }
}
