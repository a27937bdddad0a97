/*
 * Groups the ostrich's behaviour goals as nested classes that share one OstrichEntity and run
 * through the same overridden Goal methods: a riding hold, a wake-up freeze, two escape goals,
 * food seeking toward players and dropped items, flock spacing, resting and short idle displays.
 * Most goals keep a Progress tracker, reset whenever a path is issued and polled to detect
 * stalling. Cooldowns are counted down inside the entry checks, so a failed attempt delays the
 * next scan. Goals coordinate only through the bird's own state (activity, fright, trust, resting
 * and waking flags), and paths come from OstrichNavigation while area scans are gated by
 * BirdScanBudget and config intervals.
 */
package PelraNex.guaniao.content.bird.ostrich;

import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.config.BirdSpecies;
import PelraNex.guaniao.content.bird.BirdFoodSafety;
import PelraNex.guaniao.content.bird.BirdScanBudget;
import PelraNex.guaniao.content.bird.BirdTags;
import PelraNex.guaniao.content.bird.flock.BirdFlockManager;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Non-instantiable holder; the private constructor leaves it as a namespace for the nested goal
 * classes.
 */
final class OstrichGoals {
    private OstrichGoals() {
    }

    /**
     * Holds the bird in place while it has a controlling passenger: the start, tick and stop
     * methods each call m_26573_ on the m_21573_ object, and the entry and continue checks reduce
     * to the same passenger test.
     */
    static final class Ridden extends Goal {
        private final OstrichEntity bird;

        Ridden(OstrichEntity bird) {
            this.bird = bird;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            return bird.getControllingPassenger() != null;
        }

        @Override
        public boolean m_8045_() {
            // Delegates to the entry check, so the goal runs exactly as long as a controlling
            // passenger is present.
            return m_8036_();
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8056_() {
            // Setting IDLE replaces any sitting, sleeping, foraging or looking activity that
            // another goal left on the bird.
            bird.setActivity(OstrichEntity.Activity.IDLE);
            bird.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            bird.m_21573_().m_26573_();
        }

        @Override
        public void m_8041_() {
            bird.m_21573_().m_26573_();
        }
    }

    /**
     * Active only while isWakingUp() is true; each tick calls m_26573_ and rewrites m_20184_
     * through m_82542_(0, 1, 0), leaving only the middle component.
     */
    static final class Wake extends Goal {
        private final OstrichEntity bird;

        Wake(OstrichEntity bird) {
            this.bird = bird;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            return bird.isWakingUp();
        }

        @Override
        public boolean m_8045_() {
            return bird.isWakingUp();
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8056_() {
            // Runs one tick's work at once, so the first tick of waking has the same effect as the
            // later ones.
            m_8037_();
        }

        @Override
        public void m_8037_() {
            bird.m_21573_().m_26573_();
            bird.m_20256_(bird.m_20184_().m_82542_(0.0, 1.0, 0.0));
        }
    }

    /**
     * Extends PanicGoal but takes its target from an OstrichNavigation escape path instead,
     * repaths when stalled or near the path's end, and gives up after three consecutive failed
     * repaths.
     */
    static final class Panic extends PanicGoal {
        private final OstrichEntity bird;
        private final OstrichNavigation.Progress progress = new OstrichNavigation.Progress();
        private Path escapePath;
        /**
         * Pre-decremented on each entry check; while it stays above zero the goal cannot start.
         */
        private int retryCooldown;
        /**
         * Ticks until repathing may be considered: 5 after a success, 10 after a failure.
         */
        private int repath;
        /**
         * Consecutive failed repaths; reaching 3 ends the goal through the continue check.
         */
        private int failedPaths;

