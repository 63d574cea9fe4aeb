/*
 * Keeps a YAML file for each player. On join it creates the file if missing, fills in First-join
 * and Last-seen defaults, saves, and opens an economy account when there is none. On quit it
 * stamps Last-seen with the current time in milliseconds.
 */
package com.prinetor.cms.listeners;

import com.prinetor.cms.CMS;
import com.prinetor.cms.economy.EconomyHandler;
import com.prinetor.cms.utils.UserFile;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class LocalUserListener implements Listener {

    private EconomyHandler getEconomy() {
        return CMS.getInstance().getEconomy();
    }

    @SuppressWarnings("deprecation")
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        try {
            // Files are looked up by player name, so a name change maps to a different file.
            File userfile = UserFile.getUserFile(p.getName());
            if(!userfile.exists()) {
                try {
                    userfile.createNewFile();
                    // For a new file, the account is created only when Server.Economy.enabled is true.
                    if(CMS.getInstance().getConfig().getBoolean("Server.Economy.enabled")) getEconomy().createPlayerAccount(p.getName());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Loading happens after the file has been created, so a new player gets an empty
            // configuration here.
            YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);

            // First-join is written only once, so later joins keep the first timestamp.
            if(!userconfig.contains("First-join")) userconfig.set("First-join", System.currentTimeMillis());

            // A Last-seen of 0 marks a player who has never quit. onQuit replaces it with a real
            // time.
            if(!userconfig.contains("Last-seen")) userconfig.set("Last-seen", 0);

            try {
                userconfig.save(userfile);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Also covers an existing file that has no Balance entry. It comes after the save,
            // which would otherwise write back the copy loaded without Balance.
            if(!userconfig.contains("Balance") && CMS.getInstance().getConfig().getBoolean("Server.Economy.enabled")) getEconomy().createPlayerAccount(p.getName());
        }catch(SecurityException e){
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player p = event.getPlayer();
        try {
            File userfile = UserFile.getUserFile(p.getName());
            // A file missing at quit is created here, so Last-seen is saved even if the join
            // handler never wrote one.
            if(!userfile.exists()) {
                try {
                    userfile.createNewFile();
                    // Here the account is created without checking Server.Economy.enabled.
                    getEconomy().createPlayerAccount(p.getName());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);

            // Last-seen is overwritten on every quit, unlike the join defaults.
            userconfig.set("Last-seen", System.currentTimeMillis());

            try {
                userconfig.save(userfile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }catch(SecurityException e){
            e.printStackTrace();
        }
    }


}
