// Stand-in for Minecraft: a chat text, either a literal or a translation key with its arguments.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.ChatFormatting;

/**
 * No siblings or Style here; Minecraft's components carry both.
 */
public interface Component {
    /** literal(text) */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable(key) */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable(key, args) */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args.clone());
    }

    /** The translation key, or null for a literal. */
    String getKey();

    List<Object> getArgs();

    List<ChatFormatting> getStyle();

    /** The text as a reader sees it without a language file: the literal, or key[args]. */
    String getString();
}
