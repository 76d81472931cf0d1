/*
 * Draws a percentage label for the local player's stealth progress, centred horizontally just
 * below the middle of the screen. It is skipped while f_91080_ is set or the progress is at most
 * 0.001. If ChargedAttackHudRenderer reports its HUD as visible, the label moves two text lines
 * lower.
 */
package com.jaltefen.gy_trinket.client;

import com.jaltefen.gy_trinket.client.attack_mode.charged_attack.ChargedAttackHudRenderer;
import com.jaltefen.gy_trinket.core.ghost_fuselage.GhostFuselageClientData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * 客户端幽灵战机隐身 HUD 显示。
 * 当幽灵战机隐身程度>0时，在准星正下方显示"隐身%"百分比文本。
 */
public class GhostStealthHudRenderer {

    private static final int TEXT_COLOR = 0xFF4AA8FF; // 浅蓝色
    /**
     * A single shared instance; it holds no state of its own.
     */
    private static final GhostStealthHudRenderer INSTANCE = new GhostStealthHudRenderer();

    public static GhostStealthHudRenderer getInstance() {
        return INSTANCE;
    }

    private GhostStealthHudRenderer() {
    }

    /**
     * 在游戏 HUD 上渲染隐身百分比。
     */
    public void render(GuiGraphics guiGraphics) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
            return;
        }

        float stealthProgress = GhostFuselageClientData.getStealthProgress(minecraft.f_91074_.m_19879_());
        // Exactly 0.001 hides the label here, while the attack handler still sends at that value.
        if (stealthProgress <= 0.001f) {
            return;
        }

        Font font = minecraft.f_91062_;
        // The percentage is truncated, so 0.999 shows 99 and 0.005 shows 0 even though the label
        // is drawn.
        String text = String.format("隐身 %d%%", (int)(stealthProgress * 100));

        int screenWidth = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();
        int centerX = screenWidth / 2;
        int centerY = screenHeight / 2;

        // 渲染在准星下方（如果攻击技能 HUD 显示中，则更下方）
        int textWidth = font.m_92895_(text);
        // A 40-pixel-wide text on a 320-wide screen starts at x = 160 − 20 = 140.
        int textX = centerX - textWidth / 2;
        int textY;
        if (ChargedAttackHudRenderer.isHudVisible()) {
            // 攻击技能 HUD 存在，跳过其 2 行
            textY = centerY + 5 + (font.f_92803_ + 2) * 2;
        } else {
            textY = centerY + 5;
        }

        guiGraphics.m_280056_(font, text, textX, textY, TEXT_COLOR, true);
    }
}