        Panic(OstrichEntity bird) {
            super(bird, OstrichDefinition.PANIC_SPEED);
            this.bird = bird;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        protected boolean m_202729_() {
            // A recent hurt counts as a panic trigger even when the inherited check would say no.
            return bird.wasRecentlyHurt() || super.m_202729_();
        }

        @Override
        public boolean m_8036_() {
            // A waking bird never panics here, and a resting bird is woken instead of fleeing, so
            // flight can only start on a later check.
            if (!m_202729_() || bird.isWakingUp()) {
                return false;
            }
            if (bird.isResting()) {
                bird.wakeImmediately();
                return false;
            }
            // The inherited check only runs once the cooldown has expired. Example: after
            // retryCooldown is set to 20, calls 1 to 19 see 19 down to 1 and return false, and
            // call 20 reaches 0 and proceeds. The path is then built to the
            // f_25686_/f_25687_/f_25688_ target written by m_25702_.
            if (--retryCooldown > 0 || !super.m_8036_()) {
                return false;
            }
            escapePath = OstrichNavigation.pathTo(bird, new Vec3(f_25686_, f_25687_, f_25688_));
            if (escapePath == null) {
                // No reachable target: back off for another 20 checks.
                retryCooldown = 20;
            }
            return escapePath != null;
        }

        @Override
        protected boolean m_25702_() {
            // Prefers the bird's recorded fright source and falls back to the position of the
            // m_21188_ entity; with neither, null is passed to escapePath.
            Vec3 source = bird.frightSource();
            if (source == null && bird.m_21188_() != null) {
                source = bird.m_21188_().m_20182_();
            }
            escapePath = OstrichNavigation.escapePath(bird, source);
            if (escapePath == null) {
                return false;
            }
            // Adds 0.5 to the first and third coordinates of the m_77406_ BlockPos, centring the
            // target in its block column, and keeps the second as is.
            BlockPos target = escapePath.m_77406_();
            f_25686_ = target.m_123341_() + 0.5;
            f_25687_ = target.m_123342_();
            f_25688_ = target.m_123343_() + 0.5;
            return true;
        }

        @Override
        public void m_8056_() {
            // A 5-tick wait before the first repath check; the tracker is reset so stall detection
            // measures from this start.
            repath = 5;
            failedPaths = 0;
            progress.reset(bird);
            bird.beginFleeing();
            f_25689_ = true;
            bird.m_21573_().m_26536_(escapePath, OstrichDefinition.PANIC_SPEED);
        }

        @Override
        public boolean m_8045_() {
            // Keeps running while not waking, with fewer than 3 consecutive failures, and while
            // the panic trigger still holds.
            return !bird.isWakingUp() && failedPaths < 3 && m_202729_();
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            // Progress is polled every tick, including ticks that return early below.
            boolean stalled = progress.stalled(bird, 30);
            boolean nearingEnd = !bird.m_6060_() && OstrichNavigation.nearEscapePathEnd(bird);
            // Once the countdown expires, a repath also needs a reason: a stall, being near the
            // escape path's end (not tested while m_6060_ is true), or m_26571_ being true.
            // Example: from repath 5, ticks 1 to 4 return on the countdown, and tick 5 reaches 0
            // and tests for a reason. If none holds, repath keeps falling below zero, so the
            // reason test runs every tick until a repath happens.
            if (--repath > 0 || (!stalled && !nearingEnd && !bird.m_21573_().m_26571_())) {
                return;
            }
            repath = 5;
            // A failure in m_25702_ or a refused m_26536_ counts toward the limit of 3 and
            // stretches the next wait to 10 ticks.
            if (!m_25702_() || !bird.m_21573_().m_26536_(escapePath, OstrichDefinition.PANIC_SPEED)) {
                failedPaths++;
                repath = 10;
                return;
            }
            // Only consecutive failures end the goal, so a success clears the streak.
            failedPaths = 0;
            progress.reset(bird);
        }

        @Override
        public void m_8041_() {
            super.m_8041_();
            bird.m_21573_().m_26573_();
            // Skips wakeUp when a wake is already under way.
            if (!bird.isWakingUp()) {
                bird.wakeUp();
            }
            // After failures the next attempt is delayed by 20 checks, otherwise by 5.
            retryCooldown = failedPaths > 0 ? 20 : 5;
            escapePath = null;
        }
    }

    /**
     * Flees from a nearby player for whom m_20142_ is true, who is visible, untrusted and not
     * holding food. It does not start while the bird was recently hurt, which is Panic's trigger,
     * while m_20072_ or m_6060_ is true, or while it is waking.
     */
    static final class StartledEscape extends Goal {
        private final OstrichEntity bird;
        private final OstrichNavigation.Progress progress = new OstrichNavigation.Progress();
        private Player threat;
        private Path escapePath;
        private int scanCooldown;
        /**
         * Ticks since start; the goal ends once this reaches 100.
         */
        private int ticks;
        private int repath;
        /**
         * Consecutive ticks in which the threat fails m_20142_ or is not seen; 20 in a row end the
         * flight.
         */
        private int calmTicks;
        private int failedPaths;

