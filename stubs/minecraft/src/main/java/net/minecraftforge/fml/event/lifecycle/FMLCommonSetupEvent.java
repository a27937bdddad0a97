// Stand-in for Forge's FMLCommonSetupEvent, with only the members this mod calls.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    public void enqueueWork(final Runnable work) {
        work.run();
    }
}
