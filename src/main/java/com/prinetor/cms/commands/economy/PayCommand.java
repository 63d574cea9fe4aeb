/*
 * Handles /pay <player> <amount> for players: it parses the amount and checks that the target is
 * online and that the payer can cover it. It then withdraws from the payer, deposits to the target
 * through the economy handler, and tells both sides, with their rank prefixes.
 */
package com.prinetor.cms.commands.economy;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.economy.EconomyHandler;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PayCommand implements CommandExecutor {

    private EconomyHandler getEconomy(){
        return CMS.getInstance().getEconomy();
    }

    public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args){
        if(cmd.getName().equalsIgnoreCase("pay")){
            // Non-player senders get false, so Bukkit prints the usage text.
            if(!(sender instanceof Player)){
                return false;
            }else{
                Player user = (Player)sender;
                // The payer's account is fetched up front for its rank prefix in the target's
                // message.
                Account sacc = CMS.getInstance().getAccountManager().getAccount(user);
                if(args.length == 0){
                    user.sendMessage("§6Pays another player from your balance!");
                    user.sendMessage("§6Use §b/pay <player> <amount>");
                }
                if(args.length == 1){
                    user.sendMessage("§6Pays another player from your balance!");
                    user.sendMessage("§6Use §b/pay <player> <amount>");
                }
                if(args.length == 2){
                    double amount = 0;
                    try{
                        // Every minus sign is removed before parsing, so "-5" pays 5 and "1-0"
                        // pays 10, and any parse failure is caught as a general Exception.
                        amount = Double.valueOf(args[1].replace("-", ""));
                    }catch(Exception e){
                        user.sendMessage("&cError: &4Please enter a correct amount!");
                        return false;
                    }
                    String player = args[0];
                    if(Bukkit.getPlayer(player) == null){
                        user.sendMessage("&cError: &4Player not found!");
                        return false;
                    }
                    // The funds check uses the payer's balance read here, and a balance exactly
                    // equal to the amount is enough. The withdraw comes before the deposit.
                    if(getEconomy().getBalance(user.getName()) >= amount){
                        Player target = Bukkit.getPlayer(player);
                        getEconomy().withdrawPlayer(user.getName(), amount);
                        // Deposit to the matched player's full name, not the typed (possibly partial) one
                        getEconomy().depositPlayer(target.getName(), amount);
                        Account tacc = CMS.getInstance().getAccountManager().getAccount(target);
                        user.sendMessage("§a$" + amount + " has been sent to " + tacc.getRank().getPrefix().replace("&", "§") + " " + target.getName());
                        target.sendMessage("§a$" + amount + " has been received from " + sacc.getRank().getPrefix().replace("&", "§") + " " + user.getName());
                    }else{
                        user.sendMessage("&cError: &4You do not have sufficient funds!");
                    }
                }
                // Three or more arguments only repeat the usage lines.
                if(args.length > 2){
                    user.sendMessage("§6Pays another player from your balance!");
                    user.sendMessage("§6Use §b/pay <player> <amount>");
                }
            }
        }
        // Bad amounts and unknown targets return false above, and every other path, including
        // insufficient funds, returns true.
        return true;
    }
}
