// Stand-in for Minecraft's EntitySelector: "@e" (optionally "@e[type=<id>]"), "@s", "@p" or a player's name, with only
// the members this mod calls.
package net.minecraft.commands.arguments.selector;

import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class EntitySelector {
    private final String text;

    public EntitySelector(final String text) {
        this.text = text;
    }

    /** findEntities: the selected entities of the source's level */
    public List<? extends Entity> m_121160_(final CommandSourceStack source) {
        // Only the source's level is searched, while Minecraft searches every loaded level when
        // the selector sets no range.
        final List<Entity> entities = source.m_81372_().entities().stream().filter(Entity::m_6084_).toList();
        if (this.text.equals("@s")) return source.m_81373_() == null ? List.of() : List.of(source.m_81373_());
        if (this.text.equals("@p")) {
            return entities.stream().filter(Player.class::isInstance)
                    .min(Comparator.comparingDouble(entity -> entity.m_20238_(source.m_81371_()))).stream().toList();
        }
        if (this.text.startsWith("@e[type=")) {
            final ResourceLocation type = new ResourceLocation(this.text.substring(8, this.text.length() - 1));
            return entities.stream().filter(entity -> type.equals(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()))).toList();
        }
        if (this.text.equals("@e")) return entities;
        return entities.stream().filter(entity -> entity instanceof Player player && player.m_6302_().equals(this.text)).toList();
    }
}
