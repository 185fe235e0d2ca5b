/*
 * Hides the scoreboard sidebar and the hotbar while HandOmitState reports a playing camera path,
 * by cancelling each Gui draw method at its head.
 */
package me.elb.Setsumeisho.mixin;

import me.elb.Setsumeisho.event.HandOmitState;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.scores.Objective;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public class AntiSCMixin {

    @Inject(method = "displayScoreboardSidebar", at = @At("HEAD"), cancellable = true)
    private void displayScoreboardMixin(GuiGraphics pGuiGraphics, Objective pObjective, CallbackInfo ci) {
        // The flag is refreshed by CmdCamMixin, so these elements come back as soon as a stop, a
        // pause or a finished run clears it.
        if (HandOmitState.isCmdCamActive()) {
            ci.cancel();
        }
    }

    @Inject(method = "renderHotbar", at = @At("HEAD"), cancellable = true)
    private void renderHotbarMixin(float pPartialTick, GuiGraphics pGuiGraphics, CallbackInfo ci) {
        if (HandOmitState.isCmdCamActive()) {
            ci.cancel();
        }
    }
}
