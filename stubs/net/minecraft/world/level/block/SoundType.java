// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

/** The sounds of a block kind, named by the block's id. */
public record SoundType(String block) {
    public SoundEvent m_56778_() {
        return SoundEvent.of("block." + block + ".hit");
    }

    public SoundEvent m_56775_() {
        return SoundEvent.of("block." + block + ".break");
    }
}
