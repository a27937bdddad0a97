// Stand-in for Minecraft's ContainerLevelAccess: the level and position a menu works at, or none,
// with only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    /** NULL */
    ContainerLevelAccess f_39287_ = new ContainerLevelAccess() {
        @Override
        public <T> Optional<T> m_6721_(final BiFunction<Level, BlockPos, T> function) { return Optional.empty(); }
    };

    /** create */
    static ContainerLevelAccess m_39289_(final Level level, final BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> Optional<T> m_6721_(final BiFunction<Level, BlockPos, T> function) { return Optional.ofNullable(function.apply(level, pos)); }
        };
    }

    /** evaluate */
    <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> function);

    /** evaluate, with a value when there is no level */
    default <T> T m_39299_(final BiFunction<Level, BlockPos, T> function, final T fallback) { return this.m_6721_(function).orElse(fallback); }

    /** execute */
    default void m_39292_(final BiConsumer<Level, BlockPos> action) {
        this.m_6721_((level, pos) -> {
            action.accept(level, pos);
            return Optional.empty();
        });
    }
}
