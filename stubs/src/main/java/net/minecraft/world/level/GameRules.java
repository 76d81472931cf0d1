// Stand-in for Minecraft: the server's game rules (the boolean ones the mod and levels read).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key f_46140_ = new Key("doDaylightCycle", true); // RULE_DAYLIGHT
    public static final Key f_46150_ = new Key("doWeatherCycle", true); // RULE_WEATHER_CYCLE

    private final Map<Key, BooleanValue> rules = new HashMap<>();

    public BooleanValue m_46170_(Key key) { // getRule
        return rules.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue));
    }

    public boolean m_46207_(Key key) { // getBoolean
        return m_46170_(key).m_46223_();
    }

    /** A rule's id and default. */
    public static final class Key {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean m_46223_() { // get
            return value;
        }

        /**
         * The server argument is ignored, unlike Minecraft's set, which also runs the rule's
         * change callback with it.
         */
        public void m_46246_(boolean value, MinecraftServer server) { // set
            this.value = value;
        }
    }
}
