/*
 * Guards logins in two steps. The first kicks any connection whose real address is not in the
 * allowedIPs list. The second, on lobby servers only, refuses IP-banned addresses and banned names
 * before they join, and removes a name ban that has expired. Kick texts come from lists in the
 * punishments configuration, with built-in defaults. Each line is prefixed with a newline,
 * placeholders are filled in, and "&" becomes the section sign.
 */
package com.prinetor.cms.listeners;

import com.prinetor.cms.CMS;
import com.prinetor.cms.api.BanAPI;
import com.prinetor.cms.commands.punishments.Punishments;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent;

public class LoginListener implements Listener {

    @EventHandler
    public void onLogin(PlayerLoginEvent event) {
        InetAddress address = event.getRealAddress();
        if (!CMS.getInstance().allowedIPs.contains(address.toString().replace("/", ""))) {
            event.setKickMessage("\u00a7c\u00a7lExampleMC\n\u00a77Please join using our BungeeCords!\n\u00a77Using the ip: \u00a7cplay.network.example\u00a77!");
            event.setResult(PlayerLoginEvent.Result.KICK_WHITELIST);
        }
    }

    @EventHandler
    public void onLogin(AsyncPlayerPreLoginEvent event) {
        // Ban checks run only when Server.isLobby is true; other servers admit banned players at
        // this step.
        if (!CMS.getInstance().getConfig().getBoolean("Server.isLobby")) return;
        String message = "";
        String IP = event.getAddress().getHostAddress();
        // The IP ban is checked first, so an address ban is reported even when the name is banned
        // too.
        if (BanAPI.isIPBanned(IP)) {
            for (String s : Punishments.punishments.getStringList("Punishments.BanIP.Messages.KickMessage", Arrays.asList("&cExampleMC &8» &7IPBanned", " ", "&cReason &8» &7%reason%", "&cBanned by &8» &7%banner%"))) {
                // Each line is appended after a newline, so the built message begins with an empty
                // line.
                message = message + "\n" + s;
            }
            // IP bans have no expiry in this message, so %unbantime% is always "Never".
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
                    message
                            .replace("%banner%", BanAPI.getIPBannedBy(IP))
                            .replace("%unbantime%", "Never")
                            .replace("%reason%", BanAPI.getIPReason(IP))
                            .replaceAll("&", "§"));
            return;
        }
        if (BanAPI.isBanned(event.getName())) {

            // A time of -1 marks a permanent ban, and any other value is an unban time in
            // milliseconds.
            Long time = BanAPI.getBanTime(event.getName());

            // An expired temporary ban is deleted, and the login goes ahead without a kick.
            if (time < System.currentTimeMillis() && time != -1) {
                BanAPI.removeBan(event.getName());
                return;
            }
            String bannedby = BanAPI.getBannedBy(event.getName());
            String reason = BanAPI.getReason(event.getName());

            if (time != -1) {
                message = "";
                for (String s : Punishments.punishments.getStringList("Punishments.Tempban.Messages.KickMessage", Arrays.asList("&cExampleMC &8» &7Tempbanned", " ", "&cReason &8» &7%reason%", "&cUnban at &8» &7%unbantime%", "&cBanned by &8» &7%banner%"))) {
                    message = message + "\n" + s;
                }
                // The unban time is shown as hour:minute day/month/year in the server's default
                // time zone.
                SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm dd/MM/yyyy");
                String date = dateformat.format(new Date(time));

                event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
                        message
                                .replace("%banner%", bannedby)
                                .replace("%unbantime%", time == -1 ? "Never" : date)
                                .replace("%reason%", reason)
                                .replaceAll("&", "§"));
            } else {
                // This branch handles permanent bans (time -1), so %unbantime% becomes "Never".
                message = "";
                for (String s : Punishments.punishments.getStringList("Punishments.Ban.Messages.KickMessage", Arrays.asList("&cExampleMC &8» &7Banned", " ", "&cReason &8» &7%reason%", "&cUnban at &8» &7%unbantime%", "&cBanned by &8» &7%banner%"))) {
                    message = message + "\n" + s;
                }
                SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm dd/MM/yyyy");
                String date = dateformat.format(new Date(time));

                event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
                        message
                                .replace("%banner%", bannedby)
                                .replace("%unbantime%", time == -1 ? "Never" : date)
                                .replace("%reason%", reason)
                                .replaceAll("&", "§"));
            }
            return;
        }
    }

}
