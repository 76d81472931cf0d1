// Stand-in for Minecraft: a thrown ender pearl (its type is the mod's blacklisted projectile).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class ThrownEnderpearl extends ThrowableItemProjectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }

    @Override
    protected Item m_7881_() {
        // Air here, unlike Minecraft's ender pearl.
        return Items.f_41852_;
    }
}
