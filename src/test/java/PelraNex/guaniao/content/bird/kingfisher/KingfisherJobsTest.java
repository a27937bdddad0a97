/*
 * Exercises the kingfisher's pool, perch, commands and spawn check in the example host's
 * overworld. birdPerchedBesidePool builds a pool and a log at a given x, then waits until the bird
 * has settled on the log in OBSERVE, which is where every test begins. tickUntil holds the day
 * time at 1000, and run sends a prefixed command from a source near the pool with a chosen
 * permission level. Tests then follow the bird's activity, held fish, trust and dropping.
 */
package PelraNex.guaniao.content.bird.kingfisher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.content.dropping.BirdDroppingProjectileEntity;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.EnumSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The kingfisher's jobs, each by its own pool in its own corner of the shared flat level, by day. */
class KingfisherJobsTest {
    private final GuaniaoExample.Host host = GuaniaoExample.boot();
    private final ServerLevel level = host.server().overworld();

    /** A pool 12 long and 5 wide cut into the floor east of x, an oak log on its west bank, and a kingfisher settled on it. */
    private KingfisherEntity birdPerchedBesidePool(final int x) {
        // Water blocks at y 63 from x+2 to x+13 and from z −2 to 2 make the pool. The log at (x,
        // 64, 0) is the perch, and the bird is placed on it at y 65.005.
        for (int dx = 2; dx < 14; dx++) for (int dz = -2; dz <= 2; dz++) {
            this.level.m_7731_(new BlockPos(x + dx, 63, dz), Blocks.f_49990_.m_49966_(), 3);
        }
        this.level.m_7731_(new BlockPos(x, 64, 0), BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("oak_log")).m_49966_(), 3);
        final KingfisherEntity bird = GuaniaoEntityTypes.KINGFISHER.get().m_20615_(this.level);
        bird.m_6034_(x + 0.5, 65.005, 0.5);
        this.level.m_7967_(bird);
        // Set down on the log, it looks the perch over and lands on it.
        assertTrue(tickUntil(() -> bird.getActivity() != KingfisherEntity.Activity.OBSERVE, 20));
        assertTrue(tickUntil(() -> bird.getActivity() == KingfisherEntity.Activity.OBSERVE && bird.m_20238_(new Vec3(x + 0.5, 65.005, 0.5)) < 1.0E-4, 200));
        return bird;
    }

    /**
     * Checks the condition before each tick and sets day time 1000 before every tick, returning
     * the condition's final value.
     */
    private boolean tickUntil(final BooleanSupplier done, final int maxTicks) {
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) {
            this.level.setDayTime(1000L);
            this.host.tick(1);
        }
        return done.getAsBoolean();
    }

    /**
     * The source stands at (x, 64, 6), acts as the host player and carries the given permission
     * level. The return is the command's result count.
     */
    private int run(final String command, final double x, final int permission) throws CommandSyntaxException {
        return this.host.server().commands().performPrefixedCommand(
                new CommandSourceStack(this.level, new Vec3(x, 64.0, 6.0), this.host.player(), permission), command);
    }

    @Test
    void fishCommandSendsThePerchedBirdFishingAndItComesBackWithAFish() throws CommandSyntaxException {
        final KingfisherEntity bird = birdPerchedBesidePool(5000);
        final Set<KingfisherEntity.Activity> seen = EnumSet.noneOf(KingfisherEntity.Activity.class);
        // Records every activity seen while waiting. It is done once the bird holds a fish and is
        // in SHAKE or EAT.
        final BooleanSupplier backWithAFish = () -> {
            seen.add(bird.getActivity());
            return !bird.getHeldFish().m_41619_()
                    && (bird.getActivity() == KingfisherEntity.Activity.SHAKE || bird.getActivity() == KingfisherEntity.Activity.EAT);
        };
        assertEquals(1, run("/guaniao kingfisherFish", 5000.5, 2));
        // A skim catches a fish about two times in three and the bird tries again while the request lasts (600 ticks).
        for (int attempt = 0; attempt < 15 && !tickUntil(backWithAFish, 600); attempt++) {
            assertTrue(tickUntil(() -> bird.getActivity() == KingfisherEntity.Activity.OBSERVE, 400));
            assertEquals(1, run("/guaniao kingfisherFish", 5000.5, 2));
        }
        // Whatever the number of attempts, the bird must have passed through approach, cruise,
        // skim and return.
        assertTrue(seen.containsAll(EnumSet.of(KingfisherEntity.Activity.FISH_APPROACH, KingfisherEntity.Activity.FISH_CRUISE,
                KingfisherEntity.Activity.SKIM, KingfisherEntity.Activity.RETURN)), seen::toString);
        // The fish must be one of the two items checked, and the bird must be back on its perch
        // within 0.01 block.
        assertTrue(bird.getHeldFish().m_150930_(Items.f_42526_) || bird.getHeldFish().m_150930_(Items.f_42527_));
        assertTrue(bird.m_20238_(new Vec3(5000.5, 65.005, 0.5)) < 1.0E-4);
    }

    @Test
    void codThrownNearTheBirdIsTakenAndTheThrowerGainsTrust() {
        final KingfisherEntity bird = birdPerchedBesidePool(5100);
        // A second player, Angler, throws the cod, which is then placed 3 blocks from the perch
        // along z so it lies near the bird.
        final ServerPlayer angler = this.host.server().addPlayer("Angler", 5100.5, 64.0, 9.5);
        final ItemEntity cod = angler.m_36176_(new ItemStack(Items.f_42526_), true);
        cod.m_6034_(5100.5, 64.0, 3.5);
        assertTrue(tickUntil(cod::m_213877_, 200));
        assertTrue(bird.getHeldFish().m_150930_(Items.f_42526_));
        // Trust is counted per player id; one taken cod gives the thrower a level of 1.
        assertEquals(1, bird.trustLevel(angler.m_20148_()));
    }

    @Test
    void poopCommandReleasesADroppingFromTheLaunchPosition() throws CommandSyntaxException {
        final KingfisherEntity bird = birdPerchedBesidePool(5200);
        assertEquals(1, run("/guaniao kingfisherPoop", 5200.5, 2));
        assertEquals(KingfisherEntity.Activity.DEFECATE, bird.getActivity());
        // A dropping must appear within 2 blocks of the bird's box within 13 ticks. The first one
        // found must sit within 1.0E-6 block of getDroppingLaunchPosition.
        assertTrue(tickUntil(() -> !this.level.m_6443_(BirdDroppingProjectileEntity.class, bird.m_20191_().m_82400_(2.0), dropping -> true).isEmpty(), 13));
        final BirdDroppingProjectileEntity dropping = this.level.m_6443_(BirdDroppingProjectileEntity.class, bird.m_20191_().m_82400_(2.0), d -> true).get(0);
        assertTrue(dropping.m_20182_().m_82557_(bird.getDroppingLaunchPosition()) < 1.0E-12);
    }

    @Test
    void sourceBelowPermissionLevelTwoCannotRunEitherCommand() {
        final KingfisherEntity bird = birdPerchedBesidePool(5300);
        // At permission level 1, both commands throw CommandSyntaxException and the bird stays in
        // OBSERVE.
        assertThrows(CommandSyntaxException.class, () -> run("/guaniao kingfisherFish", 5300.5, 1));
        assertThrows(CommandSyntaxException.class, () -> run("/guaniao kingfisherPoop", 5300.5, 1));
        assertEquals(KingfisherEntity.Activity.OBSERVE, bird.getActivity());
    }

    @Test
    void naturalSpawnIsAllowedOnALogInSightOfOpenWater() {
        // Building the pool and log is what the spawn check at (5400, 65, 0), just above the log,
        // relies on. The settled bird itself is not used.
        birdPerchedBesidePool(5400);
        assertTrue(KingfisherEntity.canSpawn(GuaniaoEntityTypes.KINGFISHER.get(), this.level, MobSpawnType.NATURAL,
                new BlockPos(5400, 65, 0), RandomSource.m_216327_()));
    }
}
