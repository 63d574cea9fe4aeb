// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * An item; getItemMeta hands out a copy, and setItemMeta keeps the one given.
 */
public class ItemStack {
	private final Material type;
	private final int amount;
	private final short durability;
	private Meta meta = new Meta();

	public ItemStack(Material type) {
		this(type, 1, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public short getDurability() {
		return durability;
	}

	public ItemMeta getItemMeta() {
		Meta copy = new Meta();
		copy.name = meta.name;
		copy.lore = meta.lore;
		copy.color = meta.color;
		return copy;
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = (Meta) meta;
		return true;
	}

	/**
	 * Banner is the only material the plugins make, so every item carries banner meta.
	 */
	private static class Meta implements BannerMeta {
		String name;
		List<String> lore;
		DyeColor color;

		@Override
		public String getDisplayName() {
			return name;
		}

		@Override
		public void setDisplayName(String name) {
			this.name = name;
		}

		@Override
		public List<String> getLore() {
			return lore;
		}

		@Override
		public void setLore(List<String> lore) {
			this.lore = lore;
		}

		@Override
		public DyeColor getBaseColor() {
			return color;
		}

		@Override
		public void setBaseColor(DyeColor color) {
			this.color = color;
		}
	}
}
