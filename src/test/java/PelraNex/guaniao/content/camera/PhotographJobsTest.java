/*
 * Exercises photographs end to end through the loaded mod. A shared helper stores a JPEG the way
 * the server does and returns a photograph item referring to it. The tests then check that the
 * client turns that reference into a texture of the right size and colour. They also check that a
 * photograph hung on a wall turns, takes a spruce frame and drops with its id and frame kept.
 * Finally they check that the round frame recipe, loaded from its data JSON, reshapes a grid with
 * exactly one photograph that has a stored reference.
 */
package PelraNex.guaniao.content.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.client.camera.PhotographTextureCache;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoItems;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The photograph jobs, through the mod as it loads. */
class PhotographJobsTest {
    private final GuaniaoExample.Host host = GuaniaoExample.boot();

    /** Stores a 64x48 photo of one ABGR colour as the server does, off its thread, and returns a photograph of it. */
    static ItemStack storedPhotograph(final GuaniaoExample.Host host, final int abgr) throws Exception {
        final MinecraftServer server = host.server();
        final int[] pixels = new int[64 * 48];
        Arrays.fill(pixels, abgr);
        final byte[] jpeg = PhotoImageCodec.encodeJpeg(pixels, 64, 48);
        final String id = UUID.randomUUID().toString();
        final String hash = PhotoImageCodec.sha256(jpeg);
        // A one-element array lets the callback set the flag from inside a lambda.
        final boolean[] stored = new boolean[1];
        assertTrue(PhotoIoService.submitMutation(server, "test:" + id, () -> {
            PhotoRepository.storeValidated(server, id, jpeg);
            return true;
        }, done -> {
            PhotoIndexSavedData.get(server).register(new PhotoIndexSavedData.PhotoRecord(id, host.player().m_20148_(),
                    "Dev", 0L, 0L, 0L, jpeg.length, 64, 48, hash, PhotoIndexSavedData.PhotoStatus.ACTIVE));
            stored[0] = done;
        }, failure -> { }));
        for (int i = 0; i < 100 && !stored[0]; i++) {
            Thread.sleep(10);
            host.tick(1);
        }
        assertTrue(stored[0]);
        final ItemStack photograph = new ItemStack(GuaniaoItems.PHOTOGRAPH.get());
        PhotographData.writeReference(photograph, id, "Dev", host.player().m_20148_(), 0L, 64, 48, hash);
        return photograph;
    }

    @Test
    void photoStoredOnTheServerIsFetchedByTheClientAndBecomesATexture() throws Exception {
        // Read as ABGR, 0xFF0000FF is opaque pure red; below, red is the low byte and blue sits 16
        // bits up.
        final ItemStack photograph = storedPhotograph(this.host, 0xFF0000FF);
        assertNotNull(PhotoIndexSavedData.get(this.host.server()).find(PhotographData.id(photograph)));
        // The texture is not ready before the client has ticked; one tick must fetch and upload
        // it. After that, textureFor returns the same location.
        assertNull(PhotographTextureCache.readyTextureFor(photograph));
        this.host.tick(1);
        final ResourceLocation texture = PhotographTextureCache.readyTextureFor(photograph);
        assertNotNull(texture);
        assertEquals(texture, PhotographTextureCache.textureFor(photograph));
        final DynamicTexture dynamic = (DynamicTexture) this.host.client().m_91097_().m_118506_(texture);
        assertEquals(64, dynamic.m_117991_().m_84982_());
        assertEquals(48, dynamic.m_117991_().m_85084_());
        final int red = dynamic.m_117991_().m_84985_(10, 10) & 0xFF;
        final int blue = dynamic.m_117991_().m_84985_(10, 10) >>> 16 & 0xFF;
        // The red and blue thresholds allow for JPEG loss instead of demanding exact channel
        // values.
        assertTrue(red > 200 && blue < 50, "pixel " + Integer.toHexString(dynamic.m_117991_().m_84985_(10, 10)));
    }

