// Stand-in for Minecraft's Scoreboard: teams and their members, objectives and their scores.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();
    private final Map<String, Objective> objectives = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public Collection<PlayerTeam> getPlayerTeams() {
        return teams.values();
    }

    public Collection<String> getTeamNames() {
        return teams.keySet();
    }

    public PlayerTeam getPlayersTeam(String playerName) {
        return teamsByPlayer.get(playerName);
    }

    public boolean addPlayerToTeam(String playerName, PlayerTeam team) {
        // Replaces any earlier team; the team object records no members, unlike Minecraft's.
        teamsByPlayer.put(playerName, team);
        return true;
    }

    public void removePlayerFromTeam(String playerName, PlayerTeam team) {
        // Does nothing on a mismatch, where Minecraft throws IllegalStateException.
        teamsByPlayer.remove(playerName, team);
    }

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName,
            ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate, Object numberFormat) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        }
        // Criteria, display name and format are ignored here; Minecraft's objective keeps them.
        Objective objective = new Objective();
        objectives.put(name, objective);
        return objective;
    }

    public ScoreAccess getOrCreatePlayerScore(Player holder, Objective objective) {
        String name = holder.getScoreboardName();
        objective.scores.putIfAbsent(name, 0);
        return new ScoreAccess() {
            @Override
            public int get() {
                return objective.scores.get(name);
            }

            @Override
            public void set(int value) {
                objective.scores.put(name, value);
            }
        };
    }
}
