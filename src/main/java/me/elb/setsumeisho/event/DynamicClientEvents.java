/*
 * Client-only listeners. They hide first-person hand rendering while ClientPlayerMin reports
 * enabled. On login they clear temporary instruction entries and reset the overlay state, so
 * nothing from a previous session carries over.
 */
package me.elb.Setsumeisho.event;

import me.elb.Setsumeisho.client.ClientPlayerMin;
import me.elb.Setsumeisho.client.config.InstructionConfigLoader;
import me.elb.Setsumeisho.client.screens.InstruccionesOverlay;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "setsumeisho", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DynamicClientEvents {

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // Cancelling skips hand drawing only for this render pass.
        if (ClientPlayerMin.isEnabled()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        InstructionConfigLoader.clearTemporaryEntries();
        InstruccionesOverlay.resetState();
    }
}
