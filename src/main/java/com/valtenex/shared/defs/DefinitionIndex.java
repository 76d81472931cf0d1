package com.valtenex.shared.defs;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/** 定义索引工具 —— 冻结定义集合, 并从模块树推出各类别的最终模块. */
public final class DefinitionIndex {
    private DefinitionIndex() {
    }

    /** Unmodifiable copy of the map, in its iteration order, with each value passed through freezeValue. */
    public static <K, V> Map<K, V> freeze(Map<K, V> source, Function<? super V, ? extends V> freezeValue) {
        Map<K, V> out = new LinkedHashMap<>();
        for (Map.Entry<K, V> e : source.entrySet()) {
            out.put(e.getKey(), freezeValue.apply(e.getValue()));
        }
        return Collections.unmodifiableMap(out);
    }

    /** Deep unmodifiable copy of a list of lists. */
    public static List<List<String>> freezeLists(List<List<String>> lists) {
        // Each inner list is copied with List.copyOf, which rejects null elements. The outer list
        // from toList cannot be changed either.
        return lists.stream().map(List::copyOf).toList();
    }

    /**
     * Per category, the modules of the last tier of its trees; trees of one category add up, and a
     * tree without tiers adds nothing.
     */
    public static <T> Map<String, Set<String>> finalModules(Collection<T> trees, Function<T, String> category,
            Function<T, List<List<String>>> tiers) {
        Map<String, Set<String>> out = new LinkedHashMap<>();
        for (T tree : trees) {
            List<List<String>> treeTiers = tiers.apply(tree);
            // A tree with no tiers adds no key, so its category may be absent rather than mapped
            // to an empty set.
            if (treeTiers.isEmpty()) {
                continue;
            }
            // Only the last tier counts. Two trees in "x" with last tiers [a, b] and [b, c] give x
            // mapped to {a, b, c}.
            out.computeIfAbsent(category.apply(tree), k -> new LinkedHashSet<>())
                    .addAll(treeTiers.get(treeTiers.size() - 1));
        }
        // Keys keep first-seen order, but Set.copyOf gives no fixed iteration order for each set's
        // modules.
        return freeze(out, Set::copyOf);
    }
}
