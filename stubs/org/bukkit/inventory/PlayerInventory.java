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

	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int slot = firstEmpty();
			if (slot != -1) {
				this.slots[slot] = item;
			}
		}
	}
}
