package PelraNex.guaniao.client.camera.frame;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryStack;
import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "guaniao", value = Dist.CLIENT)
public final class FrameVisualResources {
    public static final ResourceLocation ATLAS = TextureAtlas.f_118259_;
    public static final ResourceLocation AIR = new ResourceLocation("minecraft", "air");
    private static final ResourceLocation PAPER = new ResourceLocation("minecraft", "paper");
    private static final int MAX_CACHED = 128, ICON_PIXELS = 64;
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Both maps are access-ordered, so the first key is the least recently used one. Eviction
     * removes keys from the front.
     */
    private static final Map<ResourceLocation, Material> MATERIALS = new LinkedHashMap<>(16, .75f, true);
    private static final Map<ResourceLocation, ResourceLocation> STICKERS = new LinkedHashMap<>(16, .75f, true);
    private static final Set<ResourceLocation> PENDING = new LinkedHashSet<>(), FAILED = new LinkedHashSet<>();
    private static StickerBuffers iconBuffers;
    private static TextureTarget target;
    private static boolean capturing;

    private FrameVisualResources() {}
    public record Material(TextureAtlasSprite sprite, float red, float green, float blue, boolean translucent) {}

    /**
     * Non-block items return false before the material cache is touched. After the block checks,
     * the id counts as glass if its particle texture is vanilla glass, tinted glass, or one of the
     * stained-glass paths, one per dye colour.
     */
    public static boolean isGlass(ResourceLocation id) {
        if (!(ForgeRegistries.ITEMS.getValue(id) instanceof BlockItem item)) return false;
        if (item.m_40614_() instanceof AbstractGlassBlock
                || item.m_40614_() instanceof StainedGlassPaneBlock
                || item.m_40614_() == Blocks.f_50185_) return true;
        ResourceLocation texture = material(id).sprite().m_245424_().m_246162_();
        if (!texture.m_135827_().equals("minecraft")) return false;
        String path = texture.m_135815_();
        if (path.equals("block/glass") || path.equals("block/tinted_glass")) return true;
        for (DyeColor color : DyeColor.values()) if (path.equals("block/" + color.m_41065_() + "_stained_glass")) return true;
        return false;
    }

    /**
     * Lookups refresh an entry's recency. If an id cannot be resolved, the oak planks material is
     * cached under that id, so it is not retried until reload or eviction. An exception from the
     * oak fallback itself propagates.
     */
    public static Material material(ResourceLocation id) {
        Material existing = MATERIALS.get(id);
        if (existing != null) return existing;
        Material material;
        try { material = resolveMaterial(id); }
        catch (RuntimeException exception) {
            LOGGER.warn("Using oak texture for unsupported photo-frame material {}", id, exception);
            material = resolveMaterial(new ResourceLocation("minecraft", "oak_planks"));
        }
        MATERIALS.put(id, material);
        while (MATERIALS.size() > MAX_CACHED) MATERIALS.remove(MATERIALS.keySet().iterator().next());
        return material;
    }

    private static Material resolveMaterial(ResourceLocation id) {
        Minecraft mc = Minecraft.m_91087_();
        boolean paper = id.equals(PAPER) || id.equals(AIR);
        Item item = ForgeRegistries.ITEMS.getValue(id);
        BlockState state = paper ? Blocks.f_50041_.m_49966_() : item instanceof BlockItem block
                ? block.m_40614_().m_49966_() : Blocks.f_50705_.m_49966_();
        BakedModel model = mc.m_91289_().m_110910_(state);
        TextureAtlasSprite sprite = model.getParticleIcon(net.minecraftforge.client.model.data.ModelData.EMPTY);
        if (sprite.m_245424_().m_246162_().equals(net.minecraft.client.renderer.texture.MissingTextureAtlasSprite.m_118071_()))
            sprite = mc.m_91289_().m_110910_(Blocks.f_50705_.m_49966_()).getParticleIcon(net.minecraftforge.client.model.data.ModelData.EMPTY);
        int tint = 0xFFFFFF;
        // A tint applies only when some tinted quad uses the particle sprite. A result of -1 means
        // no tint and becomes white.
        if (!paper && tintedParticle(model, state, sprite)) {
            tint = mc.m_91298_().m_92577_(state, null, null, 0);
            if (tint == -1) tint = 0xFFFFFF;
        }
        // A fixed seed makes the render-type query repeat the same result every call.
        boolean translucent = model.getRenderTypes(state, net.minecraft.util.RandomSource.m_216335_(42L),
                net.minecraftforge.client.model.data.ModelData.EMPTY).contains(RenderType.m_110466_());
        // Paper and air scale green by .96 and blue by .86. For example, a white tint gives (1,
        // .96, .86).
        return new Material(sprite, ((tint >> 16) & 255) / 255f, ((tint >> 8) & 255) / 255f * (paper?.96f:1f),
                (tint & 255) / 255f * (paper?.86f:1f), translucent);
    }

