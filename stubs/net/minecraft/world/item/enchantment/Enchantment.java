// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item.enchantment;

public record Enchantment(String id) {
    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
