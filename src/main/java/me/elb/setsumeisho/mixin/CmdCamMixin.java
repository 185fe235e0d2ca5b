/*
 * Hooks CmdCam's CamRun to publish into HandOmitState whether a camera path is actively playing,
 * which the HUD mixins read to hide their elements. Each renderTick recomputes the flag, while
 * stop and pause clear it at once so the HUD returns without waiting for another tick. CamRun's
 * writes to Options.hideGui are dropped, leaving HUD hiding to those mixins.
 */
package me.elb.Setsumeisho.mixin;

import me.elb.Setsumeisho.event.HandOmitState;

import net.minecraft.client.Options;
import net.minecraft.world.level.Level;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "team.creative.cmdcam.common.scene.run.CamRun", remap = false)
public abstract class CmdCamMixin {

    @Shadow
    public abstract boolean playing();

    @Shadow
    public abstract boolean done();

    // Swallows CamRun's writes to hideGui so the GUI flag is left untouched
    @Redirect(
        method = "renderTick",
        at = @At(
            value = "FIELD",
            target = "Lnet/minecraft/client/Options;hideGui: Z",
            opcode = Opcodes.PUTFIELD
        ),
        remap = false
    )
    private void cancelHideGui(Options options, boolean value) {
    }

    @Inject(method = "renderTick", at = @At("HEAD"), remap = false)
    private void onRenderTick(Level level, float partialTicks, CallbackInfo ci) {
        // A run that still reports playing but is already done counts as inactive, so the HUD
        // returns when the path ends.
        boolean isPlaying = playing() && !done();
        HandOmitState.setCmdCamActive(isPlaying);
    }

    @Inject(method = "stop", at = @At("HEAD"), remap = false)
    private void onStop(CallbackInfo ci) {
        HandOmitState.setCmdCamActive(false);
    }

    @Inject(method = "pause", at = @At("HEAD"), remap = false)
    private void onPause(CallbackInfo ci) {
        HandOmitState.setCmdCamActive(false);
    }
}
