/*
 * Checks Java sparrow rules directly on entities and on the static spawn check, without ticking
 * the level. The variant is written under JavaSparrowVariant and read back. A chick from two
 * variant-2 parents keeps variant 2 and the first parent's owner. The spawn check depends on the
 * block beneath the position.
 */
package PelraNex.guaniao.content.bird;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.content.bird.javasparrow.JavaSparrowEntity;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class SparrowRulesTest {
    private final GuaniaoExample.Host host = GuaniaoExample.boot();
    private final ServerLevel level = host.server().overworld();

    @Test
    void javaSparrowVariantIsSavedAndInheritedByATamedParentsChick() {
        // Neither parent is added to the level; saving, loading and breeding here work on the
        // entities alone.
        final JavaSparrowEntity parent = GuaniaoEntityTypes.JAVA_SPARROW.get().m_20615_(this.level);
        final JavaSparrowEntity partner = GuaniaoEntityTypes.JAVA_SPARROW.get().m_20615_(this.level);
        parent.setVariant(2);
        partner.setVariant(2);
        parent.m_21828_(this.host.player());
        final CompoundTag saved = parent.m_20240_(new CompoundTag());
        assertEquals(2, saved.m_128451_("JavaSparrowVariant"));
        final JavaSparrowEntity loaded = GuaniaoEntityTypes.JAVA_SPARROW.get().m_20615_(this.level);
        loaded.m_7378_(saved);
        assertEquals(2, loaded.getVariant());
        // Only the first parent has an owner, so the chick's m_21824_ result and owner id can only
        // come from it.
        final JavaSparrowEntity chick = parent.getBreedOffspring(this.level, partner);
        assertEquals(2, chick.getVariant());
        assertTrue(chick.m_21824_());
        assertEquals(this.host.player().m_20148_(), chick.m_21805_());
    }

    @Test
    void javaSparrowSpawnsOnGrassButNotOffIt() {
        final BlockPos pos = new BlockPos(9000, 64, 0);
        // At (9000, 64, 0) the flat level lets the natural spawn check pass. Replacing the block
        // beneath with Blocks.f_50016_ makes it fail.
        assertTrue(JavaSparrowEntity.canJavaSparrowSpawn(GuaniaoEntityTypes.JAVA_SPARROW.get(), this.level, MobSpawnType.NATURAL, pos,
                RandomSource.m_216327_()));
        this.level.m_7731_(pos.m_7495_(), Blocks.f_50016_.m_49966_(), 3);
        assertFalse(JavaSparrowEntity.canJavaSparrowSpawn(GuaniaoEntityTypes.JAVA_SPARROW.get(), this.level, MobSpawnType.NATURAL, pos,
                RandomSource.m_216327_()));
    }
}
