// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import net.minecraft.world.level.block.state.BlockState;

/** A block kind with its id and the plain facts the mod reads. */
public class Block {
    public final String id;
    public final float hardness;
    public final boolean requiresTool;
    /** Whether entities stand on it and are stopped by it. */
    public final boolean solid;
    public final Set<TagKey<Block>> tags = new HashSet<>();
    private final BlockState defaultState = new BlockState(this);

    public Block(String id, float hardness, boolean requiresTool) {
        this(id, hardness, requiresTool, hardness > 0);
    }

    public Block(String id, float hardness, boolean requiresTool, boolean solid) {
        this.id = "minecraft:" + id;
        this.solid = solid;
        BuiltInRegistries.f_256975_.register(this.id, this);
        this.hardness = hardness;
        this.requiresTool = requiresTool;
    }

    /** Adds the block to tags, for the constants' definitions. */
    @SafeVarargs
    public final Block tagged(TagKey<Block>... tags) {
        this.tags.addAll(Set.of(tags));
        return this;
    }

    /** The item of the same id, else air. */
    public Item m_5456_() {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    @Override
    public String toString() {
        return id;
    }
}
