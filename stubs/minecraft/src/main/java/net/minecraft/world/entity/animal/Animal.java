// Stand-in for Minecraft's Animal: love (set by feeding) and breeding, with only the members this mod calls.
package net.minecraft.world.entity.animal;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    private int inLove;

    protected Animal(final EntityType<? extends Animal> type, final Level level) {
        super(type, level);
    }

    /** checkAnimalSpawnRules: on ground animals may spawn on, in light */
    public static boolean m_218104_(final EntityType<? extends Animal> type, final ServerLevelAccessor level, final MobSpawnType reason,
            final BlockPos pos, final RandomSource random) {
        return level.m_8055_(pos.m_7495_()).m_204336_(BlockTags.f_184228_) && level.m_45524_(pos, 0) > 8;
    }

    /** isFood */
    public boolean m_6898_(final ItemStack stack) { return false; }

    /** canFallInLove */
    public boolean m_5957_() { return this.inLove <= 0; }

    /** setInLove */
    public void m_27595_(@Nullable final Player player) { this.inLove = 600; }

    /** isInLove */
    public boolean m_27593_() { return this.inLove > 0; }

    /** resetLove */
    public void m_27594_() { this.inLove = 0; }

    /** canMate: another animal of the same class, both in love */
    public boolean m_7848_(final Animal other) {
        return other != this && other.getClass() == this.getClass() && this.m_27593_() && other.m_27593_();
    }

    /** spawnChildFromBreeding: the offspring joins the level as a baby; both parents rest a while */
    public void m_27563_(final ServerLevel level, final Animal partner) {
        final AgeableMob child = this.m_142606_(level, partner);
        if (child == null) return;
        child.m_146762_(-24000);
        child.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        this.m_146762_(6000);
        partner.m_146762_(6000);
        this.m_27594_();
        partner.m_27594_();
        level.m_7967_(child);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_146764_() != 0) this.inLove = 0;
        if (this.inLove > 0) this.inLove--;
    }
}
