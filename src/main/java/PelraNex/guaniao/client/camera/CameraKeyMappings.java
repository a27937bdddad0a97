/*
 * Declares three camera key mappings under one category and registers them with the client when
 * the key-mapping event fires on the mod bus; other client code reads the public fields.
 */
package PelraNex.guaniao.client.camera;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Camera key bindings, shown in the controls list under their own category. */
@Mod.EventBusSubscriber(modid = "guaniao", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CameraKeyMappings {
    /**
     * Translation key of the heading that groups these mappings in the controls list.
     */
    private static final String CATEGORY = "key.categories.guaniao.camera";
    /**
     * The mappings are built when the class initializes, so register hands over the same instances
     * the rest of the client reads; defaults are given as key codes, two of them as character
     * literals.
     */
    public static final KeyMapping OPEN_CREATIVE_CONTROLS = new KeyMapping("key.guaniao.camera.creative_controls",
            InputConstants.Type.KEYSYM, 'C', CATEGORY);
    public static final KeyMapping OPEN_FILTER_LIBRARY = new KeyMapping("key.guaniao.camera.filter_library",
            InputConstants.Type.KEYSYM, 'V', CATEGORY);
    public static final KeyMapping FOCUS = new KeyMapping("key.guaniao.camera.focus",
            InputConstants.Type.KEYSYM, 258, CATEGORY);

    private CameraKeyMappings() {}

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CREATIVE_CONTROLS);
        event.register(OPEN_FILTER_LIBRARY);
        event.register(FOCUS);
    }
}
