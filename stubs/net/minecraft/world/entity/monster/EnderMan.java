// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An enderman; "creepy" is the stare state the game shows. */
public class EnderMan extends Monster {
    private boolean creepy;

    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }

    public boolean m_32531_() {
        return creepy;
    }

    public void m_32533_() {
        creepy = true;
    }
}
