/*
 * Wraps a GameHelper for Google Play Games sign-in, achievements and leaderboards, and relays
 * real-time multiplayer calls. initialize() must run before any other static method: it creates
 * the INSTANCE singleton as the helper's listener and the static mHelper that every call shares.
 * The instance methods onStart, onStop and onActivityResult are lifecycle hooks forwarded to the
 * helper. Sign-in outcomes return through onSignInSucceeded and onSignInFailed to
 * UnityRoutes.GOOGLEPLUS. Multiplayer methods do nothing, or return null, until
 * initializeRealTimeMultiplayer has created REALTIMEMULTIPLAYER.
 */
package jp.torverix.skeleton.services.social.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;

import jp.torverix.skeleton.common.UnityRoutes;
import jp.torverix.skeleton.util.Skeleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlusNative implements GameHelper.GameHelperListener
{
	public static GooglePlusNative INSTANCE;
	public static GoogleRealTimeMultiplayer REALTIMEMULTIPLAYER;
	private static GameHelper mHelper = null;
	
    /**
     * Request codes passed to startActivityForResult when opening the achievements and leaderboard
     * screens.
     */
    static final int RC_ACHIEVEMENTS = 18002;
    static final int RC_LEADERBOARDS = 18001;
    public static final int ACTIVITY_REQUEST_CODE = 3343259;
    public final static int REQUEST_CODE_RESOLVE_ERR = 9000;

    
	public static void initialize()
	{
		INSTANCE = new GooglePlusNative();
		
        mHelper = new GameHelper( Skeleton.getActivity(), GameHelper.CLIENT_GAMES );
        mHelper.setup( INSTANCE );	
	}
	
	public void onStart()
	{
		mHelper.onStart( Skeleton.getActivity() );
	}

	public void onStop()
	{
		mHelper.onStop();
	}
	
	/**
	 * The helper sees each result first; the multiplayer object gets it only once it exists.
	 */
	public void onActivityResult( int request, int response, Intent data )
	{
		mHelper.onActivityResult( request, response, data );
		
		if( REALTIMEMULTIPLAYER != null )
		{
			REALTIMEMULTIPLAYER.onActivityResult( request, response, data );
		}
	}
	
	public static void initializeRealTimeMultiplayer()
	{
		REALTIMEMULTIPLAYER = new GoogleRealTimeMultiplayer();
	}
	
	public static void signIn()
	{
		
		ConnectivityManager mConnectivityManager = (ConnectivityManager) Skeleton.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		try 
		{
		    // Only logs the network state. With no active network getActiveNetworkInfo returns
		    // null, and the resulting exception is caught so sign-in still proceeds.
		    State s = mConnectivityManager.getActiveNetworkInfo().getState();
		    Log.i("Network", s.name());  
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		    // fall through
		}		
		
		// Signing out first makes every call start a fresh interactive sign-in, even when already
		// signed in.
		mHelper.signOut();
		mHelper.beginUserInitiatedSignIn();	
	}
	
	public static void signOut()
	{
		mHelper.signOut();
	}
	
	public static void showAchievements()
	{
		Intent intent =  Games.Achievements.getAchievementsIntent( mHelper.getApiClient() );
		Skeleton.getActivity().startActivityForResult(intent, RC_ACHIEVEMENTS);
	}
	
	public static void showLeaderboard( String id)
	{		
		Intent intent = Games.Leaderboards.getLeaderboardIntent( mHelper.getApiClient(), id );
		Skeleton.getActivity().startActivityForResult(intent, RC_LEADERBOARDS);
	}
	
	public static void submitScore( String id, long score )
	{
		Games.Leaderboards.submitScore( mHelper.getApiClient(), id, score );		
	}
	
	public static boolean isSignedIn()
	{
		return mHelper.isSignedIn();
	}

	public static void loadAchievemtns()
	{
		
	}
	
	public static void loadLeaderboard( String id )
	{
		
	}
	
	public static void unlockAchievement( String achieve_id)
	{
		// Fire-and-forget unlock with no reported result; unlockImmediate below reports back.
		Games.Achievements.unlock( mHelper.getApiClient(), achieve_id );
	}
	
	public static void unlockAchievementImmediate( String achieve_id )
	{
		Games.Achievements.unlockImmediate( mHelper.getApiClient(), achieve_id ).setResultCallback( new ResultCallback<Achievements.UpdateAchievementResult>() 
		{
		    @Override
		    public void onResult(Achievements.UpdateAchievementResult result) 
		    {
		        // Builds {"ID": achievement id, "Status": result status}. If a put throws, the
		        // partial object is still sent to UnityRoutes.GOOGLEPLUS.onAchievementUpdated.
		        JSONObject jObject = new JSONObject();
		        
		    	try 
		        {
					jObject.put("ID", result.getAchievementId());
					jObject.put("Status", result.getStatus());
				} 
		    	catch (JSONException e) 
		    	{
					e.printStackTrace();
				}

		    	UnityRoutes.GOOGLEPLUS.onAchievementUpdated(jObject.toString());
		    }
		});

    	    
	}
	
	public static String getAccounts()
	{

		// Returns a JSON array with one {"name": ...} object per Google account, e.g.
		// [{"name":"a"},{"name":"b"}] for two accounts, or "[]" when there are none.
		JSONArray jArray = new JSONArray();
		Account[] accounts = AccountManager.get(Skeleton.getActivity()).getAccountsByType( "com.google" );

	    for (Account account : accounts) 
	    {
	        JSONObject jObject = new JSONObject();

	        try 
	        {
				jObject.put( "name", account.name );
			} 
	        catch (JSONException e) 
	        {
				e.printStackTrace();
			}  	
	        
	        jArray.put( jObject );
	    }		
		
		return jArray.toString();
	}	
	
	@Override
	public void onSignInFailed() 
	{
		UnityRoutes.GOOGLEPLUS.onSignInFailed();
	}

	@Override
	public void onSignInSucceeded() 
	{
		UnityRoutes.GOOGLEPLUS.onSignInSucceeded();
	}
	
	public GoogleApiClient getApiClient()
	{
		return mHelper.getApiClient();
	}
	
	public static void showInvitation()
	{
		if( REALTIMEMULTIPLAYER != null )
		{
			REALTIMEMULTIPLAYER.showInvitation();
		}		
	}
	
	public static void showPlayers( int minAutoPlayer, int maxAutoPlayer )
	{
		if( REALTIMEMULTIPLAYER != null )
		{
			REALTIMEMULTIPLAYER.showPlayers( minAutoPlayer,maxAutoPlayer );
		}
	}
	
	public static void startQuickGame( int minOpponents, int maxOpponents )
	{
		if( REALTIMEMULTIPLAYER != null )
		{
			REALTIMEMULTIPLAYER.startQuickGame( minOpponents, maxOpponents );
		}
	}
	
	public static void broadcastMessage( String message, boolean reliable )
	{
		if( REALTIMEMULTIPLAYER != null )
		{
			REALTIMEMULTIPLAYER.broadcastMessage( message, reliable );
		}
	}
	
	public static String getParticipants()
	{
		// Stays null when real-time multiplayer has not been initialized.
		String result = null;

		if( REALTIMEMULTIPLAYER != null )
		{
			result = REALTIMEMULTIPLAYER.getParticipants();
		}
		
		return result;
	}
}
