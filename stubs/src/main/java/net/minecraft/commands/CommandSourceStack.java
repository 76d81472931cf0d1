// Stand-in for Minecraft: who runs a command, where, with which permission level, and where feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                              MinecraftServer server) {
        this(source, position, level, permissionLevel, server, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                               MinecraftServer server, boolean silent) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.silent = silent;
    }

    public CommandSourceStack m_81324_() { // withSuppressedOutput
        return new CommandSourceStack(source, position, level, permissionLevel, server, true);
    }

    public boolean m_6761_(int level) { // hasPermission
        return permissionLevel >= level;
    }

    public Vec3 m_81371_() { // getPosition
        return position;
    }

    public ServerLevel m_81372_() { // getLevel
        return level;
    }

    public MinecraftServer m_81377_() { // getServer
        return server;
    }

    /**
     * allowLogging is ignored here, and only silent gates output; in Minecraft a true value also
     * passes the message on to operators, and the source is asked whether it accepts success
     * output.
     */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) { // sendSuccess
        if (!silent) {
            source.m_213846_(message.get());
        }
    }

    public void m_81352_(Component message) { // sendFailure
        if (!silent) {
            source.m_213846_(message);
        }
    }
}
