// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A tool that mines the blocks of one tag faster. */
public class DiggerItem extends TieredItem {
    private final TagKey<Block> mineable;

    public DiggerItem(String id, float attackDamage, TagKey<Block> mineable) {
        super(id, attackDamage);
        this.mineable = mineable;
    }

    public boolean m_8096_(BlockState state) {
        return state.m_204336_(mineable);
    }

    public float m_41008_() {
        return attackDamage;
    }
}
