/*
 * Renders the overlay from SetsumeishoOverlayRenderer at the start of each method_1753 call on
 * class_329, without cancelling, so the target body still runs afterwards.
 */
package me.elb.setsumeisho.mixin.client;

import me.elb.setsumeisho.client.screens.SetsumeishoOverlayRenderer;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 900 is below the Mixin default of 1000; unlike the HotbarRenderMixin handlers on the
 * same class, this one ignores HandOmitState.
 */
@Mixin(value = class_329.class, priority = 900)
public class InGameHudMixin {

    @Inject(method = "method_1753(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", at = @At("HEAD"))
    private void renderOverlayBeforeBBS(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo ci) {
        SetsumeishoOverlayRenderer.getOverlay().render(guiGraphics);
    }
}
