// Stand-in for Minecraft: the client's level, showing what the server level holds.
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level source;

    public ClientLevel(Level source) {
        super(true);
        this.source = source;
    }

    @Override
    public List<Entity> entities() {
        return source.entities();
    }
}
