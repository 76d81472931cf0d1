// Stand-in for Minecraft: the game modes and the abilities each gives a player.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR;

    /** updatePlayerAbilities */
    public void m_46398_(Abilities abilities) {
        // Unlike Minecraft, this stub leaves mayBuild as it was.
        abilities.f_35936_ = this == CREATIVE || this == SPECTATOR; // mayfly
        abilities.f_35937_ = this == CREATIVE; // instabuild
        abilities.f_35934_ = this == CREATIVE || this == SPECTATOR; // invulnerable
        if (this == SPECTATOR) {
            abilities.f_35935_ = true;
        } else if (this != CREATIVE) {
            abilities.f_35935_ = false;
        }
    }
}
