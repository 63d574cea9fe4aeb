/*
 * Sets up each joining player off the main thread: it creates the account, records a first-time
 * lobby player's address, tracks staff, and demotes and bans anyone holding an Admin-level rank
 * whose name is not in the admins list. It then builds the player's permissions and tab entry. All
 * permission methods share one PermissionAttachment per player, cached under the lower-cased name:
 * each load reuses the cached attachment or adds a new one, then stores it back. Nodes are applied
 * in order: rank, subrank, prison and OP-prison ranks, then per-server nodes 30 ticks later.
 * reloadPermissions drops the cached attachment and replays that same sequence on a fresh one.
 */
package com.prinetor.cms.listeners;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.api.BanAPI;
import com.prinetor.cms.ranks.Prestiges;
import com.prinetor.cms.ranks.PrisonRank;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.PlayerInfo;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Team;

public class JoinListener implements Listener {

    /**
     * HIGHEST runs this handler after lower-priority join handlers, so the null join message set
     * here is the one kept.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(final PlayerJoinEvent event) {
        final Player p = event.getPlayer();

        // A null join message suppresses the default join broadcast for every player.
        event.setJoinMessage(null);
        // Everything below runs in an asynchronous scheduler task, not on the server's main
        // thread.
        new BukkitRunnable() {
            @Override
            public void run() {
                Account account = CMS.getInstance().getAccountManager().getAccount(p);

                // The account is set up before any rank or subrank is read from it below.
                account.createAccount();

                if (CMS.getInstance().getConfig().getBoolean("Server.isLobby")) {
                    PlayerInfo info = new PlayerInfo(p.getName());

                    // The address without its port, e.g. "a.b.c.d", as LoginListener checks it.
                    String IP = p.getAddress().getAddress().getHostAddress();

                    // The table row is written only for a player not yet in it, so a returning
                    // player's stored values are left alone.
                    if (!info.isInTable()) {
                        info.putPlayerInTable(IP.replace("localhost", "127.0.0.1"), 0, 0, 0, 0);
                    }
                }

                Rank rank = account.getRank();
                // Staff below OWNER are announced to the other staff, while owners are added to
                // the staff list silently below.
                if (account.hasRank(Rank.JRHELPER, false) && !account.hasRank(Rank.OWNER, false)) {
                    CMS.getInstance().staffs.add(p);
                    CMS.getInstance().sendStaffMessage("\u00a77[STAFF] " + rank.getColor() + rank.getPrefix() + " " + rank.getColor() + p.getName() + "\u00a7e joined this server.");
                }

                if (account.hasRank(Rank.OWNER, false)) {
                    CMS.getInstance().staffs.add(p);
                }

                // Identifiers 2 and lower are allowed only for names in admins. Anyone else
                // holding one is set to GUEST, taken off the staff list, banned with time -1 and
                // deopped. The return skips all permission and tab setup.
                if (rank.getIdentifier() <= Rank.ADMIN.getIdentifier() && !CMS.getInstance().admins.contains(p.getName())) {
                    account.setRank(Rank.GUEST);
                    CMS.getInstance().staffs.remove(p);

                    BanAPI.addBan("CONSOLE", p.getName(), -1L, "You are not allowed to have this rank (Admin(+))!");
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "deop " + p.getName());
                    return;
                }

                // Order matters: later setPermission calls on the same node overwrite earlier
                // ones, so a subrank's "-node" can deny what the main rank granted.
                loadPermissions(p, rank);

                // A GUEST subrank means no subrank, so it adds no nodes.
                if (account.getSubRank() != Rank.GUEST) {
                    loadPermissions(p, account.getSubRank());
                }

                if (CMS.getInstance().getConfig().getBoolean("Server.isPrison")) {
                    loadPermissions(p, account.getPrestige());
                    loadPermissions(p, account.getPrisonRank());
                }
                if (CMS.getInstance().getConfig().getBoolean("Server.isOPPrison")) {
                    loadPermissions(p, account.getOPPrestige());
                    loadPermissions(p, account.getOPPrisonRank());
                }

                // Per-server nodes are applied last and with a delay, so they override the rank
                // nodes for the same permission.
                loadPlayerPerms(p);
                setTab(p, account);
                // LEGENDARY players get a server-wide join broadcast in addition to their tab
                // label.
                if (rank == Rank.LEGENDARY) {
                    Bukkit.broadcastMessage("\u00a7c\u00a7lLE\u00a76\u00a7lGE\u00a7a\u00a7lN\u00a7b\u00a7lDA\u00a7d\u00a7lRY \u00a75" + p.getName() + " \u00a76has joined the game!");
                }
            }
        }.runTaskAsynchronously(CMS.getInstance());
    }


    /**
     * Puts the player on the scoreboard team for their rank and sets the tab-list name from the
     * rank, with a gray plain name as the default. If the rank has no team, the exception is
     * caught and the rest of the setup is skipped.
     */
    public static void setTab(Player p, Account acc) {
        try {
            Rank rank = acc.getRank();

            Team team = CMS.getInstance().getTeams().get(rank);
            team.addPlayer(p);

            p.setScoreboard(CMS.getInstance().getBoard());
            // A GUEST keeps this gray name because of the return below.
            p.setPlayerListName("\u00a77" + p.getName());

            if (rank == Rank.GUEST) return;

            // Ranks that pass this BUILDER check get a bold label followed by a yellow name.
            // MODERATOR and JRHELPER use short labels, and every other rank uses its enum name.
            if (acc.hasRank(Rank.BUILDER, false)) {
                if (rank == Rank.MODERATOR) {
                    p.setPlayerListName(rank.getColor() + "\u00a7lMOD" + " \u00a7r\u00a7e" + p.getName());
                } else if (rank == Rank.JRHELPER) {
                    p.setPlayerListName(rank.getColor() + "\u00a7lJR-HELPER" + " \u00a7r\u00a7e" + p.getName());
                } else {
                    p.setPlayerListName(rank.getColor() + "\u00a7l" + rank.toString() + " \u00a7r\u00a7e" + p.getName());
                }
                return;
            }

            // LEGENDARY has its own multi-colour label, and its name is in the default colour.
            if (rank == Rank.LEGENDARY) {
                p.setPlayerListName("\u00a7c\u00a7lLE\u00a76\u00a7lGE\u00a7a\u00a7lN\u00a7b\u00a7lDA\u00a7d\u00a7lRY \u00a7r" + p.getName());
                return;
            }
            // Any other rank gets its bold enum name in the rank colour, followed by the plain
            // name.
            p.setPlayerListName(rank.getColor() + "\u00a7l" + rank.toString() + " \u00a7r" + p.getName());
        } catch (Exception e) {
            // errors while setting the tab name are ignored
        }
    }

