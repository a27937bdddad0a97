// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, and with what permission level.
package net.minecraft.commands;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final ServerLevel level;
    private final Vec3 position;
    @Nullable private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(final ServerLevel level, final Vec3 position, @Nullable final Entity entity, final int permissionLevel) {
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    /** getPosition */
    public Vec3 m_81371_() { return this.position; }

    /** getLevel */
    public ServerLevel m_81372_() { return this.level; }

    /** getEntity */
    @Nullable
    public Entity m_81373_() { return this.entity; }

    /** hasPermission */
    public boolean m_6761_(final int level) { return this.permissionLevel >= level; }
}
