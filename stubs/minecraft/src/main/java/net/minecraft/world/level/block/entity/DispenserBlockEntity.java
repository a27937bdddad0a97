// Stand-in for Minecraft's DispenserBlockEntity: the nine slots of a dispenser.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class DispenserBlockEntity extends BlockEntity implements Container {
    private static final BlockEntityType<DispenserBlockEntity> TYPE = BlockEntityType.Builder.m_155273_(DispenserBlockEntity::new).m_58966_(null);
    private final SimpleContainer items = new SimpleContainer(9);

    public DispenserBlockEntity(final BlockPos pos, final BlockState state) {
        super(TYPE, pos, state);
    }

    @Override
    public int m_6643_() { return this.items.m_6643_(); }

    @Override
    public boolean m_7983_() { return this.items.m_7983_(); }

    @Override
    public ItemStack m_8020_(final int slot) { return this.items.m_8020_(slot); }

    @Override
    public ItemStack m_7407_(final int slot, final int amount) { return this.items.m_7407_(slot, amount); }

    @Override
    public ItemStack m_8016_(final int slot) { return this.items.m_8016_(slot); }

    @Override
    public void m_6836_(final int slot, final ItemStack stack) { this.items.m_6836_(slot, stack); }

    /**
     * In this stub setChanged does nothing; Minecraft's marks the chunk for saving and updates
     * neighbouring comparators.
     */
    @Override
    public void m_6596_() {
    }
}
