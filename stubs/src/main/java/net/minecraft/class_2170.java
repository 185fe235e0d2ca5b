// Stand-in for Minecraft's command manager: the server's dispatcher with the vanilla "say" command.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2170 {
    public enum class_5364 { ALL, DEDICATED, INTEGRATED }

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        // Only say is registered, and it takes a plain greedy string instead of the game's signed
        // message argument.
        dispatcher.register(method_9247("say").requires(source -> source.method_9259(2))
                .then(method_9244("message", StringArgumentType.greedyString()).executes(ctx -> {
                    class_2168 source = ctx.getSource();
                    String sender = source.method_44023() != null ? source.method_44023().method_5477().getString() : "Server";
                    source.method_9211().broadcast("[" + sender + "] " + StringArgumentType.getString(ctx, "message"));
                    return 1;
                })));
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    /** Runs a parsed command; syntax errors and failures are reported to its source. */
    public void method_9249(ParseResults<class_2168> parse, String command) {
        class_2168 source = parse.getContext().getSource();
        try {
            dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            // The message and its context go out as one error line, where the game sends them as
            // separate lines.
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (Exception e) {
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
        }
    }
}
