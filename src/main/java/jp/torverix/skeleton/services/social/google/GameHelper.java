/*
 * Uses two flags across the activity lifecycle: mConnectOnStart decides whether onStart connects,
 * and mUserInitiatedSignIn marks the connect attempt that may open a resolution screen. setup must
 * run before any other call, since it builds the client they all use. A resolution's outcome comes
 * back through onActivityResult under RC_RESOLVE, which either retries the connect or records the
 * refusal.
 */
package jp.torverix.skeleton.services.social.google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Signs in to Play Games through a GoogleApiClient: it connects on start unless the user signed
 * out, and resolves a failed connection only when the user asked to sign in.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	public static final int CLIENT_GAMES = 0x01;
	static final int RC_RESOLVE = 9001;

	public interface GameHelperListener
	{
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private Activity mActivity;
	private GoogleApiClient mGoogleApiClient;
	private GameHelperListener mListener;
	private boolean mConnectOnStart = true;
	private boolean mUserInitiatedSignIn = false;

	public GameHelper( Activity activity, int clientsToUse )
	{
		mActivity = activity;
	}

	public void setup( GameHelperListener listener )
	{
		mListener = listener;
		mGoogleApiClient = new GoogleApiClient.Builder( mActivity, this, this ).build();
	}

	public GoogleApiClient getApiClient()
	{
		return mGoogleApiClient;
	}

	public boolean isSignedIn()
	{
		return mGoogleApiClient.isConnected();
	}

	public void onStart( Activity activity )
	{
		// The activity is replaced on each start because onConnectionFailed opens the resolution
		// screen from it.
		mActivity = activity;
		if( mConnectOnStart && !mGoogleApiClient.isConnected() )
		{
			mGoogleApiClient.connect();
		}
	}

	public void onStop()
	{
		mGoogleApiClient.disconnect();
	}

	public void beginUserInitiatedSignIn()
	{
		// When already connected, this reports success at once without reconnecting.
		if( isSignedIn() )
		{
			mListener.onSignInSucceeded();
			return;
		}
		// Turns auto-connect back on, undoing an earlier signOut or a declined resolution.
		mConnectOnStart = true;
		mUserInitiatedSignIn = true;
		mGoogleApiClient.connect();
	}

	/**
	 * Stays signed out on the next start too.
	 */
	public void signOut()
	{
		mConnectOnStart = false;
		if( isSignedIn() )
		{
			Games.signOut( mGoogleApiClient );
		}
	}

	public void onActivityResult( int requestCode, int responseCode, Intent intent )
	{
		if( requestCode != RC_RESOLVE )
		{
			return;
		}
		if( responseCode == Activity.RESULT_OK )
		{
			mGoogleApiClient.connect();
		}
		else
		{
			// A declined resolution keeps later starts from connecting on their own until the user
			// signs in again.
			mConnectOnStart = false;
			mListener.onSignInFailed();
		}
	}

	@Override
	public void onConnected( Bundle connectionHint )
	{
		// Once connected, a later failure, such as one after a suspension, fails quietly without a
		// resolution screen.
		mUserInitiatedSignIn = false;
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionSuspended( int cause )
	{
		mGoogleApiClient.connect();
	}

	/**
	 * Only a sign-in the user started opens the resolution; an automatic one fails quietly.
	 */
	@Override
	public void onConnectionFailed( ConnectionResult result )
	{
		boolean resolve = mUserInitiatedSignIn && result.hasResolution();
		// Cleared before resolving, so if the connect retried after a successful resolution fails
		// again, it reports failure instead of opening the screen a second time.
		mUserInitiatedSignIn = false;
		if( resolve )
		{
			try
			{
				result.startResolutionForResult( mActivity, RC_RESOLVE );
				return;
			}
			catch( IntentSender.SendIntentException e )
			{
				e.printStackTrace();
			}
		}
		mListener.onSignInFailed();
	}
}
