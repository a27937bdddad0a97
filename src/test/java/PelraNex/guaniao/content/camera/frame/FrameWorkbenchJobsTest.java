/*
 * Runs the frame workbench and framed photographs through the loaded mod. A placed bench is used
 * to open the server menu, whose client copy shares its container id. A photograph is quick-moved
 * in, and a craft is requested by packet. After the craft duration, the framed photograph comes
 * out carrying the design. Other tests check three things: a designed photograph hung on a wall is
 * drawn with the frame atlas, the placement preview follows the client's hit result, and the
 * design library persists to its JSON file.
 */
package PelraNex.guaniao.content.camera.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.client.camera.frame.FrameDesignLibrary;
import PelraNex.guaniao.client.camera.frame.FramePlacementPreview;
import PelraNex.guaniao.client.camera.frame.FrameVisualResources;
import PelraNex.guaniao.content.camera.PhotographData;
import PelraNex.guaniao.content.camera.PhotographEntity;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.network.CraftFramePacket;
import PelraNex.guaniao.network.GuaniaoNetwork;
import PelraNex.guaniao.registry.GuaniaoBlocks;
import PelraNex.guaniao.registry.GuaniaoItems;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The frame workbench jobs, through the mod as it loads. */
class FrameWorkbenchJobsTest {
    static final FrameDesign DESIGN = FrameDesign.DEFAULT.withWood(FrameDesign.Wood.SPRUCE);
    private final GuaniaoExample.Host host = GuaniaoExample.boot();

    /**
     * Random id, no owner, 64x48 and a 64-character hash of zeros; no stored image stands behind
     * it.
     */
    static ItemStack photograph() {
        final ItemStack photograph = new ItemStack(GuaniaoItems.PHOTOGRAPH.get());
        PhotographData.writeReference(photograph, UUID.randomUUID().toString(), "Dev", null, 0L, 64, 48, "0".repeat(64));
        return photograph;
    }

