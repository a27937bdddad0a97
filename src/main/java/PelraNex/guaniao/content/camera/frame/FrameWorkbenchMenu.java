/*
 * Runs a frame workbench screen with one source slot, one result slot and the player's 36
 * inventory slots, where a timed craft turns a photograph, or film holding an image, into a
 * photograph carrying a FrameDesign. Where f_46443_ is unset, the menu opens a Work on the
 * FrameWorkbenchBlockEntity and uses that Work's input and result containers, so the items live in
 * the bench rather than in the menu. craft validates a design, stores the pending output and
 * reserved source on the Work and sets its remaining ticks to CRAFT_DURATION_TICKS. m_38946_ then
 * pushes craft state through data slots and, when the Work's snapshot version changes, sends a
 * FrameWorkSnapshotPacket. On the f_46443_ side, acceptWorkSnapshot feeds that packet into mirror
 * fields so the screen can show the preview, seed and progress.
 */
package PelraNex.guaniao.content.camera.frame;

import PelraNex.guaniao.config.FrameWorkbenchConfig;
import PelraNex.guaniao.content.camera.LegacyPhotoMigration;
import PelraNex.guaniao.content.camera.PhotographData;
import PelraNex.guaniao.network.FrameWorkSnapshotPacket;
import PelraNex.guaniao.network.GuaniaoNetwork;
import PelraNex.guaniao.registry.GuaniaoBlocks;
import PelraNex.guaniao.registry.GuaniaoItems;
import PelraNex.guaniao.registry.GuaniaoMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public final class FrameWorkbenchMenu extends AbstractContainerMenu {
    /**
     * Slot layout: input at 0, output at 1, main inventory at 2 to 28 and hotbar at 29 to 37, so
     * PLAYER_END is 38 and serves as an exclusive bound.
     */
    public static final int INPUT_COUNT = 1;
    public static final int OUTPUT_SLOT = INPUT_COUNT;
    public static final int PLAYER_START = INPUT_COUNT + 1;
    public static final int HOTBAR_START = PLAYER_START + 27;
    public static final int PLAYER_END = HOTBAR_START + 9;
    /**
     * Screen coordinates of each input slot, indexed by input number; it needs INPUT_COUNT rows or
     * the constructor's slot loop runs out of bounds.
     */
    public static final int[][] INPUT_POSITIONS = {{18, 54}};
    public static final int OUTPUT_X = 338;
    public static final int OUTPUT_Y = 237;
    public static final int INVENTORY_X = 18;
    public static final int INVENTORY_Y = 212;
    public static final int HOTBAR_Y = 270;
    public static final int CRAFT_DURATION_TICKS = 300;
    /**
     * Upper bound on a source's tag size as checked by canCraft; 64 * 1024 is 65536.
     */
    private static final int MAX_SOURCE_NBT_BYTES = 64 * 1024;

    /**
     * These are the Work's containers when a Work is attached, otherwise fresh local containers.
     */
    private final SimpleContainer inputs;
    private final SimpleContainer result;
    private final ContainerLevelAccess access;
    private final Player owner;
    private final BlockPos workbenchPos;
    @Nullable
    private final FrameWorkbenchBlockEntity bench;
    @Nullable
    private final FrameWorkbenchBlockEntity.Work work;
    /**
     * Craft state synced through data slots; craftRevision and craftResponse wrap within 0 to
     * 32767.
     */
    private final DataSlot craftRevision = DataSlot.m_39401_();
    private final DataSlot minSizePixels = DataSlot.m_39401_();
    private final DataSlot maxSizePixels = DataSlot.m_39401_();
    private final DataSlot craftTicksRemaining = DataSlot.m_39401_();
    private final DataSlot craftResponse = DataSlot.m_39401_();
    /**
     * Mirror of the Work preview and seed, filled only by acceptWorkSnapshot and read only when no
     * Work is attached.
     */
    private ItemStack workPreview = ItemStack.f_41583_;
    private long workSeed;
    /**
     * Last snapshot version sent; starting at Long.MIN_VALUE lets the first send go out unless the
     * Work's version is also Long.MIN_VALUE.
     */
    private long sentSnapshotVersion = Long.MIN_VALUE;
    /**
     * Set once by m_6877_; isUsable, acceptWorkSnapshot, sendWorkSnapshot and craft all refuse
     * after it.
     */
    private boolean closed;

    public FrameWorkbenchMenu(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        // The buffer carries only the workbench position, so no bench is attached.
        this(containerId, inventory, buffer.m_130135_(), null);
    }

    public FrameWorkbenchMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        // Takes the position from access, falling back to BlockPos.f_121853_ when access runs
        // nothing.
        this(containerId, inventory, access.m_39299_((level, position) -> position, BlockPos.f_121853_),
            findWorkbench(access));
    }

    @Nullable
    private static FrameWorkbenchBlockEntity findWorkbench(ContainerLevelAccess access) {
        // A one-element array lets the lambda hand the block entity back; it stays null if the
        // position holds no FrameWorkbenchBlockEntity.
        FrameWorkbenchBlockEntity[] found = new FrameWorkbenchBlockEntity[1];
        access.m_39292_((level, position) -> {
            BlockEntity entity = level.m_7702_(position);
            if (entity instanceof FrameWorkbenchBlockEntity bench) {
                found[0] = bench;
            }
        });
        return found[0];
    }

    public FrameWorkbenchMenu(int containerId, Inventory inventory, FrameWorkbenchBlockEntity bench) {
        this(containerId, inventory, bench.m_58899_(), bench);
    }

    private FrameWorkbenchMenu(
        int containerId, Inventory inventory, BlockPos position, @Nullable FrameWorkbenchBlockEntity bench
    ) {
        super(GuaniaoMenuTypes.FRAME_WORKBENCH.get(), containerId);
        this.owner = inventory.f_35978_;
        // Kept as m_7949_ of the position and compared in acceptWorkSnapshot, so packets naming
        // another bench are dropped.
        this.workbenchPos = position.m_7949_();
        this.access = this.owner.m_9236_().f_46443_
            ? ContainerLevelAccess.f_39287_
            : ContainerLevelAccess.m_39289_(this.owner.m_9236_(), position);
        this.bench = this.owner.m_9236_().f_46443_ ? null : bench;
        // Opening claims the bench's Work for this player's UUID and this menu; if open gives
        // null, local containers are used below.
        this.work = this.bench == null ? null : this.bench.open(this.owner.m_20148_(), this);
        this.inputs = this.work == null ? new SimpleContainer(INPUT_COUNT) : this.work.input;
        this.result = this.work == null ? new SimpleContainer(1) : this.work.result;

        for (int i = 0; i < INPUT_COUNT; ++i) {
            // The input holds one item, accepts only sources and locks while crafting or once the
            // menu is unusable.
            m_38897_(new Slot(this.inputs, i, INPUT_POSITIONS[i][0], INPUT_POSITIONS[i][1]) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return isUsable() && !isCrafting() && isSource(stack);
                }

                @Override
                public boolean m_8010_(Player player) {
                    return isUsable() && !isCrafting();
                }

                @Override
                public int m_6641_() {
                    return 1;
                }
            });
        }
        // The output never accepts items from the player and can be taken only when no craft is
        // running.
        m_38897_(new Slot(this.result, 0, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public boolean m_8010_(Player player) {
                return isUsable() && !isCrafting();
            }

            @Override
            public int m_6641_() {
                return 1;
            }
        });
        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                m_38897_(new Slot(
                    inventory, column + row * 9 + 9, INVENTORY_X + column * 18, INVENTORY_Y + row * 18
                ));
            }
        }
        for (int column = 0; column < 9; ++column) {
            m_38897_(new Slot(inventory, column, INVENTORY_X + column * 18, HOTBAR_Y));
        }
        // Min and max start from the config defaults and are replaced by configured values only
        // where f_46443_ is unset.
        m_38895_(this.craftTicksRemaining);
        m_38895_(this.craftRevision);
        this.minSizePixels.m_6422_(FrameWorkbenchConfig.DEFAULT_MIN_PIXELS);
        this.maxSizePixels.m_6422_(FrameWorkbenchConfig.DEFAULT_MAX_PIXELS);
        m_38895_(this.minSizePixels);
        m_38895_(this.maxSizePixels);
        m_38895_(this.craftResponse);
        updateSizeLimits();
        updateWorkState();
    }

    public ItemStack getPhotograph() {
        return this.inputs.m_8020_(0);
    }

    public int getCraftRevision() {
        return this.craftRevision.m_6501_();
    }

    public int getCraftResponse() {
        return this.craftResponse.m_6501_();
    }

    public int getMinSizePixels() {
        return this.minSizePixels.m_6501_();
    }

    public int getMaxSizePixels() {
        return this.maxSizePixels.m_6501_();
    }

    public int getMinPixels() {
        return getMinSizePixels();
    }

    public int getMaxPixels() {
        return getMaxSizePixels();
    }

    public int getCraftTicksRemaining() {
        return this.craftTicksRemaining.m_6501_();
    }

    public boolean isCrafting() {
        // With a Work the answer comes from the bench; without one any positive synced tick count
        // counts as busy.
        return this.work != null ? this.work.busy() : getCraftTicksRemaining() > 0;
    }

    public ItemStack getWorkPreview() {
        // Returns a copy so callers cannot change the Work's preview or the mirrored one.
        return (this.work == null ? this.workPreview : this.work.preview()).m_41777_();
    }

    public long getWorkSeed() {
        return this.work == null ? this.workSeed : this.work.seed;
    }

    @Nullable
    public FrameDesign getWorkDesign() {
        return FrameDesign.read(getWorkPreview());
    }

    private boolean isUsable() {
        // On the f_46443_ side the menu stays usable until closed; elsewhere the bench must still
        // list this player, Work and menu as owner, so a released Work stops all actions.
        return !this.closed && (this.owner.m_9236_().f_46443_
            || this.bench != null && this.bench.owns(this.owner.m_20148_(), this.work, this));
    }

    public void acceptWorkSnapshot(
        BlockPos position, ItemStack preview, long seed, int remainingTicks, int revision
    ) {
        // Ignored on the other side, after closing, or when the packet names a different workbench
        // position.
        if (!this.owner.m_9236_().f_46443_ || this.closed || !this.workbenchPos.equals(position)) {
            return;
        }
        this.workPreview = preview.m_41777_();
        this.workSeed = seed;
        // Clamped to 0 to 300, so 450 becomes 300 and -5 becomes 0; the revision is masked to the
        // same 15 bits as the Work counter.
        this.craftTicksRemaining.m_6422_(Math.max(0, Math.min(CRAFT_DURATION_TICKS, remainingTicks)));
        this.craftRevision.m_6422_(revision & 32767);
    }

    private void updateSizeLimits() {
        // The config is read only where f_46443_ is unset; the other side receives the values
        // through the data slots.
        if (!this.owner.m_9236_().f_46443_) {
            this.minSizePixels.m_6422_(FrameWorkbenchConfig.minSizePixels());
            this.maxSizePixels.m_6422_(FrameWorkbenchConfig.maxSizePixels());
        }
    }

    @Override
    public void m_38946_() {
        // Data slot values and any new snapshot are refreshed before the superclass call so it
        // sees current state; a photograph with legacy pixels is queued for migration on every
        // call while it sits in the input.
        updateSizeLimits();
        updateWorkState();
        sendWorkSnapshot();
        if (PhotographData.hasLegacyPixels(getPhotograph())) {
            LegacyPhotoMigration.queue(this.owner.m_9236_(), getPhotograph());
        }
        super.m_38946_();
    }

    private void updateWorkState() {
        if (this.work != null && !this.owner.m_9236_().f_46443_) {
            this.craftTicksRemaining.m_6422_(this.work.remaining);
            this.craftRevision.m_6422_(this.work.revision);
        }
    }

    private void sendWorkSnapshot() {
        // Sends only for a live Work, to a ServerPlayer whose open menu is this one, and only when
        // the snapshot version has moved since the last send.
        if (this.closed || this.work == null || !(this.owner instanceof ServerPlayer player)
            || player.f_36096_ != this || this.sentSnapshotVersion == this.work.snapshotVersion) {
            return;
        }
        // Recorded before sending, so repeated calls on an unchanged Work send nothing.
        this.sentSnapshotVersion = this.work.snapshotVersion;
        GuaniaoNetwork.sendToPlayer(new FrameWorkSnapshotPacket(
            this.f_38840_, this.workbenchPos, this.work.preview().m_41777_(), this.work.seed,
            this.work.remaining, this.work.revision), player);
    }

    private static boolean isSource(ItemStack stack) {
        // Any photograph counts as a source; film counts only when PhotographData.hasImage reports
        // an image.
        return stack.m_150930_(GuaniaoItems.PHOTOGRAPH.get())
            || stack.m_150930_(GuaniaoItems.FILM.get()) && PhotographData.hasImage(stack);
    }

    public boolean canCraft(FrameDesign design) {
        // Rejects while busy, while the result slot is occupied, or for a design lacking area or
        // materials.
        if (!isUsable() || isCrafting() || design == null
            || !this.result.m_7983_() || !design.hasArea() || !design.hasAvailableMaterials()) {
            return false;
        }
        // Where f_46443_ is unset the config decides; elsewhere the synced bounds apply, e.g. with
        // min 16 and max 128 a 16 by 200 design fails on height.
        if (!this.owner.m_9236_().f_46443_) {
            if (!FrameWorkbenchConfig.allows(design)) {
                return false;
            }
        } else if (design.widthPixels() < getMinSizePixels()
            || design.heightPixels() < getMinSizePixels()
            || design.widthPixels() > getMaxSizePixels()
            || design.heightPixels() > getMaxSizePixels()) {
            return false;
        }
        ItemStack source = getPhotograph();
        // An empty input passes; a present source must be a valid source, carry no Pixels tag and,
        // if tagged, have a tag size of at most 65536.
        return source.m_41619_() || isSource(source)
            && (!source.m_41782_() || !source.m_41783_().m_128441_("Pixels"))
            && (!source.m_41782_() || source.m_41783_().m_263179_() <= MAX_SOURCE_NBT_BYTES);
    }

    public boolean craft(Player player, int revision, FrameDesign design) {
        // The requester's revision must equal the current one, so a request built against an older
        // state is refused; after 32767 the counter wraps to 0.
        if (this.owner != player || player.m_9236_().f_46443_ || this.closed
            || player.f_36096_ != this || revision != getCraftRevision()) {
            return false;
        }
        // On every path past the first check, including rejections and exceptions, the finally
        // block bumps craftResponse and broadcasts, so the requester sees an answer.
        try {
            if (!m_6875_(player) || design == null) {
                return false;
            }
            ItemStack source = getPhotograph();
            // Legacy pixel data is migrated at once and this request is refused, so the requester
            // has to send it again.
            if (PhotographData.hasLegacyPixels(source)) {
                LegacyPhotoMigration.migrateNow(player.m_9236_(), source);
                return false;
            }
            if (!canCraft(design)) {
                return false;
            }
            ItemStack output;
            // A photograph source is copied down to one item; a film source yields a new
            // photograph with a copy of the film's tag.
            if (source.m_150930_(GuaniaoItems.PHOTOGRAPH.get())) {
                output = source.m_41777_();
                output.m_41764_(1);
            } else {
                output = new ItemStack(GuaniaoItems.PHOTOGRAPH.get());
                if (source.m_41782_()) {
                    output.m_41751_(source.m_41783_().m_6426_());
                }
            }
            FrameDesign.write(output, design);
            this.work.pending = output;
            // If the player's f_35937_ ability is set, nothing is reserved and the input stays in
            // place; otherwise one copy of the source is reserved on the Work.
            this.work.reservedSource = player.m_150110_().f_35937_
                ? ItemStack.f_41583_ : source.m_41777_();
            if (!this.work.reservedSource.m_41619_()) {
                this.work.reservedSource.m_41764_(1);
            }
            // The craft starts with a seed from the player's random source, the revision advanced
            // with the same 15-bit wrap, and a new snapshot version so the next send goes out.
            this.work.remaining = CRAFT_DURATION_TICKS;
            this.work.startedTick = player.m_9236_().m_46467_();
            this.work.seed = player.m_217043_().m_188505_();
            this.work.revision = this.work.revision + 1 & 32767;
            this.work.snapshotVersion++;
            if (!player.m_150110_().f_35937_ && !source.m_41619_()) {
                this.inputs.m_7407_(0, 1);
            }
            // Calls m_6596_ on the bench after its Work has changed.
            this.bench.m_6596_();
            return true;
        } finally {
            this.craftResponse.m_6422_(getCraftResponse() + 1 & 32767);
            m_38946_();
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        // Besides being usable, the menu accepts only its owner, and m_38889_ must pass for the
        // FRAME_WORKBENCH block at the stored access.
        return isUsable() && this.owner == player
            && m_38889_(this.access, player, GuaniaoBlocks.FRAME_WORKBENCH.get());
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Out-of-range indexes, empty slots and slots that refuse pickup return empty without
        // moving anything.
        if (!isUsable() || index < 0 || index >= this.f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_() || !slot.m_8010_(player)) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        boolean moved;
        // Bench slots move into the player range 2 to 38, with the output slot passing true as the
        // last argument; player slots try the input first for sources, then swap sections, e.g.
        // index 10 goes to 29 to 38 and index 30 goes to 2 to 29.
        if (index < PLAYER_START) {
            moved = m_38903_(stack, PLAYER_START, PLAYER_END, index == OUTPUT_SLOT);
        } else {
            int inputIndex = findInputSlot(stack);
            moved = inputIndex >= 0 && m_38903_(stack, inputIndex, inputIndex + 1, false);
            if (!moved) {
                moved = index < HOTBAR_START
                    ? m_38903_(stack, HOTBAR_START, PLAYER_END, false)
                    : m_38903_(stack, PLAYER_START, HOTBAR_START, false);
            }
        }
        // Reports empty when nothing moved or the count did not change.
        if (!moved || stack.m_41613_() == original.m_41613_()) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        slot.m_142406_(player, stack);
        m_38946_();
        return original;
    }

    private static int findInputSlot(ItemStack stack) {
        return isSource(stack) ? 0 : -1;
    }

    @Override
    public void m_6877_(Player player) {
        // A second close does nothing, and closed is set before the superclass call runs.
        if (this.closed) {
            return;
        }
        this.closed = true;
        super.m_6877_(player);
        // Only the owner, and only where f_46443_ is unset, touches the bench; the Work is
        // released whether or not the inputs went back.
        if (!player.m_9236_().f_46443_ && this.bench != null
            && this.bench.owns(player.m_20148_(), this.work, this)) {
            // Mid-craft inputs stay committed until the work completes.
            if (!this.work.busy() && this.result.m_7983_()) {
                m_150411_(player, this.inputs);
            }
            this.bench.release(player.m_20148_(), this.work, this);
        }
    }
}
