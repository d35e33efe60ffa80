// The stand-in host: loads the mod as Forge's loader does (Load) and plays the game steps that call into it
// (Play), on one server Level and one client Level whose players share one Inventory.
package host;

import com.mojang.blaze3d.platform.InputConstants;
import com.gregtechceu.gtceu.common.data.GTItems;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import mezz.jei.library.JeiRuntime;
import net.dries007.tfc.common.items.TFCItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public class Host {
    public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();
    public static final RecipeManager RECIPES = new RecipeManager();
    public static Level serverLevel;
    public static Level clientLevel;
    public static ServerPlayer serverPlayer;
    public static LocalPlayer localPlayer;
    public static JeiRuntime jei;

    /** Load: what Forge's loader does with the mod, up to the main menu. */
    public static void load() throws Exception {
        ModList mods = ModList.get();
        Items.f_41852_.m_5456_();
        TFCItems.GRAIN_SOUP.m_5456_();
        if (mods.isLoaded("gtceu")) GTItems.init();
        ForgeRegistries.RECIPE_SERIALIZERS.register("minecraft:crafting_shaped", ShapedRecipe.SERIALIZER);

        mods.getScannedClasses().addAll(scanModClasses());
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> type : mods.getScannedClasses()) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) continue;
            ModLoadingContext.get().activeModId = mod.value();
            type.getConstructor().newInstance();
        }
        for (Class<?> type : mods.getScannedClasses()) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        for (ForgeRegistry<?> registry : List.copyOf(ForgeRegistry.ALL.values())) modBus.post(new RegisterEvent(registry));

        Path configDir = Path.of(System.getProperty("host.gameDir", "run"), "config");
        Files.createDirectories(configDir);
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            config.spec().load(configDir.resolve(config.fileName()));
            modBus.post(new ModConfigEvent.Loading());
        }
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterGuiOverlaysEvent(OVERLAYS));
        Language.load();
        loadItemTags();
        RECIPES.load();
    }

    /** The classes of the mod: those beside its META-INF/mods.toml, as Forge scans the mod file. */
    private static List<Class<?>> scanModClasses() throws IOException, ClassNotFoundException {
        URL modsToml = Host.class.getClassLoader().getResource("META-INF/mods.toml");
        Path root = Resources.toPath(modsToml).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Host.class.getClassLoader()));
            }
        }
        return classes;
    }

    private static void loadItemTags() throws IOException {
        for (Path file : Resources.find("data", "tags/items/")) {
            ResourceLocation tag = new ResourceLocation(Resources.id(file, "data", "tags/items"));
            try (Reader reader = Files.newBufferedReader(file)) {
                for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                    ForgeRegistries.ITEMS.addToTag(tag, new ResourceLocation(value.getAsString()));
                }
            }
        }
    }

    /** Joining a world: the server and client levels and players exist, and JEI starts. */
    public static void joinWorld() throws ReflectiveOperationException {
        Map<BlockPos, net.minecraft.world.level.block.state.BlockState> blocks = new HashMap<>();
        // Both levels use the same block map and recipe manager, so a block set on either side is
        // seen by the other at once. In the game, by contrast, the client keeps its own copy of
        // the world, kept in step by packets.
        serverLevel = new Level(false, blocks, RECIPES);
        clientLevel = new Level(true, blocks, RECIPES);
        serverPlayer = new ServerPlayer(serverLevel);
        localPlayer = new LocalPlayer(clientLevel, serverPlayer.m_150109_());
        Minecraft.m_91087_().f_91073_ = clientLevel;
        Minecraft.m_91087_().f_91074_ = localPlayer;
        jei = JeiRuntime.start();
    }

    public static CreativeModeTab creativeTab(String id) {
        return ForgeRegistry.of(Registries.f_279569_).getValue(new ResourceLocation(id));
    }

    /** Right-click with the item in a hand: on the client first, then on the server, as the game does. */
    public static InteractionResultHolder<ItemStack> use(InteractionHand hand) {
        useOn(localPlayer, hand);
        return useOn(serverPlayer, hand);
    }

    private static InteractionResultHolder<ItemStack> useOn(Player player, InteractionHand hand) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand, new BlockPos(0, 64, 0)))) {
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        }
        InteractionResultHolder<ItemStack> result = player.m_21120_(hand).m_41720_().m_7203_(player.m_9236_(), player, hand);
        player.m_21008_(hand, result.object());
        return result;
    }

    /** Holding the use button for some ticks; the item is finished when its use time runs out. */
    public static void useTicks(int ticks) {
        for (int i = 0; i < ticks; i++) serverPlayer.tickUsingItem();
        if (!serverPlayer.m_6117_()) localPlayer.stopUsingItem();
    }

    /** Letting go of the use button early. */
    public static void releaseUse() {
        serverPlayer.releaseUsingItem();
        localPlayer.stopUsingItem();
    }

    /** Right-click on a block; true when a handler cancelled the click. */
    public static boolean rightClickBlock(BlockPos pos, InteractionHand hand) {
        // Only the event is posted. Unlike the game, no block or item use follows when no handler
        // cancels it.
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(serverPlayer, hand, pos));
    }

    /** Game ticks: time advances, every stack in the inventory ticks on the server, then the player tick. */
    public static void tick(int ticks) {
        for (int t = 0; t < ticks; t++) {
            serverLevel.advanceTime();
            clientLevel.advanceTime();
            Inventory inventory = serverPlayer.m_150109_();
            for (int slot = 0; slot < inventory.m_6643_(); slot++) {
                ItemStack stack = inventory.m_8020_(slot);
                // Stacks tick only on the server level here, while the game also ticks the client
                // player's inventory.
                if (!stack.m_41619_()) stack.m_41720_().m_6883_(stack, serverLevel, serverPlayer, slot, slot == inventory.f_35977_);
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(serverPlayer));
        }
    }

    /** Taking the result of a 3x3 crafting grid (row by row); the empty stack when no recipe matches. */
    public static ItemStack craft(ItemStack... grid) {
        TransientCraftingContainer container = new TransientCraftingContainer(3, 3);
        for (int i = 0; i < grid.length; i++) container.m_6836_(i, grid[i]);
        Recipe<?> recipe = RECIPES.getRecipeFor(RecipeType.f_44107_, container, serverLevel).orElse(null);
        if (recipe == null) return ItemStack.f_41583_;
        ItemStack result = recipe.m_5874_(container, RegistryAccess.EMPTY);
        result.m_41720_().m_7836_(result, serverLevel, serverPlayer);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(serverPlayer, result, container));
        return result;
    }

    /** A click in the open menu, on the server; the changed slots then reach the client menu. */
    public static void click(int slot, int button, ClickType type) {
        AbstractContainerMenu server = serverPlayer.f_36096_;
        server.m_150399_(slot, button, type, serverPlayer);
        AbstractContainerMenu client = localPlayer.f_36096_;
        for (int i = 0; i < server.f_38839_.size() && i < client.f_38839_.size(); i++) {
            ItemStack stack = server.f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(stack, client.f_38839_.get(i).m_7993_())) client.f_38839_.get(i).m_5852_(stack.m_41777_());
        }
        client.m_142503_(server.m_142621_().m_41777_());
    }

    /** Closing the open menu and its screen. */
    public static void closeMenu() {
        localPlayer.f_36096_.m_6877_(localPlayer);
        localPlayer.f_36096_ = localPlayer.f_36095_;
        serverPlayer.f_36096_.m_6877_(serverPlayer);
        serverPlayer.f_36096_ = serverPlayer.f_36095_;
        Minecraft.m_91087_().m_91152_(null);
    }

    public static void holdKey(int key) {
        InputConstants.KEYS_DOWN.add(key);
    }

    public static void releaseKey(int key) {
        InputConstants.KEYS_DOWN.remove(key);
    }

    /** Turning the mouse wheel; true when a handler cancelled it, else the hotbar selection moves. */
    public static boolean scroll(double delta) {
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta))) return true;
        Inventory inventory = localPlayer.m_150109_();
        inventory.f_35977_ = Math.floorMod(inventory.f_35977_ - (int) Math.signum(delta), 9);
        return false;
    }

    /** The tooltip lines of a stack, with shift held or not. */
    public static List<String> tooltip(ItemStack stack, boolean shift) {
        if (shift) holdKey(340);
        else releaseKey(340);
        return stack.m_41651_(localPlayer, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    /** What the open screen draws with the mouse at the given position. */
    public static List<String> renderScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        Minecraft.m_91087_().f_91080_.m_88315_(graphics, mouseX, mouseY, 0);
        return graphics.lines;
    }

    /** What the HUD overlays draw for one frame. */
    public static List<String> renderHud(float partialTick) {
        GuiGraphics graphics = new GuiGraphics();
        ForgeGui gui = new ForgeGui();
        for (IGuiOverlay overlay : OVERLAYS.values()) {
            overlay.render(gui, graphics, partialTick, Minecraft.m_91087_().m_91268_().m_85445_(), Minecraft.m_91087_().m_91268_().m_85446_());
        }
        return graphics.lines;
    }
}
