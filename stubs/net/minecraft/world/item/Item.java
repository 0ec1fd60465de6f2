// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item;

/** An item kind with its id. */
public class Item {
    public final String id;

    public Item(String id) {
        this.id = "minecraft:" + id;
    }

    @Override
    public String toString() {
        return id;
    }
}
