// Stand-in for Forge: client input events. InteractionKeyMappingTriggered is posted when the attack, use or
// pick-block key is pressed, before the game acts on it; cancelling it stops the game's own handling.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    /** Which of the three interaction keys was pressed. */
    public enum Key {
        ATTACK,
        USE,
        PICK_BLOCK
    }

    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final Key key;

        /**
         * Drops the hand, which Forge's getHand returns.
         */
        public InteractionKeyMappingTriggered(Key key, InteractionHand hand) {
            this.key = key;
        }

        public boolean isAttack() {
            return key == Key.ATTACK;
        }
    }
}
