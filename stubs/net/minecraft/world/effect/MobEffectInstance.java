// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.effect;

/** An effect with its duration in ticks (-1 is infinite) and amplifier. */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect getEffect() {
        return effect;
    }

    /** Counts one tick down; returns false when the effect has run out. */
    public boolean tick() {
        if (duration == -1) return true;
        return --duration > 0;
    }

    @Override
    public String toString() {
        return effect + " x" + (amplifier + 1) + " " + (duration == -1 ? "infinite" : duration + "t");
    }
}
