// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.network.syncher;

/** The key of one synced value of an entity. */
public record EntityDataAccessor<T>(int id, T defaultValue) {
}
