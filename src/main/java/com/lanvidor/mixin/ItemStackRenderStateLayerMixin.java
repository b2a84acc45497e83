/*
 * Watches each item render-state layer as its foil type is set and tells GlintFx to queue a tint
 * for each layer that will draw a glint.
 */
package com.lanvidor.mixin;

import com.lanvidor.render.GlintFx;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemStackRenderState.LayerRenderState.class)
public abstract class ItemStackRenderStateLayerMixin {
    /** Queue a glint tint for each layer that gets a foil type other than NONE. */
    @Inject(method = "setFoilType", at = @At("HEAD"))
    private void rephrase$enqueueGlintTint(
            ItemStackRenderState.FoilType foilType,
            CallbackInfo ci
    ) {
        // A NONE foil type queues nothing, so exactly one tint is queued per setFoilType call with
        // any other type.
        if (foilType != ItemStackRenderState.FoilType.NONE) {
            GlintFx.enqueueFoilTint();
        }
    }
}