        StartledEscape(OstrichEntity bird) {
            this.bird = bird;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (bird.isWakingUp() || bird.wasRecentlyHurt() || bird.m_20072_() || bird.m_6060_()) {
                return false;
            }
            // The scan cooldown is decremented before the budget is asked, so budget is only taken
            // on checks that actually scan.
            if (--scanCooldown > 0 || !(bird.m_9236_() instanceof ServerLevel server) || !BirdScanBudget.tryAcquire(server, bird)) {
                return false;
            }
            // The configured interval is floored at 10 checks and is set only after the budget was
            // granted.
            scanCooldown = Math.max(10, BirdConfigManager.threatScanInterval(BirdSpecies.OSTRICH));
            // Collects players in the bird's box widened by 6.0 and keeps the nearest one passing
            // every test; the 36.0 limit is 6 squared, matching that reach.
            threat = bird.m_9236_().m_6443_(Player.class, bird.m_20191_().m_82400_(6.0), player ->
                            player.m_6084_()
                            && !player.m_7500_()
                            && !player.m_5833_()
                            && player.m_20142_()
                            && !bird.isTrusted(player)
                            && !OstrichEntity.holdsFood(player)
                            && bird.m_20280_(player) <= 36.0
                            && bird.m_142582_(player))
                    .stream()
                    .min(Comparator.comparingDouble(bird::m_20280_))
                    .orElse(null);
            if (threat == null) {
                return false;
            }
            // A resting bird is frightened from the threat's position with 60 passed to
            // frightenFrom and woken instead of running; flight can start on a later scan.
            if (bird.isResting()) {
                bird.frightenFrom(threat.m_20182_(), 60);
                bird.wakeImmediately();
                return false;
            }
            // Starting needs an escape path away from the threat; otherwise the only effect is the
            // spent scan cooldown.
            escapePath = OstrichNavigation.escapePath(bird, threat.m_20182_());
            return escapePath != null;
        }

        @Override
        public void m_8056_() {
            ticks = 0;
            // The first re-plan check comes 20 ticks after the initial move.
            repath = 20;
            calmTicks = 0;
            failedPaths = 0;
            progress.reset(bird);
            bird.beginFleeing();
            move();
        }

        @Override
        public boolean m_8045_() {
            // The distance limit tightens after 20 ticks: until then the threat may be up to 18
            // away (324 = 18 squared), afterwards within 12 (144 = 12 squared), so a threat left
            // behind ends the flight sooner.
            return !bird.isWakingUp()
                    && ticks < 100
                    && failedPaths < 3
                    && calmTicks < 20
                    && threat != null
                    && threat.m_6084_()
                    && !threat.m_7500_()
                    && !threat.m_5833_()
                    && !bird.isTrusted(threat)
                    && !OstrichEntity.holdsFood(threat)
                    && bird.m_20280_(threat) < 324.0
                    && (ticks < 20 || bird.m_20280_(threat) < 144.0);
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            ticks++;
            // Any tick in which the threat both passes m_20142_ and is seen resets the calm count
            // to zero.
            calmTicks = !threat.m_20142_() || !bird.m_142582_(threat) ? calmTicks + 1 : 0;
            boolean stalled = progress.stalled(bird, 30);
            // With repath reset to 20 after each decision, decisions fall on ticks 20, 40, 60 and
            // 80. A re-plan happens when stalled or m_26571_ is true, and ticks 40 and 80 always
            // re-plan because of the modulo-40 test.
            if (--repath > 0) {
                return;
            }
            repath = 20;
            if (!stalled && !bird.m_21573_().m_26571_() && ticks % 40 != 0) {
                return;
            }
            // A null path counts as a failure but leaves the previous escapePath and movement in
            // place; three in a row end the goal.
            Path next = OstrichNavigation.escapePath(bird, threat.m_20182_());
            if (next == null) {
                failedPaths++;
            } else {
                escapePath = next;
                if (!move()) {
                    failedPaths++;
                } else {
                    failedPaths = 0;
                    progress.reset(bird);
                }
            }
        }

        /**
         * Returns the m_26536_ result so a re-plan can count a refusal as a failure; m_8056_
         * ignores it.
         */
        private boolean move() {
            return bird.m_21573_().m_26536_(escapePath, OstrichDefinition.PANIC_SPEED);
        }

