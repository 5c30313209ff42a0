// Stand-in of Bukkit's ItemStack: a type id and an amount.
package org.bukkit.inventory;

public class ItemStack {
	private final int typeId;
	private final int amount;

	public ItemStack(int typeId, int amount) {
		this.typeId = typeId;
		this.amount = amount;
	}

	public int getTypeId() {
		return this.typeId;
	}

	public int getAmount() {
		return this.amount;
	}
}
