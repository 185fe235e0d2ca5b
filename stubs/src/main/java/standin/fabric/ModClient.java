// Stand-in for Minecraft's client with the Fabric loader: starts the mod's entrypoints, connects the local player and
// renders frames (world, post effects, HUD) into a record of what was drawn.
package standin.fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_268;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.ladysnake.satin.api.event.ShaderEffectRenderCallback;
import org.ladysnake.satin.api.managed.ManagedShaderEffect;

import standin.launch.GameClient;

public final class ModClient implements GameClient {
    private static final int WIDTH = 960;
    private static final int HEIGHT = 540;

    final class_310 client;
    private final class_329 hud;
    private final class_757 gameRenderer = new class_757();
    private List<String> lastFrame = List.of("no frame drawn yet");

    public ModClient(String language) throws Exception {
        client = new class_310(language);
        hud = new class_329(client);
        FabricMod.initialize();
    }

    @Override
    public void join(String name, UUID uuid, String team, BiConsumer<String, byte[]> toServer) {
        client.field_1724 = new class_746(uuid, name, team != null ? new class_268(team) : null);
        ClientPlayNetworking.connect((channel, bytes) -> toServer.accept(channel.toString(), bytes));
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), null, client);
    }

    @Override
    public void receive(String channel, byte[] bytes) {
        ClientPlayNetworking.receive(client, id(channel), bytes);
    }

    /** The identifier a "namespace:path" channel name stands for. */
    static class_2960 id(String channel) {
        String[] parts = channel.split(":", 2);
        return class_2960.method_60655(parts[0], parts[1]);
    }

    @Override
    public void chat(String line) {
        hud.chat.messages.add(line);
    }

    public void setPlayerList(List<String> names) {
        hud.playerList.names.clear();
        hud.playerList.names.addAll(names);
    }

    @Override
    public void frame() {
        client.runTasks();
        float tickDelta = 1f;
        gameRenderer.renderWorld(tickDelta);
        ManagedShaderEffect.lastRender = null;
        ShaderEffectRenderCallback.EVENT.invoker().renderShaderEffects(tickDelta);
        class_332 context = new class_332(WIDTH, HEIGHT);
        hud.method_1753(context, new class_9779(tickDelta));
        List<String> frame = new ArrayList<>();
        frame.add("screen " + WIDTH + "x" + HEIGHT);
        frame.add("  world: " + String.join(", ", gameRenderer.viewEffects));
        String effect = ManagedShaderEffect.lastRender;
        frame.add("  post effect: " + (effect != null ? effect : "none"));
        context.drawn.forEach(line -> frame.add("  " + line));
        lastFrame = frame;
    }

    @Override
    public List<String> screen() {
        return lastFrame;
    }
}
