// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** Who runs a command: its level and permission level; answers are kept in {@link #feedback}. */
public class CommandSourceStack {
    public final List<String> feedback = new ArrayList<>();
    private final ServerLevel level;
    private final int permissionLevel;

    public CommandSourceStack(ServerLevel level, int permissionLevel) {
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public void m_81352_(Component message) {
        feedback.add("failure: " + message);
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        feedback.add(message.get().toString());
    }
}
