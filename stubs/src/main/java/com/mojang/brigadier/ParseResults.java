// Stand-in for Brigadier's ParseResults: what a parse reached, where it stopped and why.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    /** One matched node: its input range [start, end) and parsed value (null for literals). */
    record Step<S>(CommandNode<S> node, int start, int end, Object value) {
    }

    private final CommandContext<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;
    final int start;
    final List<Step<S>> steps;

    ParseResults(CommandContext<S> context, StringReader reader, Map<CommandNode<S>, CommandSyntaxException> exceptions,
                 int start, List<Step<S>> steps) {
        this.context = context;
        this.reader = reader;
        this.exceptions = exceptions;
        this.start = start;
        this.steps = steps;
    }

    public CommandContext<S> getContext() {
        return context;
    }

    public StringReader getReader() {
        return reader;
    }

    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }
}
