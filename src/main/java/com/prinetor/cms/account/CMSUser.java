/*
 * Builds a per-player snapshot at construction: the cached Account, rank, subrank, prison rank,
 * prestige, permissions from the configured server tables, and the user file. The fields are never
 * reloaded, so later changes made through Account are not seen here. The permission attachment
 * stays null until setAttachment is called.
 */
package com.prinetor.cms.account;

import com.prinetor.cms.CMS;
import com.prinetor.cms.ranks.Prestiges;
import com.prinetor.cms.ranks.PrisonRank;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.UserFile;

import java.io.File;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;

public class CMSUser {
	Player p;
	Account account;
	PermissionAttachment attachment;
	
	Rank rank, subrank;
	PrisonRank prisonrank;
	Prestiges prestige;
	String[] permissions;
	File file;
	
	public CMSUser(Player p) {
		this.p = p;
		account = CMS.getInstance().getAccountManager().getAccount(p);
		attachment = null;
		rank = account.getRank();
		subrank = account.getSubRank();
		prisonrank = account.getPrisonRank();
		prestige = account.getPrestige();
		// The server table names come from the config list Server.Permissions.Servers. An empty or
		// missing list gives an empty array.
		permissions = CMS.getInstance().getAccountManager().getPermissions(p.getName(), CMS.getInstance().getConfig().getStringList("Server.Permissions.Servers").toArray(new String[0]));
		file = UserFile.getUserFile(p.getName());
	}
	
	public void setAttachment(PermissionAttachment attachment) {
		this.attachment = attachment;
	}
	
	public PermissionAttachment getAttachment() {
		return attachment;
	}
	
	public Player getPlayer() {
		return p;
	}
	
	public Account getAccount() {
		return account;
	}
	
	public Rank getRank() {
		return rank;
	}
	
	public PrisonRank getPrisonRank() {
		return prisonrank;
	}
	
	public Prestiges getPrestige() {
		return prestige;
	}
	
	public File getFile() {
		return file;
	}
	
	public String[] getPermissions() {
		return permissions;
	}
}
