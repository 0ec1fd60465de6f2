// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Live saved data by name, over a save folder of tags that outlives the server. */
public class DimensionDataStorage {
    private final Map<String, SavedData> live = new HashMap<>();
    private final Map<String, CompoundTag> saveFolder;

    public DimensionDataStorage(Map<String, CompoundTag> saveFolder) {
        this.saveFolder = saveFolder;
    }

    /** The live object, else one loaded from the saved tag, else a new one. */
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        @SuppressWarnings("unchecked")
        T data = (T) live.get(name);
        if (data == null) {
            CompoundTag saved = saveFolder.get(name);
            data = saved != null ? load.apply(saved) : factory.get();
            live.put(name, data);
        }
        return data;
    }

    /** Writes each live object's tag into the save folder. */
    public void save() {
        live.forEach((name, data) -> saveFolder.put(name, data.m_7176_(new CompoundTag())));
    }
}
