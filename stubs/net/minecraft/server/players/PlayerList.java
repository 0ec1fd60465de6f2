// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.server.players;

import java.util.List;

import net.minecraft.network.chat.Component;

public class PlayerList {
    private final List<String> chat;

    public PlayerList(List<String> chat) {
        this.chat = chat;
    }

    public void m_240416_(Component message, boolean overlay) {
        chat.add(message.toString());
    }
}
