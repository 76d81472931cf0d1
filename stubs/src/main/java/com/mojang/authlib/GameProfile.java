// Stand-in for authlib: a player's profile (only passed along; nothing reads it back).
package com.mojang.authlib;

import java.util.UUID;

public class GameProfile {
    /**
     * Keeps neither argument, unlike authlib, whose profile returns them from getId and getName.
     */
    public GameProfile(UUID id, String name) {
    }
}
