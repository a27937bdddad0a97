/*
 * Gives the mod's bird entity types their attribute sets and registers spawn placement rules for
 * most of them, with both handlers on the mod event bus. Several types share a factory: cockatiels
 * use the budgerigar attributes, and mynas and long-tailed tits use the sparrow attributes.
 * Sparrows, mynas and long-tailed tits get attributes but no placement rule here.
 */
package PelraNex.guaniao.event;

import PelraNex.guaniao.content.bird.budgerigar.BudgerigarEntity;
import PelraNex.guaniao.content.bird.cassowary.CassowaryEntity;
import PelraNex.guaniao.content.bird.cockatoo.CockatooEntity;
import PelraNex.guaniao.content.bird.hummingbird.HummingbirdEntity;
import PelraNex.guaniao.content.bird.kingfisher.KingfisherEntity;
import PelraNex.guaniao.content.bird.javasparrow.JavaSparrowEntity;
import PelraNex.guaniao.content.bird.kiwi.KiwiEntity;
import PelraNex.guaniao.content.bird.nightheron.NightHeronEntity;
import PelraNex.guaniao.content.bird.ostrich.OstrichEntity;
import PelraNex.guaniao.content.bird.sparrow.SparrowEntity;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The birds' attributes and where they may spawn. */
@Mod.EventBusSubscriber(modid = "guaniao", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class BirdEntityEvents {
    private BirdEntityEvents() {
    }

    /**
     * The factory is called anew for each type, so types that share a factory still each get their
     * own builder, finished with m_22265_.
     */
    @SubscribeEvent
    public static void onAttributeCreation(EntityAttributeCreationEvent event) {
        event.put(GuaniaoEntityTypes.COCKATOO.get(), CockatooEntity.createCockatooAttributes().m_22265_());
        event.put(GuaniaoEntityTypes.BUDGERIGAR.get(), BudgerigarEntity.createBudgerigarAttributes().m_22265_());
        // Cockatiels reuse the budgerigar attribute factory.
        event.put(GuaniaoEntityTypes.COCKATIEL.get(), BudgerigarEntity.createBudgerigarAttributes().m_22265_());
        event.put(GuaniaoEntityTypes.HUMMINGBIRD.get(), HummingbirdEntity.createHummingbirdAttributes().m_22265_());
        event.put(GuaniaoEntityTypes.KINGFISHER.get(), KingfisherEntity.createAttributes().m_22265_());
        event.put(GuaniaoEntityTypes.OSTRICH.get(), OstrichEntity.createAttributes().m_22265_());
        event.put(GuaniaoEntityTypes.JAVA_SPARROW.get(), JavaSparrowEntity.createAttributes().m_22265_());
        event.put(GuaniaoEntityTypes.NIGHT_HERON.get(), NightHeronEntity.createNightHeronAttributes().m_22265_());
        event.put(GuaniaoEntityTypes.CASSOWARY.get(), CassowaryEntity.createCassowaryAttributes().m_22265_());
        event.put(GuaniaoEntityTypes.KIWI.get(), KiwiEntity.createKiwiAttributes().m_22265_());
        event.put(GuaniaoEntityTypes.SPARROW.get(), SparrowEntity.createAttributes().m_22265_());
        // Mynas and long-tailed tits reuse the sparrow attributes.
        event.put(GuaniaoEntityTypes.MYNA.get(), SparrowEntity.createAttributes().m_22265_());
        event.put(GuaniaoEntityTypes.LONG_TAILED_TIT.get(), SparrowEntity.createAttributes().m_22265_());
    }

    /**
     * Every rule here uses the MOTION_BLOCKING_NO_LEAVES heightmap and the REPLACE operation, so
     * it overrides any placement already registered for that type instead of combining with it.
     */
    @SubscribeEvent
    public static void onSpawnPlacements(SpawnPlacementRegisterEvent event) {
        // Cockatoo, kingfisher, ostrich and Java sparrow have their own spawn predicates; the
        // other species use Animal::m_218104_.
        event.register(GuaniaoEntityTypes.COCKATOO.get(), BirdSpawnPlacements.ON_GROUND_OR_LEAVES,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, CockatooEntity::canCockatooSpawn,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
        // Budgerigars and cockatiels register identical rules.
        event.register(GuaniaoEntityTypes.BUDGERIGAR.get(), BirdSpawnPlacements.ON_GROUND_OR_LEAVES,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Animal::m_218104_, SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(GuaniaoEntityTypes.COCKATIEL.get(), BirdSpawnPlacements.ON_GROUND_OR_LEAVES,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Animal::m_218104_, SpawnPlacementRegisterEvent.Operation.REPLACE);
        // Hummingbird, ostrich, cassowary and kiwi use the plain ON_GROUND placement; the other
        // species use BirdSpawnPlacements.ON_GROUND_OR_LEAVES.
        event.register(GuaniaoEntityTypes.HUMMINGBIRD.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Animal::m_218104_, SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(GuaniaoEntityTypes.KINGFISHER.get(), BirdSpawnPlacements.ON_GROUND_OR_LEAVES,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, KingfisherEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(GuaniaoEntityTypes.OSTRICH.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, OstrichEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(GuaniaoEntityTypes.JAVA_SPARROW.get(), BirdSpawnPlacements.ON_GROUND_OR_LEAVES,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, JavaSparrowEntity::canJavaSparrowSpawn,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(GuaniaoEntityTypes.NIGHT_HERON.get(), BirdSpawnPlacements.ON_GROUND_OR_LEAVES,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Animal::m_218104_, SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(GuaniaoEntityTypes.CASSOWARY.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Animal::m_218104_, SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(GuaniaoEntityTypes.KIWI.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Animal::m_218104_, SpawnPlacementRegisterEvent.Operation.REPLACE);
    }
}
