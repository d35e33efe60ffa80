// Stand-in for Minecraft's Items: the host's vanilla items, registered in ForgeRegistries.ITEMS (a few
// foods, one of them a soup, ice of three kinds, a block that is no food, and the capsule recipe's parts).
package net.minecraft.world.item;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_41980_ = register("ice", new BlockItem(Blocks.f_50126_, new Item.Properties()));
    public static final Item f_42201_ = register("packed_ice", new BlockItem(null, new Item.Properties()));
    public static final Item f_42363_ = register("blue_ice", new BlockItem(null, new Item.Properties()));
    public static final Item f_42399_ = register("bowl", new Item(new Item.Properties()));

    static {
        register("bread", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(5).m_38767_())));
        register("apple", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(4).m_38767_())));
        register("golden_apple", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(4).m_38757_().m_38767_())));
        register("mushroom_stew", new Item(new Item.Properties().m_41487_(1).m_41489_(new FoodProperties.Builder().m_38760_(6).m_38767_())));
        register("stone", new BlockItem(Blocks.f_50069_, new Item.Properties()));
        register("glass", new BlockItem(null, new Item.Properties()));
        register("iron_ingot", new Item(new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register("minecraft:" + name, item);
        return item;
    }
}
