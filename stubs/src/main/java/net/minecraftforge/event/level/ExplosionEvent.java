// Stand-in for Forge: explosion events; Start is posted before an explosion and cancelling it stops it.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Explosion explosion;

    /**
     * The level is dropped here; Forge's event offers getLevel.
     */
    public ExplosionEvent(Level level, Explosion explosion) {
        this.explosion = explosion;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    public static class Start extends ExplosionEvent {
        public Start(Level level, Explosion explosion) {
            super(level, explosion);
        }
    }
}
