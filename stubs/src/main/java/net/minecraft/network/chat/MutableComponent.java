// Stand-in for Minecraft: a chat text whose style can still be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final List<Object> args;
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = Collections.unmodifiableList(Arrays.asList(args));
    }

    /** withStyle(format) */
    public MutableComponent m_130940_(ChatFormatting format) {
        // Formats pile up in a list here, whereas Minecraft folds each into a single style, so a
        // later color replaces an earlier one.
        style.add(format);
        return this;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public List<Object> getArgs() {
        return args;
    }

    @Override
    public List<ChatFormatting> getStyle() {
        return Collections.unmodifiableList(style);
    }

    @Override
    public String getString() {
        return text != null ? text : args.isEmpty() ? key : key + args;
    }

    @Override
    public String toString() {
        return getString();
    }
}
