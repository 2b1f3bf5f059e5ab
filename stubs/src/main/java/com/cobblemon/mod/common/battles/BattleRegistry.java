// Stand-in for Cobblemon's BattleRegistry: the battles going on, by player.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public class BattleRegistry {
    private final Map<UUID, PokemonBattle> battlesByPlayer = new ConcurrentHashMap<>();

    /** The battle the player takes part in, or null. */
    public PokemonBattle getBattleByParticipatingPlayer(ServerPlayer player) {
        return battlesByPlayer.get(player.getUUID());
    }

    public PokemonBattle startBattle(ServerPlayer player) {
        PokemonBattle battle = new PokemonBattle(UUID.randomUUID(), player.getUUID());
        battlesByPlayer.put(player.getUUID(), battle);
        return battle;
    }

    public void closeBattle(PokemonBattle battle) {
        battlesByPlayer.remove(battle.playerUuid(), battle);
    }
}
