/*
 * Registers thirteen bird species, the dropping projectile and the photograph as entity types
 * through two register overloads. The short overload fills in MobCategory.CREATURE. The long one
 * builds the type from the factory, category, width and height, then names it with the mod id.
 * Species with a Definition class take their id and size from it; the rest give the name and size
 * as literals here. Nothing is built until Forge fires the entity type registry for this
 * DeferredRegister.
 */
package PelraNex.guaniao.registry;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.content.bird.budgerigar.BudgerigarEntity;
import PelraNex.guaniao.content.bird.cassowary.CassowaryEntity;
import PelraNex.guaniao.content.bird.cockatiel.CockatielEntity;
import PelraNex.guaniao.content.bird.cockatoo.CockatooDefinition;
import PelraNex.guaniao.content.bird.cockatoo.CockatooEntity;
import PelraNex.guaniao.content.bird.hummingbird.HummingbirdDefinition;
import PelraNex.guaniao.content.bird.hummingbird.HummingbirdEntity;
import PelraNex.guaniao.content.bird.javasparrow.JavaSparrowDefinition;
import PelraNex.guaniao.content.bird.javasparrow.JavaSparrowEntity;
import PelraNex.guaniao.content.bird.kingfisher.KingfisherDefinition;
import PelraNex.guaniao.content.bird.kingfisher.KingfisherEntity;
import PelraNex.guaniao.content.bird.kiwi.KiwiEntity;
import PelraNex.guaniao.content.bird.nightheron.NightHeronDefinition;
import PelraNex.guaniao.content.bird.nightheron.NightHeronEntity;
import PelraNex.guaniao.content.bird.ostrich.OstrichDefinition;
import PelraNex.guaniao.content.bird.ostrich.OstrichEntity;
import PelraNex.guaniao.content.camera.PhotographEntity;
import PelraNex.guaniao.content.dropping.BirdDroppingProjectileEntity;
import PelraNex.guaniao.content.bird.longtailedtit.LongTailedTitEntity;
import PelraNex.guaniao.content.bird.myna.MynaEntity;
import PelraNex.guaniao.content.bird.sparrow.SparrowEntity;
import PelraNex.guaniao.content.bird.species.SparrowProfile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GuaniaoEntityTypes {
    /**
     * Entries are added in field order when the class loads. ENTITY_TYPES must be attached to the
     * mod event bus for any of them to exist.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, GuaniaoMod.MOD_ID);

    public static final RegistryObject<EntityType<CockatooEntity>> COCKATOO = register(CockatooDefinition.ENTITY_ID,
            CockatooEntity::new, CockatooDefinition.WIDTH, CockatooDefinition.HEIGHT);
    /**
     * Species without a Definition class state their size directly; the budgerigar's width and
     * height are 0.3 and 0.45.
     */
    public static final RegistryObject<EntityType<BudgerigarEntity>> BUDGERIGAR = register("budgerigar",
            BudgerigarEntity::new, 0.3F, 0.45F);
    public static final RegistryObject<EntityType<CockatielEntity>> COCKATIEL = register("cockatiel",
            CockatielEntity::new, 0.35F, 0.55F);
    public static final RegistryObject<EntityType<HummingbirdEntity>> HUMMINGBIRD = register(HummingbirdDefinition.ENTITY_ID,
            HummingbirdEntity::new, HummingbirdDefinition.WIDTH, HummingbirdDefinition.HEIGHT);
    public static final RegistryObject<EntityType<KingfisherEntity>> KINGFISHER = register(KingfisherDefinition.ENTITY_ID,
            KingfisherEntity::new, KingfisherDefinition.WIDTH, KingfisherDefinition.HEIGHT);
    public static final RegistryObject<EntityType<JavaSparrowEntity>> JAVA_SPARROW = register(JavaSparrowDefinition.ENTITY_ID,
            JavaSparrowEntity::new, JavaSparrowDefinition.WIDTH, JavaSparrowDefinition.HEIGHT);
    public static final RegistryObject<EntityType<NightHeronEntity>> NIGHT_HERON = register(NightHeronDefinition.ENTITY_ID,
            NightHeronEntity::new, NightHeronDefinition.WIDTH, NightHeronDefinition.HEIGHT);
    public static final RegistryObject<EntityType<OstrichEntity>> OSTRICH = register(OstrichDefinition.ENTITY_ID,
            OstrichEntity::new, OstrichDefinition.WIDTH, OstrichDefinition.HEIGHT);
    public static final RegistryObject<EntityType<CassowaryEntity>> CASSOWARY = register("cassowary",
            CassowaryEntity::new, 1.0F, 1.9F);
    public static final RegistryObject<EntityType<KiwiEntity>> KIWI = register("kiwi",
            KiwiEntity::new, 0.45F, 0.5F);
    /**
     * Uses the five-argument overload to get MobCategory.MISC instead of the CREATURE default, as
     * PHOTOGRAPH does below.
     */
    public static final RegistryObject<EntityType<BirdDroppingProjectileEntity>> BIRD_DROPPING_PROJECTILE = register("bird_dropping_projectile",
            BirdDroppingProjectileEntity::new, MobCategory.MISC, 0.25F, 0.25F);
    /**
     * SparrowEntity's constructor also takes a profile, so a lambda passes the shared
     * SparrowProfile.INSTANCE where the other species use a constructor reference.
     */
    public static final RegistryObject<EntityType<SparrowEntity>> SPARROW = register("sparrow",
            (type, level) -> new SparrowEntity(type, level, SparrowProfile.INSTANCE), 0.25F, 0.3F);
    public static final RegistryObject<EntityType<MynaEntity>> MYNA = register("myna",
            MynaEntity::new, 0.35F, 0.45F);
    public static final RegistryObject<EntityType<LongTailedTitEntity>> LONG_TAILED_TIT = register("long_tailed_tit",
            LongTailedTitEntity::new, 0.22F, 0.26F);
    public static final RegistryObject<EntityType<PhotographEntity>> PHOTOGRAPH = register("photograph",
            PhotographEntity::new, MobCategory.MISC, 0.5F, 0.5F);

    private GuaniaoEntityTypes() {
    }

    /**
     * Shortcut for living birds: forwards to the full overload with MobCategory.CREATURE.
     */
    private static <T extends Entity> RegistryObject<EntityType<T>> register(final String name, final EntityType.EntityFactory<T> factory,
            final float width, final float height) {
        return register(name, factory, MobCategory.CREATURE, width, height);
    }

    private static <T extends Entity> RegistryObject<EntityType<T>> register(final String name, final EntityType.EntityFactory<T> factory,
            final MobCategory category, final float width, final float height) {
        // The builder runs inside the supplier, so the type is created only when the registry
        // fires. The string given to m_20712_ is the mod id, a colon and the name; for "kiwi" it
        // is MOD_ID + ":kiwi".
        return ENTITY_TYPES.register(name, () -> EntityType.Builder.m_20704_(factory, category)
                .m_20699_(width, height).m_20712_(GuaniaoMod.MOD_ID + ":" + name));
    }
}
