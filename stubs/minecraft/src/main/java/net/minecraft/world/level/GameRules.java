// Stand-in for Minecraft's GameRules: the boolean rules this mod reads, each at its default (on).
package net.minecraft.world.level;

public class GameRules {
    /** RULE_DOMOBSPAWNING */
    public static final Key f_46134_ = new Key("doMobSpawning");
    /** RULE_DOENTITYDROPS */
    public static final Key f_46137_ = new Key("doEntityDrops");

    /** getBoolean */
    public boolean m_46207_(final Key key) { return true; }

    public record Key(String name) {
    }
}
