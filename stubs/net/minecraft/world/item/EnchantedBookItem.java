// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

/** An enchanted book keeps its enchantments stored, to be passed on, not applied to itself. */
public class EnchantedBookItem {
    /** Adds the enchantment at its level to the stack's "StoredEnchantments" tag. */
    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        CompoundTag stored = stack.tag().m_128469_("StoredEnchantments");
        stored.m_128405_(instance.f_44947_.toString(), instance.f_44948_);
        stack.tag().m_128365_("StoredEnchantments", stored);
    }
}
