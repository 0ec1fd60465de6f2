// Stand-in for Forge 47 (Minecraft 1.20.1), not the real thing: only what the mod calls, plain behaviour.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new IEventBus();
}
