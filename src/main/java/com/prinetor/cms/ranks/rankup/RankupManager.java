/*
 * Sets up rank-up pricing and scoreboard placeholders. On construction it writes default prices
 * into rankups.yml if the file has no Rankup entries. It then registers offline placeholders that
 * look up the requesting player's Account on every request and return their rank, prestige, OP
 * prestige, prison rank, OP prison rank, sub rank or balance. The "next" variants return the
 * following step, or "NONE" when no further step exists. getRankupsFile exposes the FileManager to
 * other code.
 */
package com.prinetor.cms.ranks.rankup;

import be.maximvdw.featherboard.api.PlaceholderAPI;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.manager.FileManager;
import com.prinetor.cms.ranks.Prestiges;
import com.prinetor.cms.ranks.PrisonRank;

import java.io.File;
import java.util.List;

public class RankupManager
{
    /**
     * Field initializers run before the constructor body, so this FileManager exists by the time
     * loadDefaults uses it. The path starts with a separator, giving /plugins/CMS/rankups.yml on
     * Unix.
     */
    private FileManager rankups = new FileManager(File.separator + "plugins" + File.separator + "CMS" + File.separator
            + "rankups.yml");
    
    public RankupManager()
    {
        loadDefaults();
        // Each handler fetches the Account through the account manager at request time, so the
        // value shown always reflects the current state and nothing is cached here.
        PlaceholderAPI.registerOfflinePlaceholder("cms-prestige", true,
                new PlaceholderAPI.PlaceholderRequestEventHandler()
                {
                    public String onPlaceholderRequest(PlaceholderAPI.PlaceholderRequestEvent event)
                    {
                        Account acc = CMS.getInstance().getAccountManager().getAccount(event.getPlayer());
                        return acc.getPrestige().toString();
                    }
                });
        
        PlaceholderAPI.registerOfflinePlaceholder("cms-nextprestige", true,
                new PlaceholderAPI.PlaceholderRequestEventHandler()
                {
                    public String onPlaceholderRequest(PlaceholderAPI.PlaceholderRequestEvent event)
                    {
                        Account acc = CMS.getInstance().getAccountManager().getAccount(event.getPlayer());
                        Prestiges prestige = acc.getPrestige();
                        // A prestige that cannot rank up shows the literal text "NONE" instead of
                        // a next prestige.
                        if (prestige.canRankup())
                        {
                            return prestige.getRankup().toString();
                        }
                        else
                        {
                            return "NONE";
                        }
                    }
                });
        
        // The OP placeholders read a separate prestige and prison-rank track on the Account,
        // independent of the normal ones above.
        PlaceholderAPI.registerOfflinePlaceholder("cms-opprestige", true,
                new PlaceholderAPI.PlaceholderRequestEventHandler()
                {
                    public String onPlaceholderRequest(PlaceholderAPI.PlaceholderRequestEvent event)
                    {
                        Account acc = CMS.getInstance().getAccountManager().getAccount(event.getPlayer());
                        return acc.getOPPrestige().toString();
                    }
                });
        
        PlaceholderAPI.registerOfflinePlaceholder("cms-nextopprestige", true,
                new PlaceholderAPI.PlaceholderRequestEventHandler()
                {
                    public String onPlaceholderRequest(PlaceholderAPI.PlaceholderRequestEvent event)
                    {
                        Account acc = CMS.getInstance().getAccountManager().getAccount(event.getPlayer());
                        Prestiges prestige = acc.getOPPrestige();
                        if (prestige.canRankup())
                        {
                            return prestige.getRankup().toString();
                        }
                        else
                        {
                            return "NONE";
                        }
                    }
                });
        
        PlaceholderAPI.registerOfflinePlaceholder("cms-prisonrank", true,
                new PlaceholderAPI.PlaceholderRequestEventHandler()
                {
                    public String onPlaceholderRequest(PlaceholderAPI.PlaceholderRequestEvent event)
                    {
                        Account acc = CMS.getInstance().getAccountManager().getAccount(event.getPlayer());
                        return acc.getPrisonRank().toString();
                    }
                });
        
        PlaceholderAPI.registerOfflinePlaceholder("cms-nextprisonrank", true,
                new PlaceholderAPI.PlaceholderRequestEventHandler()
                {
                    public String onPlaceholderRequest(PlaceholderAPI.PlaceholderRequestEvent event)
                    {
                        Account acc = CMS.getInstance().getAccountManager().getAccount(event.getPlayer());
                        PrisonRank rank = acc.getPrisonRank();
                        // Same rule as prestige: a prison rank with no next rank shows "NONE".
                        if (rank.canRankup())
                        {
                            return rank.getRankup().toString();
                        }
                        else
                        {
                            return "NONE";
                        }
                    }
                });
        
        PlaceholderAPI.registerOfflinePlaceholder("cms-opprisonrank", true,
                new PlaceholderAPI.PlaceholderRequestEventHandler()
                {
                    public String onPlaceholderRequest(PlaceholderAPI.PlaceholderRequestEvent event)
                    {
                        Account acc = CMS.getInstance().getAccountManager().getAccount(event.getPlayer());
                        return acc.getOPPrisonRank().toString();
                    }
                });
        
        PlaceholderAPI.registerOfflinePlaceholder("cms-nextopprisonrank", true,
                new PlaceholderAPI.PlaceholderRequestEventHandler()
                {
                    public String onPlaceholderRequest(PlaceholderAPI.PlaceholderRequestEvent event)
                    {
                        Account acc = CMS.getInstance().getAccountManager().getAccount(event.getPlayer());
                        PrisonRank rank = acc.getOPPrisonRank();
                        if (rank.canRankup())
                        {
                            return rank.getRankup().toString();
                        }
                        else
                        {
                            return "NONE";
                        }
                    }
                });
        
        PlaceholderAPI.registerOfflinePlaceholder("cms-money", true,
                new PlaceholderAPI.PlaceholderRequestEventHandler()
                {
                    public String onPlaceholderRequest(PlaceholderAPI.PlaceholderRequestEvent event)
                    {
                        // The balance is looked up by player name, not by Account, so it comes
                        // straight from the economy provider.
                        return String.valueOf(CMS.getInstance().getEconomy().getBalance(event.getPlayer().getName()));
                    }
                });
        
        PlaceholderAPI.registerOfflinePlaceholder("cms-rank", true,
                new PlaceholderAPI.PlaceholderRequestEventHandler()
                {
                    public String onPlaceholderRequest(PlaceholderAPI.PlaceholderRequestEvent event)
                    {
                        Account acc = CMS.getInstance().getAccountManager().getAccount(event.getPlayer());
                        return acc.getRank().toString();
                    }
                });
        
        PlaceholderAPI.registerOfflinePlaceholder("cms-subrank", true,
                new PlaceholderAPI.PlaceholderRequestEventHandler()
                {
                    public String onPlaceholderRequest(PlaceholderAPI.PlaceholderRequestEvent event)
                    {
                        Account acc = CMS.getInstance().getAccountManager().getAccount(event.getPlayer());
                        return acc.getSubRank().toString();
                    }
                });
    }
    
