package com.prinetor.cms.utils;

import com.prinetor.cms.ranks.Rank;
import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.struct.ChatMode;
import com.massivecraft.factions.struct.Relation;

import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class FactionUtils
{
    /**
     * Returns the role prefix of the player's faction role. Players whose faction is not a normal
     * one get an empty string instead.
     */
    public static String getFactionRole(Player p)
    {
        FPlayer player = FPlayers.i.get(p);
        if (!player.getFaction().isNormal())
        {
            return "";
        }
        return player.getRole().getPrefix();
    }
    
    public static String getFactionName(Player p)
    {
        FPlayer player = FPlayers.i.get(p);
        if (!player.getFaction().isNormal())
        {
            return "";
        }
        return player.getFaction().getTag();
    }
    
    /**
     * Maps each player in the set to the colour of the relation from p's faction to that player's
     * faction. p is looked up again on every pass of the loop, and an empty set gives an empty
     * map.
     */
    public static HashMap<Player, ChatColor> getRelationColor(Player p, Set<Player> players)
    {
        HashMap<Player, ChatColor> map = new HashMap<>();
        
        for (Player pl : players)
        {
            FPlayer player = FPlayers.i.get(p);
            FPlayer fpl = FPlayers.i.get(pl);
            
            map.put(pl, player.getFaction().getRelationTo(fpl.getFaction()).getColor());
        }
        return map;
    }
    
    /**
     * Acts only in FACTION or ALLIANCE chat mode; any other mode sends nothing. The text is built
     * as role, then a channel tag, then rank colour and prefix, then the player name, then the
     * message, and is passed through Utils.format, so "&a" and "&d" become faction and ally
     * colours.
     */
    public static void factionChat(Rank rank, Player talkingPlayer, String msg, String role)
    {
        FPlayer me = FPlayers.i.get(talkingPlayer);
        ChatMode chat = me.getChatMode();
        
        if (chat == ChatMode.FACTION)
        {
            Faction myFaction = me.getFaction();
            String message =
                    Utils.format("&a" + role + "[Faction] " + rank.getColor() + rank.getPrefix() + " "
                            + talkingPlayer.getName() + "&f: " + msg);
            
            myFaction.sendMessage(message);
            // The log copy is stripped of colour codes after formatting, so the server log holds
            // plain text.
            Bukkit.getLogger().log(Level.INFO, ChatColor.stripColor("FactionChat " + myFaction.getTag() + ": " + message));
            
            for (FPlayer fplayer : FPlayers.i.getOnline())
            {
                // Spying players in the sender's own faction are skipped, because they already
                // received the message above.
                if (fplayer.isSpyingChat() && fplayer.getFaction() != myFaction)
                {
                    fplayer.sendMessage("[FCspy] " + myFaction.getTag() + ": " + message);
                }
            }
        }
        else if (chat == ChatMode.ALLIANCE)
        {
            Faction myFaction = me.getFaction();
            String message =
                    Utils.format("&d" + role + "[Ally] " + rank.getColor() + rank.getPrefix() + " "
                            + talkingPlayer.getName() + "&f: " + msg);
            
            myFaction.sendMessage(message);
            
            for (FPlayer fplayer : FPlayers.i.getOnline())
            {
                // Any online player whose faction is allied gets the plain message. Other players
                // get an "[ACspy]" copy only if they are spying on chat.
                if (myFaction.getRelationTo(fplayer) == Relation.ALLY)
                {
                    fplayer.sendMessage(message);
                }
                else if (fplayer.isSpyingChat())
                {
                    fplayer.sendMessage("[ACspy]: " + message);
                }
            }
            Bukkit.getLogger().log(Level.INFO, ChatColor.stripColor("AllianceChat: " + message));
        }
    }
    
    /**
     * Returns true only in PUBLIC chat mode; faction and alliance modes give false.
     */
    public static boolean isPublicChat(Player p)
    {
        FPlayer me = FPlayers.i.get(p);
        ChatMode chat = me.getChatMode();
        
        if (chat == ChatMode.PUBLIC)
        {
            return true;
        }
        return false;
    }
}
