/*
 * Adds the `/minimize` command with `visible`, `position` and `size` subcommands, each aimed at a
 * player selector. Each handler resolves the selected players and fetches each one's `PlayerMin`
 * from `PlayerMinManager`. It changes only the part of the state that its subcommand names, then
 * calls `sync`. `sync` always sends the full state (flag, position and size) in one
 * `MinimizeSyncS2CPacket`, so the client receives the complete picture even though only one part
 * changed.
 */
package me.elb.setsumeisho.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import me.elb.setsumeisho.data.PlayerMin;
import me.elb.setsumeisho.data.PlayerMinManager;
import me.elb.setsumeisho.networking.DynamicMessages;
import me.elb.setsumeisho.networking.packets.MinimizeSyncS2CPacket;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_3222;

public class DynamicCommand {
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // `requires` limits both running and suggesting the command to sources for which
        // `method_9259(2)` holds.
        dispatcher.register(class_2170.method_9247("minimize").requires(src -> src.method_9259(2))

                /* SET ENABLED */
                .then(class_2170.method_9247("visible")
                        .then(class_2170.method_9244("players", class_2186.method_9308())
                                .then(class_2170.method_9244("boolean", BoolArgumentType.bool())
                                        .executes(DynamicCommand::setVisible)
                                )
                        ))

                // /minimize position <players> <posX> <posY>
                .then(class_2170.method_9247("position")
                        .then(class_2170.method_9244("players", class_2186.method_9308())
                                .then(class_2170.method_9244("posX", FloatArgumentType.floatArg(0, 1))
                                        .then(class_2170.method_9244("posY", FloatArgumentType.floatArg(0, 1))
                                                .executes(DynamicCommand::setPosition)
                                        )
                                )
                        ))
                .then(class_2170.method_9247("size")
                        .then(class_2170.method_9244("players", class_2186.method_9308())
                                .then(class_2170.method_9244("sizeX", FloatArgumentType.floatArg(0, 1))
                                        .then(class_2170.method_9244("sizeY", FloatArgumentType.floatArg(0, 1))
                                                .executes(DynamicCommand::setSize)
                                        )
                                )
                        ))
        );
    }

    /* ---------------- handlers ---------------- */

    private static int setVisible(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        // Resolves the "players" selector argument into the players that the handler loops over.
        Collection<class_3222> players = class_2186.method_9312(ctx, "players");
        boolean enabled = BoolArgumentType.getBool(ctx, "boolean");
        for (class_3222 p : players) {
            // The state object fetched here is the one `PlayerMinManager` returns for this player.
            // The setter changes it before `sync` reads it, so the packet carries the new value.
            PlayerMin min = PlayerMinManager.get(p);
            min.setEnabled(enabled);
            sync(min, p);
        }
        // Returns 1 whatever the number of players affected.
        return 1;
    }

    private static int setPosition(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        Collection<class_3222> players = class_2186.method_9312(ctx, "players");
        float posX = FloatArgumentType.getFloat(ctx, "posX");
        float posY = FloatArgumentType.getFloat(ctx, "posY");
        for (class_3222 p : players) {
            PlayerMin min = PlayerMinManager.get(p);
            // Only the position changes. The flag and size already stored for the player are kept
            // and re-sent by `sync`.
            min.setPosition(posX, posY);
            sync(min, p);
        }
        return 1;
    }

    private static int setSize(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        Collection<class_3222> players = class_2186.method_9312(ctx, "players");
        float sizeX = FloatArgumentType.getFloat(ctx, "sizeX");
        float sizeY = FloatArgumentType.getFloat(ctx, "sizeY");
        for (class_3222 p : players) {
            PlayerMin min = PlayerMinManager.get(p);
            // The same pattern as `setPosition`, but only the two size fields change.
            min.setSize(sizeX, sizeY);
            sync(min, p);
        }
        return 1;
    }

    /**
     * Builds the packet from the current getters and sends it to player `p` alone. Other players'
     * clients are not told of this player's state.
     */
    private static void sync(PlayerMin data, class_3222 p) {
        DynamicMessages.sendToPlayer(
                new MinimizeSyncS2CPacket(data.isEnabled(),
                        data.getPosX(),
                        data.getPosY(),
                        data.getSizeX(),
                        data.getSizeY()),
                p);
    }
}
