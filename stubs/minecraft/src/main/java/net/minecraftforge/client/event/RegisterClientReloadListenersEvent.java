// Stand-in for Forge's RegisterClientReloadListenersEvent: posted on the mod bus at client start, with only the members this mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    /**
     * Only stored and never run on a reload here, unlike Forge.
     */
    public void registerReloadListener(final PreparableReloadListener listener) { this.listeners.add(listener); }
}
