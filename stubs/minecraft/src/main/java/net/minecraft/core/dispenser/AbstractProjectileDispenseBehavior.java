// Stand-in for Minecraft's AbstractProjectileDispenseBehavior: shoots one item of the stack as a projectile out
// of the dispenser's front, slightly upward, with only the members this mod calls and overrides.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockSource;
import net.minecraft.core.Position;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractProjectileDispenseBehavior implements DispenseItemBehavior {
    @Override
    public ItemStack m_6115_(final BlockSource source, final ItemStack stack) {
        final Projectile projectile = this.m_6895_(source.level(), DispenserBlock.m_52720_(source), stack);
        final Vec3 facing = DispenserBlock.FACING;
        projectile.m_6686_(facing.f_82479_, facing.f_82480_ + 0.1, facing.f_82481_, this.m_7104_(), 6.0F);
        source.level().m_7967_(projectile);
        stack.m_41774_(1);
        return stack;
    }

    /** getProjectile */
    protected abstract Projectile m_6895_(Level level, Position position, ItemStack stack);

    /** getPower */
    protected float m_7104_() { return 1.1F; }
}
