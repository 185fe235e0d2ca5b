// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses, executes and completes input.
package com.mojang.brigadier;

import com.mojang.brigadier.ParseResults.Step;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private record Walk<S>(List<Step<S>> steps, int end, Map<CommandNode<S>, CommandSyntaxException> errors) {
    }

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader reader, S source) {
        String input = reader.getString();
        int start = reader.getCursor();
        Walk<S> walk = walk(root, input, start, start, source, List.of());
        StringReader rest = new StringReader(input);
        rest.setCursor(walk.end());
        CommandContext<S> context = context(source, input, walk.steps(), walk.steps().size());
        return new ParseResults<>(context, rest, walk.errors(), start, walk.steps());
    }

    /** Tries every usable child at cursor and keeps the branch that reads furthest (literals win ties). */
    private Walk<S> walk(CommandNode<S> node, String input, int cursor, int end, S source, List<Step<S>> steps) {
        Walk<S> best = null;
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        // Brigadier itself tries only the literal when the next word names one, and otherwise the
        // arguments; here the arguments are tried as well, and the branch that reads furthest
        // wins.
        for (boolean literals : new boolean[]{true, false}) {
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode != literals || !child.canUse(source)) continue;
                StringReader reader = new StringReader(input);
                reader.setCursor(cursor);
                Object value = null;
                if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    try {
                        value = argument.getType().parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw new CommandSyntaxException(new LiteralMessage(
                                    "Expected whitespace to end one argument, but found trailing data"), input, reader.getCursor());
                        }
                    } catch (CommandSyntaxException e) {
                        errors.put(child, e);
                        continue;
                    }
                } else {
                    int after = cursor + child.getName().length();
                    if (!input.startsWith(child.getName(), cursor) || after < input.length() && input.charAt(after) != ' ') continue;
                    reader.setCursor(after);
                }
                List<Step<S>> next = new ArrayList<>(steps);
                next.add(new Step<>(child, cursor, reader.getCursor(), value));
                Walk<S> walk = reader.canRead(2)
                        ? walk(child, input, reader.getCursor() + 1, reader.getCursor(), source, next)
                        : new Walk<>(next, reader.getCursor(), Map.of());
                if (best == null || walk.end() > best.end()) best = walk;
            }
        }
        return best != null ? best : new Walk<>(steps, end, errors);
    }

    private CommandContext<S> context(S source, String input, List<Step<S>> steps, int count) {
        Map<String, Object> arguments = new LinkedHashMap<>();
        for (Step<S> step : steps.subList(0, count)) {
            if (step.value() != null) arguments.put(step.node().getName(), step.value());
        }
        return new CommandContext<>(source, input, arguments, count == 0 ? null : steps.get(count - 1).node().getCommand());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        String input = reader.getString();
        if (reader.canRead()) {
            if (parse.steps.isEmpty()) throw error("Unknown command", input, parse.start);
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw error("Incorrect argument for command", input, reader.getCursor() + 1);
        }
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) throw error("Unknown or incomplete command", input, reader.getCursor());
        // Only the last matched node's command runs; Brigadier's execute also follows redirects
        // and forks, which get no handling here.
        return context.getCommand().run(context);
    }

    private static CommandSyntaxException error(String message, String input, int cursor) {
        return new CommandSyntaxException(new LiteralMessage(message), input, cursor);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        return getCompletionSuggestions(parse, parse.getReader().getString().length());
    }

    /** Completes the word ending at cursor from the children of the last node matched before it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        String input = parse.getReader().getString().substring(0, cursor);
        S source = parse.getContext().getSource();
        CommandNode<S> parent = root;
        int start = parse.start;
        int count = 0;
        for (Step<S> step : parse.steps) {
            if (step.end() >= cursor) break;
            parent = step.node();
            start = step.end() + 1;
            count++;
        }
        CommandContext<S> context = context(source, input, parse.steps, count);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                SuggestionsBuilder own = new SuggestionsBuilder(input, start);
                SuggestionProvider<S> custom = argument.getCustomSuggestions();
                try {
                    Suggestions found = (custom != null ? custom.getSuggestions(context, own)
                            : argument.getType().listSuggestions(context, own)).join();
                    for (Suggestion suggestion : found.getList()) builder.suggest(suggestion.getText());
                } catch (CommandSyntaxException | RuntimeException ignored) {
                    // a failing provider offers nothing
                }
            } else if (child.getName().toLowerCase().startsWith(builder.getRemainingLowerCase())) {
                builder.suggest(child.getName());
            }
        }
        return builder.buildFuture();
    }
}
