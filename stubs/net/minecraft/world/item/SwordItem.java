// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.tags.ItemTags;

public class SwordItem extends TieredItem {
    public SwordItem(String id, float attackDamage) {
        super(id, attackDamage);
        tags.add(ItemTags.f_271540_);
    }
}
