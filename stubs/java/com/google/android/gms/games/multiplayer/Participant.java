// Stand-in for the Play games Participant: one player in a room.
package com.google.android.gms.games.multiplayer;

public final class Participant {
    private final String participantId;
    private final String playerId;

    public Participant(String participantId, String playerId) {
        this.participantId = participantId;
        this.playerId = playerId;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getPlayerId() {
        return playerId;
    }

    /**
     * Auto-match slots have null player ids, so p2 shows "Player p2".
     */
    public String getDisplayName() {
        return playerId != null ? playerId : "Player " + participantId;
    }
}
