// Stand-in for the Play games RoomUpdateListener: the room's connection.
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomUpdateListener {
    void onRoomConnected(int statusCode, Room room);
}
