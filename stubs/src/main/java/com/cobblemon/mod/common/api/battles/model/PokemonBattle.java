// Stand-in for Cobblemon's PokemonBattle: a battle and the player in it.
package com.cobblemon.mod.common.api.battles.model;

import java.util.UUID;

public record PokemonBattle(UUID battleId, UUID playerUuid) {
}
