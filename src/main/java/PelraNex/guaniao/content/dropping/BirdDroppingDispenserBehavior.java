/*
 * Lets dispensers fire bird dropping projectiles. registerAll binds each of the four dropping
 * items to its own instance of this behavior, which carries the matching variant. When a dispenser
 * fires one of these items, the inherited projectile dispense logic calls m_6895_ to build the
 * entity and m_7104_ for a float setting.
 */
package PelraNex.guaniao.content.dropping;

import PelraNex.guaniao.registry.GuaniaoEntityTypes;
import PelraNex.guaniao.registry.GuaniaoItems;

import net.minecraft.core.Position;
import net.minecraft.core.dispenser.AbstractProjectileDispenseBehavior;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;

public final class BirdDroppingDispenserBehavior extends AbstractProjectileDispenseBehavior {
    /**
     * Fixed per instance, so each registered behavior stamps the same variant on every projectile
     * it builds.
     */
    private final BirdDroppingVariant variant;

    private BirdDroppingDispenserBehavior(BirdDroppingVariant variant) {
        this.variant = variant;
    }

    public static void registerAll() {
        // Each item gets a separate instance, so the variants stay tied to their items.
        DispenserBlock.m_52672_(GuaniaoItems.BIRD_DROPPING_1.get(), new BirdDroppingDispenserBehavior(BirdDroppingVariant.ONE));
        DispenserBlock.m_52672_(GuaniaoItems.BIRD_DROPPING_2.get(), new BirdDroppingDispenserBehavior(BirdDroppingVariant.TWO));
        DispenserBlock.m_52672_(GuaniaoItems.BIRD_DROPPING_3.get(), new BirdDroppingDispenserBehavior(BirdDroppingVariant.THREE));
        DispenserBlock.m_52672_(GuaniaoItems.BIRD_DROPPING_4.get(), new BirdDroppingDispenserBehavior(BirdDroppingVariant.FOUR));
    }

    @Override
    protected Projectile m_6895_(Level level, Position position, ItemStack stack) {
        // The entity is created in the dispensing level and placed at the given position before
        // its variant is set.
        BirdDroppingProjectileEntity projectile = new BirdDroppingProjectileEntity(GuaniaoEntityTypes.BIRD_DROPPING_PROJECTILE.get(), level);
        projectile.m_6034_(position.m_7096_(), position.m_7098_(), position.m_7094_());
        projectile.setVariant(variant);
        // A derived stack, adjusted with 1, is handed to the projectile instead of the dispensed
        // stack itself.
        ItemStack renderedStack = stack.m_41777_();
        renderedStack.m_41764_(1);
        projectile.m_37446_(renderedStack);
        return projectile;
    }

    @Override
    protected float m_7104_() {
        // The same 1.25 applies to all four variants.
        return 1.25F;
    }
}
