// Stand-in for Minecraft's EntityModelSet: handed to entity renderers; nothing is asked of it here.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
