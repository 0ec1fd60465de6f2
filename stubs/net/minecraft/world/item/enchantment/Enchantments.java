// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item.enchantment;

public class Enchantments {
    public static final Enchantment f_44977_ = new Enchantment("sharpness");
    public static final Enchantment f_44981_ = new Enchantment("fire_aspect");
}
