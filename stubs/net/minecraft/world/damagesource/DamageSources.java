// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource("mob", mob, mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player, player);
    }

    public DamageSource m_269390_(Entity projectile, Entity thrower) {
        return new DamageSource("thrown", projectile, thrower);
    }

    public DamageSource m_269036_(Entity source, Entity causing) {
        return new DamageSource("explosion", source, causing);
    }

    /**
     * The game returns one cached source here and below; this stub makes a new one each call.
     */
    public DamageSource m_269264_() {
        return new DamageSource("generic", null, null);
    }

    public DamageSource m_269063_() {
        return new DamageSource("drown", null, null);
    }

    public DamageSource m_269425_() {
        return new DamageSource("magic", null, null);
    }
}
