/*
 * Places a photograph as a hanging entity on the block next to the clicked face, and uses up the
 * item unless the player's ability flag is set.
 */
package PelraNex.guaniao.content.camera;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/** A photograph: hangs as a {@link PhotographEntity} on the face it is used on. */
public class PhotographItem extends Item {
    public PhotographItem(Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResult m_6225_(@NotNull UseOnContext context) {
        Direction face = context.m_43719_();
        BlockPos pos = context.m_8083_().m_121945_(face);
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        Level level = context.m_43725_();
        // Both checks run on client and server alike, so the two sides fail together before
        // anything is spawned or used up.
        if (player != null && !player.m_36204_(pos, face, stack)) return InteractionResult.FAIL;
        if (!PhotographEntity.canPlace(level, pos, face, stack)) return InteractionResult.FAIL;
        if (!level.f_46443_) {
            // Migration runs before the entity is built from the stack, so the entity gets the
            // stack as migration leaves it.
            LegacyPhotoMigration.migrateNow(level, stack);
            PhotographEntity photograph = new PhotographEntity(level, pos, face, stack);
            photograph.m_7084_();
            level.m_7967_(photograph);
        }
        // With no player, the stack always shrinks by one.
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
