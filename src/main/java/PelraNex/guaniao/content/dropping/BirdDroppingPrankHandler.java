package PelraNex.guaniao.content.dropping;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.trading.MerchantOffer;

// A villager hit by a bird dropping keeps a price penalty on every offer, kept on the villager so that it
// survives the resets of its special prices.
public final class BirdDroppingPrankHandler {
    public static final int PRICE_PENALTY = 2;
    private static final String PENALTY_TAG = "GuaniaoPrankPenalty";
    // Whether the offers carry the penalty now: a reset clears it, an update adds to what is there.
    private static final String APPLIED_TAG = "GuaniaoPrankPenaltyApplied";

    private BirdDroppingPrankHandler() {
    }

    public static void onVillagerHit(Villager villager) {
        villager.getPersistentData().m_128405_(PENALTY_TAG, PRICE_PENALTY);
    }

    public static void onTradePricesReset(Villager villager) {
        villager.getPersistentData().m_128379_(APPLIED_TAG, false);
        applyPenalty(villager);
    }

    public static void onTradePricesUpdated(Villager villager) {
        applyPenalty(villager);
    }

    private static void applyPenalty(Villager villager) {
        CompoundTag data = villager.getPersistentData();
        int penalty = data.m_128451_(PENALTY_TAG);
        if (penalty <= 0 || data.m_128471_(APPLIED_TAG)) {
            return;
        }
        for (MerchantOffer offer : villager.m_6616_()) {
            offer.m_45353_(penalty);
        }
        data.m_128379_(APPLIED_TAG, true);
    }
}
