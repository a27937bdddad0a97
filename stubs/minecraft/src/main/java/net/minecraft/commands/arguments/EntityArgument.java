// Stand-in for Minecraft's EntityArgument: an entity selector typed on the command line, with only the members this
// mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    /** entities */
    public static EntityArgument m_91460_() { return new EntityArgument(); }

    /** getEntities: the selected entities; none is an error */
    public static Collection<? extends Entity> m_91461_(final CommandContext<CommandSourceStack> context, final String name)
            throws CommandSyntaxException {
        final Collection<? extends Entity> entities = context.getArgument(name, EntitySelector.class).m_121160_(context.getSource());
        if (entities.isEmpty()) throw new CommandSyntaxException("No entity was found", 0);
        return entities;
    }

    @Override
    public EntitySelector parse(final StringReader reader) throws CommandSyntaxException {
        final int start = reader.getCursor();
        final String text = reader.readUnquotedString();
        // Only @e, @s, @p and @e[type=...] pass, while Minecraft's parser also takes @a, @r and
        // other bracketed options.
        if (text.isEmpty() || text.startsWith("@") && !text.matches("@[esp]|@e\\[type=[a-z0-9_.:/-]+]")) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid entity selector", start);
        }
        return new EntitySelector(text);
    }
}