    private static boolean tintedParticle(BakedModel m, BlockState s, TextureAtlasSprite sprite) {
        // Index -1 asks for the quads with no face direction, then each direction in turn.
        for (int i = -1; i < net.minecraft.core.Direction.values().length; i++)
            for (BakedQuad q : m.getQuads(s, i < 0 ? null : net.minecraft.core.Direction.values()[i],
                    net.minecraft.util.RandomSource.m_216335_(42L), net.minecraftforge.client.model.data.ModelData.EMPTY, null))
                if (q.m_111304_() && q.m_173410_() == sprite) return true;
        return false;
    }

    /**
     * Returns null until the icon has been captured and queues the id for a later render tick.
     * Nothing is queued while a capture is running, for air, for unregistered or failed ids, or
     * once 256 ids are waiting.
     */
    @Nullable public static ResourceLocation sticker(ResourceLocation itemId) {
        ResourceLocation texture = STICKERS.get(itemId);
        if (texture != null) return texture;
        if (!capturing && !FAILED.contains(itemId) && !itemId.equals(AIR)
                && ForgeRegistries.ITEMS.containsKey(itemId) && PENDING.size() < 256) PENDING.add(itemId);
        return null;
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // RenderState reads lights through that shader, so a capture cannot start while it is
        // null.
        if (event.phase != TickEvent.Phase.START || PENDING.isEmpty() || mc.m_91265_() != null
                || GameRenderer.m_172667_() == null) return;
        // At most two stickers are rendered per frame
        for (int count = 0; count < 2 && !PENDING.isEmpty(); count++) {
            // The id leaves the queue before capture, so a throwing item is not retried in the
            // next frame.
            ResourceLocation itemId = PENDING.iterator().next();
            PENDING.remove(itemId);
            if (STICKERS.containsKey(itemId)) continue;
            ResourceLocation slot = reserveSlot();
            try {
                ResourceLocation texture = capture(itemId, slot);
                if (texture != null) STICKERS.put(itemId, texture); else AVAILABLE_SLOTS.addLast(slot);
            } catch (RuntimeException exception) {
                mc.m_91097_().m_118513_(slot);
                AVAILABLE_SLOTS.addLast(slot);
                if (iconBuffers != null) iconBuffers.abort();
                FAILED.add(itemId);
                while (FAILED.size() > MAX_CACHED) FAILED.remove(FAILED.iterator().next());
                LOGGER.warn("Could not render photo-frame sticker {}", itemId, exception);
            }
        }
    }

    /**
     * The slot list must stay declared before AVAILABLE_SLOTS, whose initializer copies it. The
     * 128 slots match MAX_CACHED, so STICKERS can never hold more entries than there are slots.
     */
    private static final List<ResourceLocation> TEXTURE_SLOTS = IntStream.range(0, MAX_CACHED)
            .mapToObj(i -> new ResourceLocation("guaniao", "dynamic/frame_sticker/" + i)).toList();
    private static final ArrayDeque<ResourceLocation> AVAILABLE_SLOTS = new ArrayDeque<>(TEXTURE_SLOTS);

    /**
     * A slot is out of AVAILABLE_SLOTS only while a sticker holds it or while a capture is
     * running, so an empty deque means STICKERS is non-empty. When the deque is empty, the least
     * recently used sticker gives up its slot. Its texture is released first because capture
     * registers a new texture under the same location.
     */
    private static ResourceLocation reserveSlot() {
        if (!AVAILABLE_SLOTS.isEmpty()) return AVAILABLE_SLOTS.removeFirst();
        ResourceLocation oldest = STICKERS.keySet().iterator().next();
        ResourceLocation slot = STICKERS.remove(oldest);
        Minecraft.m_91087_().m_91097_().m_118513_(slot);
        return slot;
    }

