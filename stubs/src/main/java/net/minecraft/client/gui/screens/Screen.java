// Stand-in for Minecraft: a GUI screen with its width and font (set when it opens), its drawing and mouse clicks.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected Minecraft f_96541_; // minecraft
    public int f_96543_; // width
    protected net.minecraft.client.gui.Font f_96547_; // font

    protected Screen(Component title) {
    }

    /** init(minecraft, width, height): the screen opens at the GUI's scaled size. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96543_ = width;
        this.f_96547_ = minecraft.f_91062_;
        m_7856_();
    }

    protected void m_7856_() { // init
    }

    /** render: each frame, after the HUD. */
    public void m_88315_(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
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
