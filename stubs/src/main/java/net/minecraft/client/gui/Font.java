// Stand-in for Minecraft: the GUI font's metrics. Without glyph data every character advances by the default
// font's common width (6 GUI pixels), and wide (CJK) characters by the unicode font's 9.
package net.minecraft.client.gui;

public class Font {
    public final int f_92803_ = 9; // lineHeight

    public int m_92895_(String text) { // width
        int width = 0;
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            width += text.codePointAt(i) >= 0x2E80 ? 9 : 6;
        }
        return width;
    }
}