    @Nullable
    private static ResourceLocation capture(ResourceLocation itemId, ResourceLocation cacheKey) {
        Minecraft mc = Minecraft.m_91087_();
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        if (item == null) return null;
        RenderState state = new RenderState();
        var modelView = RenderSystem.getModelViewStack();
        modelView.m_85836_();
        capturing = true;
        NativeImage image = null;
        try {
            // The 64x64 target with depth is made once and reused by every capture.
            if (target == null) {
                target = new TextureTarget(ICON_PIXELS, ICON_PIXELS, true, Minecraft.f_91002_);
                target.m_83931_(0, 0, 0, 0);
            }
            if (iconBuffers == null) iconBuffers = new StickerBuffers();
            // A scissor box left on from screen rendering could clip the capture. restore() turns
            // it back on afterwards.
            RenderSystem.disableScissor();
            // In GL, clears respect the write masks, so both are enabled before clearing.
            RenderSystem.colorMask(true, true, true, true);
            RenderSystem.depthMask(true);
            target.m_83954_(Minecraft.f_91002_);
            target.m_83947_(true);
            // The 16x16 units of a GUI item fill the 64-pixel target, at 4 pixels per unit. Y runs
            // downward from the top-left.
            Matrix4f projection = new Matrix4f()
                    .setOrtho(0, 16, 16, 0, 1000, 3000);
            RenderSystem.setProjectionMatrix(projection, VertexSorting.f_276633_);
            modelView.m_166856_();
            // Moving -2000 puts z = 0 in the middle of the 1000 to 3000 depth range, leaving room
            // for item layers in front and behind.
            modelView.m_252880_(0, 0, -2000);
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setShaderColor(1, 1, 1, 1);
            // Pushing fog to the maximum distance keeps it from tinting the icon.
            RenderSystem.setShaderFogStart(Float.MAX_VALUE);
            RenderSystem.setShaderFogEnd(Float.MAX_VALUE);
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            Lighting.m_84931_();
            GuiGraphics graphics = new GuiGraphics(mc, iconBuffers);
            graphics.m_280480_(new ItemStack(item), 0, 0);
            graphics.m_280262_();
            image = new NativeImage(ICON_PIXELS, ICON_PIXELS, false);
            RenderSystem.bindTexture(target.m_83975_());
            image.m_85045_(0, false);
            image.m_85122_();
            DynamicTexture texture = new DynamicTexture(image);
            // The DynamicTexture now owns the image, so finally must not close it. Finally closes
            // the image only if a failure happens before the hand-off.
            image = null;
            texture.m_117960_(false, false);
            mc.m_91097_().m_118495_(cacheKey, texture);
            return cacheKey;
        } finally {
            if (image != null) image.close();
            // The popped matrix has to be applied again to reach the shaders. The GL state is
            // restored last.
            modelView.m_85849_();
            RenderSystem.applyModelViewMatrix();
            capturing = false;
            state.restore();
        }
    }

    /**
     * Runs on the client thread. It releases every sticker texture, drops the caches (whose
     * sprites belong to the previous atlas) and puts all 128 slots back.
     */
    public static void onResourceReload() {
        Minecraft mc = Minecraft.m_91087_();
        mc.execute(() -> {
            for (ResourceLocation texture : STICKERS.values()) mc.m_91097_().m_118513_(texture);
            STICKERS.clear(); PENDING.clear(); FAILED.clear(); MATERIALS.clear();
            AVAILABLE_SLOTS.clear(); AVAILABLE_SLOTS.addAll(TEXTURE_SLOTS);
            FrameDesignRenderer.onResourceReload();
        });
    }

