// Stand-in for Minecraft: the GUI draw calls of one frame, recorded (text with its place).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final List<Text> texts = new ArrayList<>();

    /** drawString: returns the x just past the text (one more with a shadow), as the game does. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        // Colour and shadow are not kept.
        texts.add(new Text(text, x, y));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public List<Text> texts() {
        return texts;
    }

    public record Text(String text, int x, int y) {
    }
}
