/*
 * Holds the plugin's in-memory, string-keyed maps: accounts, ranks of several kinds, mutes,
 * private-message pairs, spectators and permission attachments. Each getter returns the live map,
 * so callers read and change the state directly. The account, rank and mute maps sit in inner
 * classes reached through getAccountCache, getRankCache and getMuteCache. unloadCache empties only
 * the mute maps and five of the rank maps.
 */
package com.prinetor.cms.utils;

import com.prinetor.cms.account.Account;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.permissions.PermissionAttachment;

public class Cache
{
    private MuteCache mutecache = new MuteCache();
    private RankCache rankcache = new RankCache();
    private AccountCache accountcache = new AccountCache();
    private HashMap<String, String> PMCache;
    private ArrayList<String> spectators;
    /**
     * Holds one PermissionAttachment per string key, such as a player identifier.
     */
    private HashMap<String, PermissionAttachment> permCache = new HashMap<>();
    
    public Cache()
    {
        this.PMCache = new HashMap<String, String>();
        this.spectators = new ArrayList<String>();
    }
    
    public HashMap<String, PermissionAttachment> getPermissionAttachments()
    {
        return permCache;
    }
    
    public ArrayList<String> getSpectatorCache()
    {
        return this.spectators;
    }
    
    public HashMap<String, String> getPMCache()
    {
        return this.PMCache;
    }
    
    /**
     * Clears muters, mutes and mutetimes, then factionsranks, prestiges, prisonranks, ranks and
     * subranks. It leaves opprisonranks, opprestiges, the accounts, the PM map, spectators and the
     * attachments as they are. The outer class can reach the inner classes' private fields
     * directly because they are nested members. It returns false only if one of these calls
     * throws.
     */
    public boolean unloadCache()
    {
        try
        {
            // Mute cache
            getMuteCache().muters.clear();
            getMuteCache().mutes.clear();
            getMuteCache().mutetimes.clear();
            
            // Rank Cache
            getRankCache().factionsranks.clear();
            getRankCache().prestiges.clear();
            getRankCache().prisonranks.clear();
            getRankCache().ranks.clear();
            getRankCache().subranks.clear();
            
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    public AccountCache getAccountCache()
    {
        return accountcache;
    }
    
    public RankCache getRankCache()
    {
        return rankcache;
    }
    
    public MuteCache getMuteCache()
    {
        return mutecache;
    }
    
    /**
     * These are non-static inner classes, so each instance belongs to the Cache that created it.
     */
    public class AccountCache
    {
        private HashMap<String, Account> accounts = new HashMap<>();
        
        public HashMap<String, Account> getAccountCache()
        {
            return accounts;
        }
    }
    
    public class RankCache
    {
        /**
         * ranks gets a map here and a new one again in the constructor. prestiges and
         * factionsranks are declared without initializers and get their maps only in the
         * constructor.
         */
        private HashMap<String, String> ranks = new HashMap<String, String>(), subranks =
                new HashMap<String, String>(), prisonranks = new HashMap<String, String>(), prestiges, opprisonranks =
                new HashMap<String, String>(), opprestiges = new HashMap<String, String>(), factionsranks;
        
        public RankCache()
        {
            this.ranks = new HashMap<String, String>();
            this.prestiges = new HashMap<String, String>();
            this.factionsranks = new HashMap<String, String>();
        }
        
        public HashMap<String, String> getRankCache()
        {
            return this.ranks;
        }
        
        public HashMap<String, String> getSubRankCache()
        {
            return this.subranks;
        }
        
        public HashMap<String, String> getPrisonRankCache()
        {
            return this.prisonranks;
        }
        
        public HashMap<String, String> getPrestigeRankCache()
        {
            return this.prestiges;
        }
        
        public HashMap<String, String> getOPPrisonRankCache()
        {
            return opprisonranks;
        }
        
        public HashMap<String, String> getOPPrestigeRankCache()
        {
            return opprestiges;
        }
        
        public HashMap<String, String> getFactionRankCache()
        {
            return this.factionsranks;
        }
    }
    
    /**
     * Three maps share the same string keys: the mute entry, its time as a long, and who applied
     * it.
     */
    public class MuteCache
    {
        private HashMap<String, String> mutes = new HashMap<String, String>();
        private HashMap<String, Long> mutetimes = new HashMap<String, Long>();
        private HashMap<String, String> muters = new HashMap<String, String>();
        
        public HashMap<String, String> getMutes()
        {
            return this.mutes;
        }
        
        public HashMap<String, Long> getMuteTimes()
        {
            return this.mutetimes;
        }
        
        public HashMap<String, String> getMuters()
        {
            return this.muters;
        }
    }
}