    /**
     * Takes the cached attachment off the player and caches a new one with the permissions of his
     * current rank, subrank, prison ranks and servers, as at join, so a changed rank keeps none of
     * the old one's. The commands that change a rank add their new rank's nodes to it.
     */
    public static PermissionAttachment reloadPermissions(Player p) {
        // The old attachment is removed before a new one is cached, so the rebuild starts empty
        // and a revoked node cannot survive from the former rank.
        PermissionAttachment old = CMS.getInstance().getCache().getPermissionAttachments().get(p.getName().toLowerCase());
        if (old != null) p.removeAttachment(old);
        CMS.getInstance().getCache().getPermissionAttachments().put(p.getName().toLowerCase(), p.addAttachment(CMS.getInstance()));
        Account account = CMS.getInstance().getAccountManager().getAccount(p);
        // The load methods are instance methods with no fields, so a throwaway listener is enough
        // to call them.
        JoinListener listener = new JoinListener();
        listener.loadPermissions(p, account.getRank());
        if (account.getSubRank() != Rank.GUEST) {
            listener.loadPermissions(p, account.getSubRank());
        }
        if (CMS.getInstance().getConfig().getBoolean("Server.isPrison")) {
            listener.loadPermissions(p, account.getPrestige());
            listener.loadPermissions(p, account.getPrisonRank());
        }
        if (CMS.getInstance().getConfig().getBoolean("Server.isOPPrison")) {
            listener.loadPermissions(p, account.getOPPrestige());
            listener.loadPermissions(p, account.getOPPrisonRank());
        }
        listener.loadPlayerPerms(p);
        // This returns the new attachment right away, while the per-server nodes from
        // loadPlayerPerms arrive only 30 ticks later.
        return CMS.getInstance().getCache().getPermissionAttachments().get(p.getName().toLowerCase());
    }

    public void loadPlayerPerms(final Player p) {
        // Maps each server name to the player's permissions for that server. The lookups run now
        // on the calling thread, and a server listed twice is looked up twice but stored once.
        final HashMap<String, String[]> map = new HashMap<>();

        for (String s : CMS.getInstance().getConfig().getStringList("Server.Permissions.Servers")) {
            map.put(s, CMS.getInstance().getAccountManager().getPermissions(p.getName(), s));
        }

        // Applies the collected nodes after 30 ticks, which is 1.5 seconds at 20 ticks a second.
        new BukkitRunnable() {
            @Override
            public void run() {
                // Reuses the attachment the rank loads cached, or adds one if none is cached, as
                // in the other load methods.
                PermissionAttachment attachment = CMS.getInstance().getCache().getPermissionAttachments().containsKey(p.getName().toLowerCase()) ? CMS.getInstance().getCache().getPermissionAttachments().get(p.getName().toLowerCase()) : p.addAttachment(CMS.getInstance());
                for (String s : map.keySet()) {
                    for (String perm : map.get(s)) {
                        attachment.setPermission(perm, true);
                    }
                }

                CMS.getInstance().getCache().getPermissionAttachments().put(p.getName().toLowerCase(), attachment);
            }
        }.runTaskLaterAsynchronously(CMS.getInstance(), 30L);
    }

