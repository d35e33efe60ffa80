/*
 * Backs the menu of an electric lunchbox, with ten handler slots (nine for food and one battery)
 * followed by the player inventory slots. Each handler change saves the items. When the GregTech
 * integration reports loaded, it also charges the lunchbox from the battery and then applies the
 * cooled trait to valid food, or removes it when no energy is stored. Slot callbacks and moves
 * rerun updateFoodTraits, and food taken out loses the trait. A player hook writes IsOpen false on
 * the electric lunchbox held in this menu's hand.
 */
package dev.thomas.tfclunchbox.container;

import dev.thomas.tfclunchbox.integration.GregTechIntegration;
import dev.thomas.tfclunchbox.item.ElectricLunchboxItem;

import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.dries007.tfc.common.capabilities.food.FoodTrait;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

import org.jetbrains.annotations.NotNull;

public class ElectricLunchboxContainer extends AbstractLunchboxContainer {
	public ElectricLunchboxContainer(int windowId, Inventory playerInventory, ItemStack lunchbox,
			InteractionHand hand) {
		super(ModContainers.ELECTRIC_LUNCHBOX_CONTAINER.get(), windowId, playerInventory, lunchbox, hand, 9);
	}

	public ElectricLunchboxContainer(int windowId, Inventory playerInventory, FriendlyByteBuf data) {
		super(ModContainers.ELECTRIC_LUNCHBOX_CONTAINER.get(), windowId, playerInventory, data, 9);
	}

	// Slots 0-8 hold food, slot 9 holds the battery.
	@Override
	protected ItemStackHandler createItemHandler() {
		return new ItemStackHandler(10) {
			// Guards against the nested onContentsChanged calls that setStackInSlot raises, and is
			// reset in finally.
			private boolean isUpdating = false;

			@Override
			protected void onContentsChanged(int slot) {
				if (isUpdating)
					return;
				isUpdating = true;
				try {
					super.onContentsChanged(slot);
					saveItems();
					if (GregTechIntegration.isGregTechLoaded()
							&& lunchbox.m_41720_() instanceof ElectricLunchboxItem) {
						ItemStack battery = getStackInSlot(9);
						if (!battery.m_41619_() && ElectricLunchboxItem.isBattery(battery)) {
							ElectricLunchboxItem.chargeFromBattery(lunchbox, battery);
						}

						long energy = ElectricLunchboxItem.getStoredEnergy(lunchbox);
						// Any stored amount of at least one unit keeps the food cooled. A stored
						// amount of 0 removes the trait from every valid food.
						boolean hasEnergy = energy >= 1;

						for (int i = 0; i < 9; i++) {
							ItemStack food = getStackInSlot(i);
							if (!food.m_41619_() && ElectricLunchboxItem.checkItemValid(food)) {
								if (hasEnergy) {
									FoodCapability.applyTrait(food, ElectricLunchboxItem.getLunchboxCooledTrait());
								} else {
									FoodCapability.removeTrait(food, ElectricLunchboxItem.getLunchboxCooledTrait());
								}
							}
						}
					}
				} finally {
					isUpdating = false;
				}
			}
		};
	}

	@Override
	protected void setupSlots(Inventory playerInventory) {
		for (int row = 0; row < 3; ++row) {
			for (int col = 0; col < 3; ++col) {
				this.m_38897_(new FoodSlot(itemHandler, row * 3 + col,
					8 + col * 18, 17 + row * 18));
			}
		}

		this.m_38897_(new SlotItemHandler(itemHandler, 9, 134, 35) {
			@Override
			public boolean m_5857_(@NotNull ItemStack stack) {
				return ElectricLunchboxItem.isBattery(stack);
			}

			@Override
			public void m_5852_(@NotNull ItemStack stack) {
				super.m_5852_(stack);
				updateFoodTraits();
			}
		});

		addPlayerInventorySlots(playerInventory);
	}

	@Override
	protected boolean checkItemValid(ItemStack stack) {
		return ElectricLunchboxItem.checkItemValid(stack);
	}

	@Override
	protected FoodTrait getFoodTrait() {
		return ElectricLunchboxItem.getLunchboxCooledTrait();
	}

	@Override
	protected Class<?> getLunchboxClass() {
		return ElectricLunchboxItem.class;
	}

	@Override
	protected void updateFoodTraits() {
		// Without the integration, traits are neither added nor removed, so food keeps whatever
		// trait state it already has.
		if (!GregTechIntegration.isGregTechLoaded())
			return;

		ItemStack battery = itemHandler.getStackInSlot(9);
		if (!battery.m_41619_() && ElectricLunchboxItem.isBattery(battery)) {
			ElectricLunchboxItem.chargeFromBattery(lunchbox, battery);
		}

		long energy = ElectricLunchboxItem.getStoredEnergy(lunchbox);
		boolean hasEnergy = energy >= 1;

		for (int i = 0; i < 9; i++) {
			ItemStack food = itemHandler.getStackInSlot(i);
			if (!food.m_41619_() && ElectricLunchboxItem.checkItemValid(food)) {
				if (hasEnergy) {
					FoodCapability.applyTrait(food, ElectricLunchboxItem.getLunchboxCooledTrait());
				} else {
					FoodCapability.removeTrait(food, ElectricLunchboxItem.getLunchboxCooledTrait());
				}
			}
		}
	}

