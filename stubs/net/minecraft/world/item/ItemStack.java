// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;

/** An item and a count; a count of 0 or the air item is empty. */
public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);
    private final Item item;
    private int count;
    private final CompoundTag tag = new CompoundTag();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public boolean m_41619_() {
        return item == Items.f_41852_ || count <= 0;
    }

    /** Adds the enchantment at the level to the stack's "Enchantments" tag. */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag enchantments = tag.m_128469_("Enchantments");
        enchantments.m_128405_(enchantment.toString(), level);
        tag.m_128365_("Enchantments", enchantments);
    }

    /** The stack's own data, such as a crossbow's charge. */
    public CompoundTag tag() {
        return tag;
    }

    public boolean m_204117_(TagKey<Item> tag) {
        return m_41720_().tags.contains(tag);
    }

    public ItemStack m_41777_() {
        return new ItemStack(item, count);
    }

    /** Writes the item id and count into the tag. */
    public CompoundTag m_41739_(CompoundTag tag) {
        tag.m_128359_("id", BuiltInRegistries.f_257033_.m_7981_(m_41720_()).toString());
        tag.m_128405_("Count", m_41613_());
        return tag;
    }

    public static ItemStack m_41712_(CompoundTag tag) {
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(tag.m_128461_("id"))), tag.m_128451_("Count"));
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
