/*
 * Tests three rules without running any birds. The first is BirdActivitySchedule's split of day
 * time into active and rest periods. The second is BirdModelScale's save, load and inheritance
 * within a profile. The third is BirdScanBudget's per-tick allowance for a level, which a level
 * tick refills.
 */
package PelraNex.guaniao.content.bird;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.content.bird.scale.BirdModelScale;
import PelraNex.guaniao.content.bird.scale.BirdModelScaleProfile;
import PelraNex.guaniao.example.GuaniaoExample;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;

class BirdRulesTest {
    @Test
    void schedulesSplitTheDayIntoActiveAndRestTimes() {
        assertTrue(BirdActivitySchedule.DIURNAL.isActiveTime(6000));
        // 24000 + 18000 is judged like 18000, so the schedules work on the time within the day.
        // 12500 is neither active nor rest for DIURNAL, but it is active for COASTAL_DIURNAL.
        assertTrue(BirdActivitySchedule.DIURNAL.isRestTime(24000 + 18000));
        assertFalse(BirdActivitySchedule.DIURNAL.isActiveTime(12500) || BirdActivitySchedule.DIURNAL.isRestTime(12500));
        assertTrue(BirdActivitySchedule.NOCTURNAL_CREPUSCULAR.isActiveTime(18000));
        assertTrue(BirdActivitySchedule.NOCTURNAL_CREPUSCULAR.isRestTime(6000));
        assertTrue(BirdActivitySchedule.COASTAL_DIURNAL.isActiveTime(12500));
    }

    @Test
    void modelScaleIsSavedLoadedAndInheritedWithinTheProfile() {
        final BirdModelScaleProfile profile = BirdModelScaleProfile.COCKATOO;
        final CompoundTag tag = new CompoundTag();
        BirdModelScale.save(tag, 1.05F, profile);
        assertEquals(1.05F, tag.m_128457_("BirdModelScale"));
        assertEquals(1.05F, BirdModelScale.load(tag, profile));
        // A tag without the key loads as 1.0.
        assertEquals(1.0F, BirdModelScale.load(new CompoundTag(), profile));
        final RandomSource random = RandomSource.m_216335_(1L);
        for (int i = 0; i < 50; i++) {
            // Parents of 0.9 and 1.0 average 0.95. Over 50 draws from a seeded source, the child
            // must stay between 0.9 and 0.95 plus a 0.06 margin, which is 1.01.
            final float child = BirdModelScale.inheritIndividualScale(random, 0.9F, 1.0F, profile);
            assertTrue(child >= 0.9F && child <= 0.95F + 0.06F, "chick scale " + child);
        }
    }

    @Test
    void scanBudgetGrantsAtMostItsShareInOneTick() {
        final GuaniaoExample.Host host = GuaniaoExample.boot();
        // A level of its own: birds other tests leave in the overworld would share its budget.
        final ServerLevel level = new ServerLevel(host.server());
        // The level is ticked once before acquiring, so the budget for that tick is in place.
        level.tick();
        int granted = 0;
        while (BirdScanBudget.tryAcquire(level, host.player())) {
            granted++;
        }
        assertEquals(BirdConfigManager.get().birdScanBudgetPerTick, granted);
        // Once the budget is drained, even a request for 1 fails within the same tick. The next
        // level tick allows a request for 3 again.
        assertFalse(BirdScanBudget.tryAcquire(level, host.player(), 1));
        level.tick();
        assertTrue(BirdScanBudget.tryAcquire(level, host.player(), 3));
    }
}
