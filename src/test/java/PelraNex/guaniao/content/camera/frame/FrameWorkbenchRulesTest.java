/*
 * Checks two frame-workbench rules on a booted example host. After a craft is accepted and ten
 * ticks pass, the bench's block at pos is replaced; exactly one item entity must appear near pos,
 * carrying the original photograph's id and no frame design. Separately, the design library starts
 * from a deleted file and is filled to LIMIT. One more save must throw IOException, and a freshly
 * built library must still read back LIMIT entries.
 */
package PelraNex.guaniao.content.camera.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.client.camera.frame.FrameDesignLibrary;
import PelraNex.guaniao.content.camera.PhotographData;
import PelraNex.guaniao.example.GuaniaoExample;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class FrameWorkbenchRulesTest {
    /**
     * JUnit builds a new instance for each test method by default, so boot() runs once for every
     * test here.
     */
    private final GuaniaoExample.Host host = GuaniaoExample.boot();

    @Test
    void breakingTheBenchMidCraftDropsTheReservedPhotograph() {
        final ServerLevel level = this.host.server().overworld();
        final BlockPos pos = new BlockPos(-2, 64, -2);
        final FrameWorkbenchMenu menu = FrameWorkbenchJobsTest.openBench(this.host, pos);
        final ItemStack photograph = FrameWorkbenchJobsTest.photograph();
        // The original photograph stack is kept aside so its id can be compared with the dropped
        // stack at the end.
        menu.f_38839_.get(0).m_5852_(photograph.m_41777_());
        // The craft must be accepted with the menu's current revision and the shared DESIGN;
        // otherwise nothing is under way when the block is replaced.
        assertTrue(menu.craft(this.host.player(), menu.getCraftRevision(), FrameWorkbenchJobsTest.DESIGN));
        this.host.tick(10);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        // The predicate accepts every item entity in the box around pos, so the expected count of
        // one also rules out any extra drop.
        final List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(1.0), drop -> true);
        assertEquals(1, drops.size());
        assertEquals(PhotographData.id(photograph), PhotographData.id(drops.get(0).m_32055_()));
        // A null design on the dropped stack shows that the photograph came back without a frame.
        assertNull(FrameDesign.read(drops.get(0).m_32055_()));
        this.host.player().m_6915_();
    }

    @Test
    void aFullLibraryRefusesOneMoreDesign() throws IOException {
        final Path file = this.host.client().f_91069_.toPath().resolve("config").resolve("guaniao-frame-designs.json");
        // Deleting the file first makes the new library start empty, so the loop below fills it to
        // exactly LIMIT.
        Files.deleteIfExists(file);
        final FrameDesignLibrary library = new FrameDesignLibrary();
        // The designs differ in their first size argument: 16 for the first, 18 for the third, and
        // 16 + LIMIT - 1 for the last.
        for (int i = 0; i < FrameDesignLibrary.LIMIT; i++) library.save("Design " + i, FrameDesign.DEFAULT.withSize(16 + i, 16));
        assertThrows(IOException.class, () -> library.save("One more", FrameDesign.DEFAULT));
        // A new library reads the same file, so this shows the refused save left the stored count
        // at LIMIT.
        assertEquals(FrameDesignLibrary.LIMIT, new FrameDesignLibrary().entries().size());
        // The file is removed again so later runs do not start from a full library.
        Files.deleteIfExists(file);
    }
}
