// Stand-in for Brigadier's Suggestions: a sorted list of distinct completions.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<Suggestion> list;

    Suggestions(List<Suggestion> suggestions) {
        TreeMap<String, Suggestion> byText = new TreeMap<>((a, b) -> {
            int c = a.compareToIgnoreCase(b);
            return c != 0 ? c : a.compareTo(b);
        });
        // Dedupes by text, breaking case-only ties case-sensitively; Brigadier dedupes whole
        // suggestions, sorting ignoring case only.
        for (Suggestion s : suggestions) byText.putIfAbsent(s.getText(), s);
        this.list = List.copyOf(byText.values());
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
