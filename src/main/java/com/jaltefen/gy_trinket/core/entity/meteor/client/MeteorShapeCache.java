/*
 * Keeps generated meteor shapes by seed, size and fragment flag, so the renderer can ask for a
 * shape every frame without regenerating it. At most 128 shapes are held at once.
 */
package com.jaltefen.gy_trinket.core.entity.meteor.client;

import com.jaltefen.gy_trinket.core.entity.meteor.MeteorShape;
import com.jaltefen.gy_trinket.core.entity.meteor.MeteorSize;

import java.util.LinkedHashMap;
import java.util.Map;

final class MeteorShapeCache {
    private static final int MAX_ENTRIES = 128;
    // Access-ordered map that evicts the least recently used shape once full
    private static final Map<Key, MeteorShape> CACHE = new LinkedHashMap<>(MAX_ENTRIES, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, MeteorShape> eldest) {
            // Checked after each insert, so adding a 129th distinct key evicts the least recently
            // accessed one.
            return size() > MAX_ENTRIES;
        }
    };

    private MeteorShapeCache() {
    }

    static MeteorShape get(long seed, MeteorSize size, boolean fragment) {
        Key key = new Key(seed, size, fragment);
        MeteorShape shape = CACHE.get(key);
        // On a miss the shape is generated and stored, and later calls with an equal key return
        // that same instance.
        if (shape == null) {
            shape = MeteorShape.generate(seed, size, fragment);
            CACHE.put(key, shape);
        }
        return shape;
    }

    /**
     * Record equality compares all three components, so keys that differ only in the fragment flag
     * are cached separately.
     */
    private record Key(long seed, MeteorSize size, boolean fragment) {
    }
}
