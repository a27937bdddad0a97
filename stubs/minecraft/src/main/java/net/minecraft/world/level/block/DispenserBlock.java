// Stand-in for Minecraft's DispenserBlock: the behaviour registered for each item, and a dispense call (what a
// redstone pulse does): the first filled slot's stack goes to its item's behaviour. Block states carry no
// properties here, so every dispenser faces north, its default. Only the members this mod calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.BlockSource;
import net.minecraft.core.Position;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class DispenserBlock extends BaseEntityBlock {
    /** The way every dispenser faces here: north. */
    public static final Vec3 FACING = new Vec3(0.0, 0.0, -1.0);
    private static final Map<Item, DispenseItemBehavior> DISPENSER_REGISTRY = new HashMap<>();

    public DispenserBlock(final Properties properties) {
        super(properties);
    }

    /** registerBehavior */
    public static void m_52672_(final ItemLike item, final DispenseItemBehavior behavior) {
        DISPENSER_REGISTRY.put(item.m_5456_(), behavior);
    }

    /** getDispensePosition: just in front of the dispenser's face */
    public static Position m_52720_(final BlockSource source) {
        return Vec3.m_82512_(source.pos()).m_82549_(FACING.m_82490_(0.7));
    }

    /** dispenseFrom: an item without a registered behaviour stays where it is */
    public void m_5824_(final ServerLevel level, final BlockPos pos) {
        if (!(level.m_7702_(pos) instanceof DispenserBlockEntity dispenser)) return;
        for (int slot = 0; slot < dispenser.m_6643_(); slot++) {
            final ItemStack stack = dispenser.m_8020_(slot);
            if (stack.m_41619_()) continue;
            final DispenseItemBehavior behavior = DISPENSER_REGISTRY.get(stack.m_41720_());
            if (behavior != null) dispenser.m_6836_(slot, behavior.m_6115_(new BlockSource(level, pos), stack));
            return;
        }
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(final BlockPos pos, final BlockState state) { return new DispenserBlockEntity(pos, state); }
}
