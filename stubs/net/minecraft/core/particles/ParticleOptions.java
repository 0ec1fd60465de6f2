// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.core.particles;

public record ParticleOptions(String id) {
    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
