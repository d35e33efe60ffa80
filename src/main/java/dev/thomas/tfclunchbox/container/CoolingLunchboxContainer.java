/*
 * Backs the menu of a cooling lunchbox. It has twelve handler slots: nine for food, then the ice
 * input, the active ice and the spent capsules, followed by the player inventory slots. Each
 * handler change checks whether the active slot holds usable cold, then applies or removes the
 * cooled food trait on every valid food in slots 0-8. The same pass feeds one item from the input
 * into a free active slot and moves drained cells to the capsule slot. Slot callbacks, moves and
 * the stack hook below rerun updateFoodTraits, so food taken out loses the trait and food left
 * inside gets it back.
 */
package dev.thomas.tfclunchbox.container;

import dev.thomas.tfclunchbox.integration.GregTechCellHelper;
import dev.thomas.tfclunchbox.item.CoolingLunchboxCapabilityProvider;
import dev.thomas.tfclunchbox.item.CoolingLunchboxItem;

import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.dries007.tfc.common.capabilities.food.FoodTrait;
import net.minecraft.nbt.CompoundTag;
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

public class CoolingLunchboxContainer extends AbstractLunchboxContainer {
	public CoolingLunchboxContainer(int windowId, Inventory playerInventory, ItemStack lunchbox, InteractionHand hand) {
		super(ModContainers.COOLING_LUNCHBOX_CONTAINER.get(), windowId, playerInventory, lunchbox, hand, 9);
	}

	public CoolingLunchboxContainer(int windowId, Inventory playerInventory, FriendlyByteBuf data) {
		super(ModContainers.COOLING_LUNCHBOX_CONTAINER.get(), windowId, playerInventory, data, 9);
	}

	// Slots 0-8 hold food, 9 is the ice input, 10 the active ice, 11 the spent capsules.
	@Override
	protected ItemStackHandler createItemHandler() {
		return new ItemStackHandler(12) {
			// Guards against re-entry. setStackInSlot on an ItemStackHandler fires
			// onContentsChanged again, and the moves below call it, so without this flag each
			// nested call would restart the whole pass on slots that are only half updated.
			private boolean isUpdating = false;

			@Override
			protected void onContentsChanged(int slot) {
				if (isUpdating)
					return;
				isUpdating = true;
				try {
					super.onContentsChanged(slot);
					saveItems();
					if (lunchbox.m_41720_() instanceof CoolingLunchboxItem) {
						ItemStack lowerIce = getStackInSlot(10);
						ItemStack capsule = getStackInSlot(11);

						// A universal cell counts as ice only while its durability is above zero
						// (durability 0 gives false). Any other fluid cell type never counts.
						// Every other item in the active slot counts, whatever IceDurability it
						// carries.
						boolean hasIce = false;
						if (!lowerIce.m_41619_()) {
							if (GregTechCellHelper.isUniversalCell(lowerIce)) {
								hasIce = GregTechCellHelper.getCellDurability(lowerIce) > 0;
							} else if (GregTechCellHelper.isGregTechFluidCellType(lowerIce)) {
								hasIce = false;
							} else {
								hasIce = true;
							}
						}

						// The trait is applied to or removed from the handler's own stacks in
						// place. Stacks that fail checkItemValid are left untouched, whatever
						// traits they already have.
						for (int i = 0; i < 9; i++) {
							ItemStack food = getStackInSlot(i);
							if (!food.m_41619_() && CoolingLunchboxItem.checkItemValid(food)) {
								if (hasIce) {
									FoodCapability.applyTrait(food, CoolingLunchboxItem.getLunchboxCooledTrait());
								} else {
									FoodCapability.removeTrait(food, CoolingLunchboxItem.getLunchboxCooledTrait());
								}
							}
						}

						int upper = 9;
						int middle = 10;
						ItemStack upperIce = getStackInSlot(upper);

						// Feed one item from the input slot into the active slot once it is free
						if (!upperIce.m_41619_()) {
							// Feeding needs both the active slot and the capsule slot to be free.
							// A capsule left in slot 11 holds back the next piece of ice even when
							// slot 10 is empty.
							if (lowerIce.m_41619_() && capsule.m_41619_()) {
								if (GregTechCellHelper.isUniversalCell(upperIce)) {
									int durability = GregTechCellHelper.getCellDurability(upperIce);

									// A charged universal cell moves to the active slot with the
									// durability it already has. A drained one goes toward the
									// capsule slot and never becomes active.
									if (durability > 0) {
										ItemStack moved = upperIce.m_41620_(1);
										setStackInSlot(middle, moved);
									} else {
										ItemStack moved = upperIce.m_41620_(1);

										ItemStack existingCapsule = getStackInSlot(11);
										// The capsule slot must be free, or hold a matching fluid
										// cell stack that is still below its max stack size.
										if ((existingCapsule.m_41619_() || canEmptyCapsulesStack(moved, existingCapsule))
											&& (existingCapsule.m_41619_()
												|| existingCapsule.m_41613_() < existingCapsule.m_41741_())) {
											addCapsuleToSlot(11, moved);
										}
									}
								} else {
									// Plain ice is stamped with the maximum durability for its
									// item under IceDurability before it becomes active. This
									// replaces any value the item carried in the input slot.
									ItemStack moved = upperIce.m_41620_(1);
									CompoundTag tag = moved.m_41784_();
									tag.m_128405_("IceDurability", CoolingLunchboxItem.getMaxDurabilityForIce(moved));
									moved.m_41751_(tag);
									setStackInSlot(middle, moved);
								}
							}
						}

						// Move used-up cells from the active slot to the capsule slot
						ItemStack middleCapsule = getStackInSlot(middle);
						// Drained fluid cells leave the active slot as a whole stack. The slot is
						// cleared only when addCapsuleToSlot reports success, so a full capsule
						// slot keeps the drained cell active, where it no longer counts as ice.
						if (!middleCapsule.m_41619_() && GregTechCellHelper.isGregTechFluidCellType(middleCapsule)) {
							int durability = GregTechCellHelper.getCellDurability(middleCapsule);
							if (durability <= 0) {
								ItemStack existingCapsule = getStackInSlot(11);
								if ((existingCapsule.m_41619_()
									|| canEmptyCapsulesStack(middleCapsule, existingCapsule))
									&& (existingCapsule.m_41619_()
										|| existingCapsule.m_41613_() < existingCapsule.m_41741_())) {
									if (addCapsuleToSlot(11, middleCapsule)) {
										setStackInSlot(middle, ItemStack.f_41583_);
									}
								}
							}
						}

						// Read again because the block above may just have cleared the active
						// slot.
						middleCapsule = getStackInSlot(middle);
						if (!middleCapsule.m_41619_() && GregTechCellHelper.isUniversalCell(middleCapsule)) {
							int durability = GregTechCellHelper.getCellDurability(middleCapsule);
							if (durability <= 0) {
								ItemStack existingCapsule = getStackInSlot(11);
								if ((existingCapsule.m_41619_()
									|| canEmptyCapsulesStack(middleCapsule, existingCapsule))
									&& (existingCapsule.m_41619_()
										|| existingCapsule.m_41613_() < existingCapsule.m_41741_())) {
									if (addCapsuleToSlot(11, middleCapsule)) {
										setStackInSlot(middle, ItemStack.f_41583_);
									}
								}
							}
						}
					}
				} finally {
					// Reset in finally so that an exception during the pass does not leave the
					// handler ignoring every later change.
					isUpdating = false;
				}
			}
		};
	}

