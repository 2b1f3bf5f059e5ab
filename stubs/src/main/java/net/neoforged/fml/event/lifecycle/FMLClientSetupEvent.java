// Stand-in for NeoForge's FMLClientSetupEvent, fired once on the client while mods load.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    /** Runs the work on the game thread; the stand-in loads mods on that thread, so at once. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
