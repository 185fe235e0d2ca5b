// Stand-in for Bukkit's scoreboard: the team each entry (a player name) is on.
package org.bukkit.scoreboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Scoreboard {
    private final Map<String, Team> teams = new ConcurrentHashMap<>();

    /** Puts the entry on the named team; null takes it off its team. */
    public void setTeam(String entry, String team) {
        if (team == null) teams.remove(entry);
        else teams.put(entry, new Team(team));
    }

    public Team getEntryTeam(String entry) {
        return teams.get(entry);
    }
}
