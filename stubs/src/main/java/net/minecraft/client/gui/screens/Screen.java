// Stand-in for Minecraft: a GUI screen with its width (set when it opens) and mouse clicks.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected Minecraft f_96541_; // minecraft
    public int f_96543_; // width

    protected Screen(Component title) {
    }

    /** init(minecraft, width, height): the screen opens at the GUI's scaled size. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96543_ = width;
        m_7856_();
    }

    protected void m_7856_() { // init
    }

    /** mouseClicked: true when the screen used the click. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    public void m_7379_() { // onClose
        f_96541_.m_91152_(null);
    }

    public void m_7861_() { // removed
    }

    /** isPauseScreen: an open screen pauses a single-player game unless it says otherwise. */
    public boolean m_7043_() {
        return true;
    }
}
