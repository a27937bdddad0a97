/*
 * Models a hanging photograph as a wall- or floor-mounted entity whose shape comes from its single
 * stored item. The item is kept in synchronized entity data; each change re-reads either a plain
 * PhotographFrameStyle or a custom FrameDesign and rebuilds geometry through m_7087_. Plain frames
 * use one bounding box and a grid of backing blocks, while designs build a list of occupied boxes
 * and support positions from the design mask. m_7088_ checks support and overlap against those
 * results, so geometry must be rebuilt before it is called. Right-click interactions rotate,
 * restyle, fill or open the photo, and breaking drops the stored item.
 */
package PelraNex.guaniao.content.camera;

import PelraNex.guaniao.content.camera.frame.FrameDesign;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;
import PelraNex.guaniao.registry.GuaniaoItems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.commons.lang3.Validate;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhotographEntity extends HangingEntity {
    public static final int FRAME_SIZE_PIXELS = 12;
    public static final int PHOTO_SIZE_PIXELS = 10;

    /**
     * Synced copy of the stored item, so both sides can derive frame style, design and size from
     * it.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.m_135353_(
            PhotographEntity.class, EntityDataSerializers.f_135033_);
    /**
     * Synced quarter-turn counter, kept within 0..3 by setRotation.
     */
    private static final EntityDataAccessor<Integer> DATA_ROTATION = SynchedEntityData.m_135353_(
            PhotographEntity.class, EntityDataSerializers.f_135028_);

    /**
     * The two frame fields are refreshed together in onItemChanged; a non-null frameDesign takes
     * precedence over frameStyle everywhere sizes or geometry are decided.
     */
    private PhotographFrameStyle frameStyle = PhotographFrameStyle.DEFAULT;
    @Nullable
    private FrameDesign frameDesign;
    /**
     * Design-only geometry, rebuilt by recalculateDesignGeometry; it stays empty for plain frames,
     * which use the single bounding box instead.
     */
    private List<AABB> occupiedBoxes = List.of();
    private List<BlockPos> supportPositions = List.of();
    @Nullable
    private AABB designRenderBounds;
    /**
     * Set only on a throwaway candidate during frame filling, so the frame being filled does not
     * count as an overlap with its own replacement.
     */
    @Nullable
    private Entity collisionIgnore;

    public PhotographEntity(EntityType<? extends PhotographEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Direction is applied before the item, and setItem rebuilds geometry again once the item's
     * frame data is known.
     */
    public PhotographEntity(Level level, BlockPos pos, Direction direction, ItemStack item) {
        super(GuaniaoEntityTypes.PHOTOGRAPH.get(), level, pos);
        m_6022_(direction);
        setItem(item);
    }

    @Override
    protected void m_8097_() {
        // Both synced values start empty or zero; the item path treats an empty stack as "no
        // photo".
        m_20088_().m_135372_(DATA_ITEM, ItemStack.f_41583_);
        m_20088_().m_135372_(DATA_ROTATION, 0);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> data) {
        // Runs on both sides whenever the item value changes, so frame data and geometry follow
        // the synced item rather than only the local setItem call.
        if (DATA_ITEM.equals(data)) onItemChanged(getItem());
        super.m_7350_(data);
    }

    @Override
    public void m_141965_(@NotNull ClientboundAddEntityPacket packet) {
        super.m_141965_(packet);
        // The facing travels in the spawn packet's data field, which m_5654_ fills with
        // f_31699_.m_122411_(), and is applied here after the base handling.
        m_6022_(Direction.m_122376_(packet.m_131509_()));
    }

    @Override
    public @NotNull Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this, this.f_31699_.m_122411_(), this.m_31748_());
    }

    @Override
    public @NotNull Vec3 m_213870_() {
        return Vec3.m_82528_(this.f_31698_);
    }

    @Override
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        // Position is derived from the block position and facing, so incoming yaw and pitch are
        // ignored.
        m_6034_(x, y, z);
    }

    @Override
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int lerpSteps, boolean teleport) {
        // Movement updates are applied at once with no interpolation steps, for the same reason as
        // m_7678_.
        m_6034_(x, y, z);
    }

    @Override
    public void m_7380_(@NotNull CompoundTag compound) {
        super.m_7380_(compound);
        // An empty item writes no "Item" tag; m_7378_ then reads an empty compound and leaves the
        // item unset.
        if (!getItem().m_41619_()) compound.m_128365_("Item", getItem().m_41739_(new CompoundTag()));

        compound.m_128344_("Facing", (byte) this.f_31699_.m_122411_());
        compound.m_128344_("Rotation", (byte) getRotation());
    }

    @Override
    public void m_7378_(@NotNull CompoundTag compound) {
        super.m_7378_(compound);
        // Legacy migration runs before setItem so that the synced value and the derived frame data
        // see the migrated stack.
        ItemStack item = ItemStack.m_41712_(compound.m_128469_("Item"));
        if (!item.m_41619_()) {
            LegacyPhotoMigration.migrateNow(m_9236_(), item);
            setItem(item);
        }

        // Facing and rotation are stored as bytes; setRotation masks the value back into 0..3 on
        // read.
        m_6022_(Direction.m_122376_(compound.m_128445_("Facing")));
        setRotation(compound.m_128445_("Rotation"));
    }

    @Override
    protected float m_6380_(@NotNull Pose pose, @NotNull EntityDimensions size) {
        return 0.0F;
    }

    @Override
    public int m_7076_() {
        // Width in pixels, at 16 pixels per block: the design's own width, or the fixed shape of
        // the frame style.
        return this.frameDesign == null ? getFrameStyle().shape().widthPixels() : this.frameDesign.widthPixels();
    }

    @Override
    public int m_7068_() {
        return this.frameDesign == null ? getFrameStyle().shape().heightPixels() : this.frameDesign.heightPixels();
    }

    /**
     * Placement needs a facing axis that passes m_122479_, a photograph item carrying either an
     * image or a frame design, and a throwaway entity that passes m_7088_ at that spot.
     */
    public static boolean canPlace(Level level, BlockPos pos, Direction facing, ItemStack item) {
        return facing.m_122434_().m_122479_() && item.m_150930_(GuaniaoItems.PHOTOGRAPH.get())
                && (PhotographData.hasImage(item) || FrameDesign.read(item) != null)
                && new PhotographEntity(level, pos, facing, item).m_7088_();
    }

    @Override
    public @Nullable ItemStack m_142340_() {
        return getItem().m_41777_();
    }

    /**
     * Returns whether the frame is still supported and free of overlaps; when the area check on
     * the block range fails, it falls back to isAddedToWorld() instead of failing.
     */
    @Override
    public boolean m_7088_() {
        if (this.f_31698_ == null) return false;
        if (this.frameDesign != null) return this.frameDesign.hasArea() && designSurvives();

        AABB bounds = m_20191_();
        BlockPos support = this.f_31698_.m_121945_(this.f_31699_.m_122424_());
        // The range spans the box and the block behind it; the 1.0E-7 trim keeps a max edge lying
        // exactly on a block boundary, for example 5.0, inside block 4 instead of reaching block
        // 5.
        BlockPos min = BlockPos.m_274561_(Math.min(bounds.f_82288_, support.m_123341_()),
                Math.min(bounds.f_82289_, support.m_123342_()),
                Math.min(bounds.f_82290_, support.m_123343_()));
        BlockPos max = BlockPos.m_274561_(Math.max(bounds.f_82291_ - 1.0E-7D, support.m_123341_()),
                Math.max(bounds.f_82292_ - 1.0E-7D, support.m_123342_()),
                Math.max(bounds.f_82293_ - 1.0E-7D, support.m_123343_()));
        if (!this.m_9236_().m_46832_(min, max)) return isAddedToWorld();
        if (!this.m_9236_().m_45786_(this)) return false;

        // Backing grid size in whole blocks, at least one: a 32-pixel width gives 2 columns, while
        // a 12-pixel height gives 0, which is raised to 1 row.
        int columns = Math.max(1, m_7076_() / 16);
        int rows = Math.max(1, m_7068_() / 16);
        // Columns step along m_122428_ of the facing when its axis passes m_122479_, otherwise
        // along EAST; rows step along UP or SOUTH in the same way.
        Direction right = this.f_31699_.m_122434_().m_122479_() ? this.f_31699_.m_122428_() : Direction.EAST;
        Direction down = this.f_31699_.m_122434_().m_122479_() ? Direction.UP : Direction.SOUTH;

        for (int column = 0; column < columns; ++column) {
            for (int row = 0; row < rows; ++row) {
                // Offsets are centred by subtracting (n - 1) / 2 with integer division: 3 columns
                // give -1, 0 and 1, while 2 columns give 0 and 1, so even sizes extend only one
                // way.
                BlockPos backing = support.m_5484_(right, column - (columns - 1) / 2)
                        .m_5484_(down, row - (rows - 1) / 2);
                if (!this.m_9236_().m_46805_(backing)) return isAddedToWorld();

                BlockState state = this.m_9236_().m_8055_(backing);
                // A backing block passes if the Block.m_49863_ check succeeds for this facing, if
                // its state passes m_280296_, or, when the facing axis passes m_122479_, if
                // DiodeBlock.m_52586_ accepts it.
                if (!Block.m_49863_(this.m_9236_(), backing, this.f_31699_)
                        && !state.m_280296_()
                        && !(this.f_31699_.m_122434_().m_122479_() && DiodeBlock.m_52586_(state))) {
                    return false;
                }
            }
        }
        return !overlapsHangingEntity(List.of(m_20191_()));
    }

    /**
     * Design counterpart of the grid check: it tests the precomputed support positions and
     * occupied boxes instead of a rectangular grid.
     */
    private boolean designSurvives() {
        AABB bounds = m_20191_();
        BlockPos support = this.f_31698_.m_121945_(this.f_31699_.m_122424_());
        BlockPos min = BlockPos.m_274561_(Math.min(bounds.f_82288_, support.m_123341_()),
                Math.min(bounds.f_82289_, support.m_123342_()),
                Math.min(bounds.f_82290_, support.m_123343_()));
        BlockPos max = BlockPos.m_274561_(Math.max(bounds.f_82291_ - 1.0E-7D, support.m_123341_()),
                Math.max(bounds.f_82292_ - 1.0E-7D, support.m_123342_()),
                Math.max(bounds.f_82293_ - 1.0E-7D, support.m_123343_()));
        if (!m_9236_().m_46832_(min, max)) return isAddedToWorld();
        // The per-box check only runs when the whole bounding box fails, so a frame with gaps
        // still stands if each filled part is clear.
        if (!m_9236_().m_45756_(this, bounds)) {
            for (AABB box : this.occupiedBoxes) {
                if (!m_9236_().m_45756_(this, box)) return false;
            }
        }
        for (BlockPos backing : this.supportPositions) {
            if (!m_9236_().m_46805_(backing)) return isAddedToWorld();
            BlockState state = m_9236_().m_8055_(backing);
            if (!Block.m_49863_(m_9236_(), backing, this.f_31699_)
                    && !state.m_280296_()
                    && !(this.f_31699_.m_122434_().m_122479_() && DiodeBlock.m_52586_(state))) {
                return false;
            }
        }
        return !overlapsHangingEntity(this.occupiedBoxes);
    }

    /**
     * Candidates come from the entity query on this frame's bounding box with the HangingEntity
     * filter; design photographs are compared box by box, and any other entity is compared by its
     * bounding box.
     */
    private boolean overlapsHangingEntity(List<AABB> boxes) {
        for (Entity entity : m_9236_().m_6249_(this, m_20191_(), HangingEntity.f_31697_)) {
            if (entity == this.collisionIgnore) continue;
            if (entity instanceof PhotographEntity photograph && photograph.frameDesign != null) {
                for (AABB box : boxes) {
                    for (AABB otherBox : photograph.occupiedBoxes) {
                        if (box.m_82381_(otherBox)) return true;
                    }
                }
            } else {
                for (AABB box : boxes) {
                    if (box.m_82381_(entity.m_20191_())) return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void m_7087_() {
        // Geometry needs both facing and position; either can still be null early in construction.
        if (this.f_31699_ == null || this.f_31698_ == null) return;
        if (this.frameDesign != null) {
            recalculateDesignGeometry();
            return;
        }

        // When the facing axis passes m_122479_, the inherited placement is used; only the other
        // facings take the custom path below.
        if (this.f_31699_.m_122434_().m_122479_()) {
            super.m_7087_();
            return;
        }

        // 15/32 of a block, so the centre sits 0.5 - 15/32 = 1/32 of a block from the support
        // face: for facing UP, y = pos.y + 0.03125.
        double hangOutward = 10.0D / 32.0D + 5.0D / 32.0D;
        double x = this.f_31698_.m_123341_() + 0.5D - this.f_31699_.m_122429_() * hangOutward;
        double y = this.f_31698_.m_123342_() + 0.5D - this.f_31699_.m_122430_() * hangOutward;
        double z = this.f_31698_.m_123343_() + 0.5D - this.f_31699_.m_122431_() * hangOutward;
        // Widths or heights that are multiples of 32 pixels shift the centre half a block, so a
        // 32-pixel frame is centred on a block edge and spans two blocks instead of one and a
        // half.
        x += (m_7076_() % 32 == 0) ? 0.5D : 0.0D;
        z += (m_7068_() % 32 == 0) ? 0.5D : 0.0D;
        m_20343_(x, y, z);

        // Half-extents in blocks are pixels / 32, so the full size is pixels / 16; the facing axis
        // is set to 1 pixel, which gives a 1/16-block thickness. The axis that is neither width
        // nor facing takes the height.
        double width = m_7076_();
        double height = m_7068_();
        double depth = m_7068_();
        switch (this.f_31699_.m_122434_()) {
            case X -> width = 1.0D;
            case Y -> height = 1.0D;
            case Z -> depth = 1.0D;
        }
        width /= 32.0D;
        height /= 32.0D;
        depth /= 32.0D;
        m_20011_(new AABB(x - width, y - height, z - depth, x + width, y + height, z + depth));
    }
    /**
     * Places the centre and rebuilds the occupied boxes, support positions, bounding box and
     * render bounds from the design mask, all in the same pass.
     */
    private void recalculateDesignGeometry() {
        FrameDesign design = this.frameDesign;
        if (design == null) return;
        Direction right = this.f_31699_.m_122434_().m_122479_() ? this.f_31699_.m_122428_() : Direction.EAST;
        Direction down = this.f_31699_.m_122434_().m_122479_() ? Direction.UP : Direction.SOUTH;
        // The centre is pulled back toward the support by 0.5 - halfDepth; a 2-pixel depth gives
        // halfDepth 1/16 and a surface offset of 0.4375.
        double halfDepth = design.depthPixels() / 32.0D;
        double surfaceOffset = 0.5D - halfDepth;
        // (pixels + 15) / 16 rounds up to whole blocks: 12 pixels is 1 block, which is odd and
        // gets no shift, while 32 pixels is 2 blocks, which is even and shifts half a block.
        double rightOffset = ((design.widthPixels() + 15) / 16) % 2 == 0 ? 0.5D : 0.0D;
        double downOffset = ((design.heightPixels() + 15) / 16) % 2 == 0 ? 0.5D : 0.0D;
        Vec3 center = Vec3.m_82512_(this.f_31698_)
                .m_82520_(-this.f_31699_.m_122429_() * surfaceOffset,
                        -this.f_31699_.m_122430_() * surfaceOffset,
                        -this.f_31699_.m_122431_() * surfaceOffset)
                .m_82520_(right.m_122429_() * rightOffset + down.m_122429_() * downOffset,
                        right.m_122430_() * rightOffset + down.m_122430_() * downOffset,
                        right.m_122431_() * rightOffset + down.m_122431_() * downOffset);
        m_20343_(center.f_82479_, center.f_82480_, center.f_82481_);

        int[] mask = design.mask();
        List<AABB> boxes = new ArrayList<>();
        Set<BlockPos> supports = new HashSet<>();
        double worldWidth = Math.max(1, design.widthPixels()) / 16.0D;
        double worldHeight = Math.max(1, design.heightPixels()) / 16.0D;
        for (FrameDesign.CellRect rectangle : FrameDesign.rectangles(mask)) {
            // Cell coordinate 0 maps to the left edge and 32 to the right edge, scaled by the
            // world size; the vertical axis is flipped, so larger row values are lower.
            double x0 = (rectangle.left() / 32.0D - 0.5D) * worldWidth;
            double x1 = (rectangle.right() / 32.0D - 0.5D) * worldWidth;
            double y0 = (0.5D - rectangle.bottom() / 32.0D) * worldHeight;
            double y1 = (0.5D - rectangle.top() / 32.0D) * worldHeight;
            Vec3 min = localPoint(center, right, down, x0, y0, -halfDepth);
            Vec3 max = localPoint(center, right, down, x1, y1, halfDepth);
            AABB box = new AABB(min, max);
            boxes.add(box);
            // Each box is moved half a block back toward the support and shrunk by 1.0E-7, so only
            // the blocks it truly overlaps are collected; the set drops blocks shared by
            // neighbouring boxes.
            AABB backing = box.m_82386_(-this.f_31699_.m_122429_() * 0.5D,
                    -this.f_31699_.m_122430_() * 0.5D,
                    -this.f_31699_.m_122431_() * 0.5D).m_82406_(1.0E-7D);
            for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274561_(backing.f_82288_, backing.f_82289_, backing.f_82290_),
                    BlockPos.m_274561_(backing.f_82291_, backing.f_82292_, backing.f_82293_))) {
                supports.add(pos.m_7949_());
            }
        }
        this.occupiedBoxes = List.copyOf(boxes);
        this.supportPositions = List.copyOf(supports);
        // The union of all boxes becomes the entity's bounding box, and overlapsHangingEntity uses
        // it to find nearby entities.
        AABB bounds = boxes.get(0);
        for (int index = 1; index < boxes.size(); ++index) bounds = bounds.m_82367_(boxes.get(index));
        m_20011_(bounds);
        // Decorations can reach past the frame, so the render box grows by the largest decoration
        // size times the smaller world side over 200, plus 0.02: a size of 20 on a one-block frame
        // adds 0.12 in all.
        double maxDecoration = design.decorations().stream().mapToInt(FrameDesign.Decoration::size).max().orElse(0)
                * Math.min(worldWidth, worldHeight) / 200.0D;
        this.designRenderBounds = new AABB(
                localPoint(center, right, down, -worldWidth / 2.0D, -worldHeight / 2.0D, -halfDepth),
                localPoint(center, right, down, worldWidth / 2.0D, worldHeight / 2.0D, halfDepth))
                .m_82400_(maxDecoration + 0.02D);
    }

    /**
     * Maps local coordinates to world space: x runs along right, y along down, z along the facing.
     */
    private Vec3 localPoint(Vec3 center, Direction right, Direction down, double x, double y, double z) {
        return center.m_82520_(right.m_122429_() * x + down.m_122429_() * y + this.f_31699_.m_122429_() * z,
                right.m_122430_() * x + down.m_122430_() * y + this.f_31699_.m_122430_() * z,
                right.m_122431_() * x + down.m_122431_() * y + this.f_31699_.m_122431_() * z);
    }

    /**
     * Plain frames count as their single bounding box, so callers get a list in both cases.
     */
    public List<AABB> getOccupiedBoxes() {
        return this.frameDesign == null ? List.of(m_20191_()) : this.occupiedBoxes;
    }

    @Override
    public @NotNull AABB m_6921_() {
        return this.frameDesign != null && this.designRenderBounds != null ? this.designRenderBounds : super.m_6921_();
    }

    @Override
    protected void m_6022_(@NotNull Direction direction) {
        // Pitch and yaw follow the facing: when its axis passes m_122479_, yaw is the facing's
        // m_122416_ value times 90; otherwise pitch is -90 times the axis direction's step and yaw
        // is 0.
        Validate.notNull(direction);
        this.f_31699_ = direction;
        if (direction.m_122434_().m_122479_()) {
            this.m_146926_(0.0F);
            this.m_146922_((float) (this.f_31699_.m_122416_() * 90));
        } else {
            this.m_146926_(-90 * this.f_31699_.m_122421_().m_122540_());
            this.m_146922_(0.0F);
        }

        // The previous rotation values are set equal to the current ones, and geometry is rebuilt
        // last so it uses the new facing.
        this.f_19860_ = this.m_146909_();
        this.f_19859_ = this.m_146908_();
        this.m_7087_();
    }

    public ItemStack getItem() {
        return this.m_20088_().m_135370_(DATA_ITEM);
    }

    public void setItem(ItemStack item) {
        // Count is forced to 1 on a copy, so the caller's stack is never changed and the entity
        // never stores more than one item.
        ItemStack copy = item.m_41777_();
        if (!copy.m_41619_()) copy.m_41764_(1);
        m_20088_().m_135381_(DATA_ITEM, copy);
        this.m_7087_();
    }

    public PhotographFrameStyle getFrameStyle() {
        return this.frameStyle == null ? PhotographFrameStyle.DEFAULT : this.frameStyle;
    }

    public @Nullable FrameDesign getFrameDesign() {
        return this.frameDesign;
    }

    private void onItemChanged(ItemStack item) {
        this.frameStyle = PhotographFrameStyle.read(item);
        this.frameDesign = FrameDesign.read(item);
        // The stack is handed to m_41636_ with this entity only when non-empty.
        if (!item.m_41619_()) item.m_41636_(this);
        m_7087_();
    }

    public int getRotation() {
        return this.m_20088_().m_135370_(DATA_ROTATION);
    }

    public void setRotation(int rotation) {
        // Masking with 3 wraps the value: a rotation of 3 plus 1 stores 0.
        this.m_20088_().m_135381_(DATA_ROTATION, rotation & 3);
    }

    @Override
    public @NotNull InteractionResult m_6096_(@NotNull Player player, @NotNull InteractionHand hand) {
        // Removed entities and empty frames take no interaction at all.
        if (m_213877_()) return InteractionResult.PASS;
        if (getItem().m_41619_()) return InteractionResult.PASS;

        ItemStack offered = player.m_21120_(hand);
        // An empty hand only acts from the main hand: sneaking opens the viewer on the client
        // side, and a normal click rotates the photo on the server side.
        if (offered.m_41619_()) {
            if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
            if (player.m_6144_()) {
                if (this.m_9236_().f_46443_ && PhotographData.hasImage(getItem())) {
                    ItemStack copy = getItem().m_41777_();
                    // The screen class is looked up by name at run time and only on the client
                    // distribution, so this common code holds no direct reference to it.
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                        try {
                            Class.forName("PelraNex.guaniao.client.camera.PhotographClientActions")
                                    .getMethod("openScreen", ItemStack.class).invoke(null, copy);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException("Failed to open photograph screen", e);
                        }
                    });
                }
                return InteractionResult.m_19078_(this.m_9236_().f_46443_);
            }
            // Rotation needs the same permission check as every other change, and a refusal
            // returns FAIL on both sides.
            if (!mayModify(player, offered)) return InteractionResult.FAIL;
            if (!this.m_9236_().f_46443_) {
                setRotation(getRotation() + 1);
                m_5496_(SoundEvents.f_12017_, 0.8F, 1.0F);
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        // An empty design frame accepts a photograph or film that carries an image.
        if (frameDesign != null && !PhotographData.hasImage(getItem())
                && (offered.m_150930_(GuaniaoItems.PHOTOGRAPH.get()) || offered.m_150930_(GuaniaoItems.FILM.get()))
                && PhotographData.hasImage(offered)) {
            if (!mayModify(player, offered)) return InteractionResult.FAIL;
            if (!m_9236_().f_46443_) {
                // Stacks with legacy pixels are queued for migration and rejected, so nothing is
                // inserted until migration has run.
                if (PhotographData.hasLegacyPixels(offered)) {
                    LegacyPhotoMigration.queue(m_9236_(), offered);
                    return InteractionResult.FAIL;
                }
                // Film becomes a new photograph carrying a copy of the film's tag; a photograph is
                // reduced to a single item. The frame's design and any existing style tag are then
                // copied onto it.
                ItemStack inserted = offered.m_150930_(GuaniaoItems.FILM.get())
                        ? new ItemStack(GuaniaoItems.PHOTOGRAPH.get()) : offered.m_255036_(1);
                if (offered.m_150930_(GuaniaoItems.FILM.get()) && offered.m_41783_() != null)
                    inserted.m_41751_(offered.m_41783_().m_6426_());
                FrameDesign.write(inserted, this.frameDesign);
                CompoundTag preservedStyle = getItem().m_41737_(PhotographFrameStyle.TAG);
                if (preservedStyle != null) inserted.m_41700_(PhotographFrameStyle.TAG, preservedStyle.m_6426_());
                // Check placement of the filled frame while ignoring this entity's own occupied space
                PhotographEntity candidate = new PhotographEntity(m_9236_(), this.f_31698_, this.f_31699_, inserted);
                candidate.collisionIgnore = this;
                // The filled frame may differ in shape, so placement is checked again before
                // anything is consumed.
                if (!candidate.m_7088_()) return InteractionResult.FAIL;
                setItem(inserted);
                if (!player.m_150110_().f_35937_) offered.m_41774_(1);
                m_5496_(SoundEvents.f_12013_, 0.8F, 1.0F);
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        // Design frames take their own set of restyling items; the style path below applies only
        // to plain frames.
        if (frameDesign != null) return interactWithDesign(player, hand, offered);

        PhotographFrameStyle style = getFrameStyle();
        PhotographFrameStyle changed;
        // Restyling items: four materials, leaves, feathers, or shears to clear the ornament; any
        // other item passes.
        boolean shears = offered.m_150930_(Items.f_42574_);
        if (offered.m_150930_(Items.f_42647_)) {
            changed = style.withMaterial(PhotographFrameStyle.Material.OAK);
        } else if (offered.m_150930_(Items.f_42700_)) {
            changed = style.withMaterial(PhotographFrameStyle.Material.SPRUCE);
        } else if (offered.m_150930_(Items.f_42753_)) {
            changed = style.withMaterial(PhotographFrameStyle.Material.BIRCH);
        } else if (offered.m_150930_(Items.f_151052_)) {
            changed = style.withMaterial(PhotographFrameStyle.Material.COPPER);
        } else if (offered.m_150930_(Items.f_42029_)) {
            changed = style.withOrnament(PhotographFrameStyle.Ornament.LEAVES);
        } else if (isFeather(offered)) {
            changed = style.withOrnament(PhotographFrameStyle.Ornament.FEATHER);
        } else if (shears) {
            changed = style.withOrnament(PhotographFrameStyle.Ornament.NONE);
        } else {
            return InteractionResult.PASS;
        }

        if (!mayModify(player, offered)) return InteractionResult.FAIL;
        // Nothing is consumed or played when the style would not change; shears take one point of
        // damage, other items lose one, and creative players keep theirs.
        if (!this.m_9236_().f_46443_ && !changed.equals(style)) {
            ItemStack updated = getItem().m_41777_();
            PhotographFrameStyle.write(updated, changed);
            setItem(updated);
            if (!player.m_150110_().f_35937_) {
                if (shears) offered.m_41622_(1, player, p -> p.m_21190_(hand));
                else offered.m_41774_(1);
            }
            m_5496_(shears ? SoundEvents.f_12344_ : SoundEvents.f_12013_, 0.8F, 1.0F);
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    /**
     * Checks in order: wood, trim, leaves, feather, shears, then any block item, whose registry
     * key becomes the frame material. Unlike the plain-frame path, nothing is consumed here.
     */
    private InteractionResult interactWithDesign(Player player, InteractionHand hand, ItemStack offered) {
        FrameDesign changed = this.frameDesign;
        FrameDesign.Wood wood = FrameDesign.Wood.fromItem(offered);
        FrameDesign.Trim trim = FrameDesign.Trim.fromItem(offered);
        boolean shears = offered.m_150930_(Items.f_42574_);
        if (wood != null) changed = changed.withWood(wood);
        else if (trim != null) changed = changed.withTrim(trim);
        else if (offered.m_150930_(Items.f_42029_)) changed = changed.withOrnament(PhotographFrameStyle.Ornament.LEAVES);
        else if (isFeather(offered)) changed = changed.withOrnament(PhotographFrameStyle.Ornament.FEATHER);
        else if (shears) changed = changed.withOrnament(PhotographFrameStyle.Ornament.NONE);
        else if (offered.m_41720_() instanceof BlockItem)
            changed = changed.withFrameMaterial(BuiltInRegistries.f_257033_.m_7981_(offered.m_41720_()));
        else return InteractionResult.PASS;

        if (!mayModify(player, offered)) return InteractionResult.FAIL;
        if (!m_9236_().f_46443_ && !changed.equals(frameDesign)) {
            ItemStack updated = getItem().m_41777_();
            FrameDesign.write(updated, changed);
            setItem(updated);
            m_5496_(shears ? SoundEvents.f_12344_ : SoundEvents.f_12013_, 0.8F, 1.0F);
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    /**
     * Requires the player's m_36326_ check, the level's m_7966_ check on this position, and the
     * player's m_36204_ check on this position, facing and item.
     */
    private boolean mayModify(Player player, ItemStack offered) {
        return player.m_36326_() && this.m_9236_().m_7966_(player, this.f_31698_)
                && player.m_36204_(this.f_31698_, this.f_31699_, offered);
    }

    /**
     * Counts the item Items.f_42402_ and any item in the "guaniao" namespace whose path starts
     * with "feather_".
     */
    private static boolean isFeather(ItemStack stack) {
        if (stack.m_150930_(Items.f_42402_)) return true;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key != null && key.m_135827_().equals("guaniao") && key.m_135815_().startsWith("feather_");
    }

    @Override
    public boolean m_6469_(@NotNull DamageSource source, float amount) {
        // Sources that m_6673_ rejects are not handled; any other hit returns true, but only the
        // first server-side hit on a live entity breaks it.
        if (this.m_6673_(source)) return false;
        if (!this.m_213877_() && !this.m_9236_().f_46443_) {
            m_5553_(source.m_7639_());
            m_6074_();
            m_5834_();
        }
        return true;
    }

    @Override
    public void m_5553_(@Nullable Entity breaker) {
        // The sound always plays; the drop is skipped when the game rule is off or the breaker is
        // a player passing m_7500_.
        this.m_5496_(SoundEvents.f_12014_, 0.8F, 1.0F);
        if (!this.m_9236_().m_46469_().m_46207_(GameRules.f_46137_)) return;
        if (breaker instanceof Player player && player.m_7500_()) return;

        ItemStack stored = getItem();
        if (!stored.m_41619_()) {
            // Drops a single-count copy of the stored item, never the synced instance itself.
            ItemStack dropped = stored.m_41777_();
            dropped.m_41764_(1);
            this.m_19983_(dropped);
        }
    }

    @Override
    public void m_7084_() {
        // Placement only plays a sound; the position and shape are already set through m_6022_ and
        // setItem.
        this.m_5496_(SoundEvents.f_12015_, 0.8F, 1.0F);
    }
}
