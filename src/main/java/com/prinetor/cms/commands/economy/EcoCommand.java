/*
 * Implements /eco with the give (or add), remove (or take), set and reset actions on player
 * balances through the economy handler. Players are handled inline in onCommand and other senders
 * in executeForSender, and both need cms.eco or cms.*. The target must mostly be online, found
 * with Bukkit.getPlayer, and balance changes go to that player's own name rather than the typed
 * text. Each success messages the target and the sender, turning the target's rank prefix colour
 * codes from & into §. The reset amount comes from the plugin config.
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

public class EcoCommand implements CommandExecutor {

  /**
   * The handler is fetched from the plugin on each call rather than held in a field.
   */
  private EconomyHandler getEconomy(){
    return CMS.getInstance().getEconomy();
  }

  /**
   * Players need cms.eco or cms.*. Other senders go through executeForSender, whose result this
   * method returns.
   */
  public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args){
    // Any other command name falls through to the final return true.
    if(cmd.getName().equalsIgnoreCase("eco")){
      if(!(sender instanceof Player)){
        return executeForSender(sender, args);
      }else{
        Player p = (Player)sender;
        // A player without either node gets no reply, and the method still returns true.
        if(p.hasPermission("cms.eco") || p.hasPermission("cms.*")){
          // With zero or one argument, only the usage lines are sent.
          if(args.length == 0){
            p.sendMessage("§6Manages the server economy.");
            p.sendMessage("§6Use §b/eco <give|remove|set|reset> <player> <amount>");
          }
          if(args.length == 1){
            p.sendMessage("§6Manages the server economy.");
            p.sendMessage("§6Use §b/eco <give|remove|set|reset> <player> <amount>");
          }
          if(args.length == 2){
            // Actions are matched with contains rather than equality, so "resetall" also counts as
            // reset.
            if(args[0].contains("reset")){
              // A stored account is reset by the name as typed, even if offline. That branch sends
              // nothing to the target and returns false, and only names without an account fall
              // through to the online-player lookup.
              if (CMS.getInstance().getAccountManager().accountExists(args[1])) {
                // The starting balance is read from Server.Economy.starting-balance in the plugin config.
                double amount = CMS.getInstance().getConfig().getDouble("Server.Economy.starting-balance");
                getEconomy().resetPlayer(args[1], amount);
                p.sendMessage("§aYou set  " + args[1] + "§a's balance to $" + amount);
                return false;
              }
              if(Bukkit.getPlayer(args[1]) == null){
                p.sendMessage("&cError: &4Player not found!");
                return false;
              }
              // The player is looked up a second time after the null check, because the earlier
              // result is not kept.
              Player target = Bukkit.getPlayer(args[1]);
              // The target's account is used only for its rank prefix in the reply.
              Account tacc = CMS.getInstance().getAccountManager().getAccount(target);
              double amount = CMS.getInstance().getConfig().getDouble("Server.Economy.starting-balance");
              getEconomy().resetPlayer(target.getName(), amount);
              target.sendMessage("§aYour balance has been set to $" + amount);
              p.sendMessage("§aYou set " + tacc.getRank().getPrefix().replace("&", "§") + " " + target.getName() + "§a's balance to $" + amount);
            }else{
              p.sendMessage("§6Manages the server economy.");
              p.sendMessage("§6Use §b/eco <give|remove|set|reset> <player> <amount>");
            }
          }
          // The checks run in the order give/add, take/remove, set, so "/eco reset Bob 10" lands
          // in the set branch because "reset" contains "set".
          if(args.length == 3){
            if(args[0].contains("give") || args[0].contains("add")){
              if(Bukkit.getPlayer(args[1]) == null){
                p.sendMessage("&cError: &4Player not found!");
                return false;
              }
              Player target = Bukkit.getPlayer(args[1]);
              Account tacc = CMS.getInstance().getAccountManager().getAccount(target);
              double amount = 0;
              try{
                // Double.parseDouble accepts signs and exponents such as "1e3", and text it cannot
                // read gives the "valid number" reply and a false return.
                amount = Double.parseDouble(args[2]);
              }catch(NumberFormatException e){
                p.sendMessage("&6Please enter a valid number!");
                return false;
              }
              getEconomy().depositPlayer(target.getName(), amount);
              target.sendMessage("§a$" + amount + " has been added to your account.");
              // The reply reads the balance again after the deposit, so it shows the handler's
              // stored result.
              p.sendMessage("§aAdded $" + amount + " to " + tacc.getRank().getPrefix().replace("&", "§") + " " + target.getName() + " §aaccount. New balance: $" + getEconomy().getBalance(target.getName()));
            }else if(args[0].contains("take") || args[0].contains("remove")){
              if(Bukkit.getPlayer(args[1]) == null){
                p.sendMessage("&cError: &4Player not found!");
                return false;
              }
              Player target = Bukkit.getPlayer(args[1]);
              Account tacc = CMS.getInstance().getAccountManager().getAccount(target);
              double amount = 0;
              try{
                amount = Double.parseDouble(args[2]);
              }catch(NumberFormatException e){
                p.sendMessage("&6Please enter a valid number!");
                return false;
              }
              // A balance below the amount is set to 0 instead. For example, balance 3 and amount
              // 5 leave 0.
              if(getEconomy().getBalance(target.getName()) < amount){
                getEconomy().resetPlayer(target.getName(), 0);
              }else{
                // Otherwise the exact amount is withdrawn, so a balance equal to the amount also
                // ends at 0.
                getEconomy().withdrawPlayer(target.getName(), amount);
              }
              // Both messages show the requested amount even when the balance was cut to 0 above.
              target.sendMessage("§a$" + amount + " has been removed from your account.");
              p.sendMessage("§aRemoved $" + amount + " from " + tacc.getRank().getPrefix().replace("&", "§") + " " + target.getName() + " §aaccount. New balance: $" + getEconomy().getBalance(target.getName()));
            }else if(args[0].contains("set")) {
              if(Bukkit.getPlayer(args[1]) == null){
                p.sendMessage("&cError: &4Player not found!");
                return false;
              }
              Player target = Bukkit.getPlayer(args[1]);
              Account tacc = CMS.getInstance().getAccountManager().getAccount(target);
              double amount = 0;
              try{
                amount = Double.parseDouble(args[2]);
              }catch(NumberFormatException e){
                p.sendMessage("&6Please enter a valid number!");
                return false;
              }
              // Set uses the same reset call as reset, with the parsed amount in place of the
              // configured starting balance.
              getEconomy().resetPlayer(target.getName(), amount);
              target.sendMessage("§aYour balance has been set to $" + amount);
              p.sendMessage("§aSet balance of " + tacc.getRank().getPrefix().replace("&", "§") + " " + target.getName() + ". §aNew balance: $" + getEconomy().getBalance(target.getName()));
            }
          }
        }
      }
    }
    // Every player path that gets here returns true, including unknown three-argument actions,
    // which send nothing.
    return true;
  }
  
  /**
   * Mirrors the player path for the console and other non-player senders, but returns true after
   * each successful action.
   */
  private boolean executeForSender(CommandSender p, String[] args){
    if(p.hasPermission("cms.eco") || p.hasPermission("cms.*")){
      if(args.length == 0){
        p.sendMessage("§6Manages the server economy.");
        p.sendMessage("§6Use §b/eco <give|remove|set|reset> <player> <amount>");
      }
      if(args.length == 1){
        p.sendMessage("§6Manages the server economy.");
        p.sendMessage("§6Use §b/eco <give|remove|set|reset> <player> <amount>");
      }
      if(args.length == 2){
        if(args[0].contains("reset")){
          // Unlike the player path, reset here skips the stored-account check and needs the target
          // online.
          if(Bukkit.getPlayer(args[1]) == null){
            p.sendMessage("&cError: &4Player not found!");
            return false;
          }
          Player target = Bukkit.getPlayer(args[1]);
          Account tacc = CMS.getInstance().getAccountManager().getAccount(target);
          double amount = CMS.getInstance().getConfig().getDouble("Server.Economy.starting-balance");
          getEconomy().resetPlayer(target.getName(), amount);
          target.sendMessage("§aYour balance has been set to $" + amount);
          p.sendMessage("§aYou set " + tacc.getRank().getPrefix().replace("&", "§") + " " + target.getName() + "§a's balance to $" + amount);
          return true;
        }else{
          p.sendMessage("§6Manages the server economy.");
          p.sendMessage("§6Use §b/eco <give|remove|set|reset> <player> <amount>");
        }
      }
      // Four or more arguments match no branch and reach the final false return.
      if(args.length == 3){
        if(args[0].contains("give") || args[0].contains("add")){
          if(Bukkit.getPlayer(args[1]) == null){
            p.sendMessage("&cError: &4Player not found!");
            return false;
          }
          Player target = Bukkit.getPlayer(args[1]);
          Account tacc = CMS.getInstance().getAccountManager().getAccount(target);
          double amount = 0;
          try{
            amount = Double.parseDouble(args[2]);
          }catch(NumberFormatException e){
            p.sendMessage("&6Please enter a valid number!");
            return false;
          }
          getEconomy().depositPlayer(target.getName(), amount);
          target.sendMessage("§a$" + amount + " has been added to your account.");
          p.sendMessage("§aAdded $" + amount + " to " + tacc.getRank().getPrefix().replace("&", "§") + " " + target.getName() + " §aaccount. New balance: $" + getEconomy().getBalance(target.getName()));
          return true;
        }else if(args[0].contains("take") || args[0].contains("remove")){
          if(Bukkit.getPlayer(args[1]) == null){
            p.sendMessage("&cError: &4Player not found!");
            return false;
          }
          Player target = Bukkit.getPlayer(args[1]);
          Account tacc = CMS.getInstance().getAccountManager().getAccount(target);
          double amount = 0;
          try{
            amount = Double.parseDouble(args[2]);
          }catch(NumberFormatException e){
            p.sendMessage("&6Please enter a valid number!");
            return false;
          }
          // Same as the player path: a balance below the amount is set to 0 instead.
          if(getEconomy().getBalance(target.getName()) < amount){
           getEconomy().resetPlayer(target.getName(), 0);
          }else{
            getEconomy().withdrawPlayer(target.getName(), amount);
          }
          target.sendMessage("§a$" + amount + " has been removed from your account.");
          p.sendMessage("§aRemoved $" + amount + " from " + tacc.getRank().getPrefix().replace("&", "§") + " " + target.getName() + " §aaccount. New balance: $" + getEconomy().getBalance(target.getName()));
          return true;
        }else if(args[0].contains("set")) {
          if(Bukkit.getPlayer(args[1]) == null){
            p.sendMessage("&cError: &4Player not found!");
            return false;
          }
          Player target = Bukkit.getPlayer(args[1]);
          Account tacc = CMS.getInstance().getAccountManager().getAccount(target);
          double amount = 0;
          try{
            amount = Double.parseDouble(args[2]);
          }catch(NumberFormatException e){
            p.sendMessage("&6Please enter a valid number!");
            return false;
          }
          getEconomy().resetPlayer(target.getName(), amount);
          target.sendMessage("§aYour balance has been set to $" + amount);
          p.sendMessage("§aSet balance of " + tacc.getRank().getPrefix().replace("&", "§") + " " + target.getName() + ". §aNew balance: $" + getEconomy().getBalance(target.getName()));
          return true;
        }
      }
    }
    // Missing permission, the help replies and any unmatched action end here, so Bukkit also
    // prints the command's usage text.
    return false;
  }
}
