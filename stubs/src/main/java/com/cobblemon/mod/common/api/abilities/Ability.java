// Stand-in for Cobblemon's Ability, known by its name.
package com.cobblemon.mod.common.api.abilities;

public record Ability(String getName) {
}
