// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

/** The cobweb block: no collision. */
public class WebBlock extends Block {
    public WebBlock(String id) {
        super(id, 4.0f, false, false);
    }
}
