/*
 * Keeps one crafting session per player UUID at a workbench, each with a one-slot input, a
 * one-slot result and an optional timed job. The menu calls open to get or reuse a session, owns
 * to check it is still the current one, and release when done. serverTick counts each busy job
 * down and moves its pending stack into the result slot. Unfinished jobs and non-empty slots are
 * saved and rebuilt on load, and dismantle drops every session's items.
 */
package PelraNex.guaniao.content.camera.frame;

import PelraNex.guaniao.registry.GuaniaoBlockEntityTypes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class FrameWorkbenchBlockEntity extends BlockEntity {
    /**
     * One session per player; a session stays here after its menu closes while it is busy or still
     * holds items.
     */
    private final Map<UUID, Work> works = new HashMap<>();
    private boolean dismantled;
    private long lastTick = Long.MIN_VALUE;

    public FrameWorkbenchBlockEntity(BlockPos pos, BlockState state) {
        super(GuaniaoBlockEntityTypes.FRAME_WORKBENCH.get(), pos, state);
    }

    /**
     * Returns null once dismantled or when m_58901_() is true; otherwise reuses the player's
     * existing session and binds it to the new menu.
     */
    Work open(UUID player, FrameWorkbenchMenu menu) {
        if (dismantled || m_58901_()) return null;
        Work work = works.computeIfAbsent(player, ignored -> new Work(this));
        work.menu = menu;
        return work;
    }

    boolean owns(UUID player, Work work, FrameWorkbenchMenu menu) {
        // Needs the same session object and the same menu, so an older menu for the same player
        // cannot act on a session a newer menu has taken over.
        return !dismantled && !m_58901_() && work != null && works.get(player) == work && work.menu == menu;
    }

    void release(UUID player, Work work, FrameWorkbenchMenu menu) {
        if (!owns(player, work, menu)) return;
        work.menu = null;
        // A session is only removed when idle with both slots empty, so a running job or leftover
        // items outlive the closed menu.
        if (!work.busy() && work.input.m_7983_() && work.result.m_7983_()) works.remove(player);
        m_6596_();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, FrameWorkbenchBlockEntity bench) {
        if (level.f_46443_ || bench.dismantled || bench.m_58901_()) return;
        // Guards against a second call in the same game time, so each job loses at most one tick
        // per game tick.
        if (bench.lastTick == level.m_46467_()) return;
        bench.lastTick = level.m_46467_();

        boolean changed = false;
        for (Work work : bench.works.values()) {
            // Skips jobs started in this same game time, so a job with remaining 3 finishes on the
            // third later tick (3, 2, 1, 0).
            if (!work.busy() || work.startedTick == level.m_46467_()) continue;
            work.remaining--;
            changed = true;
            if (work.remaining == 0) {
                work.result.m_6836_(0, work.pending);
                work.pending = ItemStack.f_41583_;
                // The reserved source is cleared, not returned, because the job has now produced
                // its output.
                work.reservedSource = ItemStack.f_41583_;
                work.snapshotVersion++;
                level.m_5594_(null, pos, SoundEvents.f_12494_, SoundSource.BLOCKS, 0.7F, 1.1F);
            }
        }
        if (changed) bench.m_6596_();
    }

    public void dismantle() {
        if (dismantled || f_58857_ == null || f_58857_.f_46443_) return;
        // Set first so open and owns fail for any menu still attached while items are dropped.
        dismantled = true;
        for (Work work : works.values()) {
            // A busy job hands back its reserved source; its pending output is discarded.
            ItemStack voided = work.busy() ? work.reservedSource : ItemStack.f_41583_;
            work.reservedSource = ItemStack.f_41583_;
            work.pending = ItemStack.f_41583_;
            work.remaining = 0;
            work.snapshotVersion++;
            drop(voided);
            drop(work.input.m_8016_(0));
            drop(work.result.m_8016_(0));
        }
        works.clear();
        m_6596_();
    }

    private void drop(ItemStack stack) {
        // Drops at the centre of the block, offset by 0.5 on each axis.
        if (!stack.m_41619_()) Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, stack);
    }

    @Override
    public CompoundTag m_5995_() { return new CompoundTag(); }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        works.forEach((player, work) -> {
            // Idle sessions with both slots empty are not written. startedTick, snapshotVersion
            // and the menu are not stored either.
            if (work.busy() || !work.input.m_7983_() || !work.result.m_7983_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128362_("Owner", player);
                entry.m_128365_("Input", work.input.m_8020_(0).m_41739_(new CompoundTag()));
                entry.m_128365_("Result", work.result.m_8020_(0).m_41739_(new CompoundTag()));
                entry.m_128365_("Pending", work.pending.m_41739_(new CompoundTag()));
                entry.m_128365_("ReservedSource", work.reservedSource.m_41739_(new CompoundTag()));
                entry.m_128405_("Remaining", work.remaining);
                entry.m_128405_("Revision", work.revision);
                entry.m_128356_("Seed", work.seed);
                list.add(entry);
            }
        });
        tag.m_128365_("Works", list);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        works.clear();
        dismantled = false;
        lastTick = Long.MIN_VALUE;
        CompoundTag compoundTag;
        // Type 10 selects compound entries; other entries are skipped.
        net.minecraft.nbt.ListTag list = tag.m_128437_("Works", 10);
        for (int index = 0; index < list.size(); index++) {
            compoundTag = list.m_128728_(index);
            if (compoundTag.m_128403_("Owner")) {
                UUID player = compoundTag.m_128342_("Owner");
                // When an owner appears twice, the first entry wins.
                if (works.containsKey(player)) continue;
                Work work = new Work(this);
                work.input.m_6836_(0, readStack(compoundTag, "Input"));
                work.result.m_6836_(0, readStack(compoundTag, "Result"));
                work.pending = readStack(compoundTag, "Pending");
                work.reservedSource = readStack(compoundTag, "ReservedSource");
                // Clamps remaining to the range 0 to CRAFT_DURATION_TICKS.
                work.remaining = Math.max(0, Math.min(FrameWorkbenchMenu.CRAFT_DURATION_TICKS, compoundTag.m_128451_("Remaining")));
                // Keeps the low 15 bits, so a stored 40000 loads as 7232.
                work.revision = compoundTag.m_128451_("Revision") & 0x7FFF;
                work.seed = compoundTag.m_128454_("Seed");
                // A job with no pending stack, no time left or a filled result slot cannot finish,
                // so it is cancelled.
                if (work.pending.m_41619_() || work.remaining == 0 || !work.result.m_7983_()) {
                    work.pending = ItemStack.f_41583_;
                    work.remaining = 0;
                    // The reserved source goes back to the input only when both slots are empty;
                    // otherwise it is cleared.
                    if (work.result.m_7983_() && work.input.m_7983_() && !work.reservedSource.m_41619_())
                        work.input.m_6836_(0, work.reservedSource);
                    work.reservedSource = ItemStack.f_41583_;
                }
                if (work.busy() || !work.input.m_7983_() || !work.result.m_7983_()) works.put(player, work);
            }
        }
    }

    private static ItemStack readStack(CompoundTag root, String key) {
        ItemStack stack = ItemStack.m_41712_(root.m_128469_(key));
        // Non-empty stacks are forced to a count of 1, so a saved stack of 16 loads as a single
        // item.
        if (!stack.m_41619_()) stack.m_41764_(1);
        return stack;
    }

    static final class Work {
        final SimpleContainer input = new SimpleContainer(1);
        final SimpleContainer result = new SimpleContainer(1);
        ItemStack reservedSource = ItemStack.f_41583_;
        ItemStack pending = ItemStack.f_41583_;
        int remaining;
        int revision;
        long seed;
        long startedTick = Long.MIN_VALUE;
        long snapshotVersion;
        FrameWorkbenchMenu menu;

        Work(FrameWorkbenchBlockEntity bench) {
            // Any change to either slot bumps snapshotVersion and marks the bench changed.
            this.input.m_19164_(ignored -> { snapshotVersion++; bench.m_6596_(); });
            this.result.m_19164_(ignored -> { snapshotVersion++; bench.m_6596_(); });
        }

        /**
         * Busy needs both time left and a pending stack; either one alone counts as idle.
         */
        boolean busy() { return remaining > 0 && !pending.m_41619_(); }

        ItemStack preview() { return busy() ? pending : result.m_8020_(0); }
    }
}
