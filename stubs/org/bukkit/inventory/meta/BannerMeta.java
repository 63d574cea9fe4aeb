// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.inventory.meta;

import org.bukkit.DyeColor;

public interface BannerMeta extends ItemMeta {

	DyeColor getBaseColor();

	void setBaseColor(DyeColor color);
}
