// Stand-in for Cobblemon's Nature, named by an id such as cobblemon:adamant.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.resources.ResourceLocation;

/**
 * Only the id; Cobblemon's also holds raised and lowered stats.
 */
public record Nature(ResourceLocation getName) {
}
