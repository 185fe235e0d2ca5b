/*
 * Client-side setup for the mod. On the mod bus, it initializes the screen-minimize shader,
 * registers it for per-frame post-processing and applies the saved translation configuration. The
 * init method adds a nested handler to the Forge bus. When the player logs in, that handler reads
 * the client's language code, cuts it to its base part and sends it to the server in a packet.
 */
package me.elb.Setsumeisho.client;

import me.elb.Setsumeisho.Setsumeisho;
import me.elb.Setsumeisho.networking.DynamicMessages;
import me.elb.Setsumeisho.networking.packets.ClientLanguageC2SPacket;
import me.elb.Setsumeisho.shaders.ScreenMinimizeShader;
import me.elb.Setsumeisho.translation.TranslationConfig;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import team.lodestar.lodestone.systems.postprocess.PostProcessHandler;

@Mod.EventBusSubscriber(modid = Setsumeisho.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class InstructionsClient {

    /**
     * This step is needed because this class itself listens only on the mod bus, so without it the
     * login handler never runs.
     */
    public static void init() {
        // Register client-only Forge event handlers
        MinecraftForge.EVENT_BUS.register(ClientForgeEvents.class);
    }

    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // No client reload listeners are registered
    }

    /**
     * The shader is initialized before its instance is fetched and passed to the post-process
     * handler.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Inicializar shader para animación de minimización
        ScreenMinimizeShader.initialize();
        
        // Registrar la instancia para que se renderice cada frame
        PostProcessHandler.addInstance(ScreenMinimizeShader.get());
        
        // Aplicar configuración al cargar cliente
        TranslationConfig config = TranslationConfig.load();
        config.apply();
    }

    public static class ClientForgeEvents {

        @SubscribeEvent
        public static void onClientLoggedIn(ClientPlayerNetworkEvent.LoggingIn event) {
            try {
                // A code such as en_us becomes en, and a code without an underscore is kept whole.
                // A null or empty result sends nothing.
                String clientLang = Minecraft.m_91087_().m_91102_().m_264236_();
                if (clientLang != null && clientLang.contains("_")) {
                    clientLang = clientLang.split("_")[0];
                }
                if (clientLang == null || clientLang.isEmpty())
                    return;

                DynamicMessages.sendToServer(new ClientLanguageC2SPacket(clientLang));
            } catch (Exception ignored) {
            }
        }
    }
}
