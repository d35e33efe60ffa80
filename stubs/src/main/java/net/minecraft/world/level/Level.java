// Stand-in for Minecraft's Level: one side of the world, with a block map, game time, a seedable random
// source and the recipe manager.
package net.minecraft.world.level;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * seedRandom and advanceTime have no counterpart in Minecraft's Level, where game time moves with
 * the server tick.
 */
public class Level {
    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> blocks;
    private final RecipeManager recipeManager;
    private RandomSource random = RandomSource.create(0);
    private long gameTime;

    public Level(boolean clientSide, Map<BlockPos, BlockState> blocks, RecipeManager recipeManager) {
        this.f_46443_ = clientSide;
        this.blocks = blocks;
        this.recipeManager = recipeManager;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public RandomSource m_213780_() {
        return random;
    }

    public void seedRandom(long seed) {
        random = RandomSource.create(seed);
    }

    public long m_46467_() {
        return gameTime;
    }

    public void advanceTime() {
        gameTime++;
    }

    public RecipeManager m_7465_() {
        return recipeManager;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /**
     * Only writes the map; Minecraft's version also updates neighbours and notifies clients.
     */
    public void m_46597_(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }
}