        @Override
        public void m_8041_() {
            bird.m_21573_().m_26573_();
            if (!bird.isWakingUp()) {
                bird.wakeUp();
            }
            threat = null;
            escapePath = null;
            // After any stop, 40 checks pass before the next player scan.
            scanCooldown = 40;
        }
    }

    /**
     * Walks toward a visible player holding ostrich food, halts within 2.5 of them, and gives up
     * after a stall or a failed re-plan.
     */
    static final class Tempt extends Goal {
        private final OstrichEntity bird;
        private final OstrichNavigation.Progress progress = new OstrichNavigation.Progress();
        private Player player;
        private Path path;
        private int scanCooldown;
        private int retryCooldown;
        private int repath;
        private boolean failed;

        Tempt(OstrichEntity bird) {
            this.bird = bird;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        /**
         * Shared by the scan and the continue check, so a player who drops the food, turns
         * spectator or leaves sight ends the goal.
         */
        private boolean eligible(Player candidate) {
            return candidate.m_6084_()
                    && !candidate.m_5833_()
                    && OstrichEntity.holdsFood(candidate)
                    && bird.m_142582_(candidate);
        }

        @Override
        public boolean m_8036_() {
            // retryCooldown is tested first, so while it is positive scanCooldown is not
            // decremented. Example: after a retry of 40 with scanCooldown at 20, checks 1 to 39
            // fail on the retry and checks 40 to 58 fail on the scan cooldown, so check 59 scans
            // again.
            if (!bird.canSeekFood() || bird.isResting() || bird.isWakingUp() || --retryCooldown > 0 || --scanCooldown > 0) {
                return false;
            }
            if (!(bird.m_9236_() instanceof ServerLevel server) || !BirdScanBudget.tryAcquire(server, bird)) {
                return false;
            }
            scanCooldown = 20;
            player = null;
            path = null;
            // Only the four nearest eligible players within 10 (100 = 10 squared) get a path
            // attempt, and the first one with a path is chosen.
            List<Player> candidates = server.m_6443_(Player.class, bird.m_20191_().m_82400_(10.0), candidate ->
                            eligible(candidate) && bird.m_20280_(candidate) <= 100.0)
                    .stream()
                    .sorted(Comparator.comparingDouble(bird::m_20280_))
                    .limit(4)
                    .toList();
            for (Player candidate : candidates) {
                Path candidatePath = OstrichNavigation.pathTo(bird, candidate.m_20182_());
                if (candidatePath != null) {
                    player = candidate;
                    path = candidatePath;
                    return true;
                }
            }
            // Players were seen but none could be reached; with no candidates at all, only the
            // 20-check scan cooldown applies.
            if (!candidates.isEmpty()) {
                retryCooldown = 40;
            }
            return false;
        }

        @Override
        public boolean m_8045_() {
            // Continues up to 12 away (144 = 12 squared), farther than the 10 scan range, so a
            // player just beyond it is not dropped at once.
            return !failed
                    && player != null
                    && bird.canSeekFood()
                    && !bird.isResting()
                    && !bird.isWakingUp()
                    && eligible(player)
                    && bird.m_20280_(player) <= 144.0;
        }

        @Override
        public void m_8056_() {
            failed = false;
            // The path found in the scan is not issued here; repath at 0 makes the first tick
            // re-plan immediately.
            repath = 0;
            progress.reset(bird);
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            bird.m_21563_().m_24960_(player, 30.0F, 30.0F);
            // Within 2.5 (6.25 = 2.5 squared) the bird stops and the tracker is reset, so standing
            // beside the player never counts as a stall.
            if (bird.m_20280_(player) <= 6.25) {
                bird.m_21573_().m_26573_();
                progress.reset(bird);
                return;
            }
            // A stall fails the goal; the continue check then ends it, and the stop method applies
            // the longer 60-check retry.
            if (progress.stalled(bird, 40)) {
                failed = true;
                return;
            }
            if (--repath <= 0) {
                repath = 20;
                path = OstrichNavigation.pathTo(bird, player.m_20182_());
                // A missing path or a refused move fails the goal at this re-plan; a success
                // leaves failed false.
                failed = path == null || !bird.m_21573_().m_26536_(path, 0.8);
            }
        }

        @Override
        public void m_8041_() {
            bird.m_21573_().m_26573_();
            player = null;
            path = null;
            // 60 checks after a failure, 20 after a normal stop.
            retryCooldown = failed ? 60 : 20;
        }
    }

