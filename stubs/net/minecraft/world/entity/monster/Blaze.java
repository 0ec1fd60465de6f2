// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.monster;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A blaze; bit 1 of its flags means "charged", shown on fire. */
public class Blaze extends Monster {
    private static final EntityDataAccessor<Byte> f_32216_ = new EntityDataAccessor<>(16, (byte) 0);

    public Blaze(EntityType<? extends Blaze> type, Level level) {
        super(type, level);
    }

    public boolean isCharged() {
        return (m_20088_().m_135370_(f_32216_) & 1) != 0;
    }
}
