// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class ShovelItem extends DiggerItem {
    public ShovelItem(String id, float attackDamage) {
        super(id, attackDamage, BlockTags.MINEABLE_WITH_SHOVEL);
    }
}
