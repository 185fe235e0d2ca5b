/*
 * Fires the Fabric connection events by hand after onInitialize has hooked the mod into them: JOIN
 * records fr from alex's fr_fr locale in PlayerLanguageRegistry, and DISCONNECT removes it, so the
 * lookup falls back to en.
 */
package me.elb.setsumeisho;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import me.elb.setsumeisho.data.PlayerLanguageRegistry;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class SetsumeishoTest {

    @Test
    void languageIsKeptFromJoinUntilDisconnect() {
        new Setsumeisho().onInitialize();
        class_3222 alex = new class_3222(UUID.randomUUID(), "Alex", null, "fr_fr", 0, line -> { }, (channel, bytes) -> { });

        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(alex.field_13987, null, null);
        assertEquals("fr", PlayerLanguageRegistry.getPlayerLanguage(alex));
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(alex.field_13987, null);
        assertEquals("en", PlayerLanguageRegistry.getPlayerLanguage(alex), "dropped: the default again");
    }
}
