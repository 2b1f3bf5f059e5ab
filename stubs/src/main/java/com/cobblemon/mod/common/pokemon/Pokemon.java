// Stand-in for Cobblemon's Pokemon: one Pokémon's identity, stats, held item and persistent data,
// and its JSON form.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.reactive.SettableObservable;
import com.cobblemon.mod.common.api.storage.StoreCoordinates;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps only a few of the fields of Cobblemon's Pokemon, which also has moves, friendship, health,
 * form and more.
 */
public class Pokemon {
    /** Kotlin's companion object, as Java sees it. */
    public static final Companion Companion = new Companion();

    private UUID uuid = UUID.randomUUID();
    private Species species;
    private MutableComponent nickname;
    private int level = 1;
    private boolean shiny;
    private Gender gender = Gender.GENDERLESS;
    /**
     * Always hardy at first, where Cobblemon's Pokemon starts with a random nature.
     */
    private Nature nature = Natures.getNature("hardy");
    private Ability ability = new Ability("");
    /**
     * Every IV starts at 0, where Cobblemon's Pokemon starts with random IVs.
     */
    private IVs ivs = new IVs();
    private EVs evs = new EVs();
    private ItemStack heldItem = ItemStack.EMPTY;
    private final CompoundTag persistentData = new CompoundTag();
    private final SettableObservable<StoreCoordinates<?>> storeCoordinates = new SettableObservable<>(null);

    public UUID getUuid() { return uuid; }
    public Species getSpecies() { return species; }
    public void setSpecies(Species species) { this.species = species; }
    /** The nickname, or null when it has none. */
    public MutableComponent getNickname() { return nickname; }
    public void setNickname(MutableComponent nickname) { this.nickname = nickname; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public boolean getShiny() { return shiny; }
    public void setShiny(boolean shiny) { this.shiny = shiny; }
    public Gender getGender() { return gender; }
    public void setGender(Gender gender) { this.gender = gender; }
    public Nature getNature() { return nature; }
    public void setNature(Nature nature) { this.nature = nature; }
    public Ability getAbility() { return ability; }
    public void setAbility(Ability ability) { this.ability = ability; }
    public IVs getIvs() { return ivs; }
    public EVs getEvs() { return evs; }
    public void setIvs(IVs ivs) { this.ivs = ivs; }
    public void setEvs(EVs evs) { this.evs = evs; }
    public ItemStack heldItem() { return heldItem; }
    public void setHeldItem(ItemStack heldItem) { this.heldItem = heldItem; }
    public CompoundTag getPersistentData() { return persistentData; }
    public SettableObservable<StoreCoordinates<?>> getStoreCoordinates() { return storeCoordinates; }

    /** Writes every field into the given object and returns it. */
    public JsonObject saveToJSON(RegistryAccess registryAccess, JsonObject json) {
        json.addProperty("UUID", uuid.toString());
        json.addProperty("Species", species.getName());
        if (nickname != null) {
            json.addProperty("Nickname", nickname.getString());
        }
        json.addProperty("Level", level);
        json.addProperty("Shiny", shiny);
        json.addProperty("Gender", gender.name());
        json.addProperty("Nature", nature.getName().toString());
        json.addProperty("Ability", ability.getName());
        json.add("IVs", ivs.saveToJSON());
        json.add("EVs", evs.saveToJSON());
        if (!heldItem.isEmpty()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", registryAccess.items().getKey(heldItem.getItem()).toString());
            item.addProperty("count", heldItem.getCount());
            json.add("HeldItem", item);
        }
        JsonObject data = new JsonObject();
        for (String key : persistentData.getAllKeys()) {
            Object value = persistentData.get(key);
            if (value instanceof Number number) {
                data.addProperty(key, number);
            } else {
                data.addProperty(key, String.valueOf(value));
            }
        }
        json.add("PersistentData", data);
        return json;
    }

    public static final class Companion {
        private Companion() {
        }

        /** Reads back what saveToJSON wrote. */
        public Pokemon loadFromJSON(RegistryAccess registryAccess, JsonObject json) {
            Pokemon pokemon = new Pokemon();
            pokemon.uuid = UUID.fromString(json.get("UUID").getAsString());
            pokemon.species = PokemonSpecies.INSTANCE.getByName(json.get("Species").getAsString());
            if (pokemon.species == null) {
                throw new IllegalArgumentException("Unknown species " + json.get("Species"));
            }
            if (json.has("Nickname")) {
                pokemon.nickname = Component.literal(json.get("Nickname").getAsString());
            }
            pokemon.level = json.get("Level").getAsInt();
            pokemon.shiny = json.get("Shiny").getAsBoolean();
            pokemon.gender = Gender.valueOf(json.get("Gender").getAsString());
            pokemon.nature = Natures.getNature(json.get("Nature").getAsString());
            pokemon.ability = new Ability(json.get("Ability").getAsString());
            pokemon.ivs.loadFromJSON(json.getAsJsonObject("IVs"));
            pokemon.evs.loadFromJSON(json.getAsJsonObject("EVs"));
            if (json.has("HeldItem")) {
                JsonObject item = json.getAsJsonObject("HeldItem");
                pokemon.heldItem = new ItemStack(registryAccess.items().get(ResourceLocation.parse(item.get("id").getAsString())),
                    item.get("count").getAsInt());
            }
            if (json.has("PersistentData")) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("PersistentData").entrySet()) {
                    if (entry.getValue().getAsJsonPrimitive().isNumber()) {
                        pokemon.persistentData.putLong(entry.getKey(), entry.getValue().getAsLong());
                    } else {
                        pokemon.persistentData.putString(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
            return pokemon;
        }
    }
}
