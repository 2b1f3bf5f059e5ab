/*
 * Checks that each network payload's StreamCodec writes a value and reads back an equal one, using
 * exactly the bytes it wrote. roundTrip encodes into a fresh buffer and decodes from that same
 * buffer, and every test uses it except the last, which fills a malformed buffer by hand. Separate
 * tests pin down how null text fields survive the trip, the length limit on transfer JSON, and
 * that a list count larger than the data fails.
 */
package cobblemon.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cobblemon.home.network.HomeSnapshotData;
import cobblemon.home.network.OpenHomeScreenPacket;
import cobblemon.home.network.PartyPokemonData;
import cobblemon.home.network.RequestDeletePacket;
import cobblemon.home.network.RequestManualDepositPacket;
import cobblemon.home.network.RequestRetrievePacket;
import cobblemon.home.network.SyncHomeDataPacket;
import cobblemon.home.network.client.RequestDepositPacket;
import cobblemon.home.network.client.RequestTransferToLocalPacket;
import cobblemon.home.network.client.RequestWithdrawPacket;
import cobblemon.home.network.client.SyncClientSnapshotsPacket;
import cobblemon.home.network.client.SyncClientSnapshotsPacket.ClientSnapshotData;
import cobblemon.home.network.client.UpdateConfigPacket;
import cobblemon.home.network.server.DeleteLocalSnapshotPacket;
import cobblemon.home.network.server.RequestClientSnapshotsPacket;
import cobblemon.home.network.server.SyncPartyDataPacket;
import cobblemon.home.network.server.TransferToLocalPacket;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    /**
     * Random on each run; a round trip only needs the same value going in and coming out.
     */
    private static final UUID ID = UUID.randomUUID();

    private static <T> T roundTrip(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, T packet) {
        // A fresh buffer that grows as it is written; its read index starts at zero, so decode
        // reads what encode just wrote.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), new RegistryAccess());
        codec.encode(buf, packet);
        T decoded = codec.decode(buf);
        // Leftover bytes mean encode wrote more than decode reads, so the two sides disagree on
        // the layout.
        assertEquals(0, buf.readableBytes(), "bytes left unread");
        return decoded;
    }

    private static <T> void assertRoundTrip(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, T packet) {
        // Depends on each payload's equals comparing content; a type compared by identity would
        // fail here.
        assertEquals(packet, roundTrip(codec, packet));
    }

    @Test
    void simplePayloadsRoundTrip() {
        assertRoundTrip(OpenHomeScreenPacket.CODEC, new OpenHomeScreenPacket());
        assertRoundTrip(RequestManualDepositPacket.CODEC, new RequestManualDepositPacket());
        assertRoundTrip(RequestClientSnapshotsPacket.CODEC, new RequestClientSnapshotsPacket());
        assertRoundTrip(RequestDeletePacket.CODEC, new RequestDeletePacket(ID));
        assertRoundTrip(RequestRetrievePacket.CODEC, new RequestRetrievePacket(ID));
        assertRoundTrip(RequestWithdrawPacket.CODEC, new RequestWithdrawPacket(ID));
        assertRoundTrip(DeleteLocalSnapshotPacket.CODEC, new DeleteLocalSnapshotPacket(ID));
        // The codec carries an out-of-range slot such as -3 unchanged; rejecting it is left to
        // whoever handles the packet.
        assertRoundTrip(RequestDepositPacket.CODEC, new RequestDepositPacket(-3));
        assertRoundTrip(UpdateConfigPacket.CODEC, new UpdateConfigPacket(true));
        // Two UUIDs, so both the list count and more than one element go through the codec.
        assertRoundTrip(RequestTransferToLocalPacket.CODEC, new RequestTransferToLocalPacket(List.of(ID, UUID.randomUUID())));
        assertRoundTrip(SyncPartyDataPacket.CODEC, new SyncPartyDataPacket(List.of(
            new PartyPokemonData(ID, "Pikachu", null, 12, false, "FEMALE", 0),
            new PartyPokemonData(UUID.randomUUID(), "Eevee", "Bun", 30, true, "MALE", 4))));
    }

    @Test
    void homeDataKeepsNullNicknameAndItemAndDefaultsNullTexts() {
        HomeSnapshotData full = new HomeSnapshotData(ID, "Eevee", "Bun", 30, true, "world", 42L, "adamant",
            "runaway", "MALE", "cobblemon:leftovers", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        // The short constructor leaves out the held item and the twelve numbers and passes null
        // for nature, ability and gender.
        HomeSnapshotData sparse = new HomeSnapshotData(ID, "Ditto", null, 5, false, "world", 1L, null, null, null);
        SyncHomeDataPacket decoded = roundTrip(SyncHomeDataPacket.CODEC, new SyncHomeDataPacket(List.of(full, sparse)));
        assertEquals(full, decoded.snapshots().get(0));
        HomeSnapshotData back = decoded.snapshots().get(1);
        assertNull(back.nickname());
        assertNull(back.heldItem());
        // The codec keeps null apart from a value for nickname and held item, but replaces null
        // nature, ability and gender with Unknown, Unknown and Genderless.
        assertEquals(List.of("Unknown", "Unknown", "Genderless"), List.of(back.nature(), back.ability(), back.gender()));
    }

    @Test
    void clientSnapshotsKeepNullNicknameAndItemAndSendNullTextsEmpty() {
        ClientSnapshotData full = new ClientSnapshotData(ID.toString(), UUID.randomUUID().toString(), "world", 42L,
            "Eevee", "Bun", 30, true, "adamant", "runaway", "MALE", "cobblemon:leftovers",
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, "{\"UUID\":\"x\"}");
        // Unlike HomeSnapshotData, this type sends null nature, ability and gender back as empty
        // strings, while nickname and held item stay null.
        ClientSnapshotData sparse = new ClientSnapshotData(ID.toString(), "w", "world", 1L, "Ditto", null, 5, false,
            null, null, null, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "{}");
        SyncClientSnapshotsPacket decoded = roundTrip(SyncClientSnapshotsPacket.CODEC,
            new SyncClientSnapshotsPacket(List.of(full, sparse)));
        assertEquals(full, decoded.snapshots().get(0));
        ClientSnapshotData back = decoded.snapshots().get(1);
        assertNull(back.nickname());
        assertNull(back.heldItem());
        assertEquals(List.of("", "", ""), List.of(back.nature(), back.ability(), back.gender()));
    }

    @Test
    void transferToLocalCarriesLongJsonUpToItsOwnLimit() {
        // 100,000 characters must pass and 262,145 must fail, so the codec's string limit lies
        // between the two; 262,145 is one more than 262,144.
        String longJson = "x".repeat(100_000);
        assertRoundTrip(TransferToLocalPacket.CODEC, new TransferToLocalPacket(longJson));
        assertThrows(RuntimeException.class,
            () -> roundTrip(TransferToLocalPacket.CODEC, new TransferToLocalPacket("x".repeat(262_145))));
    }

    @Test
    void aCountBeyondTheDataFailsInsteadOfGivingAShortList() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), new RegistryAccess());
        // The count claims 1000 UUIDs but only one, 16 bytes, follows; decode must throw on
        // reading past the end rather than return the one it found.
        buf.writeInt(1000);
        buf.writeUUID(ID);
        assertThrows(RuntimeException.class, () -> RequestTransferToLocalPacket.CODEC.decode(buf));
    }
}
