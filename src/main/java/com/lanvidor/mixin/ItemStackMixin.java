/*
 * Hooks ItemStack.hasFoil at both ends: the head hands the stack to GlintFx first, and the return
 * point can override the result.
 */
package com.lanvidor.mixin;

import com.lanvidor.render.GlintFx;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
    /** Hand the stack to GlintFx before vanilla decides whether it has foil. */
    @Inject(method = "hasFoil", at = @At("HEAD"))
    private void rephrase$pushGlintTint(CallbackInfoReturnable<Boolean> cir) {
        // This runs on every hasFoil call, before vanilla computes its answer and whatever that
        // answer turns out to be.
        GlintFx.considerStack((ItemStack) (Object) this);
    }

    @Inject(method = "hasFoil", at = @At("RETURN"), cancellable = true)
    private void rephrase$forceFoil(CallbackInfoReturnable<Boolean> cir) {
        if (GlintFx.shouldForceFoil((ItemStack) (Object) this)) {
            // The result is only ever forced to true, never to false, so stacks that vanilla
            // already gives foil keep it.
            cir.setReturnValue(true);
        }
    }
}
