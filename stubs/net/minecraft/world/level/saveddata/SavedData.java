// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Data saved with the world; the stand-in saves every live object, so marking it dirty changes nothing. */
public abstract class SavedData {
    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
    }
}
