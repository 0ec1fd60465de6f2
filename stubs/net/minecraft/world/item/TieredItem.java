// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item;

/** A weapon or tool with its attack damage. */
public class TieredItem extends Item {
    public final float attackDamage;

    public TieredItem(String id, float attackDamage) {
        super(id);
        this.attackDamage = attackDamage;
    }
}