    /** Places a bench beside the player, uses it and hands back the server's menu. */
    static FrameWorkbenchMenu openBench(final GuaniaoExample.Host host, final BlockPos pos) {
        final ServerPlayer player = host.player();
        final BlockState state = GuaniaoBlocks.FRAME_WORKBENCH.get().m_5573_(new BlockPlaceContext(player));
        host.server().overworld().m_7731_(pos, state, 3);
        assertEquals(InteractionResult.CONSUME, state.m_60734_().m_6227_(state, host.server().overworld(), pos, player,
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
        return (FrameWorkbenchMenu) player.f_36096_;
    }

    @Test
    void photographPutInTheBenchComesOutFramedAfterACraftSentThroughTheNetwork() {
        final ServerPlayer player = this.host.player();
        final FrameWorkbenchMenu menu = openBench(this.host, new BlockPos(2, 64, 2));
        final FrameWorkbenchMenu client = (FrameWorkbenchMenu) Minecraft.m_91087_().f_91074_.f_36096_;
        // Server and client menus must share the container id that packets below refer to.
        assertEquals(menu.f_38840_, client.f_38840_);
        final ItemStack photograph = photograph();
        // Places a copy in inventory slot 9 and quick-moves from PLAYER_START; the photograph must
        // land in the bench. One tick then syncs the client.
        player.m_150109_().m_6836_(9, photograph.m_41777_());
        menu.m_7648_(player, FrameWorkbenchMenu.PLAYER_START);
        assertEquals(PhotographData.id(photograph), PhotographData.id(menu.getPhotograph()));
        this.host.tick(1);

        // A revision one ahead of the client's must not start a craft; the same packet with the
        // current revision must. Once crafting has started on both sides, the photograph slot is
        // emptied and the client holds the design.
        GuaniaoNetwork.sendToServer(new CraftFramePacket(client.f_38840_, client.getCraftRevision() + 1, DESIGN));
        this.host.tick(2);
        assertFalse(menu.isCrafting());
        GuaniaoNetwork.sendToServer(new CraftFramePacket(client.f_38840_, client.getCraftRevision(), DESIGN));
        this.host.tick(2);
        assertTrue(menu.isCrafting() && client.isCrafting());
        assertTrue(menu.getPhotograph().m_41619_());
        assertEquals(DESIGN, client.getWorkDesign());

        // After CRAFT_DURATION_TICKS both sides stop crafting. Quick-moving the output sends the
        // framed photograph to the last player slot, where it must keep its id and carry the
        // design.
        this.host.tick(FrameWorkbenchMenu.CRAFT_DURATION_TICKS);
        assertFalse(menu.isCrafting() || client.isCrafting());
        menu.m_7648_(player, FrameWorkbenchMenu.OUTPUT_SLOT);
        final ItemStack framed = menu.f_38839_.get(FrameWorkbenchMenu.PLAYER_END - 1).m_7993_();
        assertEquals(PhotographData.id(photograph), PhotographData.id(framed));
        assertEquals(DESIGN, FrameDesign.read(framed));
        // Closes the container so the next test starts with no menu open.
        player.m_6915_();
    }

    @Test
    void designedPhotographHungOnAWallIsDrawnWithItsDesign() {
        final ServerLevel level = this.host.server().overworld();
        final BlockPos wall = new BlockPos(-3, 64, 3);
        level.m_7731_(wall, Blocks.f_50705_.m_49966_(), 3);
        final ItemStack framed = photograph();
        FrameDesign.write(framed, DESIGN);
        this.host.player().m_21008_(InteractionHand.MAIN_HAND, framed);
        assertEquals(InteractionResult.CONSUME, framed.m_41661_(new UseOnContext(this.host.player(), InteractionHand.MAIN_HAND,
                wall, Direction.SOUTH)));
        // Clears the draw record so that only draws from the next tick count. At least one draw
        // must then use the frame atlas.
        this.host.client().bufferSource().drawn().clear();
        this.host.tick(1);
        assertTrue(this.host.client().f_91073_.entities().stream().anyMatch(entity -> entity instanceof PhotographEntity hung
                && DESIGN.equals(hung.getFrameDesign())));
        assertTrue(this.host.client().bufferSource().drawn().entrySet().stream().anyMatch(drawn -> drawn.getValue() > 0
                && FrameVisualResources.ATLAS.equals(drawn.getKey().texture())));
    }

    @Test
    void holdingADesignedPhotographAimedAtAWallShowsAValidGhostAndAtAirNone() throws Exception {
        final Minecraft client = this.host.client();
        final BlockPos wall = new BlockPos(-6, 64, 3);
        // Changes the client level only, and forces the hit result so the preview sees the wall
        // without a real look direction.
        client.f_91073_.m_7731_(wall, Blocks.f_50705_.m_49966_(), 3);
        final ItemStack framed = photograph();
        FrameDesign.write(framed, DESIGN);
        client.f_91074_.m_21008_(InteractionHand.MAIN_HAND, framed);
        // Reads the preview's state through reflection; get(null) works because both fields are
        // static.
        final Field preview = FramePlacementPreview.class.getDeclaredField("preview");
        final Field valid = FramePlacementPreview.class.getDeclaredField("valid");
        preview.setAccessible(true);
        valid.setAccessible(true);
        client.f_91077_ = new BlockHitResult(Vec3.m_82512_(wall), Direction.SOUTH, wall, false);
        this.host.tick(1);
        assertNotNull(preview.get(null));
        assertTrue(valid.getBoolean(null));

        // A miss above the wall must clear the preview. The hit result and hand are reset
        // afterwards so later ticks see no aim and no item.
        client.f_91077_ = BlockHitResult.m_82426_(Vec3.m_82512_(wall.m_7494_()), Direction.SOUTH, wall.m_7494_());
        this.host.tick(1);
        assertNull(preview.get(null));
        client.f_91077_ = null;
        client.f_91074_.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    @Test
    void designSavedToTheLibraryIsThereAfterReloadingAndGoneAfterDeleting() throws Exception {
        // The file is deleted before and after the test, and each new library instance reloads
        // from it. A save must therefore show up in a fresh instance, and a delete must leave the
        // next one empty.
        final Path file = this.host.client().f_91069_.toPath().resolve("config").resolve("guaniao-frame-designs.json");
        Files.deleteIfExists(file);
        new FrameDesignLibrary().save("Spruce window", DESIGN);
        final FrameDesignLibrary reloaded = new FrameDesignLibrary();
        assertEquals(1, reloaded.entries().size());
        assertEquals(new FrameDesignLibrary.Entry("Spruce window", DESIGN), reloaded.entries().get(0));
        reloaded.delete(reloaded.entries().get(0));
        assertTrue(new FrameDesignLibrary().entries().isEmpty());
        Files.deleteIfExists(file);
    }
}
