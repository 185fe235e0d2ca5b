package me.elb.Setsumeisho.data;

import me.elb.Setsumeisho.event.HandOmitState;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "setsumeisho",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT
)
public class HandRenderHandler {

    /**
     * Cancela el renderizado de la mano mientras la cámara de comandos está activa.
     */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // HandOmitState also reports true for a short delay after the camera stops, so the hand
        // stays hidden through that delay too.
        if (HandOmitState.isCmdCamActive()) {
            event.setCanceled(true);
        }
    }

    /**
     * Cancela el renderizado del crosshair (mira) mientras la cámara de comandos está activa.
     */
    @SubscribeEvent
    public static void onRenderGuiOverlayPre(RenderGuiOverlayEvent.Pre event) {
        // Matches only the vanilla crosshair overlay by its full id; every other overlay still
        // draws.
        if (event.getOverlay().id().equals(ResourceLocation.fromNamespaceAndPath("minecraft", "crosshair"))) {
            if (HandOmitState.isCmdCamActive()) {
                event.setCanceled(true);
            }
        }
    }
}
