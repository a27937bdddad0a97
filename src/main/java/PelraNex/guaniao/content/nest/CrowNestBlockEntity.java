/*
 * Keeps, for each level, the positions of loaded crow nest block entities: onLoad adds its own
 * position, m_7651_ removes it again, and callers read a read-only view or drop a whole level's
 * set. The map holds levels weakly, so an unloaded level's set can be collected.
 */
package PelraNex.guaniao.content.nest;

import PelraNex.guaniao.registry.GuaniaoBlockEntityTypes;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CrowNestBlockEntity extends BlockEntity {
	/** The nests loaded in each level, filled as nest block entities load. */
	private static final Map<Level, Set<BlockPos>> LOADED_NESTS = Collections.synchronizedMap(new WeakHashMap<>());

	public CrowNestBlockEntity(BlockPos pos, BlockState state) {
		super(GuaniaoBlockEntityTypes.CROW_NEST.get(), pos, state);
	}

	@Override
	public void onLoad() {
		super.onLoad();
		// With no level yet there is no set to join, so nothing is recorded.
		if (m_58904_() != null) {
			LOADED_NESTS.computeIfAbsent(m_58904_(), level -> new HashSet<>()).add(m_58899_());
		}
	}

	@Override
	public void m_7651_() {
		super.m_7651_();
		Set<BlockPos> nests = m_58904_() == null ? null : LOADED_NESTS.get(m_58904_());
		if (nests != null) {
			nests.remove(m_58899_());
		}
	}

	public static Set<BlockPos> loadedNests(Level level) {
		// The view follows later adds and removes; an unseen level gives an empty set.
		return Collections.unmodifiableSet(LOADED_NESTS.getOrDefault(level, Set.of()));
	}

	public static void clearLoadedNests(Level level) {
		LOADED_NESTS.remove(level);
	}
}