	/**
	 * Not static, because its set hook reads the enclosing container's lunchbox to check stored
	 * energy.
	 */
	private class FoodSlot extends SlotItemHandler {
		public FoodSlot(IItemHandler itemHandler, int index, int xPosition,
				int yPosition) {
			super(itemHandler, index, xPosition, yPosition);
		}

		@Override
		public boolean m_5857_(@NotNull ItemStack stack) {
			return ElectricLunchboxItem.checkItemValid(stack);
		}

		@Override
		public @NotNull ItemStack m_6201_(int amount) {
			// Only the part taken out loses the trait. The stack left in the slot stays cooled.
			ItemStack result = super.m_6201_(amount);
			if (!result.m_41619_() && GregTechIntegration.isGregTechLoaded()) {
				FoodCapability.removeTrait(result, ElectricLunchboxItem.getLunchboxCooledTrait());
			}
			return result;
		}

		@Override
		public void m_5852_(@NotNull ItemStack stack) {
			super.m_5852_(stack);
			// Adds the trait when energy is stored but never removes it here. It does not charge
			// from the battery first, so it goes by the energy stored at that moment.
			if (!stack.m_41619_() && ElectricLunchboxItem.checkItemValid(stack) && GregTechIntegration.isGregTechLoaded()) {
				long energy = ElectricLunchboxItem.getStoredEnergy(lunchbox);
				boolean hasEnergy = energy >= 1;
				if (hasEnergy) {
					FoodCapability.applyTrait(stack, ElectricLunchboxItem.getLunchboxCooledTrait());
				}
			}
		}
	}

	@Override
	public void m_6877_(@NotNull Player player) {
		super.m_6877_(player);
		if (!player.m_9236_().m_5776_()) {
			// Looks the stack up again in the player's hand for this menu. IsOpen is written only
			// when that hand still holds an electric lunchbox, and only on the side the level
			// check allows.
			ItemStack held = player.m_21120_(hand);
			if (held != null && held.m_41720_() instanceof ElectricLunchboxItem) {
				held.m_41784_().m_128379_("IsOpen", false);
			}
		}
	}

	@Override
	public void m_142503_(@NotNull ItemStack stack) {
		// The trait is removed after the superclass call and only while the integration is loaded.
		// Otherwise the stack keeps the trait.
		super.m_142503_(stack);
		if (!stack.m_41619_() && ElectricLunchboxItem.checkItemValid(stack)
				&& GregTechIntegration.isGregTechLoaded()) {
			FoodCapability.removeTrait(stack, ElectricLunchboxItem.getLunchboxCooledTrait());
		}
	}

	@Override
	public @NotNull ItemStack m_7648_(@NotNull Player player, int index) {
		ItemStack itemstack = ItemStack.f_41583_;
		Slot slot = this.f_38839_.get(index);

		if (slot != null && slot.m_6657_()) {
			ItemStack stack = slot.m_7993_();
			itemstack = stack.m_41777_();

			// Index 9 is the battery slot and still counts as the box. Index 10 is the first
			// player inventory slot.
			boolean fromLunchbox = index < 10;

			if (fromLunchbox) {
				if (GregTechIntegration.isGregTechLoaded()) {
					FoodCapability.removeTrait(stack, ElectricLunchboxItem.getLunchboxCooledTrait());
				}

				if (!this.m_38903_(stack, 10, this.f_38839_.size(), true)) {
					// Food that finds no room stays in the box and gets the trait back.
					updateFoodTraits();
					return ItemStack.f_41583_;
				}
			} else {
				if (stack.m_41720_() instanceof ElectricLunchboxItem) {
					return ItemStack.f_41583_;
				}

				boolean moved = false;

				if (ElectricLunchboxItem.isBattery(stack)) {
					// Batteries try slot 9 first. A battery that does not fit there falls through
					// to the food slots, where checkItemValid decides.
					moved = this.m_38903_(stack, 9, 10, false);
				}

				if (!moved) {
					moved = this.m_38903_(stack, 0, 9, false);
				}

				if (!moved) {
					return ItemStack.f_41583_;
				}
			}

			if (stack.m_41619_()) {
				slot.m_5852_(ItemStack.f_41583_);
			} else {
				slot.m_6654_();
			}

			// Whatever is left in the source slot after the merge is still in the box, so it is
			// cooled again while energy lasts.
			if (fromLunchbox) {
				updateFoodTraits();
			}
		}

		return itemstack;
	}

	@Override
	protected int getAdditionalSlots() {
		return 1;
	}
}
