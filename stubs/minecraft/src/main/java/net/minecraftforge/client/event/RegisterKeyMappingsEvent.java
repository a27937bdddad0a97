// Stand-in for Forge's RegisterKeyMappingsEvent (posted on the mod bus while the client sets up), with only the members this mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    /**
     * Only stored, and the key never reaches the game's options here, unlike Forge.
     */
    public void register(final KeyMapping mapping) { this.mappings.add(mapping); }
}
