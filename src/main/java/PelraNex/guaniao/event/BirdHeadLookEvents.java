/*
 * Adds a player-watching look goal to bird mobs when they join a level. Levels where m_5776_ is
 * true, non-mob entities, unrecognised species, cassowaries and ostriches are skipped. The goal
 * checks BirdHeadLookRules.canTrack in both m_8036_ and m_8045_, so the rules can block a look
 * before it starts and also end one that is already running.
 */
package PelraNex.guaniao.event;

import PelraNex.guaniao.config.BirdSpecies;
import PelraNex.guaniao.content.bird.BirdHeadLookRules;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "guaniao")
public final class BirdHeadLookEvents {
	private BirdHeadLookEvents() {
	}

	@SubscribeEvent
	public static void onEntityJoin(EntityJoinLevelEvent event) {
		if (event.getLevel().m_5776_() || !(event.getEntity() instanceof Mob bird)) {
			return;
		}

		BirdSpecies species = BirdSpecies.from(bird);
		if (species == null || species == BirdSpecies.CASSOWARY || species == BirdSpecies.OSTRICH) {
			return;
		}

		// Scanning for an existing WatchPlayerGoal keeps a repeated join event for the same mob
		// from stacking a second copy at priority 9.
		boolean alreadyWatching = bird.f_21345_.m_148105_().stream()
				.anyMatch(goal -> goal.m_26015_() instanceof WatchPlayerGoal);
		if (!alreadyWatching) {
			bird.f_21345_.m_25352_(9, new WatchPlayerGoal(bird));
		}
	}

	private static final class WatchPlayerGoal extends LookAtPlayerGoal {
		private final Mob bird;

		private WatchPlayerGoal(Mob bird) {
			// Players within 8 blocks are watched, with a 0.05 chance on each check to start
			// looking.
			super(bird, Player.class, 8.0F, 0.05F);
			this.bird = bird;
		}

		@Override
		public boolean m_8036_() {
			// canTrack is tested first, so a bird the rules reject never reaches the superclass
			// target search.
			return BirdHeadLookRules.canTrack(bird) && super.m_8036_();
		}

		@Override
		public boolean m_8045_() {
			return BirdHeadLookRules.canTrack(bird) && super.m_8045_();
		}
	}
}
