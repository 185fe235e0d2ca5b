/*
 * Two head handlers on class_757 clear a cancellation already recorded on their CallbackInfo, so
 * method_3186 and method_3198 keep running; neither consults HandOmitState.
 */
package me.elb.setsumeisho.mixin.client;

import java.lang.reflect.Field;

import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_757.class, priority = 1100)
public class GameRendererMixin {
    @Inject(method = "method_3186(Lnet/minecraft/class_4587;F)V", at = @At("HEAD"), cancellable = true)
    private void uncancelBobView(class_4587 poseStack, float partialTick, CallbackInfo ci) {
        // Acts only when the callback already reports cancelled; an uncancelled call is left
        // alone.
        if (ci.isCancelled()) {
            try {
                // The flag is looked up by its declared name, made accessible and set to false; if
                // any step throws, the exception is printed and the callback stays cancelled.
                Field cancelledField = CallbackInfo.class.getDeclaredField("cancelled");
                cancelledField.setAccessible(true);
                cancelledField.setBoolean(ci, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Inject(method = "method_3198(Lnet/minecraft/class_4587;F)V", at = @At("HEAD"), cancellable = true)
    private void uncancelBobHurt(class_4587 poseStack, float partialTick, CallbackInfo ci) {
        // Same reflective steps as uncancelBobView, applied to method_3198.
        if (ci.isCancelled()) {
            try {
                Field cancelledField = CallbackInfo.class.getDeclaredField("cancelled");
                cancelledField.setAccessible(true);
                cancelledField.setBoolean(ci, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
