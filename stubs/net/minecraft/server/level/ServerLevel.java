// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.server.level;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Map<String, CompoundTag> saveFolder) {
        super(dimension);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(saveFolder);
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        seen.add(count + " particles " + particle + " at " + BlockPos.m_274446_(new Vec3(x, y, z)));
        // Returns the count, not how many players were sent the particles as in Minecraft.
        return count;
    }
}
