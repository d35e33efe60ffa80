// Stand-in for Minecraft's shaped crafting recipe (minecraft:crafting_shaped): a pattern of item ids,
// matched anywhere in the grid.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class ShapedRecipe implements CraftingRecipe {
    public static final RecipeSerializer<ShapedRecipe> SERIALIZER = new RecipeSerializer<>() {
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            JsonArray pattern = json.getAsJsonArray("pattern");
            JsonObject key = json.getAsJsonObject("key");
            int height = pattern.size();
            int width = pattern.get(0).getAsString().length();
            Item[] items = new Item[width * height];
            for (int row = 0; row < height; row++) {
                String line = pattern.get(row).getAsString();
                for (int col = 0; col < width; col++) {
                    String symbol = String.valueOf(line.charAt(col));
                    // Each key here names a single item by id, whereas Minecraft's keys take
                    // ingredients such as tags or item lists, trims blank outer rows and columns,
                    // and rejects rows of unequal width.
                    items[row * width + col] = symbol.equals(" ") ? Items.f_41852_ : item(key.getAsJsonObject(symbol));
                }
            }
            JsonObject result = json.getAsJsonObject("result");
            return new ShapedRecipe(id, width, height, items, new ItemStack(item(result), result.has("count") ? result.get("count").getAsInt() : 1));
        }

        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // Network reading and writing throw in this stub, unlike Minecraft's shaped
            // serializer.
            throw new UnsupportedOperationException();
        }

        public void m_6178_(FriendlyByteBuf buffer, ShapedRecipe recipe) {
            throw new UnsupportedOperationException();
        }
    };

    private final ResourceLocation id;
    private final int width;
    private final int height;
    private final Item[] items;
    private final ItemStack result;

    private ShapedRecipe(ResourceLocation id, int width, int height, Item[] items, ItemStack result) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.items = items;
        this.result = result;
    }

    private static Item item(JsonObject json) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(json.get("item").getAsString()));
    }

    public boolean m_5818_(Container container, Level level) {
        CraftingContainer grid = (CraftingContainer) container;
        // Each offset is tried with the pattern only as written; Minecraft also tries it mirrored
        // left to right.
        for (int left = 0; left + width <= grid.m_39347_(); left++) {
            for (int top = 0; top + height <= grid.m_39346_(); top++) {
                if (matchesAt(grid, left, top)) return true;
            }
        }
        return false;
    }

    private boolean matchesAt(CraftingContainer grid, int left, int top) {
        for (int x = 0; x < grid.m_39347_(); x++) {
            for (int y = 0; y < grid.m_39346_(); y++) {
                boolean inside = x >= left && x < left + width && y >= top && y < top + height;
                Item wanted = inside ? items[(y - top) * width + x - left] : Items.f_41852_;
                if (grid.m_8020_(y * grid.m_39347_() + x).m_41720_() != wanted) return false;
            }
        }
        return true;
    }

    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return result.m_41777_();
    }

    public boolean m_8004_(int width, int height) {
        return width >= this.width && height >= this.height;
    }

    public RecipeSerializer<?> m_7707_() {
        return SERIALIZER;
    }

    public ResourceLocation m_6423_() {
        return id;
    }
}
