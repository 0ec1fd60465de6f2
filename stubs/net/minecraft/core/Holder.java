// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.core;

import java.util.function.Supplier;

/** A registered value, read with get() or m_203334_(). */
public record Holder<T>(T value) implements Supplier<T> {
    public T m_203334_() {
        return value;
    }

    @Override
    public T get() {
        return value;
    }
}
