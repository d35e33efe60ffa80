// Stand-in for Minecraft's FoodData: the player's hunger (0-20).
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    public int m_38702_() {
        return foodLevel;
    }

    public void m_38705_(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public void m_38707_(int nutrition) {
        // Saturation is not tracked here, unlike Minecraft.
        foodLevel = Math.min(20, foodLevel + nutrition);
    }

    public boolean m_38721_() {
        return foodLevel < 20;
    }
}
