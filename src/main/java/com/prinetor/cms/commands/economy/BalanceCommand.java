/*
 * Shows a balance from the economy handler: the caller's own with no arguments, or the named
 * account's with one, and only players may use it.
 */
package com.prinetor.cms.commands.economy;

import com.prinetor.cms.CMS;
import com.prinetor.cms.economy.EconomyHandler;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BalanceCommand implements CommandExecutor {
    private EconomyHandler getEconomy(){
        return CMS.getInstance().getEconomy();
    }

    public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args){
        if(cmd.getName().equalsIgnoreCase("balance")){
            if(!(sender instanceof Player)){
                return false;
            }
            Player p = (Player)sender;
            if(args.length == 0){
                double balance = getEconomy().getBalance(p.getName());
                // Rounds to two decimals for display: 7.256 becomes 725.6, rounds to 726, and
                // shows as 7.26.
                p.sendMessage("§6Your balance: §b" + (Math.round(balance * 100) / 100.0));
            }
            // The name is passed as typed, with no check that the account or player exists, and
            // two or more arguments send nothing.
            if(args.length == 1){
                double balance = getEconomy().getBalance(args[0]);
                p.sendMessage("§6" + args[0] + "'s balance: §b" + (Math.round(balance * 100) / 100.0));
            }
        }
        return true;
    }
}
