/*
 * Builds inventory display items: a general stack with a coloured name and lore, and banners with
 * a base colour, a coloured name and optional lore.
 */
package com.prinetor.cmsapi.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUtils {

	public static ItemStack createItemStack(Material mat, Byte subid, int amount, String displayname, List<String> lore) {
		// Every '&' is replaced literally, unlike getBanner's translateAlternateColorCodes, which
		// converts '&' only before a valid code character; a null name or lore list throws here.
		displayname = displayname.replace("&", "§");
		List<String> newlores = new ArrayList<String>();
		for (String s : lore) {
			newlores.add(s.replace("&", "§"));
		}
		// subid becomes the stack's data value, so one Material can yield different variants.
		ItemStack item = new ItemStack(mat, amount, subid);
		ItemMeta itemmeta = item.getItemMeta();
		itemmeta.setDisplayName(displayname);
		itemmeta.setLore(newlores);
		item.setItemMeta(itemmeta);
		return item;
	}
	
	public static ItemStack getBanner(String name, List<String> lore, DyeColor background) {
		ItemStack item = new ItemStack(Material.BANNER);
		List<String> newlore = new ArrayList<String>();
		for (String s : lore) {
			newlore.add(ChatColor.translateAlternateColorCodes('&', s));
		}
		// The cast works because a BANNER stack's meta is a BannerMeta.
		BannerMeta meta = (BannerMeta) item.getItemMeta();
		meta.setBaseColor(background);
		meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
		meta.setLore(newlore);
		item.setItemMeta(meta);
		return item;
	}
	
	/**
	 * Same as the lore version, but no lore is set.
	 */
	public static ItemStack getBanner(String name, DyeColor background) {
		ItemStack item = new ItemStack(Material.BANNER);
		BannerMeta meta = (BannerMeta) item.getItemMeta();
		meta.setBaseColor(background);
		meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
		item.setItemMeta(meta);
		return item;
	}
	
}
