/*
 * Starts real-time rooms in three ways. showInvitation and showPlayers open Play Games screens
 * whose results must be forwarded to onActivityResult, while startQuickGame creates an
 * auto-matched room directly. The API client is fetched from GooglePlusNative.INSTANCE on every
 * call. mRoom stays null until onRoomConnected reports success, and both broadcastMessage and
 * getParticipants depend on it.
 */
package jp.torverix.skeleton.services.social.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import jp.torverix.skeleton.util.Skeleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Real-time rooms through the signed-in games client: a room is made from the invitation inbox,
 * the player selection or a quick game, and messages go to its other participants.
 */
public class GoogleRealTimeMultiplayer implements RoomUpdateListener
{
	/**
	 * These request codes tell the two screens' results apart in onActivityResult.
	 */
	static final int RC_SELECT_PLAYERS = 18003;
	static final int RC_INVITATION_INBOX = 18004;

	private Room mRoom = null;

	private GoogleApiClient getApiClient()
	{
		return GooglePlusNative.INSTANCE.getApiClient();
	}

	public void onActivityResult( int request, int response, Intent data )
	{
		// A cancelled or failed screen neither creates nor joins a room.
		if( response != Activity.RESULT_OK )
		{
			return;
		}

		if( request == RC_SELECT_PLAYERS )
		{
			RoomConfig.Builder builder = RoomConfig.builder( this );
			builder.addPlayersToInvite( data.getStringArrayListExtra( Games.EXTRA_PLAYER_IDS ) );

			// Both extras default to 0, and automatch criteria are added only when at least one
			// automatched player was asked for; the last argument is the exclusive bit mask, left
			// at 0.
			int minAutoMatchPlayers = data.getIntExtra( Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0 );
			int maxAutoMatchPlayers = data.getIntExtra( Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0 );
			if( minAutoMatchPlayers > 0 )
			{
				builder.setAutoMatchCriteria( RoomConfig.createAutoMatchCriteria( minAutoMatchPlayers, maxAutoMatchPlayers, 0 ) );
			}
			Games.RealTimeMultiplayer.create( getApiClient(), builder.build() );
		}
		else if( request == RC_INVITATION_INBOX )
		{
			RoomConfig.Builder builder = RoomConfig.builder( this );
			// Accepts the invitation picked in the inbox; the room's updates come back to this
			// listener.
			builder.setInvitationIdToAccept( data.getStringExtra( Multiplayer.EXTRA_INVITATION ) );
			Games.RealTimeMultiplayer.join( getApiClient(), builder.build() );
		}
	}

	public void showInvitation()
	{
		Intent intent = Games.Invitations.getInvitationInboxIntent( getApiClient() );
		Skeleton.getActivity().startActivityForResult( intent, RC_INVITATION_INBOX );
	}

	public void showPlayers( int minAutoPlayer, int maxAutoPlayer )
	{
		Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent( getApiClient(), minAutoPlayer, maxAutoPlayer );
		Skeleton.getActivity().startActivityForResult( intent, RC_SELECT_PLAYERS );
	}

	public void startQuickGame( int minOpponents, int maxOpponents )
	{
		RoomConfig.Builder builder = RoomConfig.builder( this );
		// A quick game has no invitations and only automatched opponents.
		builder.setAutoMatchCriteria( RoomConfig.createAutoMatchCriteria( minOpponents, maxOpponents, 0 ) );
		Games.RealTimeMultiplayer.create( getApiClient(), builder.build() );
	}

	/**
	 * Sends to every other participant of the room; does nothing before a room is connected.
	 */
	public void broadcastMessage( String message, boolean reliable )
	{
		if( mRoom == null )
		{
			return;
		}

		// The message is sent as UTF-8 bytes, so receivers decode it as UTF-8.
		byte[] data = message.getBytes( Charset.forName( "UTF-8" ) );
		if( reliable )
		{
			// Reliable sends go one at a time to each participant whose player id differs from the
			// current account name; null means no sent-result callback.
			String me = Games.getCurrentAccountName( getApiClient() );
			for( Participant p : mRoom.getParticipants() )
			{
				if( !me.equals( p.getPlayerId() ) )
				{
					Games.RealTimeMultiplayer.sendReliableMessage( getApiClient(), null, data, mRoom.getRoomId(), p.getParticipantId() );
				}
			}
		}
		else
		{
			// Unreliable sends reach all the other participants in a single call.
			Games.RealTimeMultiplayer.sendUnreliableMessageToOthers( getApiClient(), data, mRoom.getRoomId() );
		}
	}

	/**
	 * The room's participants as a JSON array of {"ID": ..., "Name": ...}; "[]" before a room is
	 * connected.
	 */
	public String getParticipants()
	{
		JSONArray jArray = new JSONArray();
		if( mRoom != null )
		{
			for( Participant p : mRoom.getParticipants() )
			{
				JSONObject jObject = new JSONObject();
				try
				{
					// If a put throws, the object is still appended with whatever keys were
					// already set.
					jObject.put( "ID", p.getParticipantId() );
					jObject.put( "Name", p.getDisplayName() );
				}
				catch( JSONException e )
				{
					e.printStackTrace();
				}
				jArray.put( jObject );
			}
		}
		return jArray.toString();
	}

	@Override
	public void onRoomConnected( int statusCode, Room room )
	{
		// On a failed status, any earlier room is kept.
		if( statusCode == GamesStatusCodes.STATUS_OK )
		{
			mRoom = room;
		}
	}
}
