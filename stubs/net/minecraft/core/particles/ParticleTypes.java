// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.core.particles;

/**
 * Only eight of Minecraft's particle types, each reduced to an id record.
 */
public class ParticleTypes {
    public static final ParticleOptions f_123744_ = new ParticleOptions("angry_villager");
    public static final ParticleOptions f_123748_ = new ParticleOptions("cloud");
    public static final ParticleOptions f_123760_ = new ParticleOptions("enchanted_hit");
    public static final ParticleOptions f_123762_ = new ParticleOptions("end_rod");
    public static final ParticleOptions f_123771_ = new ParticleOptions("soul");
    public static final ParticleOptions f_123789_ = new ParticleOptions("spit");
    public static final ParticleOptions f_123799_ = new ParticleOptions("nautilus");
    public static final ParticleOptions f_235902_ = new ParticleOptions("sonic_boom");
}