    /**
     * Follows the bird's trusted feeder using m_6570_ with 2 rather than OstrichNavigation. It
     * starts only beyond 3.5 (12.25 = 3.5 squared) and stops inside 2.5 (6.25), and the gap
     * between the two keeps it from starting and stopping at the same distance.
     */
    static final class FollowFeeder extends Goal {
        private final OstrichEntity bird;
        private Player player;
        private Path path;
        private final OstrichNavigation.Progress progress = new OstrichNavigation.Progress();
        private int repath;
        private int retryCooldown;
        private boolean failed;

        FollowFeeder(OstrichEntity bird) {
            this.bird = bird;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!bird.canSeekFood() || bird.isResting() || bird.isWakingUp() || --retryCooldown > 0) {
                return false;
            }
            player = bird.trustedFeeder();
            if (player == null || bird.m_20280_(player) <= 12.25) {
                return false;
            }
            path = bird.m_21573_().m_6570_(player, 2);
            // The path must exist and pass m_77403_; otherwise 59 further checks fail before the
            // next try.
            if (path == null || !path.m_77403_()) {
                retryCooldown = 60;
                return false;
            }
            return true;
        }

        @Override
        public boolean m_8045_() {
            // Comparing with trustedFeeder() each tick ends the goal as soon as the feeder changes
            // or is cleared.
            return !failed
                    && !bird.isResting()
                    && !bird.isWakingUp()
                    && player != null
                    && player == bird.trustedFeeder()
                    && bird.canSeekFood()
                    && bird.m_20280_(player) > 6.25;
        }

        @Override
        public void m_8056_() {
            // Unlike Tempt, the path from the entry check is issued at once and the first re-plan
            // waits 20 ticks.
            repath = 20;
            failed = !bird.m_21573_().m_26536_(path, 0.8);
            progress.reset(bird);
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            bird.m_21563_().m_24960_(player, 30.0F, 30.0F);
            if (progress.stalled(bird, 40)) {
                failed = true;
                return;
            }
            if (--repath <= 0) {
                repath = 20;
                path = bird.m_21573_().m_6570_(player, 2);
                // Applies the same path rules as the entry check, plus a refused move.
                failed = path == null || !path.m_77403_() || !bird.m_21573_().m_26536_(path, 0.8);
            }
        }

        @Override
        public void m_8041_() {
            bird.m_21573_().m_26573_();
            player = null;
            path = null;
            // 60 checks after a failure, 20 after a normal stop.
            retryCooldown = failed ? 60 : 20;
        }
    }

    /**
     * Seeks clean ostrich food lying on the ground, walks to it at 0.65, then eats on a timeline:
     * at 40 ticks of pecking the item is consumed or the meal is abandoned, and the goal ends by
     * 80. Items that could not be reached are left out of scans for 200 game ticks.
     */
    static final class Forage extends Goal {
        private final OstrichEntity bird;
        /**
         * Item UUID to the game time its ban ends. Insertion order makes the first key the oldest
         * inserted, which the 16-entry cap evicts first.
         */
        private final Map<UUID, Long> unreachableUntil = new LinkedHashMap<>();
        private final OstrichNavigation.Progress progress = new OstrichNavigation.Progress();
        private ItemEntity food;
        private Path path;
        private int scanCooldown;
        private int ticks;
        private int eatingTicks;
        private boolean eating;
        private boolean abandoned;

        Forage(OstrichEntity bird) {
            this.bird = bird;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!bird.canSeekFood() || !bird.canEat() || bird.isResting() || bird.isWakingUp() || --scanCooldown > 0) {
                return false;
            }
            if (!(bird.m_9236_() instanceof ServerLevel server) || !BirdScanBudget.tryAcquire(server, bird)) {
                return false;
            }
            // The configured interval is floored at 20 checks.
            scanCooldown = Math.max(20, BirdConfigManager.foodScanInterval(BirdSpecies.OSTRICH));
            long now = server.m_46467_();
            // Expired bans are pruned before scanning, so an item whose 200 ticks have passed can
            // be chosen again.
            unreachableUntil.entrySet().removeIf(entry -> entry.getValue() <= now);
            food = null;
            path = null;

