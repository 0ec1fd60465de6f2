// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

/** The mob's goals and the flags whose goals may not run. */
public class GoalSelector {
    public final List<Goal> goals = new ArrayList<>();
    public final EnumSet<Goal.Flag> disabled = EnumSet.noneOf(Goal.Flag.class);

    public void m_25355_(Goal.Flag flag) {
        disabled.add(flag);
    }

    public void m_25374_(Goal.Flag flag) {
        disabled.remove(flag);
    }

    public void m_262460_(Predicate<Goal> filter) {
        goals.removeIf(filter);
    }
}
