/*
 * Draws a seed-chosen bird entity into a GUI frame, with a second, independently chosen bird for a
 * progress display. A seed is hashed to one of five species, and the same seed xor a salt picks
 * the progress species and its food item. render and renderProgress each keep a cached Actor that
 * is rebuilt when the seed or level changes. renderActor then poses the entity, writes shared
 * static tick and head-look values, and draws it through a GeckoLib renderer. The Observer model
 * subclasses read those statics back during animation, and LocalBones gives each model its own
 * copy of the baked bones.
 */
package PelraNex.guaniao.client.camera.frame;

import PelraNex.guaniao.client.entity.budgerigar.BudgerigarModel;
import PelraNex.guaniao.client.entity.cockatiel.CockatielModel;
import PelraNex.guaniao.client.entity.longtailedtit.LongTailedTitModel;
import PelraNex.guaniao.client.entity.myna.MynaModel;
import PelraNex.guaniao.client.entity.sparrow.SparrowModel;
import PelraNex.guaniao.content.bird.budgerigar.BudgerigarEntity;
import PelraNex.guaniao.content.bird.cockatiel.CockatielEntity;
import PelraNex.guaniao.content.bird.longtailedtit.LongTailedTitEntity;
import PelraNex.guaniao.content.bird.myna.MynaEntity;
import PelraNex.guaniao.content.bird.scale.ScalableBirdModel;
import PelraNex.guaniao.content.bird.sparrow.SparrowEntity;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.state.BoneSnapshot;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

@Mod.EventBusSubscriber(modid = "guaniao", value = Dist.CLIENT)
public final class FrameWorkshopBird {
    /**
     * Xor'd into the seed so that the progress bird and its food come from a different species
     * pick than the main bird for the same seed, while staying deterministic.
     */
    private static final long PROGRESS_SEED_SALT = 0x6a09e667f3bcc909L;

    /**
     * species() indexes this array by hashed seed, so reordering or adding entries changes which
     * bird every existing seed shows. The three extents are read only by fittedStandingHeight.
     */
    private static final Species[] SPECIES = {
            new Species("sparrow", 1.30F, 1.65F, 0.65F),
            new Species("long_tailed_tit", 2.30F, 2.60F, 0.85F),
            new Species("cockatiel", 0.95F, 1.10F, 0.65F),
            new Species("budgerigar", 0.90F, 1.15F, 0.60F),
            new Species("myna", 1.20F, 1.55F, 0.70F)
    };

    /**
     * Cached main-render bird, reused while its level and actorSeed still match the current call.
     */
    private static Actor<?> actor;
    private static long actorSeed;
    /**
     * Separate cache for renderProgress. progressActorSeed holds the unsalted seed, because that
     * is what renderProgress compares against.
     */
    private static Actor<?> progressActor;
    private static long progressActorSeed;
    /**
     * These statics are written by renderActor just before drawing and read back by clock and look
     * while the renderer animates, so only the actor currently being drawn has live values.
     */
    private static double workTicks;
    private static float headYaw;
    private static float headPitch;
    private static float headRoll;

    private FrameWorkshopBird() {
    }

    /**
     * Nulling both actors forces a rebuild on the next render, so the stale seed fields need no
     * reset.
     */
    static void clear() {
        actor = null;
        progressActor = null;
        workTicks = 0.0D;
        headYaw = 0.0F;
        headPitch = 0.0F;
        headRoll = 0.0F;
    }

    @SubscribeEvent
    public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    static String speciesForSeed(long seed) {
        return species(seed).id();
    }

    /**
     * Same hash as speciesForSeed but applied to the salted seed, so it names the species that
     * renderProgress actually draws.
     */
    static String progressSpeciesForSeed(long seed) {
        return species(seed ^ PROGRESS_SEED_SALT).id();
    }

    /**
     * The food follows the progress species; cockatiel and sparrow both fall to the default item.
     */
    static ItemStack progressFood(long seed) {
        Item food = switch (progressSpeciesForSeed(seed)) {
            case "long_tailed_tit" -> Items.f_42780_;
            case "budgerigar" -> Items.f_42578_;
            case "myna" -> Items.f_42410_;
            default -> Items.f_42404_;
        };
        return new ItemStack(food);
    }

