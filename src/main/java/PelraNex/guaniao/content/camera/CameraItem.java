/*
 * Makes using the camera an action on the client. On the client side it opens the help screen when
 * showFirstUse takes the use and the viewfinder otherwise, while the server side only returns the
 * held stack as the result.
 */
package PelraNex.guaniao.content.camera;

import PelraNex.guaniao.client.camera.CameraClientCapture;
import PelraNex.guaniao.client.camera.CameraHelpScreen;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/** The camera: using it opens the viewfinder, or the help card on first use; the shutter works client side. */
public class CameraItem extends Item {
    public CameraItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // DistExecutor runs the inner code only on the client, so the client camera classes are
        // reached only there.
        if (level.m_5776_()) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (!CameraHelpScreen.showFirstUse(hand)) CameraClientCapture.openViewfinder(hand);
        });
        // Passes level.m_5776_() as the second argument, so the result differs between the client
        // side and the server side.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }
}