            // Scans a 10, 3, 10 widened box for live items that pass m_20096_, match the food tag
            // through BirdFoodSafety.matchesClean and are not banned, and keeps the four nearest.
            List<ItemEntity> candidates = bird.m_9236_().m_6443_(ItemEntity.class, bird.m_20191_().m_82377_(10.0, 3.0, 10.0), item ->
                            item.m_6084_()
                            && item.m_20096_()
                            && BirdFoodSafety.matchesClean(BirdTags.OSTRICH_FOODS, item.m_32055_())
                            && !unreachableUntil.containsKey(item.m_20148_()))
                    .stream()
                    .sorted(Comparator.comparingDouble(bird::m_20280_))
                    .limit(4)
                    .toList();
            for (ItemEntity candidate : candidates) {
                Path candidatePath = OstrichNavigation.pathTo(bird, candidate.m_20182_());
                // An item counts as reachable with a path or, failing that, when already within
                // 1.8 to peck; then path stays null and the start issues no move.
                if (candidatePath == null && !canPeck(candidate, 1.8)) {
                    rememberUnreachable(candidate);
                    continue;
                }
                food = candidate;
                path = candidatePath;
                return true;
            }
            return false;
        }

        @Override
        public boolean m_8045_() {
            if (abandoned || !bird.canSeekFood() || bird.isResting() || bird.isWakingUp()) {
                return false;
            }
            // While eating, the goal ends at 80 ticks or once the activity leaves FORAGING. Before
            // 40 ticks it also needs canEat and the item within 2.5; after 40, when the item was
            // eaten, it just runs out the clock.
            if (eating) {
                return eatingTicks < 80
                        && bird.getActivity() == OstrichEntity.Activity.FORAGING
                        && (eatingTicks >= 40 || bird.canEat() && canPeck(food, 2.5));
            }
            // Approach phase: at most 200 ticks, the item still alive, under 12 away (144 = 12
            // squared) and still matching the tag.
            return ticks < 200
                    && bird.canEat()
                    && food != null
                    && food.m_6084_()
                    && bird.m_20280_(food) < 144.0
                    && BirdFoodSafety.matchesClean(BirdTags.OSTRICH_FOODS, food.m_32055_());
        }

        @Override
        public void m_8056_() {
            ticks = 0;
            eatingTicks = 0;
            eating = false;
            abandoned = false;
            progress.reset(bird);
            // A null path means the item was already in peck range, so there is nothing to issue.
            if (path != null && !bird.m_21573_().m_26536_(path, 0.65)) {
                abandon();
            }
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            ticks++;
            if (eating) {
                eatingTicks++;
                // The single decision at tick 40 uses 2.5, a looser range than the 1.8 that began
                // eating.
                if (eatingTicks == 40) {
                    if (bird.canEat() && canPeck(food, 2.5)) {
                        bird.consumeDroppedFood(food);
                    } else {
                        abandon();
                    }
                }
                return;
            }

            bird.m_21563_().m_24960_(food, 30.0F, 30.0F);
            // Within 1.8 the goal switches to eating. FORAGING is what the eating branch of the
            // continue check expects, and later ticks only advance eatingTicks.
            if (canPeck(food, 1.8)) {
                bird.m_21573_().m_26573_();
                bird.setActivity(OstrichEntity.Activity.FORAGING);
                eating = true;
                return;
            }
            if (progress.stalled(bird, 30)) {
                abandon();
                return;
            }
            // ticks counts from 1, so the first re-plan falls on tick 20 and repeats every 20.
            if (ticks % 20 == 0) {
                path = OstrichNavigation.pathTo(bird, food.m_20182_());
                if (path == null || !bird.m_21573_().m_26536_(path, 0.65)) {
                    abandon();
                }
            }
        }

        private boolean canPeck(ItemEntity item, double distance) {
            return OstrichNavigation.canPeck(bird, item, distance);
        }

        /**
         * Ends the goal through the continue check, bans the current item and stops; the stop then
         * sets the short 10-check scan cooldown so another item is tried soon.
         */
        private void abandon() {
            abandoned = true;
            if (food != null) {
                rememberUnreachable(food);
            }
            bird.m_21573_().m_26573_();
        }

        private void rememberUnreachable(ItemEntity item) {
            unreachableUntil.put(item.m_20148_(), bird.m_9236_().m_46467_() + 200L);
            // Cap of 16: a 17th entry pushes out the first-inserted key.
            while (unreachableUntil.size() > 16) {
                unreachableUntil.remove(unreachableUntil.keySet().iterator().next());
            }
        }

