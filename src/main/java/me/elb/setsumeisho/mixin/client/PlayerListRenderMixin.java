/*
 * Cancels the method_1919 target of class_355 at its start whenever HandOmitState reports
 * instructions active, following the same pattern as the other gating mixins in this package.
 */
package me.elb.setsumeisho.mixin.client;

import me.elb.setsumeisho.events.HandOmitState;

import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_332;
import net.minecraft.class_355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_355.class)
public class PlayerListRenderMixin {
    @Inject(method = "method_1919(Lnet/minecraft/class_332;ILnet/minecraft/class_269;Lnet/minecraft/class_266;)V", at = @At("HEAD"), cancellable = true)
    private void onRenderPlayerList(class_332 guiGraphics, int scaledWindowWidth, class_269 scoreboard, class_266 objective, CallbackInfo ci) {
        // Only the static flag decides; the width, class_269 and class_266 arguments are unused,
        // so the call is skipped whatever their values.
        if (HandOmitState.isInstructionsActive()) {
            ci.cancel();
        }
    }
}
