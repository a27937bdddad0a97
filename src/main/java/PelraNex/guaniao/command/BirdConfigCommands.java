package PelraNex.guaniao.command;

import net.minecraft.commands.CommandSourceStack;

public final class BirdConfigCommands {
    private BirdConfigCommands() {
    }

    /** Who may change the birds' settings: game masters (permission level 2 and up). */
    public static boolean canEdit(final CommandSourceStack source) {
        return source.m_6761_(2);
    }
}