        @Override
        public void m_8041_() {
            bird.m_21573_().m_26573_();
            // An approach that timed out without eating also bans the item.
            if (ticks >= 200 && !eating && food != null) {
                rememberUnreachable(food);
            }
            // Only the FORAGING activity set on reaching the food triggers wakeUp.
            if (bird.getActivity() == OstrichEntity.Activity.FORAGING) {
                bird.wakeUp();
            }
            food = null;
            path = null;
            // 10 checks after an abandoned attempt, 80 otherwise.
            scanCooldown = abandoned ? 10 : 80;
        }
    }

    /**
     * Spaces ostriches apart: a bird closer than 2.8 to its neighbour moves to a point 3 to 7 from
     * it, and one farther than 7 regroups to a point 5.0 out from it. Neighbours must have a lower
     * m_19879_ value, so in any pair only the higher one acts.
     */
    static final class Social extends Goal {
        private final OstrichEntity bird;
        private final OstrichNavigation.Progress progress = new OstrichNavigation.Progress();
        private OstrichEntity neighbor;
        private Path path;
        private long nextScanTick;
        private int ticks;
        private boolean separating;
        private boolean failed;

        Social(OstrichEntity bird) {
            this.bird = bird;
            // The first scan waits 20 ticks plus m_19879_ mod 40, spreading birds over 40 ticks;
            // floorMod keeps the offset in 0 to 39 even for negative values.
            this.nextScanTick = bird.m_9236_().m_46467_() + 20L + Math.floorMod(bird.m_19879_(), 40);
            m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            long now = bird.m_9236_().m_46467_();
            // Needs canMoveNormally, m_26571_ being true and the scan time reached; each scan sets
            // the next one 40 ticks out.
            if (!bird.canMoveNormally() || !bird.m_21573_().m_26571_() || now < nextScanTick) {
                return false;
            }
            nextScanTick = now + 40L;
            neighbor = BirdFlockManager.nearby(bird, OstrichEntity.class, 12.0).stream()
                    .filter(other -> other != bird && other.m_6084_() && other.canMoveNormally() && other.m_19879_() < bird.m_19879_())
                    .min(Comparator.comparingDouble(bird::m_20280_))
                    .orElse(null);
            if (neighbor == null) {
                return false;
            }
            double distance = bird.m_20280_(neighbor);
            // Between 2.8 and 7 (7.84 to 49 squared) nothing starts. Example: at squared distance
            // 20 the pair is neither separating nor regrouping.
            separating = distance < 2.8 * 2.8;
            if (!separating && distance <= 49.0) {
                return false;
            }
            path = socialPath();
            return path != null;
        }

        @Override
        public void m_8056_() {
            ticks = 0;
            progress.reset(bird);
            failed = !bird.m_21573_().m_26536_(path, 0.65);
        }

        @Override
        public boolean m_8045_() {
            if (failed || !bird.canMoveNormally() || ticks >= 100 || neighbor == null || !neighbor.m_6084_() || !neighbor.canMoveNormally()) {
                return false;
            }
            double distance = bird.m_20280_(neighbor);
            // The continue bands differ from the start ones: separating runs until 3.5 (12.25),
            // and regrouping runs until 5.5 (30.25) or ends once the neighbour is past 14 (196).
            return separating ? distance < 12.25 : distance > 30.25 && distance < 196.0;
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            ticks++;
            if (progress.stalled(bird, 30)) {
                failed = true;
                return;
            }
            if (ticks % 20 == 0) {
                path = socialPath();
                failed = path == null || !bird.m_21573_().m_26536_(path, 0.65);
            }
        }

        private Path socialPath() {
            if (separating) {
                for (int attempt = 0; attempt < 3; attempt++) {
                    // Up to three LandRandomPos points built with 4, 2 and the neighbour's
                    // position; a point is used only if it lies 3 to 7 from the neighbour (9 to 49
                    // squared) and a path to it exists.
                    Vec3 target = LandRandomPos.m_148521_(bird, 4, 2, neighbor.m_20182_());
                    if (target == null || target.m_82557_(neighbor.m_20182_()) < 9.0 || target.m_82557_(neighbor.m_20182_()) > 49.0) {
                        continue;
                    }
                    Path result = OstrichNavigation.pathTo(bird, target);
                    if (result != null) {
                        return result;
                    }
                }
                return null;
            }
            // Regrouping aims 5.0 out from the neighbour along its offset to the bird, with the
            // middle factor set to 0 through m_82542_(1, 0, 1); a tiny offset under 0.01 gives no
            // direction and returns null.
            Vec3 offset = bird.m_20182_().m_82546_(neighbor.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            if (offset.m_82556_() < 0.01) {
                return null;
            }
            Vec3 target = neighbor.m_20182_().m_82549_(offset.m_82541_().m_82490_(5.0));
            return OstrichNavigation.pathTo(bird, target);
        }

        @Override
        public void m_8041_() {
            bird.m_21573_().m_26573_();
            neighbor = null;
            path = null;
            // After stopping, the next scan waits 80 ticks plus a random m_188503_(80) amount.
            nextScanTick = bird.m_9236_().m_46467_() + 80L + bird.m_217043_().m_188503_(80);
        }
    }

