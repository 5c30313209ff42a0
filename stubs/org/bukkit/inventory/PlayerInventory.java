// Stand-in of Bukkit's PlayerInventory: 36 slots, slot 0 the hand, null an empty slot.
package org.bukkit.inventory;

public class PlayerInventory {
	public final ItemStack[] slots = new ItemStack[36];

	public int firstEmpty() {
		for (int i = 0; i < this.slots.length; i++) {
			if (this.slots[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/** Takes out every stack of the item's type and amount. */
	public void remove(ItemStack item) {
		for (int i = 0; i < this.slots.length; i++) {
			ItemStack slot = this.slots[i];
			if (slot != null && slot.getTypeId() == item.getTypeId() && slot.getAmount() == item.getAmount()) {
				this.slots[i] = null;
			}
		}
	}

	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int slot = firstEmpty();
			if (slot != -1) {
				this.slots[slot] = item;
			}
		}
	}
}