    public void loadPermissions(Player p, Rank rank) {
        // With Server.Ranks off, nothing is set, and no attachment is created or cached.
        if (!CMS.getInstance().getConfig().getBoolean("Server.Ranks")) return;

        PermissionAttachment attachment = CMS.getInstance().getCache().getPermissionAttachments().containsKey(p.getName().toLowerCase()) ? CMS.getInstance().getCache().getPermissionAttachments().get(p.getName().toLowerCase()) : p.addAttachment(CMS.getInstance());
        for (String perm : rank.getPermissions()) {
            // A "*" node grants every permission registered with the plugin manager. It then also
            // falls through and sets "*" itself as a true node.
            if (perm.equals("*")) {
                for (Permission permission : Bukkit.getPluginManager().getPermissions()) {
                    attachment.setPermission(permission, true);
                }
            }
            // A leading "-" denies the node named by the rest of the string, so "-a.b" sets "a.b"
            // to false.
            if (perm.startsWith("-")) {
                attachment.setPermission(perm.substring(1), false);
            } else {
                attachment.setPermission(perm, true);
            }
        }

        // Also applies the nodes of every rank whose identifier lies from this rank's up to
        // GUEST's, inclusive. For example, identifiers 5 to 8 would cover four ranks, including
        // this rank again. Because these run after the rank's own nodes, they win wherever they
        // name the same node.
        if (CMS.getInstance().givePermissionsOfLowerRanks()) {
            for (int i = rank.getIdentifier(); i <= Rank.GUEST.getIdentifier(); i++) {
                Rank r = Rank.getRank(i);
                for (String s : r.getPermissions()) {
                    if (s.startsWith("-")) {
                        attachment.setPermission(s.substring(1), false);
                    } else {
                        attachment.setPermission(s, true);
                    }
                }
            }
        }

        // Storing the attachment back makes the next load and loadPlayerPerms reuse it.
        CMS.getInstance().getCache().getPermissionAttachments().put(p.getName().toLowerCase(), attachment);
    }

    public void loadPermissions(Player p, PrisonRank rank) {
        if (!CMS.getInstance().getConfig().getBoolean("Server.Ranks")) return;
        PermissionAttachment attachment = CMS.getInstance().getCache().getPermissionAttachments().containsKey(p.getName().toLowerCase()) ? CMS.getInstance().getCache().getPermissionAttachments().get(p.getName().toLowerCase()) : p.addAttachment(CMS.getInstance());
        // The rank's own nodes are applied here, and again by the loop below when it reaches this
        // identifier.
        for (String perm : rank.getPermissions()) {
            if (perm.startsWith("-")) {
                attachment.setPermission(perm.substring(1), false);
            } else {
                attachment.setPermission(perm, true);
            }
        }

        // Always inherits prison ranks from A (1) up to this identifier; "-" nodes are denied.
        for (int i = 1; i <= rank.getIdentifier(); i++) {
            PrisonRank r = PrisonRank.getRank(i);
            for (String s : r.getPermissions()) {
                if (s.startsWith("-")) {
                    attachment.setPermission(s.substring(1), false);
                } else {
                    attachment.setPermission(s, true);
                }
            }
        }

        CMS.getInstance().getCache().getPermissionAttachments().put(p.getName().toLowerCase(), attachment);
    }

    /**
     * Prestiges follow the same steps as prison ranks: own nodes, then those of every identifier
     * from 1 up to this one.
     */
    public void loadPermissions(Player p, Prestiges rank) {
        if (!CMS.getInstance().getConfig().getBoolean("Server.Ranks")) return;
        PermissionAttachment attachment = CMS.getInstance().getCache().getPermissionAttachments().containsKey(p.getName().toLowerCase()) ? CMS.getInstance().getCache().getPermissionAttachments().get(p.getName().toLowerCase()) : p.addAttachment(CMS.getInstance());
        for (String perm : rank.getPermissions()) {
            if (perm.startsWith("-")) {
                attachment.setPermission(perm.substring(1), false);
            } else {
                attachment.setPermission(perm, true);
            }
        }

        // Same inheritance for prestiges, from ONE (1) up to this identifier.
        for (int i = 1; i <= rank.getIdentifier(); i++) {
            Prestiges r = Prestiges.getRank(i);
            for (String s : r.getPermissions()) {
                if (s.startsWith("-")) {
                    attachment.setPermission(s.substring(1), false);
                } else {
                    attachment.setPermission(s, true);
                }
            }
        }

        CMS.getInstance().getCache().getPermissionAttachments().put(p.getName().toLowerCase(), attachment);
    }

}