    /**
     * Sleeps while isDayActivityTime() is false, until it turns true; by day, after a cooldown, it
     * sits for a set duration. Starting needs canRest and m_26571_ being true.
     */
    static final class Rest extends Goal {
        private final OstrichEntity bird;
        private int cooldown;
        private int ticks;
        private int duration;
        private boolean sleeping;

        Rest(OstrichEntity bird) {
            this.bird = bird;
            cooldown = 200 + bird.m_217043_().m_188503_(300);
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            if (!bird.canRest() || !bird.m_21573_().m_26571_()) {
                return false;
            }
            sleeping = !bird.isDayActivityTime();
            // When sleeping the cooldown is not decremented, because the or-expression stops at
            // the first term.
            return sleeping || --cooldown <= 0;
        }

        @Override
        public void m_8056_() {
            ticks = 0;
            // duration is only used for sitting; sleeping ends with the day.
            duration = 200 + bird.m_217043_().m_188503_(201);
            bird.m_21573_().m_26573_();
            bird.setActivity(sleeping ? OstrichEntity.Activity.SLEEPING : OstrichEntity.Activity.SITTING);
        }

        @Override
        public boolean m_8045_() {
            // Also ends as soon as anything else makes isResting false.
            return bird.canRest()
                    && bird.isResting()
                    && (sleeping ? !bird.isDayActivityTime() : bird.isDayActivityTime() && ticks < duration);
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            ticks++;
            // Stopping navigation every tick keeps any path issued during rest from moving the
            // bird.
            bird.m_21573_().m_26573_();
        }

        @Override
        public void m_8041_() {
            if (bird.isResting()) {
                bird.wakeUp();
            }
            // Later rests wait 600 plus a random m_188503_(600) checks, longer than the first.
            cooldown = 600 + bird.m_217043_().m_188503_(600);
        }
    }

    /**
     * Short stand-still displays: when m_188503_(3) returns 0 the bird shows FORAGING for 80
     * ticks, otherwise LOOKING for 30.
     */
    static final class IdleDisplay extends Goal {
        private final OstrichEntity bird;
        private int cooldown;
        private int ticks;
        private int duration;

        IdleDisplay(OstrichEntity bird) {
            this.bird = bird;
            cooldown = 80 + bird.m_217043_().m_188503_(160);
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // The cooldown is only decremented while the bird can move normally and m_26571_ is
            // true.
            return bird.canMoveNormally() && bird.m_21573_().m_26571_() && --cooldown <= 0;
        }

        @Override
        public void m_8056_() {
            ticks = 0;
            boolean foraging = bird.m_217043_().m_188503_(3) == 0;
            duration = foraging ? 80 : 30;
            bird.m_21573_().m_26573_();
            bird.setActivity(foraging ? OstrichEntity.Activity.FORAGING : OstrichEntity.Activity.LOOKING);
        }

        @Override
        public boolean m_8045_() {
            // Ends early on night, fright, or when m_20096_ turns false or m_20072_ or m_6060_
            // turns true.
            return ticks < duration
                    && bird.isDayActivityTime()
                    && !bird.isFrightened()
                    && bird.m_20096_()
                    && !bird.m_20072_()
                    && !bird.m_6060_();
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            ticks++;
        }

        @Override
        public void m_8041_() {
            // Only resets the activities this goal sets, so an activity set meanwhile by another
            // goal, such as SLEEPING, is left alone.
            if (bird.getActivity() == OstrichEntity.Activity.FORAGING || bird.getActivity() == OstrichEntity.Activity.LOOKING) {
                bird.setActivity(OstrichEntity.Activity.IDLE);
            }
            // The next display waits 100 plus a random m_188503_(240) checks.
            cooldown = 100 + bird.m_217043_().m_188503_(240);
        }
    }
}