    /**
     * Two xor-shift-multiply rounds spread the seed's bits so neighbouring seeds do not land on
     * neighbouring species. floorMod keeps the index in 0..4 even when mixed is negative.
     */
    private static Species species(long seed) {
        long mixed = seed;
        mixed = (mixed ^ (mixed >>> 33)) * -49064778989728563L;
        mixed = (mixed ^ (mixed >>> 33)) * -4265267296055464877L;
        mixed ^= mixed >>> 33;
        int index = Math.floorMod(mixed, SPECIES.length);
        return SPECIES[index];
    }

    /**
     * Non-finite size becomes 0; otherwise size goes through Mth.m_14036_ with bounds 0 and 56, is
     * multiplied by 0.92, then divided by the larger of full width and full height. Example,
     * long-tailed tit at size 40: width 4.6 beats height 3.45, so 36.8 / 4.6 = 8.0. A size of 0
     * gives 0, which makes render skip drawing.
     */
    static float fittedStandingHeight(long seed, float size) {
        Species species = species(seed);
        float safeSize = Float.isFinite(size) ? Mth.m_14036_(size, 0.0F, 56.0F) : 0.0F;
        float verticalWeight = Math.max(species.halfWidth() * 2.0F, species.aboveOrigin() + species.belowOrigin());
        return safeSize * 0.92F / verticalWeight;
    }

    /**
     * Overload with no head look; all angles default to 0.
     */
    static void render(GuiGraphics graphics, float centreX, float groundY, float size, float yaw, float tilt,
                       float ticks, long seed, FrameWorkshopBird.Action action) {
        render(graphics, centreX, groundY, size, yaw, tilt, ticks, seed, action, 0.0F, 0.0F, 0.0F);
    }

    static void render(GuiGraphics graphics, float centreX, float groundY, float size, float yaw, float tilt,
                       float ticks, long seed, FrameWorkshopBird.Action action, float headYaw, float headPitch) {
        render(graphics, centreX, groundY, size, yaw, tilt, ticks, seed, action, headYaw, headPitch, 0.0F);
    }

    static void render(GuiGraphics graphics, float centreX, float groundY, float size, float yaw, float tilt,
                       float ticks, long seed, FrameWorkshopBird.Action action, float headYaw, float headPitch,
                       float headRoll) {
        // Nothing is drawn while minecraft.f_91073_ is null or the fitted height is not positive.
        Minecraft minecraft = Minecraft.m_91087_();
        float target = fittedStandingHeight(seed, size);
        if (minecraft.f_91073_ == null || target <= 0.0F) {
            return;
        }
        // Rebuild when there is no actor, when its entity's m_9236_ is not the current level, or
        // when the seed changed. If createActor returns null, actor stays null and the next call
        // tries again.
        if (actor == null || actor.bird.m_9236_() != minecraft.f_91073_ || actorSeed != seed) {
            actor = createActor(minecraft, species(seed));
            actorSeed = seed;
            if (actor == null) {
                return;
            }
        }
        renderActor(graphics, actor, centreX, groundY, target, yaw, tilt, ticks, action, headYaw, headPitch, headRoll);
    }

