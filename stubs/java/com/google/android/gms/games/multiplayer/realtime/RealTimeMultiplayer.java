// Stand-in for the Play games real-time multiplayer API and its matching server: a room holds the player, the invited players and the auto-matched ones, and every message sent is kept.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeMultiplayer {
    /** Each message sent, as "roomId recipientId reliable|unreliable text". */
    public final List<String> sent = new ArrayList<String>();
    private final Map<String, Room> rooms = new HashMap<String, Room>();

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        client.accountName();
        return new Intent("com.google.android.gms.games.SELECT_OPPONENTS")
                .putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minPlayers)
                .putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxPlayers);
    }

    /**
     * Fills auto-match slots at once with players of null id, so two invitees and one slot give p0
     * to p3, in room-1 for the first room.
     */
    public void create(GoogleApiClient client, RoomConfig config) {
        ArrayList<String> players = new ArrayList<String>(config.invitees);
        for (int i = 0; i < config.autoMatchPlayers; i++)
            players.add(null);
        connect(client, config, "room-" + (rooms.size() + 1), players);
    }

    public void join(GoogleApiClient client, RoomConfig config) {
        connect(client, config, config.invitationId, new ArrayList<String>());
    }

    private void connect(GoogleApiClient client, final RoomConfig config, String roomId, List<String> others) {
        ArrayList<Participant> participants = new ArrayList<Participant>();
        participants.add(new Participant("p0", client.accountName()));
        for (String playerId : others)
            participants.add(new Participant("p" + participants.size(), playerId));
        final Room room = new Room(roomId, participants);
        rooms.put(roomId, room);
        // Reports only onRoomConnected, skipping the onRoomCreated or onJoinedRoom the real API
        // sends first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                config.listener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
            }
        });
    }

    public void sendReliableMessage(GoogleApiClient client, Object callback, byte[] messageData, String roomId, String recipientParticipantId) {
        client.accountName();
        // Nothing is delivered; messages are only recorded.
        sent.add(roomId + " " + recipientParticipantId + " reliable " + new String(messageData, Charset.forName("UTF-8")));
    }

    public void sendUnreliableMessageToOthers(GoogleApiClient client, byte[] messageData, String roomId) {
        String me = client.accountName();
        for (Participant p : rooms.get(roomId).getParticipants())
            if (!me.equals(p.getPlayerId()))
                sent.add(roomId + " " + p.getParticipantId() + " unreliable " + new String(messageData, Charset.forName("UTF-8")));
    }
}
