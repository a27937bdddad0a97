// Stand-in for Minecraft's client: the running client's player, level, screen, textures, entity renderers and the tasks
// handed to its thread, with only the members this mod calls.
package net.minecraft.client;

import java.io.File;
import java.util.function.Function;
import javax.annotation.Nullable;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLPaths;

public class Minecraft extends BlockableEventLoop<Runnable> {
    private static Minecraft instance;
    /** player */
    @Nullable public LocalPlayer f_91074_;
    /** level */
    @Nullable public ClientLevel f_91073_;
    /** hitResult: what the player aims at; set by whoever points the player */
    @Nullable public HitResult f_91077_;
    /** screen */
    @Nullable public Screen f_91080_;
    /** font */
    public final Font f_91062_ = new Font();
    /** options */
    public final Options f_91066_ = new Options();
    /** mouseHandler */
    public final MouseHandler f_91067_ = new MouseHandler(this);
    private User user = new User("Player");
    /** gameDirectory */
    public final File f_91069_ = FMLPaths.GAMEDIR.get().toFile();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();
    private final SoundManager soundManager = new SoundManager();
    /**
     * The size is fixed here; vanilla sizes the main target to the window.
     */
    private final RenderTarget mainRenderTarget = new RenderTarget(640, 480);
    private final TextureManager textureManager = new TextureManager();
    /** particleEngine */
    public final ParticleEngine f_91061_ = new ParticleEngine();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();
    private final MultiBufferSource.BufferSource bufferSource = MultiBufferSource.m_109898_(new BufferBuilder(256));
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final ResourceManager resourceManager = new ResourceManager() { };
    private final EntityModelSet entityModels = new EntityModelSet();
    /** ON_OSX */
    public static final boolean f_91002_ = false;
    @Nullable private ClientPacketListener connection;

    public Minecraft() {
        instance = this;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() { return this.entityRenderDispatcher; }

    /** getItemRenderer */
    public ItemRenderer m_91291_() { return this.itemRenderer; }

    /** getResourceManager */
    public ResourceManager m_91098_() { return this.resourceManager; }

    /** getEntityModels */
    public EntityModelSet m_167973_() { return this.entityModels; }

    /** getFrameTime: the partial tick of the frame being drawn; frames are drawn at whole ticks here */
    public float m_91296_() { return 0.0F; }

    /** renderBuffers().bufferSource(): what the level's frames are drawn into; it counts the vertices drawn by render type. */
    public MultiBufferSource.BufferSource bufferSource() { return this.bufferSource; }

    /** getBlockRenderer */
    public BlockRenderDispatcher m_91289_() { return this.blockRenderer; }

    /** getBlockColors */
    public BlockColors m_91298_() { return this.blockColors; }

    /** getTextureAtlas: each sprite of the atlas by its name */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(final ResourceLocation atlas) { return TextureAtlasSprite::new; }

    /** getOverlay: none, the client never shows a loading overlay here */
    @Nullable
    public Overlay m_91265_() { return null; }

    /** getSoundManager */
    public SoundManager m_91106_() { return this.soundManager; }
    /** getTextureManager */
    public TextureManager m_91097_() { return this.textureManager; }

    /** setScreen: closes the open screen's life and opens the new one at the window's GUI size (320x240) */
    public void m_91152_(@Nullable final Screen screen) {
        if (this.f_91080_ != null && this.f_91080_ != screen) this.f_91080_.m_7861_();
        // Null only closes the screen here; vanilla opens the title screen when there is no level,
        // or the death screen for a dead player.
        this.f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, 320, 240);
    }

    /** getCameraEntity */
    @Nullable
    public Entity m_91288_() { return this.f_91063_.m_109153_().m_90592_(); }

    /** isPaused: a single-player game pauses only for a pausing screen, which none here is */
    public boolean m_91104_() { return false; }

    /** getConnection: set while the client is joined to a server */
    @Nullable
    public ClientPacketListener m_91403_() { return this.connection; }

    /** getUser */
    public User m_91094_() { return this.user; }

    /** renderBuffers */
    public RenderBuffers m_91269_() { return new RenderBuffers(this.bufferSource); }

    /** getMainRenderTarget */
    public RenderTarget m_91385_() { return this.mainRenderTarget; }

    /** shouldEntityAppearGlowing: nothing glows here */
    public boolean m_91314_(final Entity entity) { return false; }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** Joins a client level as the given profile. */
    public void join(final GameProfile profile, final double x, final double y, final double z) {
        this.connection = new ClientPacketListener();
        this.user = new User(profile.getName());
        this.f_91073_ = new ClientLevel();
        this.f_91074_ = new LocalPlayer(this.f_91073_, profile);
        this.f_91074_.m_6034_(x, y, z);
        this.f_91073_.m_7967_(this.f_91074_);
        this.f_91063_.m_109153_().follow(this.f_91074_);
    }

    public void tick() {
        this.runAllTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (this.f_91073_ != null && MinecraftServer.running() != null) this.f_91073_.track(MinecraftServer.running().overworld());
        if (this.f_91073_ != null) this.f_91073_.tick();
        this.soundManager.tick();
        if (this.f_91080_ != null) this.f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // A frame is drawn once per tick at partial tick 1, though getFrameTime reports 0.
        this.render(1.0F);
    }

    /** Renders a frame between the render tick events: every entity of the client level through its bound renderer,
     * at the field of view the options and ComputeFov give; the vertices are counted by render type (no GL). */
    public void render(final float partialTick) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
        this.renderLevel(partialTick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
    }

    private void renderLevel(final float partialTick) {
        if (this.f_91073_ == null) return;
        // The field of view the handlers set is dropped here; vanilla projects with it.
        MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(this.f_91066_.m_231837_().m_231551_()));
        final Camera camera = this.f_91063_.m_109153_();
        final Entity viewer = camera.m_90592_();
        if (viewer != null) {
            final ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera, partialTick, viewer.m_146908_(), viewer.m_146909_(), 0.0F);
            MinecraftForge.EVENT_BUS.post(angles);
            // Only the roll is applied; the yaw and pitch the handlers set are dropped, where
            // vanilla applies all three.
            camera.setRoll(angles.getRoll());
        }
        for (final Entity entity : this.f_91073_.entities()) {
            this.entityRenderDispatcher.render(entity, partialTick, new PoseStack(), this.bufferSource);
        }
        this.bufferSource.m_109911_();
        // Only this stage is posted, with a fresh pose stack; Forge posts one event per stage.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(), this.f_91063_.m_109153_()));
    }
}
