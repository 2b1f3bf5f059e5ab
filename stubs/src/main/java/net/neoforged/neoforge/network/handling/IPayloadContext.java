// Stand-in for NeoForge's IPayloadContext: where a received payload came from.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/**
 * Only player() is offered here; NeoForge's context also has enqueueWork, reply and more.
 */
public interface IPayloadContext {
    /** On the server the sending player; on the client the client's own player. */
    Player player();
}
