/*
 * Carries no data and only tells the client to open the HOME screen. ModNetworking sends it last,
 * after the snapshot and party packets. Its unit codec writes no bytes and always decodes to the
 * single shared instance.
 */
package cobblemon.home.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet to trigger opening the HOME GUI
 */
public record OpenHomeScreenPacket() implements CustomPacketPayload {
    public static final Type<OpenHomeScreenPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_home", "open_home_screen")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenHomeScreenPacket> CODEC =
        StreamCodec.unit(new OpenHomeScreenPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
