/*
 * Suppresses the player list overlay while a camera path plays: the render hook checks the shared
 * HandOmitState flag and cancels before anything is drawn.
 */
package me.elb.Setsumeisho.mixin;

import me.elb.Setsumeisho.event.HandOmitState;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerTabOverlay.class)
public class AntiTabMixin {

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void renderTabMixin(GuiGraphics pGuiGraphics, int pScreenW, Scoreboard pScoreboard, Objective pObjective, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole method body, so no part of the list is drawn for that
        // frame.
        if (HandOmitState.isCmdCamActive()) {
            ci.cancel();
        }
    }
}
