// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.network.chat;

/** A chat text; the stand-in keeps the plain string. */
public record Component(String text) {
    public static Component m_237113_(String text) {
        return new Component(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
