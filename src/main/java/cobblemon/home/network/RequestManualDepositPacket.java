/*
 * Carries a client request to deposit the whole party into HOME storage. The packet has no fields,
 * so its unit codec writes nothing. The server answers with handleManualDepositRequest, which
 * deposits each Pokemon and reopens the screen.
 */
package cobblemon.home.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client -> Server: Request to deposit all party Pokemon to HOME storage
 */
public record RequestManualDepositPacket() implements CustomPacketPayload {
    public static final Type<RequestManualDepositPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_home", "request_manual_deposit")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, RequestManualDepositPacket> CODEC =
        StreamCodec.unit(new RequestManualDepositPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void send() {
        // Sends through ModNetworking.HANDLER without checking it, so the handler must already be
        // set.
        ModNetworking.HANDLER.sendToServer(new RequestManualDepositPacket());
    }
}
