/*
 * Starts the client side when the game loads. It loads and applies the translation config,
 * registers the overlay renderer and the client packet receivers, and then hooks two events. On
 * joining a server it sends the client's base language code in a `ClientLanguageC2SPacket`. On
 * each shader-effect render callback it drives the minimize shader through a fixed call sequence.
 */
package me.elb.setsumeisho.client;

import me.elb.setsumeisho.Setsumeisho;
import me.elb.setsumeisho.client.screens.SetsumeishoOverlayRenderer;
import me.elb.setsumeisho.client.shaders.ScreenMinimizeShader;
import me.elb.setsumeisho.networking.DynamicMessages;
import me.elb.setsumeisho.networking.packets.ClientLanguageC2SPacket;
import me.elb.setsumeisho.translation.TranslationConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_310;

import org.ladysnake.satin.api.event.ShaderEffectRenderCallback;

public class SetsumeishoClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        Setsumeisho.LOGGER.info("Setsumeisho client initialized");
        TranslationConfig translationConfig = TranslationConfig.load();
        translationConfig.apply();
        SetsumeishoOverlayRenderer.register();
        DynamicMessages.registerClientReceivers();
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            try {
                String clientLang = class_310.method_1551().method_1526().method_4669();
                // Uses the same trimming as the server's join handler, so "en_us" goes out as "en"
                // and both sides key on the same code.
                if (clientLang.contains("_")) clientLang = clientLang.split("_")[0];
                Setsumeisho.LOGGER.info("Sending client language to server: " + clientLang);
                DynamicMessages.sendToServer(new ClientLanguageC2SPacket(clientLang));
            } catch (Exception e) {
                Setsumeisho.LOGGER.warn("Error sending language to server: " + e.getMessage());
            }
        });

        ShaderEffectRenderCallback.EVENT.register(tickDelta -> {
            ScreenMinimizeShader shader = ScreenMinimizeShader.get();
            // The calls run in order: state is refreshed first, so that `beforeProcess` and
            // `render` work from this frame's values.
            shader.updateShaderState();
            shader.beforeProcess();
            shader.render(tickDelta);
        });
    }
}
