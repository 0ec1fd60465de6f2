// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** Boolean game rules, host-set; a rule not set is true. */
public class GameRules {
    public static final String f_46132_ = "mobGriefing";
    public final Map<String, Boolean> values = new HashMap<>();

    public boolean m_46207_(String rule) {
        return values.getOrDefault(rule, true);
    }
}
