// Stand-in for Minecraft's entity argument, in its players form: parses a selector or a name and suggests both.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class class_2186 implements ArgumentType<class_2300> {
    private static final SimpleCommandExceptionType UNKNOWN_SELECTOR = new SimpleCommandExceptionType(new LiteralMessage("Unknown selector type"));
    private static final SimpleCommandExceptionType NO_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    private static final List<String> SELECTORS = List.of("@a", "@p", "@r", "@s");

    public static class_2186 method_9308() {
        return new class_2186();
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        // No permission check is made for @ selectors here, while the game requires level 2 to use
        // them.
        List<class_3222> players = context.getArgument(name, class_2300.class).players(context.getSource());
        if (players.isEmpty()) throw NO_PLAYER.create();
        return players;
    }

    @Override
    public class_2300 parse(StringReader reader) throws CommandSyntaxException {
        // Brackets, @e and UUIDs are not parsed, unlike in the game. A selector is @ plus one
        // character, so "@ab" yields "@a" and leaves "b" unread.
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String selector = "@" + (reader.canRead() ? reader.read() : "");
            if (!SELECTORS.contains(selector)) {
                reader.setCursor(start);
                throw UNKNOWN_SELECTOR.createWithContext(reader);
            }
            return new class_2300(selector);
        }
        return new class_2300(reader.readUnquotedString());
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase();
        SELECTORS.stream().filter(s -> s.startsWith(typed)).forEach(builder::suggest);
        if (context.getSource() instanceof class_2168 source) {
            source.method_9211().method_3760().method_14571().stream().map(p -> p.method_5477().getString())
                    .filter(n -> n.toLowerCase().startsWith(typed)).forEach(builder::suggest);
        }
        return builder.buildFuture();
    }
}
