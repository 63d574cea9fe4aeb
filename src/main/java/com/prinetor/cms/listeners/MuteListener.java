/*
 * Blocks chat from muted players using the in-memory mute cache, whose maps of reasons, muters and
 * end times are keyed by lower-cased name. A temporary mute that has run out is removed from
 * MuteAPI and from all three maps, and that message is let through. Otherwise the player is shown
 * the mute or tempmute text and the message is cancelled.
 */
package com.prinetor.cms.listeners;

import com.prinetor.cms.CMS;
import com.prinetor.cms.api.MuteAPI;
import com.prinetor.cms.commands.punishments.Punishments;
import com.prinetor.cms.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class MuteListener implements Listener {


    /**
     * NORMAL runs before ChatListener.onChat (HIGH), which hands out no cancelled line.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onMuteCheck(AsyncPlayerChatEvent event) {
        Player p = event.getPlayer();
        // The reasons map decides whether a player is muted; the time and muter maps are read only
        // after it matches.
        if (CMS.getInstance().getCache().getMuteCache().getMutes().containsKey(p.getName().toLowerCase())) {
            // A time of -1 means a permanent mute.
            Long time = CMS.getInstance().getCache().getMuteCache().getMuteTimes().get(p.getName().toLowerCase());
            if (time < System.currentTimeMillis() && time != -1L) {
                MuteAPI.removeMute(p.getName());
                // All three cache maps are cleared, so the next message skips the mute check
                // without calling MuteAPI again.
                CMS.getInstance().getCache().getMuteCache().getMutes().remove(p.getName().toLowerCase());
                CMS.getInstance().getCache().getMuteCache().getMuters().remove(p.getName().toLowerCase());
                CMS.getInstance().getCache().getMuteCache().getMuteTimes().remove(p.getName().toLowerCase());
                return;
            }

            if (time != -1L) {
                String reason = CMS.getInstance().getCache().getMuteCache().getMutes().get(p.getName().toLowerCase());

                // The end time is shown as hour:minute day/month/year in the server's default time
                // zone.
                SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm dd/MM/yyyy");
                String date = dateformat.format(new Date(time));

                for (String s : Punishments.punishments.getStringList("Punishments.Tempmute.Messages.MuteMessage", Arrays.asList("&4&lBans &8» &b%player% &ehas tempmuted you!", "&4&lBans &8» &eReason: &b%reason%", "&4&lBans &8» &eUnmute Time: &b%time%"))) {
                    // %player% is filled with the name of whoever muted the player, taken from the
                    // muters map.
                    p.sendMessage(Utils.format(s.replace("%player%", CMS.getInstance().getCache().getMuteCache().getMuters().get(p.getName().toLowerCase()))
                            .replace("%reason%", reason).replace("%time%", date)));
                }
            } else {
                String reason = CMS.getInstance().getCache().getMuteCache().getMutes().get(p.getName().toLowerCase());
                for (String s : Punishments.punishments.getStringList("Punishments.Mute.Messages.MuteMessage", Arrays.asList("&4&lBans &8» &b%player% &ehas muted you!", "&4&lBans &8» &eReason: &b%reason%"))) {
                    p.sendMessage(Utils.format(s.replace("%player%", CMS.getInstance().getCache().getMuteCache().getMuters().get(p.getName().toLowerCase()))
                            .replace("%reason%", reason)));
                }
            }
            // Cancelling keeps the message from being sent, while the mute notice has already gone
            // to the sender alone.
            event.setCancelled(true);
            return;
        }
    }

}
