/*
 * Mixin invoker interface that lets outside code call RenderType's create factory statically with
 * a name and a RenderSetup.
 */
package com.lanvidor.mixin;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes {@code RenderType.create} for building custom RenderTypes. */
@Mixin(RenderType.class)
public interface RenderTypeCreateAccessor {
    @Invoker("create")
    static RenderType rephrase$create(String name, RenderSetup setup) {
        // Mixin replaces this body with a call to the real method, so this throw only runs if the
        // invoker was not applied.
        throw new AssertionError();
    }
}
