/*
 * Cancels the method_1805 target of class_338 at its start while HandOmitState reports
 * instructions active, so none of that method's own code runs; otherwise the call proceeds
 * unchanged.
 */
package me.elb.setsumeisho.mixin.client;

import me.elb.setsumeisho.events.HandOmitState;

import net.minecraft.class_332;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_338.class)
public class ChatRenderMixin {
    @Inject(method = "method_1805(Lnet/minecraft/class_332;IIIZ)V", at = @At("HEAD"), cancellable = true)
    private void onRenderChat(class_332 guiGraphics, int currentTick, int mouseX, int mouseY, boolean focused, CallbackInfo ci) {
        // The static flag is read on every call, so toggling it takes effect from the next
        // invocation.
        if (HandOmitState.isInstructionsActive()) {
            ci.cancel();
        }
    }
}
