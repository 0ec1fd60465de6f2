// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item;

public class ArrowItem extends Item {
    public ArrowItem(String id) {
        super(id);
    }
}