    private void loadDefaults()
    {
        // Defaults are written only when the Rankup section is empty, so prices already in an
        // existing file are never overwritten. The Prestigeup keys are written in the same pass
        // but are not checked on their own.
        List<String> check = getRankupsFile().getConfigurationSection("Rankup");
        if (check.isEmpty())
        {
            for (Prestiges prestige : Prestiges.values())
            {
                // ONE gets no Prestigeup price. Every other prestige costs 100000 times its
                // identifier; for example, identifier 3 gives 300000.
                if (!prestige.equals(Prestiges.ONE))
                {
                    getRankupsFile().setInt("Prestigeup." + prestige.toString(), 100000 * prestige.getIdentifier());
                }
                for (PrisonRank rank : PrisonRank.values())
                {
                    // Rank A gets no Rankup price under any prestige. Every other rank costs 10000
                    // times the sum of the prestige and rank identifiers; for example, prestige id
                    // 2 and rank id 5 give 70000 at path Rankup.<prestige>.<rank>.
                    if (!rank.equals(PrisonRank.A))
                    {
                        getRankupsFile().setInt(
                                "Rankup." + prestige.toString() + "." + rank.toString(),
                                10000 * (prestige.getIdentifier() + rank.getIdentifier()));
                    }
                }
            }
            // All defaults are saved in a single write after both loops finish.
            getRankupsFile().save();
        }
    }
    
    public FileManager getRankupsFile()
    {
        return rankups;
    }
    
}
