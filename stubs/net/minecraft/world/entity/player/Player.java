// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A player: no Mob. Creative and spectator are host-set. */
public class Player extends LivingEntity {
    public boolean creative;
    public boolean spectator;

    public Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    public boolean m_7500_() {
        return creative;
    }

    @Override
    public boolean m_5833_() {
        return spectator;
    }
}
