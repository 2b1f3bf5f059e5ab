/*
 * Defines the payload carrying the allowCrossWorldTransfers setting, registered as
 * cobblemon_home:update_config and encoded as one boolean byte.
 */
package cobblemon.home.network.client;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record UpdateConfigPacket(boolean allowCrossWorldTransfers) implements CustomPacketPayload {
    public static final Type<UpdateConfigPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cobblemon_home", "update_config")
    );

    /**
     * ofMember pairs the instance write, which takes (packet, buf), with the static read as
     * decoder. This differs from StreamCodec.of, which the deposit and withdraw packets use.
     */
    public static final StreamCodec<FriendlyByteBuf, UpdateConfigPacket> CODEC = StreamCodec.ofMember(
            UpdateConfigPacket::write,
            UpdateConfigPacket::read
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBoolean(allowCrossWorldTransfers);
    }

    public static UpdateConfigPacket read(FriendlyByteBuf buf) {
        return new UpdateConfigPacket(buf.readBoolean());
    }
}
