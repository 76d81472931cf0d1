// Stand-in for blaze3d: the game window's size in pixels and the GUI's scaled size (the automatic GUI scale:
// the largest that keeps at least 320x240 GUI pixels).
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        this.guiScale = scale;
    }

    public int m_85441_() { // getWidth
        return width;
    }

    public int m_85442_() { // getHeight
        return height;
    }

    public int m_85445_() { // getGuiScaledWidth
        return (int) Math.ceil(width / (double) guiScale);
    }

    public int m_85446_() { // getGuiScaledHeight
        return (int) Math.ceil(height / (double) guiScale);
    }
}