    @Test
    void photographHangsOnAWallTurnsTakesSprucePlanksAndDropsWhenHit() throws Exception {
        final ServerLevel level = this.host.server().overworld();
        final ServerPlayer player = this.host.player();
        final BlockPos wall = new BlockPos(6000, 64, 0);
        level.m_7731_(wall, Blocks.f_50440_.m_49966_(), 3);
        final ItemStack photograph = storedPhotograph(this.host, 0xFFFF0000);
        player.m_21008_(InteractionHand.MAIN_HAND, photograph);
        // Using the photograph on the block's south face must consume the whole stack in hand.
        assertEquals(InteractionResult.CONSUME,
                photograph.m_41661_(new UseOnContext(player, InteractionHand.MAIN_HAND, wall, Direction.SOUTH)));
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        // Searches one block around the wall; exactly one photograph entity must exist, sitting in
        // the block south of the wall.
        final List<PhotographEntity> hung = level.m_6443_(PhotographEntity.class, new AABB(wall).m_82400_(1.0), e -> true);
        assertEquals(1, hung.size());
        final PhotographEntity entity = hung.get(0);
        assertEquals(wall.m_121945_(Direction.SOUTH), entity.m_31748_());
        assertEquals(PhotographData.id(photograph), PhotographData.id(entity.getItem()));

        player.m_36157_(entity, InteractionHand.MAIN_HAND);
        // One empty-handed interaction must leave the rotation at 1.
        assertEquals(1, entity.getRotation());

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42700_, 2));
        player.m_36157_(entity, InteractionHand.MAIN_HAND);
        assertEquals(PhotographFrameStyle.Material.SPRUCE, entity.getFrameStyle().material());
        // Using two of this item must set the frame material to SPRUCE and consume one of them,
        // leaving 1.
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());

        assertTrue(entity.m_6469_(new DamageSource(player), 1.0F));
        // The hit is accepted, and one tick later the entity must be removed. Exactly one item
        // must drop within two blocks, and it must be a photograph with the same id and a spruce
        // frame.
        this.host.tick(1);
        assertTrue(entity.m_213877_());
        final List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(wall).m_82400_(2.0), e -> true);
        assertEquals(1, drops.size());
        final ItemStack dropped = drops.get(0).m_32055_();
        assertTrue(dropped.m_150930_(GuaniaoItems.PHOTOGRAPH.get()));
        assertEquals(PhotographData.id(photograph), PhotographData.id(dropped));
        assertEquals(PhotographFrameStyle.Material.SPRUCE, PhotographFrameStyle.read(dropped).material());
    }

    @Test
    void frameShapeRecipeReshapesAPhotographAndRefusesNoneOrTwo() throws Exception {
        final JsonObject json;
        try (var in = getClass().getClassLoader().getResourceAsStream("data/guaniao/recipes/photograph_frame_round.json")) {
            json = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(in), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // Builds the recipe with the serializer registered under the JSON's own "type", so the
        // shipped data file is what gets tested.
        final CraftingRecipe recipe = (CraftingRecipe) BuiltInRegistries.f_256769_.m_7745_(new ResourceLocation(json.get("type").getAsString()))
                .m_6729_(new ResourceLocation("guaniao", "photograph_frame_round"), json);
        final ItemStack photograph = new ItemStack(GuaniaoItems.PHOTOGRAPH.get());
        // A random id and a hash of one byte give a photograph with a reference but no stored
        // image; matching only needs the reference.
        PhotographData.writeReference(photograph, UUID.randomUUID().toString(), "Dev", null, 0L, 64, 48,
                PhotoImageCodec.sha256(new byte[] {1}));
        final ServerLevel level = this.host.server().overworld();

        final TransientCraftingContainer grid = new TransientCraftingContainer(null, 3, 3);
        // Sticks in the four edge slots 1, 3, 5 and 7, with the photograph in centre slot 4.
        for (final int slot : new int[] {1, 3, 5, 7}) grid.m_6836_(slot, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("stick"))));
        grid.m_6836_(4, photograph);
        assertTrue(recipe.m_5818_(grid, level));
        final ItemStack reshaped = recipe.m_5874_(grid, level.m_9598_());
        assertEquals(PhotographFrameStyle.Shape.ROUND, PhotographFrameStyle.read(reshaped).shape());
        assertEquals(PhotographData.id(photograph), PhotographData.id(reshaped));

        // A photograph with no reference written must not match.
        grid.m_6836_(4, new ItemStack(GuaniaoItems.PHOTOGRAPH.get()));
        assertFalse(recipe.m_5818_(grid, level));
        grid.m_6836_(4, photograph);
        // Two photographs, centre and corner slot 0, must not match, and assembling must yield an
        // empty stack.
        grid.m_6836_(0, photograph.m_41777_());
        assertFalse(recipe.m_5818_(grid, level));
        assertTrue(recipe.m_5874_(grid, level.m_9598_()).m_41619_());
    }
}
