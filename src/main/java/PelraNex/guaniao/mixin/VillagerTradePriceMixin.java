/*
 * Runs BirdDroppingPrankHandler at the end of Villager's methods that reset and update special
 * trade prices. The handler gets the villager after Villager has finished its own price work. The
 * customer passed to the update method is not forwarded.
 */
package PelraNex.guaniao.mixin;

import PelraNex.guaniao.content.dropping.BirdDroppingPrankHandler;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Villager.class)
public class VillagerTradePriceMixin {

	@Inject(method = "resetSpecialPrices", at = @At("TAIL"))
	private void guaniao$pricesReset(CallbackInfo callback) {
		// The cast through Object is how a mixin refers to the target instance, since this mixin
		// class does not extend Villager.
		BirdDroppingPrankHandler.onTradePricesReset((Villager) (Object) this);
	}

	@Inject(method = "updateSpecialPrices", at = @At("TAIL"))
	private void guaniao$pricesUpdated(Player customer, CallbackInfo callback) {
		BirdDroppingPrankHandler.onTradePricesUpdated((Villager) (Object) this);
	}
}
