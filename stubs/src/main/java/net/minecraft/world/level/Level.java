// Stand-in for Minecraft: a level holding entities.
package net.minecraft.world.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.world.entity.Entity;

public class Level {
    public final boolean f_46443_;
    protected final List<Entity> entities = new CopyOnWriteArrayList<>();
    private long gameTime;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public long m_46467_() {
        return gameTime;
    }

    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public List<Entity> entities() {
        return entities;
    }

    /** One tick of this level: time advances and each entity ticks. */
    public void tick() {
        gameTime++;
        for (Entity e : entities) {
            e.m_8119_();
        }
    }
}
