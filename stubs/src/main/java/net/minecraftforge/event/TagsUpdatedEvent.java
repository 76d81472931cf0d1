// Stand-in for Forge: posted on the game bus after tags were (re)bound by a data load.
package net.minecraftforge.event;

import net.minecraft.core.RegistryAccess;
import net.minecraftforge.eventbus.api.Event;

public class TagsUpdatedEvent extends Event {
    /** The registries and the cause: no listener reads them, so they are not kept. */
    public TagsUpdatedEvent(RegistryAccess registryAccess, boolean fromClientPacket) {
    }
}
