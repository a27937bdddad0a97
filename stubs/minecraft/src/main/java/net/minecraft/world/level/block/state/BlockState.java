// Stand-in for Minecraft's BlockState: a block and the values of its properties, with only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(final Block block, final Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** getBlock */
    public Block m_60734_() { return this.block; }

    /** is */
    public boolean m_60713_(final Block block) { return this.block == block; }

    /** isAir */
    public boolean m_60795_() { return this.block == Blocks.f_50016_; }

    /** isSolid: every block but air is a full cube here */
    public boolean m_280296_() { return !this.m_60795_(); }

    /** is, a tag */
    public boolean m_204336_(final TagKey<Block> tag) { return tag.contains(BuiltInRegistries.f_256975_.m_7981_(this.block)); }

    /** getFluidState: water holds a water source, every other block none */
    public FluidState m_60819_() { return this.block == Blocks.f_49990_ ? FluidState.WATER : FluidState.EMPTY; }

    /** getCollisionShape: the block's shape, empty for a block without collision */
    public VoxelShape m_60812_(final BlockGetter level, final BlockPos pos) {
        return this.block.hasCollision() ? this.block.m_5940_(this, level, pos, null) : Shapes.m_83040_();
    }

    /** isFaceSturdy: the collision shape fills the face (tested for the top: it reaches the block's top) */
    public boolean m_60783_(final BlockGetter level, final BlockPos pos, final Direction face) {
        // Any face gets this top test, so sides and bottom read sturdy whenever the shape reaches
        // the top, where Minecraft checks the face asked for.
        return this.m_60812_(level, pos).m_83297_(Direction.Axis.Y) >= 1.0;
    }
    /** getValue */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(final Property<T> property) {
        if (!this.values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property.m_61708_() + " of " + this.block);
        return (T) this.values.get(property);
    }

    /** setValue: the state with that property changed */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(final Property<T> property, final V value) {
        if (!this.values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property.m_61708_() + " of " + this.block);
        final Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(this.values);
        changed.put(property, value);
        // A new object on each call, where Minecraft returns one shared instance per state, so
        // compare states with equals, not ==.
        return new BlockState(this.block, changed);
    }

    /** rotate */
    public BlockState m_60717_(final Rotation rotation) { return this.block.m_6843_(this, rotation); }

    /** getRenderShape */
    public RenderShape m_60799_() { return this.block.m_7514_(this); }

    /** Forge: getSoundType, the same for every block here */
    public SoundType getSoundType(final LevelReader level, final BlockPos pos, @Nullable final Entity entity) { return SoundType.DEFAULT; }

    @Override
    public boolean equals(final Object other) {
        return other instanceof BlockState state && state.block == this.block && state.values.equals(this.values);
    }

    @Override
    public int hashCode() { return 31 * this.block.hashCode() + this.values.hashCode(); }

    @Override
    public String toString() { return this.block + (this.values.isEmpty() ? "" : this.values.toString()); }
}
