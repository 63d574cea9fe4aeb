/*
 * Handles /subrank (player) (rank): it checks the caller, parses the rank, updates an online
 * target's cached subrank and live permissions, stores the subrank, fires a RankChangeEvent and
 * replies. Player callers must pass the admin rank check, while any other sender, such as the
 * console, skips it. The old subrank is read before the new one is stored, so the event carries
 * both.
 */
package com.prinetor.cms.commands;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.api.RankChangeEvent;
import com.prinetor.cms.listeners.JoinListener;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;

public class SubrankCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {

        if(sender instanceof Player) {
            Player p = (Player)sender;
            Account acc = CMS.getInstance().getAccountManager().getAccount(p);
            // A player without the admin rank gets no reply, and returning true keeps Bukkit from
            // printing the usage text.
            if(!acc.hasRank(Rank.ADMIN, true)) return true;
        }
        if(args.length == 2) {
            if(!CMS.getInstance().getAccountManager().accountExists(args[0])) {
                sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[0] + "&6' is not found!"));
                return true;
            }
            try {
                // The rank name is matched against the enum constants after upper-casing, so
                // "admin" finds ADMIN. An unknown name throws IllegalArgumentException, and
                // because the catch covers the whole block, any such exception from the later
                // calls also ends in the "does not exist" reply.
                Rank rank = Rank.valueOf(args[1].toUpperCase());
                String name = args[0];
                Rank oldrank = CMS.getInstance().getAccountManager().getSubRank(name);
                Player p = Bukkit.getPlayer(args[0]);
                // Only an online target gets the cache and permission updates, while an offline
                // one has just its stored subrank changed.
                if(p != null) {
                    // The subrank is cached under the lower-cased player name, before the
                    // permissions are rebuilt.
                    CMS.getInstance().getCache().getRankCache().getSubRankCache().put(p.getName().toLowerCase(), rank.toString());
                    // reloadPermissions returns the attachment that the nodes below are added to.
                    PermissionAttachment a = JoinListener.reloadPermissions(p);
                    for(String perm : rank.getPermissions()) {
                        // Nodes starting with "-" are denied, without the dash, instead of granted.
                        if(perm.startsWith("-")) {
                            a.setPermission(perm.substring(1), false);
                        } else {
                            a.setPermission(perm, true);
                        }
                    }
                    // After the subrank's own nodes, each rank whose identifier runs from this
                    // rank's up to GUEST's, inclusive, adds its nodes with the same dash rule, so
                    // the subrank itself is applied a second time.
                    for(int i=rank.getIdentifier();i<=Rank.GUEST.getIdentifier();i++) {
                        Rank r = Rank.getRank(i);
                        for(String s : r.getPermissions()) {
                            if(s.startsWith("-")) {
                                a.setPermission(s.substring(1), false);
                            } else {
                                a.setPermission(s, true);
                            }
                        }
                    }
                }
                // The new subrank is stored before the event fires, so a cancelling listener can
                // write the old one back.
                CMS.getInstance().getAccountManager().setSubRank(name.toLowerCase(), rank);
                RankChangeEvent event = new RankChangeEvent(name, p != null, rank, oldrank, true);
                Bukkit.getPluginManager().callEvent(event);
                // The reply is sent after the event, whatever its listeners did.
                sender.sendMessage(Utils.format("&c&lCMS &8» &b" + args[0] + " &6is now a " + rank.getColor() + rank.getName()));
                return true;
            } catch (IllegalArgumentException e) {
                sender.sendMessage(Utils.format("&c&lCMS &8» &6The subrank '&b" + args[1] + "&6' does not exist!"));
            }
        } else {
            sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/subrank (player) (rank)&6!"));
        }
        // A bad rank or a wrong argument count returns false, which makes Bukkit print the
        // command's usage text.
        return false;
    }
}
