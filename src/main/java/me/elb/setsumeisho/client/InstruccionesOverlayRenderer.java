/*
 * Client-only Forge-bus subscriber that draws a single white-tinted instructions overlay whenever
 * a post GUI-overlay event fires. The show and reset helpers call static methods on the overlay
 * class, so they act on class-level state rather than on this instance.
 */
package me.elb.Setsumeisho.client;

import me.elb.Setsumeisho.Setsumeisho;
import me.elb.Setsumeisho.client.screens.InstruccionesOverlay;
import me.elb.Setsumeisho.client.utils.Color;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Setsumeisho.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class InstruccionesOverlayRenderer {

    private static final InstruccionesOverlay overlay = new InstruccionesOverlay(new Color(1.0f, 1.0f, 1.0f));

    public static void showOverlay() {
        InstruccionesOverlay.show();
    }

    public static void resetOverlay() {
        InstruccionesOverlay.resetState();
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Forwards the event's GUI graphics and partial tick to the shared overlay on every
        // post-overlay event.
        overlay.render(event.getGuiGraphics(), event.getPartialTick());
    }
}