    static void renderProgress(GuiGraphics graphics, float centreX, float groundY, float size, float yaw, float tilt,
                               float ticks, long seed, FrameWorkshopBird.Action action) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The salted seed picks the species and size, but the cache is keyed on the raw seed.
        long progressSeed = seed ^ PROGRESS_SEED_SALT;
        float target = fittedStandingHeight(progressSeed, size);
        if (minecraft.f_91073_ == null || target <= 0.0F) {
            return;
        }
        if (progressActor == null || progressActor.bird.m_9236_() != minecraft.f_91073_ || progressActorSeed != seed) {
            progressActor = createActor(minecraft, species(progressSeed));
            progressActorSeed = seed;
            if (progressActor == null) {
                return;
            }
        }
        // Head look is always zero for the progress bird.
        renderActor(graphics, progressActor, centreX, groundY, target, yaw, tilt, ticks, action, 0.0F, 0.0F, 0.0F);
    }

    private static void renderActor(GuiGraphics graphics, Actor<?> current, float centreX, float groundY,
                                    float standingHeight, float yaw, float tilt, float ticks,
                                    FrameWorkshopBird.Action action, float headYaw, float headPitch, float headRoll) {
        Minecraft minecraft = Minecraft.m_91087_();
        Mob bird = current.bird;
        // Negative or non-finite ticks become 0. Example: ticks 7.4 gives f_19797_ = 8 and
        // workTicks = 8.4, one tick ahead of the input.
        float localTicks = Float.isFinite(ticks) ? Math.max(0.0F, ticks) : 0.0F;
        bird.f_19797_ = Math.max(1, (int) localTicks + 1);
        workTicks = localTicks + 1.0D;
        // Look angles are bounded per axis (yaw ±25, pitch ±18, roll ±12 degrees), and non-finite
        // input becomes 0.
        FrameWorkshopBird.headYaw = headAngle(headYaw, 25.0F);
        FrameWorkshopBird.headPitch = headAngle(headPitch, 18.0F);
        FrameWorkshopBird.headRoll = headAngle(headRoll, 12.0F);
        // m_6853_ gets false only for FLY.
        applyAction(bird, action);
        bird.m_6853_(action != FrameWorkshopBird.Action.FLY);
        bird.m_20256_(Vec3.f_82478_);
        // The same angle, yaw plus 180, is written to every body and head rotation field and its
        // paired copy, so they all agree; pitch fields are zeroed.
        float facing = 180.0F + yaw;
        bird.f_20886_ = bird.f_20885_ = bird.f_20884_ = bird.f_20883_ = facing;
        bird.m_146922_(facing);
        bird.f_19859_ = facing;
        bird.m_146926_(0.0F);
        bird.f_19860_ = 0.0F;
        // The 0.05 floor keeps the division bounded. Example: fitted height 8.0 over a profile
        // height of 0.5 gives scale 16.
        float modelHeight = Math.max(0.05F,
                current.bird.modelScaleProfile().targetHeightBlocks());
        float scale = standingHeight / modelHeight;
        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        // A copy is taken because the dispatcher's camera orientation is shared; the finally block
        // restores it.
        Quaternionf oldCameraOrientation = new Quaternionf(dispatcher.m_253208_());
        graphics.m_280262_();
        graphics.m_280168_().m_85836_();
        try {
            // The negative z scale mirrors depth, which is the flip the following roll compensates
            // for.
            graphics.m_280168_().m_252880_(centreX, groundY, 260.0F);
            graphics.m_280168_().m_85841_(scale, scale, -scale);
            // tiltPose is a fixed -8 degree rotation about X followed by tilt degrees about Z,
            // converted to radians.
            Quaternionf tiltPose = new Quaternionf().rotateX(-8.0F * (float) (Math.PI / 180.0))
                    .rotateZ(tilt * (float) (Math.PI / 180.0));
            // Roll 180 degrees before the card tilt to turn the flipped pose upright.
            graphics.m_280168_().m_252781_(new Quaternionf().rotateZ((float) Math.PI).mul(tiltPose));
            // Counter the tilt in the dispatcher's camera orientation while rendering.
            dispatcher.m_252923_(new Quaternionf(tiltPose).conjugate());
            Lighting.m_166384_();
            RenderSystem.enableDepthTest();
            // Partial tick and animation clock are both derived from localTicks inside
            // Actor.render and clock.
            current.render(graphics, localTicks);
            graphics.m_280262_();
        } finally {
            // Each finally step undoes one change made above (pose push, camera orientation,
            // lighting, shader colour), so a renderer exception cannot leak state into later GUI
            // drawing.
            graphics.m_280168_().m_85849_();
            dispatcher.m_252923_(oldCameraOrientation);
            Lighting.m_84931_();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Looks up the entity type "guaniao:<species id>" and pairs it with the matching Observer
     * model. A missing type, or an entity that is none of the five classes, yields null, and the
     * callers then draw nothing.
     */
    private static Actor<?> createActor(Minecraft minecraft, Species species) {
        Optional<EntityType<?>> type = BuiltInRegistries.f_256780_.m_6612_(
                new ResourceLocation("guaniao", species.id()));
        Entity entity = type.isPresent() ? type.get().m_20615_(minecraft.f_91073_) : null;
        if (entity instanceof LongTailedTitEntity bird) {
            return new Actor<>(minecraft, bird, new ObserverTitModel());
        }
        if (entity instanceof MynaEntity bird) {
            return new Actor<>(minecraft, bird, new ObserverMynaModel());
        }
        if (entity instanceof CockatielEntity bird) {
            return new Actor<>(minecraft, bird, new ObserverCockatielModel());
        }
        if (entity instanceof BudgerigarEntity bird) {
            return new Actor<>(minecraft, bird, new ObserverBudgerigarModel());
        }
        if (entity instanceof SparrowEntity bird) {
            return new Actor<>(minecraft, bird, new ObserverSparrowModel());
        }
        return null;
    }

    /**
     * Only myna, sparrow and budgerigar receive the action here; cockatiel and long-tailed tit
     * keep whatever animation their own code selects. For myna, EAT and LOOK_AROUND both map to
     * IDLE_2.
     */
    private static void applyAction(Mob bird, FrameWorkshopBird.Action action) {
        if (bird instanceof MynaEntity myna) {
            myna.setGuidePreviewAnimation(switch (action) {
                case IDLE -> MynaEntity.GuidePreviewAnimation.IDLE;
                case LOOK_AROUND -> MynaEntity.GuidePreviewAnimation.IDLE_2;
                case FLY -> MynaEntity.GuidePreviewAnimation.FLY;
                case WALK -> MynaEntity.GuidePreviewAnimation.WALK;
                case EAT -> MynaEntity.GuidePreviewAnimation.IDLE_2;
            });
        } else if (bird instanceof SparrowEntity sparrow) {
            sparrow.setGuidePreviewAnimation(switch (action) {
                case IDLE -> SparrowEntity.GuidePreviewAnimation.IDLE;
                case LOOK_AROUND -> SparrowEntity.GuidePreviewAnimation.LOOK_AROUND;
                case FLY -> SparrowEntity.GuidePreviewAnimation.FLY;
                case WALK -> SparrowEntity.GuidePreviewAnimation.WALK;
                case EAT -> SparrowEntity.GuidePreviewAnimation.PECK;
            });
        } else if (bird instanceof BudgerigarEntity budgerigar) {
            budgerigar.setGuidePreviewAnimation(switch (action) {
                case IDLE -> BudgerigarEntity.GuidePreviewAnimation.IDLE;
                case LOOK_AROUND -> BudgerigarEntity.GuidePreviewAnimation.CURIOUS;
                case FLY -> BudgerigarEntity.GuidePreviewAnimation.FLY;
                case WALK -> BudgerigarEntity.GuidePreviewAnimation.WALK;
                case EAT -> BudgerigarEntity.GuidePreviewAnimation.EAT;
            });
        }
    }

    /**
     * Extents used only to fit the bird into the frame.
     */
    private record Species(String id, float halfWidth, float aboveOrigin, float belowOrigin) {
    }

    /**
     * Pairs one preview entity with its own GeoEntityRenderer wrapping an Observer model. The type
     * bound requires the entity to be a Mob, animatable and scalable.
     */
    private static final class Actor<T extends Mob & GeoAnimatable & ScalableBirdModel> {
        private final T bird;
        private final GeoEntityRenderer<T> renderer;

        private Actor(Minecraft minecraft, T bird, GeoModel<T> model) {
            this.bird = bird;
            // Flags are set once at creation. Individual model scale is pinned to 1.0 so size
            // comes only from renderActor's pose scale and baseRenderScale.
            bird.m_21557_(true);
            bird.m_20225_(true);
            bird.m_20242_(true);
            bird.m_6853_(true);
            bird.setIndividualModelScale(1.0F);
            bird.m_20256_(Vec3.f_82478_);
            EntityRenderDispatcher dispatcher = minecraft.m_91290_();
            renderer = new GeoEntityRenderer<>(new EntityRendererProvider.Context(
                    dispatcher,
                    minecraft.m_91291_(),
                    minecraft.m_91289_(),
                    dispatcher.m_234586_(),
                    minecraft.m_91098_(),
                    minecraft.m_167973_(),
                    minecraft.f_91062_), model);
        }

        /**
         * The fractional part of ticks is passed as the partial tick: for example, 7.4 passes 0.4.
         */
        private void render(GuiGraphics graphics, float ticks) {
            renderer.withScale(bird.modelScaleProfile().baseRenderScale());
            renderer.m_7392_(bird, 0.0F, ticks - (int) ticks, graphics.m_280168_(), graphics.m_280091_(), 0xF000F0);
        }
    }

    /**
     * The animation tick is workTicks minus the value of minecraft.m_91296_().
     */
    private static <T extends GeoAnimatable> void clock(AnimationState<T> state) {
        state.setData(DataTickets.TICK, workTicks - Minecraft.m_91087_().m_91296_());
    }

    /**
     * Non-finite input gives 0; otherwise the angle is bounded to ±limit.
     */
    private static float headAngle(float degrees, float limit) {
        return Float.isFinite(degrees) ? Mth.m_14036_(degrees, -limit, limit) : 0.0F;
    }

    /**
     * Converts degrees to radians and adds them to the current rotation; a model with no "head"
     * bone is left untouched.
     */
    private static void look(GeoModel<?> model) {
        model.getBone("head").ifPresent(head -> {
            // Add the look angles on top of the head's animated rotation.
            head.setRotX(head.getRotX() + headPitch * ((float) Math.PI / 180.0F));
            head.setRotY(head.getRotY() + headYaw * ((float) Math.PI / 180.0F));
            head.setRotZ(head.getRotZ() + headRoll * ((float) Math.PI / 180.0F));
            head.resetStateChanges();
        });
    }

    /**
     * Gives one model a private copy of the baked bones, rebuilt only when the parent returns a
     * different baked instance. Pointing the animation processor at the copy keeps look's edits
     * off the shared baked model.
     */
    private static final class LocalBones {
        private BakedGeoModel source;
        private BakedGeoModel local;

        private BakedGeoModel get(GeoModel<?> owner, BakedGeoModel baked) {
            if (source != baked) {
                source = baked;
                ArrayList<GeoBone> bones = new ArrayList<>(baked.topLevelBones().size());
                for (GeoBone bone : baked.topLevelBones()) {
                    bones.add(copyBone(bone, null));
                }
                local = new BakedGeoModel(bones, baked.properties());
                owner.getAnimationProcessor().setActiveModel(local);
            }
            return local;
        }
    }

    /**
     * Copies the bone tree recursively. Rotation, position and scale come from the initial
     * snapshot when it exists, else from the source's current values; pivots are copied and cube
     * objects are shared, not cloned.
     */
    private static GeoBone copyBone(GeoBone source, GeoBone parent) {
        GeoBone copy = new GeoBone(parent, source.getName(), source.getMirror(), source.getInflate(),
                source.shouldNeverRender(), source.getReset());
        BoneSnapshot snapshot = source.getInitialSnapshot();
        copy.setRotX(snapshot == null ? source.getRotX() : snapshot.getRotX());
        copy.setRotY(snapshot == null ? source.getRotY() : snapshot.getRotY());
        copy.setRotZ(snapshot == null ? source.getRotZ() : snapshot.getRotZ());
        copy.setPosX(snapshot == null ? source.getPosX() : snapshot.getOffsetX());
        copy.setPosY(snapshot == null ? source.getPosY() : snapshot.getOffsetY());
        copy.setPosZ(snapshot == null ? source.getPosZ() : snapshot.getOffsetZ());
        copy.setScaleX(snapshot == null ? source.getScaleX() : snapshot.getScaleX());
        copy.setScaleY(snapshot == null ? source.getScaleY() : snapshot.getScaleY());
        copy.setScaleZ(snapshot == null ? source.getScaleZ() : snapshot.getScaleZ());
        copy.setPivotX(source.getPivotX());
        copy.setPivotY(source.getPivotY());
        copy.setPivotZ(source.getPivotZ());
        copy.getCubes().addAll(source.getCubes());
        for (GeoBone child : source.getChildBones()) {
            copy.getChildBones().add(copyBone(child, copy));
        }
        copy.resetStateChanges();
        return copy;
    }

    /**
     * clock runs before super.handleAnimations so the tick is in the state when animations
     * evaluate; look runs after super.setCustomAnimations so the head angles stack on that result.
     */
    private static final class ObserverSparrowModel extends SparrowModel {
        private final LocalBones bones = new LocalBones();

        @Override
        public BakedGeoModel getBakedModel(ResourceLocation location) {
            return bones.get(this, super.getBakedModel(location));
        }

        @Override
        public void handleAnimations(SparrowEntity bird, long instanceId, AnimationState<SparrowEntity> state) {
            clock(state);
            super.handleAnimations(bird, instanceId, state);
        }

        @Override
        public void setCustomAnimations(SparrowEntity bird, long instanceId, AnimationState<SparrowEntity> state) {
            super.setCustomAnimations(bird, instanceId, state);
            look(this);
        }
    }

    /**
     * Same hooks as ObserverSparrowModel, applied to the long-tailed tit model.
     */
    private static final class ObserverTitModel extends LongTailedTitModel {
        private final LocalBones bones = new LocalBones();

        @Override
        public BakedGeoModel getBakedModel(ResourceLocation location) {
            return bones.get(this, super.getBakedModel(location));
        }

        @Override
        public void handleAnimations(LongTailedTitEntity bird, long instanceId, AnimationState<LongTailedTitEntity> state) {
            clock(state);
            super.handleAnimations(bird, instanceId, state);
        }

        @Override
        public void setCustomAnimations(LongTailedTitEntity bird, long instanceId, AnimationState<LongTailedTitEntity> state) {
            super.setCustomAnimations(bird, instanceId, state);
            look(this);
        }
    }

    /**
     * Same hooks as ObserverSparrowModel, applied to the myna model.
     */
    private static final class ObserverMynaModel extends MynaModel {
        private final LocalBones bones = new LocalBones();

        @Override
        public BakedGeoModel getBakedModel(ResourceLocation location) {
            return bones.get(this, super.getBakedModel(location));
        }

        @Override
        public void handleAnimations(MynaEntity bird, long instanceId, AnimationState<MynaEntity> state) {
            clock(state);
            super.handleAnimations(bird, instanceId, state);
        }

        @Override
        public void setCustomAnimations(MynaEntity bird, long instanceId, AnimationState<MynaEntity> state) {
            super.setCustomAnimations(bird, instanceId, state);
            look(this);
        }
    }

    /**
     * Same hooks as ObserverSparrowModel, applied to the cockatiel model.
     */
    private static final class ObserverCockatielModel extends CockatielModel {
        private final LocalBones bones = new LocalBones();

        @Override
        public BakedGeoModel getBakedModel(ResourceLocation location) {
            return bones.get(this, super.getBakedModel(location));
        }

        @Override
        public void handleAnimations(CockatielEntity bird, long instanceId, AnimationState<CockatielEntity> state) {
            clock(state);
            super.handleAnimations(bird, instanceId, state);
        }

        @Override
        public void setCustomAnimations(CockatielEntity bird, long instanceId, AnimationState<CockatielEntity> state) {
            super.setCustomAnimations(bird, instanceId, state);
            look(this);
        }
    }

    /**
     * Same hooks as ObserverSparrowModel, applied to the budgerigar model.
     */
    private static final class ObserverBudgerigarModel extends BudgerigarModel {
        private final LocalBones bones = new LocalBones();

        @Override
        public BakedGeoModel getBakedModel(ResourceLocation location) {
            return bones.get(this, super.getBakedModel(location));
        }

        @Override
        public void handleAnimations(BudgerigarEntity bird, long instanceId, AnimationState<BudgerigarEntity> state) {
            clock(state);
            super.handleAnimations(bird, instanceId, state);
        }

        @Override
        public void setCustomAnimations(BudgerigarEntity bird, long instanceId, AnimationState<BudgerigarEntity> state) {
            super.setCustomAnimations(bird, instanceId, state);
            look(this);
        }
    }

    /**
     * Each constant maps to a per-species animation in applyAction.
     */
    public enum Action {
        IDLE,
        LOOK_AROUND,
        FLY,
        WALK,
        EAT
    }
}
