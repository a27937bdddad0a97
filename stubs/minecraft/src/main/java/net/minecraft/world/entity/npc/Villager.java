// Stand-in for Minecraft's Villager: its offers and their special prices, with only the members this mod calls.
// There is no reputation here, so updating the special prices for a customer changes nothing; resetting them
// clears every offer's special price difference. Mixin cannot weave here: what guaniao injects at the tail of
// these two is called by its caller after them.
package net.minecraft.world.entity.npc;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends AgeableMob {
    private final MerchantOffers offers = new MerchantOffers();

    public Villager(final EntityType<? extends Villager> type, final Level level) {
        super(type, level);
    }

    /** getOffers */
    public MerchantOffers m_6616_() { return this.offers; }

    public void resetSpecialPrices() {
        for (final MerchantOffer offer : this.offers) offer.m_45359_(0);
    }

    public void updateSpecialPrices(final Player customer) {
    }

    @Nullable
    @Override
    public AgeableMob m_142606_(final ServerLevel level, final AgeableMob partner) { return null; }
}
