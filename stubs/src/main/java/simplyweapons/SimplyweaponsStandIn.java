// Stand-in for the simplyweapons mod: it supplies the crowns that the king commands put on a player's head.
package simplyweapons;

import net.fabricmc.api.ModInitializer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public class SimplyweaponsStandIn implements ModInitializer {
    @Override
    public void onInitialize() {
        for (String crown : new String[] {"golden_crown", "silver_crown"}) {
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("simplyweapons", crown));
            Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key)));
        }
    }
}
