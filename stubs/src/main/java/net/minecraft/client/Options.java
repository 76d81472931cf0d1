// Stand-in for Minecraft: the client options the mod sets.
package net.minecraft.client;

public class Options {
    public boolean f_92126_ = true; // pauseOnLostFocus
    public boolean f_92062_; // hideGui
    /**
     * A plain int, where the game holds an option instance.
     */
    public int renderDistance = 12; // the renderDistance option, in chunks

    /** getEffectiveRenderDistance: the render distance option (no server limit in single player). */
    public int m_193772_() {
        return renderDistance;
    }
}