    @Mod.EventBusSubscriber(modid = "guaniao", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ReloadListener {
        private ReloadListener() {}
        @SubscribeEvent public static void register(RegisterClientReloadListenersEvent event) {
            event.registerReloadListener((ResourceManagerReloadListener) resources -> onResourceReload());
        }
    }
    private static final class StickerBuffers extends MultiBufferSource.BufferSource {
        private StickerBuffers() {
            // The default builder holds 1 << 18 = 262144 bytes. The listed render types each get
            // their own builder, sized from the type.
            super(new BufferBuilder(1 << 18), glintBuffers());
        }

        private static Map<RenderType, BufferBuilder> glintBuffers() {
            Map<RenderType, BufferBuilder> result = new LinkedHashMap<>();
            for (RenderType type : List.of(
                    RenderType.m_110481_(), RenderType.m_110484_(),
                    RenderType.m_110490_(), RenderType.m_110493_(),
                    RenderType.m_110487_(), RenderType.m_110496_(),
                    RenderType.m_110499_()))
                result.put(type, new BufferBuilder(type.m_110507_()));
            return result;
        }

        /**
         * Resets every builder and the started-buffer state after a failed capture.
         */
        private void abort() {
            f_109904_.m_85730_();
            for (BufferBuilder fixed : f_109905_.values()) fixed.m_85730_();
            f_109907_.clear();
            f_109906_ = Optional.empty();
        }
    }

    // Snapshot of GL and RenderSystem state, taken before a capture and restored afterwards
    private static final class RenderState {
        private final Matrix4f projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        private final VertexSorting sorting = RenderSystem.getVertexSorting();
        private final ShaderInstance shader = RenderSystem.getShader();
        private final float[] shaderColor = RenderSystem.getShaderColor().clone();
        private final float fogStart = RenderSystem.getShaderFogStart(), fogEnd = RenderSystem.getShaderFogEnd();
        private final int[] shaderTextures = new int[12];
        private final Vector3f light0, light1;
        private final int[] viewport = new int[4], scissor = new int[4];
        private final float[] clearColor = new float[4];
        private final boolean[] colorMask = new boolean[4];
        private final double clearDepth;
        private final boolean blend, depth, cull, scissored, depthMask;
        private final int drawFbo, readFbo, activeTexture, boundTexture, depthFunc, srcRgb, dstRgb, srcAlpha, dstAlpha;

        private RenderState() {
            drawFbo = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
            readFbo = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
            activeTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
            boundTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
            blend = GL11.glIsEnabled(GL11.GL_BLEND); depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
            cull = GL11.glIsEnabled(GL11.GL_CULL_FACE); scissored = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
            GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport); GL11.glGetIntegerv(GL11.GL_SCISSOR_BOX, scissor);
            depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK); depthFunc = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
            srcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB); dstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
            srcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA); dstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
            GL11.glGetFloatv(GL11.GL_COLOR_CLEAR_VALUE, clearColor); clearDepth = GL11.glGetDouble(GL11.GL_DEPTH_CLEAR_VALUE);
            // The colour write mask comes back as four bytes, and any non-zero byte means enabled.
            try (MemoryStack memory = MemoryStack.stackPush()) {
                var mask = memory.malloc(4); GL11.glGetBooleanv(GL11.GL_COLOR_WRITEMASK, mask);
                for (int index = 0; index < colorMask.length; index++) colorMask[index] = mask.get(index) != 0;
            }
            for (int index = 0; index < shaderTextures.length; index++) shaderTextures[index] = RenderSystem.getShaderTexture(index);
            // The current light directions are copied into the shader's uniforms and read back
            // from there.
            ShaderInstance light = GameRenderer.m_172667_(); RenderSystem.setupShaderLights(light);
            light0 = vector(light.f_173313_.m_166761_()); light1 = vector(light.f_173314_.m_166761_());
        }

        private static Vector3f vector(java.nio.FloatBuffer buffer) {
            return new Vector3f(buffer.get(0), buffer.get(1), buffer.get(2));
        }

        private void restore() {
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, drawFbo);
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readFbo);
            RenderSystem.viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            RenderSystem.setProjectionMatrix(projection, sorting); RenderSystem.setShader(() -> shader);
            RenderSystem.setShaderColor(shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]);
            RenderSystem.setShaderLights(light0, light1); RenderSystem.setShaderFogStart(fogStart); RenderSystem.setShaderFogEnd(fogEnd);
            for (int index = 0; index < shaderTextures.length; index++) RenderSystem.setShaderTexture(index, shaderTextures[index]);
            // The active unit is set first so the saved binding goes back to the saved unit.
            RenderSystem.activeTexture(activeTexture); RenderSystem.bindTexture(boundTexture);
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            RenderSystem.blendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
            if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            RenderSystem.depthMask(depthMask); RenderSystem.depthFunc(depthFunc);
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            if (scissored) RenderSystem.enableScissor(scissor[0], scissor[1], scissor[2], scissor[3]); else RenderSystem.disableScissor();
            RenderSystem.clearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            RenderSystem.clearDepth(clearDepth); RenderSystem.colorMask(colorMask[0], colorMask[1], colorMask[2], colorMask[3]);
        }
    }

}