	@Override
	protected void setupSlots(Inventory playerInventory) {
		int containerRows = 3;
		for (int row = 0; row < containerRows; ++row) {
			int containerColumns = 3;
			for (int col = 0; col < containerColumns; ++col) {
				// Handler index runs row by row and each cell is 18 pixels. For example, row 2,
				// column 1 gives index 7 at x 26, y 53.
				this.m_38897_(new FoodSlot(itemHandler, row * containerColumns + col, 8 + col * 18, 17 + row * 18));
			}
		}

		// The input slot takes anything ICE_VALIDATOR accepts, plus universal cells whatever their
		// durability. Setting it reruns the trait pass, which does not itself move the item on.
		this.m_38897_(new SlotItemHandler(itemHandler, 9, 134, 17) {
			@Override
			public boolean m_5857_(@NotNull ItemStack stack) {
				boolean isIce = CoolingLunchboxCapabilityProvider.ICE_VALIDATOR.test(stack);
				boolean isGregTechCell = GregTechCellHelper.isUniversalCell(stack);
				return isIce || isGregTechCell;
			}

			@Override
			public void m_5852_(@NotNull ItemStack stack) {
				super.m_5852_(stack);
				updateFoodTraits();
			}
		});

		// The active slot refuses every item offered and refuses the player, so it changes only
		// through the handler's feeding and draining logic.
		this.m_38897_(new SlotItemHandler(itemHandler, 10, 134, 35) {
			@Override
			public boolean m_5857_(@NotNull ItemStack stack) {
				return false;
			}

			@Override
			public boolean m_8010_(@NotNull Player player) {
				return false;
			}

			@Override
			public void m_5852_(@NotNull ItemStack stack) {
				super.m_5852_(stack);
				updateFoodTraits();
			}
		});

		// Nothing can be put into the capsule slot. Its pickup check is not overridden here, so
		// capsules can still be taken out.
		this.m_38897_(new SlotItemHandler(itemHandler, 11, 134, 53) {
			@Override
			public boolean m_5857_(@NotNull ItemStack stack) {
				return false;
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
		return CoolingLunchboxItem.checkItemValid(stack);
	}

	@Override
	protected FoodTrait getFoodTrait() {
		return CoolingLunchboxItem.getLunchboxCooledTrait();
	}

	@Override
	protected Class<?> getLunchboxClass() {
		return CoolingLunchboxItem.class;
	}

	@Override
	protected void updateFoodTraits() {
		// Uses the same ice test as the handler pass, but only updates traits and never moves
		// items. This makes it fit to call from slot callbacks and after moves.
		ItemStack lowerIce = itemHandler.getStackInSlot(10);

		boolean hasIce = false;
		if (!lowerIce.m_41619_()) {
			if (GregTechCellHelper.isUniversalCell(lowerIce)) {
				hasIce = GregTechCellHelper.getCellDurability(lowerIce) > 0;
			} else if (GregTechCellHelper.isGregTechFluidCellType(lowerIce)) {
				hasIce = false;
			} else {
				hasIce = true;
			}
		}

		for (int i = 0; i < 9; i++) {
			ItemStack food = itemHandler.getStackInSlot(i);
			if (!food.m_41619_() && CoolingLunchboxItem.checkItemValid(food)) {
				if (hasIce) {
					FoodCapability.applyTrait(food, CoolingLunchboxItem.getLunchboxCooledTrait());
				} else {
					FoodCapability.removeTrait(food, CoolingLunchboxItem.getLunchboxCooledTrait());
				}
			}
		}
	}

	/**
	 * Rejects ice even when it passes checkItemValid. On set, it only adds the trait when the
	 * active slot holds usable cold and never removes it. Removal happens in the take hook.
	 */
	private static class FoodSlot extends SlotItemHandler {
		public FoodSlot(ItemStackHandler handler, int index, int x, int y) {
			super(handler, index, x, y);
		}

		@Override
		public boolean m_5857_(@NotNull ItemStack stack) {
			return CoolingLunchboxItem.checkItemValid(stack)
					&& !CoolingLunchboxCapabilityProvider.ICE_VALIDATOR.test(stack);
		}

		@Override
		public void m_142406_(@NotNull Player player, @NotNull ItemStack stack) {
			// The trait is removed before the superclass hook runs, so that hook already sees an
			// uncooled stack.
			FoodCapability.removeTrait(stack, CoolingLunchboxItem.getLunchboxCooledTrait());
			super.m_142406_(player, stack);
		}

		@Override
		public void m_5852_(@NotNull ItemStack stack) {
			super.m_5852_(stack);
			if (!stack.m_41619_() && CoolingLunchboxItem.checkItemValid(stack)) {
				IItemHandler handler = getItemHandler();
				ItemStack lowerIce = handler.getStackInSlot(10);

				boolean hasIce = false;
				if (!lowerIce.m_41619_()) {
					if (GregTechCellHelper.isUniversalCell(lowerIce)) {
						hasIce = GregTechCellHelper.getCellDurability(lowerIce) > 0;
					} else if (GregTechCellHelper.isGregTechFluidCellType(lowerIce)) {
						hasIce = false;
					} else {
						hasIce = true;
					}
				}

				if (hasIce) {
					FoodCapability.applyTrait(stack, CoolingLunchboxItem.getLunchboxCooledTrait());
				}
			}
		}
	}

	/**
	 * Strips the cooled trait from a valid food stack before the superclass handles it. Other
	 * stacks pass through unchanged.
	 */
	@Override
	public void m_142503_(ItemStack stack) {
		if (!stack.m_41619_() && CoolingLunchboxItem.checkItemValid(stack)) {
			FoodCapability.removeTrait(stack, CoolingLunchboxItem.getLunchboxCooledTrait());
		}

		super.m_142503_(stack);
	}

	/**
	 * Returns a copy of the original stack when something moved, and an empty stack when nothing
	 * could move. This includes the case where the source is the lunchbox item itself.
	 */
	@Override
	public @NotNull ItemStack m_7648_(@NotNull Player player, int index) {
		ItemStack itemstack = ItemStack.f_41583_;
		Slot slot = this.f_38839_.get(index);

		if (slot != null && slot.m_6657_()) {
			ItemStack stack = slot.m_7993_();
			itemstack = stack.m_41777_();

			// The twelve handler slots are added first in setupSlots, so index 11 (capsules)
			// counts as the box and index 12 is the first player inventory slot.
			boolean fromLunchbox = index < 12;

			if (fromLunchbox) {
				FoodCapability.removeTrait(stack, CoolingLunchboxItem.getLunchboxCooledTrait());

				// Fills the player inventory from the end backwards. Food that finds no room stays
				// in the box and gets the trait back.
				if (!this.m_38903_(stack, 12, this.f_38839_.size(), true)) {
					updateFoodTraits();
					return ItemStack.f_41583_;
				}
			} else {
				if (stack.m_41720_() instanceof CoolingLunchboxItem) {
					return ItemStack.f_41583_;
				}

				boolean moved = false;

				// Ice and universal cells try input slot 9 first. Whatever handleSpecialItems
				// leaves goes to the food slots, whose checks decide whether it fits there.
				if (CoolingLunchboxCapabilityProvider.ICE_VALIDATOR.test(stack)
						|| GregTechCellHelper.isUniversalCell(stack)) {
					moved = handleSpecialItems(stack);
				}

				if (!moved) {
					moved = this.m_38903_(stack, 0, 9, false);
				}

				if (!moved) {
					return ItemStack.f_41583_;
				}
			}

			// A fully moved stack empties the source slot. A partial move only marks the slot
			// changed, leaving the reduced stack in place.
			if (stack.m_41619_()) {
				slot.m_5852_(ItemStack.f_41583_);
			} else {
				slot.m_6654_();
			}

			if (fromLunchbox) {
				// The remainder left in the slot is still in the box, so it is cooled again while
				// the ice lasts.
				updateFoodTraits();
			}
		}

		return itemstack;
	}

	@Override
	protected int getAdditionalSlots() {
		return 3;
	}

	/**
	 * Fills an empty slot with the capsule stack itself, or merges into a matching stack up to its
	 * max. For example, 60 of 64 plus 8 adds 4, leaves 4 in the capsule stack and still returns
	 * true. Returns false when the slot is full or holds a different stack.
	 */
	private boolean addCapsuleToSlot(int slotIndex, ItemStack capsule) {
		ItemStack existing = itemHandler.getStackInSlot(slotIndex);

		if (existing.m_41619_()) {
			itemHandler.setStackInSlot(slotIndex, capsule);
			return true;
		}

		if (canEmptyCapsulesStack(capsule, existing)) {
			int maxStack = existing.m_41741_();

			if (existing.m_41613_() >= maxStack) {
				return false;
			}

			int newCount = existing.m_41613_() + capsule.m_41613_();

			if (newCount <= maxStack) {
				existing.m_41769_(capsule.m_41613_());
				itemHandler.setStackInSlot(slotIndex, existing);
				return true;
			} else {
				int toAdd = maxStack - existing.m_41613_();
				existing.m_41769_(toAdd);
				capsule.m_41774_(toAdd);
				itemHandler.setStackInSlot(slotIndex, existing);
				return true;
			}
		}

		return false;
	}

	/**
	 * Only fluid cell types can share the capsule slot. Both must be non-empty, and the library's
	 * stack comparison must accept them together, so universal cells never merge here.
	 */
	private boolean canEmptyCapsulesStack(ItemStack stack1, ItemStack stack2) {
		if (stack1.m_41619_() || stack2.m_41619_()) {
			return false;
		}

		boolean stack1IsCell = GregTechCellHelper.isGregTechFluidCellType(stack1);
		boolean stack2IsCell = GregTechCellHelper.isGregTechFluidCellType(stack2);

		if (stack1IsCell && stack2IsCell) {
			return ItemStack.m_41656_(stack1, stack2);
		}

		return false;
	}

	/**
	 * Puts a single item into an empty input slot, or merges the whole source stack only if the
	 * combined count fits. For example, 10 + 5 with max 16 gives 15 and empties the source. 10 + 8
	 * returns false, and the caller then tries the food slots.
	 */
	private boolean handleSpecialItems(ItemStack stack) {
		Slot targetSlot = this.m_38853_(9);

		if (targetSlot.m_5857_(stack)) {
			if (targetSlot.m_7993_().m_41619_()) {
				targetSlot.m_5852_(stack.m_41620_(1));
				return true;
			} else if (ItemStack.m_150942_(targetSlot.m_7993_(), stack)) {
				int total = targetSlot.m_7993_().m_41613_() + stack.m_41613_();
				if (total <= stack.m_41741_()) {
					targetSlot.m_7993_().m_41769_(stack.m_41613_());
					stack.m_41764_(0);
					return true;
				}
			}
		}

		return false;
	}
}
