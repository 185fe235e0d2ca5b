/*
 * Keeps the chat box off screen during camera playback by cancelling ChatComponent's render at its
 * start whenever HandOmitState's flag is set.
 */
package me.elb.Setsumeisho.mixin;

import me.elb.Setsumeisho.event.HandOmitState;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatComponent.class)
public class AntiUIMixin {

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void renderChatMixin(GuiGraphics pGuiGraphics, int pTickCount, int pMouseX, int pMouseY, CallbackInfo ci) {
        // Only this render call is skipped; with the flag false the method runs unchanged.
        if (HandOmitState.isCmdCamActive()) {
            ci.cancel();
        }
    }
}
