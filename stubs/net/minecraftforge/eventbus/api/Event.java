// Stand-in for Forge 47 (Minecraft 1.20.1), not the real thing: only what the mod calls, plain behaviour.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
