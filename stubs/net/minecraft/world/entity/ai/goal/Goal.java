// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.goal;

/** A vanilla AI goal as the host would add it; the stand-in only keeps its name. */
public class Goal {
    public enum Flag {
        MOVE, LOOK, JUMP, TARGET
    }

    public final String name;

    public Goal(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
