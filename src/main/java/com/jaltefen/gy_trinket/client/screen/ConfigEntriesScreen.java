/*
 * Lists the static config values of either ClientConfig or Config, found by reflection, as "path =
 * value" rows under a two-tab header, and handles left clicks on the tabs and on boolean rows.
 * m_7856_ rebuilds the entries for the open tab, rows() formats them, and m_88315_ draws tabs and
 * rows at offsets from TAB_Y, TOP and ROW_HEIGHT. m_6375_ maps a click back through those same
 * offsets, then either switches tab (rebuilding the entries) or flips a boolean value.
 */
package com.jaltefen.gy_trinket.client.screen;

import com.jaltefen.gy_trinket.config.ClientConfig;
import com.jaltefen.gy_trinket.config.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 配置条目界面 —— 通用页与客户端页列出各自配置的条目 ("路径 = 值"); 点击页签换页, 点击开关条目切换其值.
 *
 * <p>Layout: the two tabs share the top row (common on the left half, client on the right); the
 * entries follow, one row each, in the order the config class declares them.
 */
public class ConfigEntriesScreen extends Screen {

    /**
     * Drawing and hit-testing share these offsets: the tab band runs from TAB_Y to TAB_Y +
     * ROW_HEIGHT, and row i starts at TOP + i * ROW_HEIGHT.
     */
    static final int TAB_Y = 8;
    static final int TOP = 32;
    static final int ROW_HEIGHT = 12;

    private final Screen parent;
    private boolean clientTab;
    private final List<ForgeConfigSpec.ConfigValue<?>> entries = new ArrayList<>();

    public ConfigEntriesScreen(Screen parent, boolean clientTab) {
        super(Component.m_237113_("Valtenex"));
        this.parent = parent;
        this.clientTab = clientTab;
    }

    @Override
    protected void m_7856_() {
        // Cleared first so that a tab switch replaces the old list instead of appending to it.
        entries.clear();
        for (Field field : (clientTab ? ClientConfig.class : Config.class).getDeclaredFields()) {
            // Only static fields of a ConfigValue type are taken; SPEC is a ForgeConfigSpec, not a
            // ConfigValue, so it is skipped.
            if (Modifier.isStatic(field.getModifiers())
                    && ForgeConfigSpec.ConfigValue.class.isAssignableFrom(field.getType())) {
                try {
                    entries.add((ForgeConfigSpec.ConfigValue<?>) field.get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The rows shown: "path = value" per entry. */
    public List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (ForgeConfigSpec.ConfigValue<?> value : entries) {
            // For example, the opacity value defined after push("shield_particles") shows as
            // "shield_particles.opacity = 100" while at its default.
            rows.add(String.join(".", value.getPath()) + " = " + value.get());
        }
        return rows;
    }

    /** The tabs on the top row (the open one white), then one row per entry where clicks find it. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280056_(this.f_96547_, "Common", 8, TAB_Y + 2, clientTab ? 0xA0A0A0 : 0xFFFFFF, false);
        graphics.m_280056_(this.f_96547_, "Client", this.f_96543_ / 2 + 8, TAB_Y + 2, clientTab ? 0xFFFFFF : 0xA0A0A0, false);
        List<String> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            graphics.m_280056_(this.f_96547_, rows.get(i), 8, TOP + i * ROW_HEIGHT + 2, 0xFFFFFF, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return false;
        }
        if (mouseY >= TAB_Y && mouseY < TAB_Y + ROW_HEIGHT) {
            boolean client = mouseX >= this.f_96543_ / 2.0;
            if (client != clientTab) {
                clientTab = client;
                m_7856_();
            }
            return true;
        }
        // Floor keeps clicks above TOP negative: mouseY 50 gives (50 - 32) / 12 = 1.5, which is
        // row 1, and mouseY 25 gives row -1.
        int row = (int) Math.floor((mouseY - TOP) / ROW_HEIGHT);
        // The x position is never checked; clicks between the tab band and TOP, or below the last
        // row, are left unhandled.
        if (mouseY < TOP || row >= entries.size()) {
            return false;
        }
        // Only boolean entries react; number and list rows ignore the click and return false.
        if (entries.get(row) instanceof ForgeConfigSpec.BooleanValue toggle) {
            toggle.set(!toggle.get());
            return true;
        }
        return false;
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(parent);
    }
}
