/*
 * Client-only subscriber on the mod bus that binds each of the mod's entity types to a renderer
 * factory when the renderer registration event fires. Most birds reuse one of a few generic
 * renderers with a species model. BudgerigarRenderer serves both the budgerigar and the cockatiel.
 * BirdHeadTrackingRenderer serves the hummingbird, night heron, kiwi, sparrow, myna and
 * long-tailed tit, and GeckoLib's GeoEntityRenderer is used directly for the cassowary. Species
 * with a dedicated renderer class, the photograph and the dropping projectile are passed by
 * constructor reference.
 */
package PelraNex.guaniao.client;

import PelraNex.guaniao.client.dropping.BirdDroppingProjectileRenderer;
import PelraNex.guaniao.client.camera.PhotographRenderer;
import PelraNex.guaniao.client.entity.BirdHeadTrackingRenderer;
import PelraNex.guaniao.client.entity.budgerigar.BudgerigarModel;
import PelraNex.guaniao.client.entity.budgerigar.BudgerigarRenderer;
import PelraNex.guaniao.client.entity.cassowary.CassowaryModel;
import PelraNex.guaniao.client.entity.cockatiel.CockatielModel;
import PelraNex.guaniao.client.entity.cockatoo.CockatooRenderer;
import PelraNex.guaniao.client.entity.hummingbird.HummingbirdModel;
import PelraNex.guaniao.client.entity.javasparrow.JavaSparrowRenderer;
import PelraNex.guaniao.client.entity.kingfisher.KingfisherRenderer;
import PelraNex.guaniao.client.entity.kiwi.KiwiModel;
import PelraNex.guaniao.client.entity.nightheron.NightHeronModel;
import PelraNex.guaniao.client.entity.longtailedtit.LongTailedTitModel;
import PelraNex.guaniao.client.entity.myna.MynaModel;
import PelraNex.guaniao.client.entity.ostrich.OstrichRenderer;
import PelraNex.guaniao.client.entity.sparrow.SparrowModel;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Binds the birds' renderers to their entity types while the client sets up. */
@Mod.EventBusSubscriber(modid = "guaniao", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GuaniaoClientEvents {
    private GuaniaoClientEvents() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(GuaniaoEntityTypes.COCKATOO.get(), CockatooRenderer::new);
        event.registerEntityRenderer(GuaniaoEntityTypes.BUDGERIGAR.get(),
                context -> new BudgerigarRenderer<>(context, new BudgerigarModel()));
        // The cockatiel differs from the budgerigar only by the model handed to the same renderer
        // class.
        event.registerEntityRenderer(GuaniaoEntityTypes.COCKATIEL.get(),
                context -> new BudgerigarRenderer<>(context, new CockatielModel()));
        event.registerEntityRenderer(GuaniaoEntityTypes.HUMMINGBIRD.get(),
                context -> new BirdHeadTrackingRenderer<>(context, new HummingbirdModel()));
        event.registerEntityRenderer(GuaniaoEntityTypes.KINGFISHER.get(), KingfisherRenderer::new);
        event.registerEntityRenderer(GuaniaoEntityTypes.OSTRICH.get(), OstrichRenderer::new);
        event.registerEntityRenderer(GuaniaoEntityTypes.JAVA_SPARROW.get(), JavaSparrowRenderer::new);
        event.registerEntityRenderer(GuaniaoEntityTypes.NIGHT_HERON.get(),
                context -> new BirdHeadTrackingRenderer<>(context, new NightHeronModel()));
        event.registerEntityRenderer(GuaniaoEntityTypes.CASSOWARY.get(),
                context -> new GeoEntityRenderer<>(context, new CassowaryModel()));
        event.registerEntityRenderer(GuaniaoEntityTypes.KIWI.get(),
                context -> new BirdHeadTrackingRenderer<>(context, new KiwiModel()));
        event.registerEntityRenderer(GuaniaoEntityTypes.SPARROW.get(),
                context -> new BirdHeadTrackingRenderer<>(context, new SparrowModel()));
        event.registerEntityRenderer(GuaniaoEntityTypes.MYNA.get(),
                context -> new BirdHeadTrackingRenderer<>(context, new MynaModel()));
        event.registerEntityRenderer(GuaniaoEntityTypes.LONG_TAILED_TIT.get(),
                context -> new BirdHeadTrackingRenderer<>(context, new LongTailedTitModel()));
        // Non-bird entities are registered in the same event, since any entity type without a
        // binding here would get no renderer from this class.
        event.registerEntityRenderer(GuaniaoEntityTypes.PHOTOGRAPH.get(), PhotographRenderer::new);
        event.registerEntityRenderer(GuaniaoEntityTypes.BIRD_DROPPING_PROJECTILE.get(), BirdDroppingProjectileRenderer::new);
    }
}
