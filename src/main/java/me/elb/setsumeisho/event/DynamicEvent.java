/*
 * Common listeners that register commands and drop a player's language entry on logout. They also
 * register and attach the PlayerMin capability, carry it across death respawns and push its values
 * to the client when a player joins a level. The clone and join handlers only act if the
 * capability was registered and attached; otherwise their ifPresent callbacks do nothing.
 */
package me.elb.Setsumeisho.event;

import me.elb.setsumeisho.command.DynamicCommand;
import me.elb.setsumeisho.command.OpenInstructionCommand;
import me.elb.setsumeisho.command.PretranslateCommand;
import me.elb.setsumeisho.data.PlayerLanguageRegistry;
import me.elb.setsumeisho.data.PlayerMin;
import me.elb.Setsumeisho.data.PlayerMinProvider;
import me.elb.setsumeisho.networking.DynamicMessages;
import me.elb.setsumeisho.networking.packets.MinimizeSyncS2CPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "setsumeisho")
public class DynamicEvent {

    @SubscribeEvent
    public static void onCommandsRegister(RegisterCommandsEvent event) {
        // DynamicCommand registers through its constructor and the other two through a static
        // register call, all on the same dispatcher.
        new DynamicCommand(event.getDispatcher());
        OpenInstructionCommand.register(event.getDispatcher());
        PretranslateCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(final PlayerEvent.PlayerLoggedOutEvent event) {
        // Only ServerPlayer entities have their language entry removed, keyed by the value
        // m_20148_ returns.
        if (event.getEntity() instanceof ServerPlayer) {
            PlayerLanguageRegistry.removePlayerLanguage(event.getEntity().m_20148_());
        }
    }

    @SubscribeEvent
    public static void onAttachCapabilitiesPlayer(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player player) {
            // Skips attaching when the entity already exposes PLAYER_MIN, so a second provider is
            // not added under the same key.
            if (!player.getCapability(PlayerMinProvider.PLAYER_MIN).isPresent()) {
                event.addCapability(
                        ResourceLocation.fromNamespaceAndPath("setsumeisho", "properties"),
                        new PlayerMinProvider()
                );
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerCloned(PlayerEvent.Clone event) {
        // When isWasDeath is false, nothing is copied here.
        if (event.isWasDeath()) {
            // The dead player's capabilities are invalidated; they are revived for the copy and
            // invalidated again after it.
            event.getOriginal().reviveCaps();
            // The copy happens only if both the old and the new player expose the capability;
            // newStore then takes all five fields from oldStore.
            event.getOriginal().getCapability(PlayerMinProvider.PLAYER_MIN).ifPresent(oldStore -> {
                event.getEntity().getCapability(PlayerMinProvider.PLAYER_MIN).ifPresent(newStore -> {
                    newStore.copyFrom(oldStore);
                });
            });
            event.getOriginal().invalidateCaps();
        }
    }

    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(PlayerMin.class);
    }

    @SubscribeEvent
    public static void onPlayerJoinWorld(EntityJoinLevelEvent event) {
        // Runs only when m_5776_ returns false and the entity is a ServerPlayer. It sends one
        // packet with the stored values in the order enabled, posX, posY, sizeX, sizeY.
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof ServerPlayer player) {
            player.getCapability(PlayerMinProvider.PLAYER_MIN).ifPresent(min -> {
                DynamicMessages.sendToPlayer(new MinimizeSyncS2CPacket(
                        min.isEnabled(), min.getPosX(), min.getPosY(), min.getSizeX(), min.getSizeY()
                ), player);
            });
        }
    }
}
