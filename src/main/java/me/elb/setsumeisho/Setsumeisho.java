/*
 * Sets up the mod's shared and server side when the game loads. It prepares the instructions
 * folder under the loader's config directory and registers seven payload types: five sent from
 * server to client and two sent from client to server. It then attaches server receivers and keeps
 * `PlayerLanguageRegistry` in step with connections: a player's language is added on join and
 * removed on disconnect. It also adds the `DynamicCommand`, `OpenInstructionCommand` and
 * `PretranslateCommand` trees whenever commands are registered.
 */
package me.elb.setsumeisho;

import com.mojang.logging.LogUtils;

import me.elb.setsumeisho.command.DynamicCommand;
import me.elb.setsumeisho.command.OpenInstructionCommand;
import me.elb.setsumeisho.command.PretranslateCommand;
import me.elb.setsumeisho.data.PlayerLanguageRegistry;
import me.elb.setsumeisho.event.InstructionsFolderInitializer;
import me.elb.setsumeisho.networking.DynamicMessages;
import me.elb.setsumeisho.networking.packets.BackgroundTexturePacket;
import me.elb.setsumeisho.networking.packets.ClientLanguageC2SPacket;
import me.elb.setsumeisho.networking.packets.CloseInstructionPacket;
import me.elb.setsumeisho.networking.packets.MinimizeSyncS2CPacket;
import me.elb.setsumeisho.networking.packets.OpenInstructionScreenPacket;
import me.elb.setsumeisho.networking.packets.PretranslatedCachePacket;
import me.elb.setsumeisho.networking.packets.TriggerMinimizeCommandC2SPacket;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.slf4j.Logger;

public class Setsumeisho implements ModInitializer {

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Identifier built from the "setsumeisho" namespace and the "keyboard" path, held as a shared
     * constant.
     */
    public static final class_2960 FONT = class_2960.method_60655("setsumeisho", "keyboard");

    @Override
    public void onInitialize() {
        LOGGER.info("Setsumeisho mod initialized");
        // Runs before any payload or event registration, so the folder setup is finished before
        // commands or packets can touch it.
        InstructionsFolderInitializer.initialize(FabricLoader.getInstance().getConfigDir());

        // The payload types must be registered before `DynamicMessages.registerServerReceivers()`
        // below, because Fabric networking requires a payload type to be known before a receiver
        // is bound to it.
        PayloadTypeRegistry.playS2C().register(MinimizeSyncS2CPacket.ID, MinimizeSyncS2CPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenInstructionScreenPacket.ID, OpenInstructionScreenPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(TriggerMinimizeCommandC2SPacket.ID, TriggerMinimizeCommandC2SPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(PretranslatedCachePacket.ID, PretranslatedCachePacket.CODEC);
        PayloadTypeRegistry.playC2S().register(ClientLanguageC2SPacket.ID, ClientLanguageC2SPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(BackgroundTexturePacket.ID, BackgroundTexturePacket.CODEC);
        PayloadTypeRegistry.playS2C().register(CloseInstructionPacket.ID, CloseInstructionPacket.CODEC);
        DynamicMessages.registerServerReceivers();

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            try {
                // Language code from the client options, e.g. "en_us" -> "en"
                String lang = player.method_53823().comp_1951();
                // A null or empty language leaves the registry untouched for this player, so any
                // later lookup finds no entry for them.
                if (lang != null && !lang.isEmpty()) {
                    // Only the part before the first underscore is kept, so "pt_br" becomes "pt".
                    // A code without an underscore, such as "en", is stored unchanged.
                    if (lang.contains("_")) lang = lang.split("_")[0];
                    PlayerLanguageRegistry.setPlayerLanguage(player, lang);
                    LOGGER.info("[Setsumeisho] Language of {}: {}", player.method_5477().getString(), lang);
                }
            } catch (Exception e) {
                LOGGER.warn("[Setsumeisho] Error detecting language of {}: {}", player.method_5477().getString(), e.getMessage());
            }
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Removing the entry on disconnect keeps the registry from growing with players who
            // have left.
            PlayerLanguageRegistry.removePlayerLanguage(handler.method_32311().method_5667());
        });

        // The lambda runs each time the callback fires, so all three command trees are re-added to
        // each new dispatcher.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
                    DynamicCommand.register(dispatcher);
                    OpenInstructionCommand.register(dispatcher);
                    PretranslateCommand.register(dispatcher);
                }
        );
    }
}
