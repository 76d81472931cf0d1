// Stand-in for Minecraft: a path inside the world's save folder.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78182_ = new LevelResource("."); // ROOT

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String m_78187_() { // getId
        return id;
    }
}
