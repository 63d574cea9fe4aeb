/*
 * Reads and sets a player's nickname through the Essentials plugin's User object. Both methods
 * look the plugin up by name and cast it on every call, so Essentials must be loaded when either
 * is used.
 */
package com.prinetor.cms.utils;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.User;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class EssentialsUtils
{
    public static String getNickname(Player p)
    {
        Essentials ess = (Essentials) Bukkit.getServer().getPluginManager().getPlugin("Essentials");
        User user = ess.getUser(p);
        return user.getNickname();
    }
    
    public static void setNickname(Player p, String nickname)
    {
        Essentials ess = (Essentials) Bukkit.getServer().getPluginManager().getPlugin("Essentials");
        User user = ess.getUser(p);
        user.setNickname(nickname);
    }
}
