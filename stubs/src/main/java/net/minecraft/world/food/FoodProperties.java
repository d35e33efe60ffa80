// Stand-in for Minecraft's FoodProperties: nutrition and whether it can always be eaten.
package net.minecraft.world.food;

/**
 * Holds only nutrition and the always-edible flag, unlike Minecraft's, which also carries
 * saturation and effects.
 */
public class FoodProperties {
    private final int nutrition;
    private final boolean canAlwaysEat;

    FoodProperties(int nutrition, boolean canAlwaysEat) {
        this.nutrition = nutrition;
        this.canAlwaysEat = canAlwaysEat;
    }

    public int m_38744_() {
        return nutrition;
    }

    public boolean m_38747_() {
        return canAlwaysEat;
    }

    public static class Builder {
        private int nutrition;
        private boolean canAlwaysEat;

        public Builder m_38760_(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        public Builder m_38757_() {
            this.canAlwaysEat = true;
            return this;
        }

        public FoodProperties m_38767_() {
            return new FoodProperties(nutrition, canAlwaysEat);
        }
    }
}
