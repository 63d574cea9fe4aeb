/*
 * Defines the fixed set of server staff and donor ranks, each holding a numeric identifier, a
 * display name, a chat prefix, a chat colour and a permission list. The prefix and permissions
 * come from the plugin's main config when the enum class is first loaded, so CMS.getInstance() and
 * its config must already be available at that moment. Values are read once and are not re-read
 * later. Callers look a rank up either by constant or by identifier through getRank.
 */
package com.prinetor.cms.ranks;

import com.prinetor.cms.CMS;

import java.util.List;

import org.bukkit.ChatColor;

public enum Rank
{
    /**
     * Each prefix is read from Ranks.<Section>.prefix and must be present, because replaceAll runs
     * on the returned value; it turns ampersand colour codes into section-sign codes, so "&cOwner"
     * becomes "§cOwner". Section names do not always match the constant name: JRHELPER reads
     * Ranks.Jrhelper and YOUTUBE reads Ranks.Youtuber.
     */
    OWNER(1, "Owner", CMS.getInstance().getConfig().getString("Ranks.Owner.prefix").replaceAll("&", "§"), ChatColor.RED,
            CMS.getInstance().getConfig().getStringList("Ranks.Owner.permissions")), ADMIN(2, "Admin", CMS.getInstance()
            .getConfig().getString("Ranks.Admin.prefix").replaceAll("&", "§"), ChatColor.RED, CMS.getInstance()
            .getConfig().getStringList("Ranks.Admin.permissions")), MODERATOR(3, "Moderator", CMS.getInstance()
            .getConfig().getString("Ranks.Moderator.prefix").replaceAll("&", "§"), ChatColor.DARK_GREEN, CMS
            .getInstance().getConfig().getStringList("Ranks.Moderator.permissions")), HELPER(4, "Helper", CMS
            .getInstance().getConfig().getString("Ranks.Helper.prefix").replaceAll("&", "§"), ChatColor.DARK_AQUA, CMS
            .getInstance().getConfig().getStringList("Ranks.Helper.permissions")), JRHELPER(5, "JRHelper", CMS
            .getInstance().getConfig().getString("Ranks.Jrhelper.prefix").replaceAll("&", "§"), ChatColor.DARK_AQUA,
            CMS.getInstance().getConfig().getStringList("Ranks.Jrhelper.permissions")), BUILDER(6, "Builder", CMS
            .getInstance().getConfig().getString("Ranks.Builder.prefix").replaceAll("&", "§"), ChatColor.YELLOW, CMS
            .getInstance().getConfig().getStringList("Ranks.Builder.permissions")), YOUTUBE(7, "Youtube", CMS
            .getInstance().getConfig().getString("Ranks.Youtuber.prefix").replaceAll("&", "§"), ChatColor.WHITE, CMS
            .getInstance().getConfig().getStringList("Ranks.Youtuber.permissions")), LEGENDARY(8, "Legendary", CMS
            .getInstance().getConfig().getString("Ranks.Legendary.prefix").replaceAll("&", "§"), ChatColor.DARK_PURPLE,
            CMS.getInstance().getConfig().getStringList("Ranks.Legendary.permissions")), DEMONIC(9, "Demonic", CMS
            .getInstance().getConfig().getString("Ranks.Demonic.prefix").replaceAll("&", "§"), ChatColor.DARK_RED, CMS
            .getInstance().getConfig().getStringList("Ranks.Demonic.permissions")), HERO(10, "Hero", CMS.getInstance()
            .getConfig().getString("Ranks.Hero.prefix").replaceAll("&", "§"), ChatColor.LIGHT_PURPLE, CMS
            .getInstance().getConfig().getStringList("Ranks.Hero.permissions")), GLADIATOR(11, "Gladiator", CMS
            .getInstance().getConfig().getString("Ranks.Gladiator.prefix").replaceAll("&", "§"), ChatColor.BLUE, CMS
            .getInstance().getConfig().getStringList("Ranks.Gladiator.permissions")), TITAN(12, "Titan", CMS
            .getInstance().getConfig().getString("Ranks.Titan.prefix").replaceAll("&", "§"), ChatColor.GREEN, CMS
            .getInstance().getConfig().getStringList("Ranks.Titan.permissions")), VANGUARD(13, "Vanguard", CMS
            .getInstance().getConfig().getString("Ranks.Vanguard.prefix").replaceAll("&", "§"), ChatColor.GOLD, CMS
            .getInstance().getConfig().getStringList("Ranks.Vanguard.permissions")), PHANTOM(14, "Phantom", CMS
            .getInstance().getConfig().getString("Ranks.Phantom.prefix").replaceAll("&", "§"), ChatColor.AQUA, CMS
            .getInstance().getConfig().getStringList("Ranks.Phantom.permissions")), GUEST(15, "Guest", CMS.getInstance()
            .getConfig().getString("Ranks.Guest.prefix").replaceAll("&", "§"), ChatColor.GRAY, CMS.getInstance()
            .getConfig().getStringList("Ranks.Guest.permissions"));
    
    /**
     * Identifiers run from 1 to 15 in declaration order, with no repeats, which is what lets
     * getRank map a number back to exactly one constant.
     */
    private int identifier;
    /**
     * This name is the display string and is separate from the enum's built-in name(): for
     * JRHELPER, getName returns "JRHelper" while name() returns "JRHELPER".
     */
    private String name, prefix;
    private ChatColor color;
    private List<String> permissions;
    
    Rank(int identifier, String name, String prefix, ChatColor color, List<String> permissions)
    {
        this.identifier = identifier;
        this.name = name;
        this.prefix = prefix;
        this.color = color;
        this.permissions = permissions;
    }
    
    public int getIdentifier()
    {
        return identifier;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getPrefix()
    {
        return prefix;
    }
    
    public ChatColor getColor()
    {
        return color;
    }
    
    /**
     * Returns the list held by the constant, as loaded from Ranks.<Section>.permissions.
     */
    public List<String> getPermissions()
    {
        return permissions;
    }
    
    /**
     * Scans every constant in declaration order and returns the first one whose identifier
     * matches. Any number outside 1 to 15, such as 0 or 16, returns null, so callers must check
     * for it.
     */
    public static Rank getRank(int identifier)
    {
        for (Rank rank : values())
        {
            if (rank.getIdentifier() == identifier)
            {
                return rank;
            }
        }
        return null;
    }
}
