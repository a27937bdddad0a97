// Stand-in for Minecraft's Attributes, with only the attributes this mod names.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new Attribute(20.0);
    /** FOLLOW_RANGE */
    public static final Attribute f_22277_ = new Attribute(32.0);
    /** KNOCKBACK_RESISTANCE */
    public static final Attribute f_22278_ = new Attribute(0.0);
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = new Attribute(0.7);
    /** FLYING_SPEED */
    public static final Attribute f_22280_ = new Attribute(0.4);

    private Attributes() {
    }
}
