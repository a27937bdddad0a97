/*
 * Registers two subcommands under the guaniao root that make kingfishers start a fishing or a
 * defecation preview, either for entities picked by a selector or for the bird nearest the
 * command's position. Every path passes the issuing player's UUID (null when the source entity is
 * not a Player) to the bird's request method and returns how many birds accepted. The two
 * nearest-bird paths differ: fishing tries only the single closest bird, while defecation walks
 * birds from closest outward until one accepts.
 */
package PelraNex.guaniao.command;

import PelraNex.guaniao.content.bird.kingfisher.KingfisherEntity;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "guaniao")
public final class KingfisherFishingCommands {
    /**
     * Private constructor, since only static members are used.
     */
    private KingfisherFishingCommands() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(final RegisterCommandsEvent event) {
        // The root node is gated by BirdConfigCommands::canEdit, and each subcommand adds its own
        // requires check with argument 2, so both predicates must pass. Without an argument a
        // subcommand runs the nearest-bird variant; with a "targets" entity selector it runs the
        // explicit one.
        event.getDispatcher().register(
                Commands.m_82127_("guaniao").requires(BirdConfigCommands::canEdit).then(
                        Commands.m_82127_("kingfisherFish")
                                .requires(source -> source.m_6761_(2))
                                .executes(context -> nearest(context.getSource()))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                        .executes(context -> trigger(
                                                context.getSource(), EntityArgument.m_91461_(context, "targets")
                                        )))
                ).then(
                        Commands.m_82127_("kingfisherPoop")
                                .requires(source -> source.m_6761_(2))
                                .executes(context -> nearestDefecation(context.getSource()))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                        .executes(context -> triggerDefecation(
                                                context.getSource(), EntityArgument.m_91461_(context, "targets")
                                        )))
                )
        );
    }

    private static int nearest(final CommandSourceStack source) {
        final Vec3 position = source.m_81371_();
        // Gathers living kingfishers in a box grown by 32 around the source position and keeps
        // those within the 32 * 32 = 1024 bound. Then min() keeps only the closest, so the list
        // passed to trigger holds zero or one bird. If that bird refuses, the result is 0 even
        // when a farther bird could have accepted.
        return trigger(source, source.m_81372_().m_6443_(KingfisherEntity.class,
                        new AABB(position, position).m_82400_(32.0),
                        bird -> bird.m_6084_() && bird.m_20182_().m_82557_(position) <= 32.0 * 32.0)
                .stream()
                .min(Comparator.comparingDouble(bird -> bird.m_20182_().m_82557_(position)))
                .stream()
                .toList());
    }

    private static int trigger(final CommandSourceStack source, final Collection<? extends Entity> targets) {
        final UUID observer = source.m_81373_() instanceof Player player ? player.m_20148_() : null;
        int count = 0;
        for (final Entity entity : targets) {
            // The level check compares references, so selector targets in another level are
            // skipped and not counted, as are non-kingfisher entities.
            if (entity instanceof KingfisherEntity bird
                    && bird.m_9236_() == source.m_81372_()
                    && bird.requestFishingPreview(observer)) {
                ++count;
            }
        }
        return count;
    }

    private static int nearestDefecation(final CommandSourceStack source) {
        final Vec3 position = source.m_81371_();
        final UUID observer = source.m_81373_() instanceof Player player ? player.m_20148_() : null;
        // Unlike nearest, every bird in range is kept and sorted by distance, closest first.
        final List<KingfisherEntity> birds = source.m_81372_().m_6443_(KingfisherEntity.class,
                        new AABB(position, position).m_82400_(32.0),
                        bird -> bird.m_6084_() && bird.m_20182_().m_82557_(position) <= 32.0 * 32.0)
                .stream()
                .sorted(Comparator.comparingDouble(bird -> bird.m_20182_().m_82557_(position)))
                .toList();
        for (final KingfisherEntity bird : birds) {
            // Stops at the first bird that accepts, so the result is 1 or 0, never more; farther
            // birds are asked only when closer ones refuse.
            if (bird.requestDefecationPreview(observer)) {
                return 1;
            }
        }
        return 0;
    }

    private static int triggerDefecation(final CommandSourceStack source,
                                         final Collection<? extends Entity> targets) {
        final UUID observer = source.m_81373_() instanceof Player player ? player.m_20148_() : null;
        int count = 0;
        for (final Entity entity : targets) {
            if (entity instanceof KingfisherEntity bird
                    && bird.m_9236_() == source.m_81372_()
                    && bird.requestDefecationPreview(observer)) {
                ++count;
            }
        }
        return count;
    }
}
