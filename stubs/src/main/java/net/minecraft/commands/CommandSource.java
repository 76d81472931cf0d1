// Stand-in for Minecraft: where a command's feedback goes (the server console, a player).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface CommandSource {
    void m_213846_(Component message); // sendSystemMessage
}
