/*
 * Supplies Java sparrow behaviour through one shared INSTANCE. It sets fixed temperament values
 * and a day schedule in which every inactive time is roost time. It never hunts or migrates.
 * Tagged food held in either hand tempts it. Cover, roost, comfort and forage decisions are passed
 * straight to SparrowProfile.INSTANCE.
 */
package PelraNex.guaniao.content.bird.species;

import PelraNex.guaniao.content.bird.BirdActivitySchedule;
import PelraNex.guaniao.content.bird.BirdFoodSafety;
import PelraNex.guaniao.content.bird.BirdTags;
import PelraNex.guaniao.content.bird.brain.BirdBrain;
import PelraNex.guaniao.content.bird.brain.BirdSenses;
import PelraNex.guaniao.content.bird.brain.BirdSpeciesProfile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

/**
 * 文鸟的物种行为配置：按 {@link BirdActivitySchedule#DIURNAL} 昼行，非活动时段栖息；
 * 不捕猎，不迁徙。
 *
 * <p>掩护、栖息、舒适度与觅食判定复用 {@link SparrowProfile}。
 */
public final class JavaSparrowProfile extends BirdSpeciesProfile {

    public static final JavaSparrowProfile INSTANCE = new JavaSparrowProfile();

    private JavaSparrowProfile() {
    }

    /**
     * Of the five base values, sociability at 0.86 is the highest and boldness at 0.40 is the
     * lowest.
     */
    @Override
    public float baseBoldness() {
        return 0.40f;
    }

    @Override
    public float baseWariness() {
        return 0.54f;
    }

    @Override
    public float baseActivity() {
        return 0.62f;
    }

    @Override
    public float baseSociability() {
        return 0.86f;
    }

    @Override
    public float baseFlightiness() {
        return 0.52f;
    }

    @Override
    public boolean isActiveTime(BirdSenses senses) {
        return BirdActivitySchedule.DIURNAL.isActiveTime(senses.dayTime());
    }

    @Override
    public boolean isRoostTime(BirdSenses senses) {
        // The exact complement of isActiveTime, so any day time is either active or roost time,
        // never both.
        return !isActiveTime(senses);
    }

    @Override
    public boolean isPreferredPrey(LivingEntity entity) {
        return false;
    }

    @Override
    public boolean wantsMigrate(BirdBrain brain) {
        return false;
    }

    @Override
    public boolean isTemptingPlayer(Player player) {
        // Checks m_21205_ and then m_21206_. A clean JAVA_SPARROW_FOODS match in either one is
        // enough.
        return BirdFoodSafety.matchesClean(BirdTags.JAVA_SPARROW_FOODS, player.m_21205_())
                || BirdFoodSafety.matchesClean(BirdTags.JAVA_SPARROW_FOODS, player.m_21206_());
    }

    @Override
    public boolean isNearCover(PathfinderMob self) {
        return SparrowProfile.INSTANCE.isNearCover(self);
    }

    @Override
    public boolean isNearRoost(PathfinderMob self) {
        return SparrowProfile.INSTANCE.isNearRoost(self);
    }

    @Override
    public int habitatScanCost() {
        // A fixed 3, whatever the bird's state.
        return 3;
    }

    @Override
    public float computeComfort(BirdSenses senses) {
        // Comfort and foraging reuse the sparrow's rules, so any change to SparrowProfile changes
        // this species as well.
        return SparrowProfile.INSTANCE.computeComfort(senses);
    }

    @Override
    public boolean wantsForage(BirdBrain brain) {
        return SparrowProfile.INSTANCE.wantsForage(brain);
    }
}
