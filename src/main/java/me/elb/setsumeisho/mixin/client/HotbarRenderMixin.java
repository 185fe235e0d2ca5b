/*
 * Five head injections on class_329 each cancel their target method while HandOmitState reports
 * instructions active, so the method returns before its own code runs; with the flag off every
 * target runs as normal. The handlers share no state beyond that static flag and do not depend on
 * one another's order.
 */
package me.elb.setsumeisho.mixin.client;

import me.elb.setsumeisho.events.HandOmitState;

import net.minecraft.class_1657;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class HotbarRenderMixin {
    /**
     * Gates method_55805; the class_9779 argument is taken only to match the target signature and
     * is not used.
     */
    @Inject(method = "method_55805(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", at = @At("HEAD"), cancellable = true)
    private void onRenderHotbar(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo ci) {
        if (HandOmitState.isInstructionsActive()) {
            ci.cancel();
        }
    }

    /**
     * The player and the two int arguments are unused; only the flag decides.
     */
    @Inject(method = "method_58477(Lnet/minecraft/class_332;Lnet/minecraft/class_1657;II)V", at = @At("HEAD"), cancellable = true)
    private void onRenderFood(class_332 guiGraphics, class_1657 player, int top, int right, CallbackInfo ci) {
        if (HandOmitState.isInstructionsActive()) {
            ci.cancel();
        }
    }

    @Inject(method = "method_56136(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", at = @At("HEAD"), cancellable = true)
    private void onRenderExperienceLevel(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo ci) {
        if (HandOmitState.isInstructionsActive()) {
            ci.cancel();
        }
    }

    /**
     * A cancel here suppresses only this one target; each sibling method is gated by its own
     * handler.
     */
    @Inject(method = "method_1754(Lnet/minecraft/class_332;I)V", at = @At("HEAD"), cancellable = true)
    private void onRenderExperienceBar(class_332 guiGraphics, int x, CallbackInfo ci) {
        if (HandOmitState.isInstructionsActive()) {
            ci.cancel();
        }
    }

    @Inject(method = "method_1760(Lnet/minecraft/class_332;)V", at = @At("HEAD"), cancellable = true)
    private void onRenderPlayerHealth(class_332 guiGraphics, CallbackInfo ci) {
        if (HandOmitState.isInstructionsActive()) {
            ci.cancel();
        }
    }
}
