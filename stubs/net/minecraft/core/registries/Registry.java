// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Ids to values and back; an unknown id gives the default value. */
public class Registry<T> {
    private final Map<String, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> ids = new HashMap<>();
    private final String defaultId;

    public Registry(String defaultId) {
        this.defaultId = defaultId;
    }

    public void register(String id, T value) {
        byId.put(id, value);
        ids.put(value, new ResourceLocation(id));
    }

    public ResourceLocation m_7981_(T value) {
        return ids.getOrDefault(value, new ResourceLocation(defaultId));
    }

    public T m_7745_(ResourceLocation id) {
        BuiltInRegistries.ensureLoaded();
        T value = byId.get(id.toString());
        return value != null ? value : byId.get(defaultId);
    }
}
