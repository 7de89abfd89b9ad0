/*
 * Launches share and review screens from the current Skeleton activity: the Twitter web intent or
 * app, LINE, WhatsApp, the Play Store page and the system share chooser. Each share method that
 * records a target calls checkShareBonus, which stores a type code and a start time in the static
 * fields. onResume later turns that pending record into a reward check and then clears it. Only
 * type 0, the store page, is rewarded, and only when at least 10 seconds passed before the next
 * onResume call. Store, dialog and image methods post their work to the UI thread; the text-only
 * share methods run on the caller's thread.
 */
package jp.torverix.skeleton.services.social;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ShareCompat;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import jp.torverix.skeleton.common.UnityRoutes;
import jp.torverix.skeleton.util.Native;
import jp.torverix.skeleton.util.Skeleton;
import jp.edges2.horror3.R;

public class Share 
{
	/**
	 * Pending share target: -1 means none; otherwise 0 for the store, 2 for the Twitter web
	 * intent, 3 for LINE or 4 for WhatsApp.
	 */
	public static int checkingType;
	/**
	 * Wall-clock milliseconds at which the pending share was launched; only meaningful while
	 * checkingType is not -1.
	 */
	public static long startTime;

	static 
	{
		checkingType = -1;
		startTime = 0;
	}
	
	public static void onResume()
	{
		// シェアの確認
		if( checkingType != -1 )
		{
			// Integer division truncates to whole seconds: 9999 ms gives 9 and no reward, while
			// 10000 ms gives 10 and a reward.
			long current_time = System.currentTimeMillis();
			long spannedTime = current_time - startTime;
			long time = (spannedTime / 1000);
			
			// 10秒以上ストアを開いていたらレビュー完了とみなす
			if( time >= 10 && checkingType == 0 )
			{
				UnityRoutes.PURCHASE.ReviewCompleted();
			}
		}
		
		// Cleared on every call, so one return consumes the pending check and a later resume
		// without a new share does nothing.
		checkingType = -1;
	}
	
	/**
	 * Called after startActivity, so the timer starts once the external screen has been requested.
	 */
	private static void checkShareBonus(int type)
	{	
		Share.checkingType = type;
		Share.startTime = System.currentTimeMillis();
	}
	
	public static void shareToFacebook(String link_url, String title, String description, String picture_url)
	{
	}


	public static void shareToTwitter( String message )
	{
		String strURL = "";
		try 
		{
			// URLEncoder turns spaces into '+' and escapes other characters, e.g. "hi there!"
			// becomes "hi+there%21"; if encoding throws, the text parameter stays empty.
			strURL = URLEncoder.encode(message, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
	    	e.printStackTrace();
		}
		
		Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://twitter.com/intent/tweet?text=" + strURL ) );
		Skeleton.getActivity().startActivity( browserIntent );
		
		// Type 2 is recorded, but onResume rewards only type 0.
		checkShareBonus(2);
	}

	public static void shareToLine( String message )
	{
		// If LINE is not installed, nothing is launched and no pending type is recorded.
		if( Native.checkInstallPackage( "jp.naver.line.android") )
		{
			
			String strURL = "";
			try 
			{
				strURL = URLEncoder.encode(message, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
		    	e.printStackTrace();
			}
			
			Uri uri = Uri.parse( "line://msg/text/" + strURL );
			Intent intent = new Intent( Intent.ACTION_VIEW, uri );
			Skeleton.getActivity().startActivity( intent );
			
			checkShareBonus(3);
		}
	}
    
    public static void shareToWhatsApp( String message )
    {
    	// setPackage limits ACTION_SEND to WhatsApp; the chooser wraps that single target, and
    	// nothing happens when the app is missing.
    	if( Native.checkInstallPackage( "com.whatsapp") )
    	{
    		Intent waIntent = new Intent(Intent.ACTION_SEND);
    		waIntent.setType("text/plain");
    		waIntent.setPackage("com.whatsapp");
    		waIntent.putExtra(Intent.EXTRA_TEXT, message );
    		Skeleton.getActivity().startActivity(Intent.createChooser(waIntent, "Share with"));
    		
    		checkShareBonus(4);
    	}
    }	

	public static void shareToStore()
	{
			Skeleton.getActivity().runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{					
			        // The fragment is a fresh random long on each call, so no two launched URIs
			        // are the same.
			        Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + Skeleton.getActivity().getPackageName() + "#" + (new Random().nextLong())) );
		            Skeleton.getActivity().startActivity( browserIntent );
		        	
		        	checkShareBonus(0);
		        	// Overwrites the time checkShareBonus just set, so the value is effectively
		        	// unchanged.
		        	Share.startTime = System.currentTimeMillis();
		        	
		    		Native.trackPageView( "Review" );
				}
			});


	}
	
	/**
	 * Shows a confirmation dialog first; only the positive button opens the store and starts the
	 * review timer. Cancel has no listener, so it just dismisses the dialog and leaves
	 * checkingType as it was.
	 */
	public static void shareToStore(final String title, final String content)
	{		

			Skeleton.getActivity().runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{					
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Skeleton.getActivity());
					alertBuilder.setTitle(title) ;
					alertBuilder.setMessage(content);
					
					alertBuilder.setPositiveButton(Skeleton.getActivity().getString(R.string.dialog_button_review), new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
					        Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + Skeleton.getActivity().getPackageName() + "#" + (new Random().nextLong())) );
					        Skeleton.getActivity().startActivity( browserIntent );
					    	
					    	checkShareBonus(0);
					    	Share.startTime = System.currentTimeMillis();
					    	
		    				Native.trackPageView( "Review" );
						}
					});
					
					alertBuilder.setNegativeButton(Skeleton.getActivity().getString(R.string.cancel), null);
					
					AlertDialog alert = alertBuilder.create();
					alert.show();
				}
			});
	}		

	/**
	 * Only type 1 is handled; any other type does nothing. Without the Twitter app it falls back
	 * to the text-only web tweet and drops the image. Otherwise data is Base64-decoded into
	 * twitter_temp.jpg at the external storage root and sent by ACTION_SEND. No share type is
	 * recorded on this path.
	 */
	public static void shareImageWithMessage( final int type, final String data, final String message )
	{		

			Skeleton.getActivity().runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
							if( type == 1 )			// Twitter
							{
								if( Native.checkInstallPackage( "com.twitter.android") == false )
								{
									shareToTwitter( message );
								}
								else
								{

									try 
									{
										
										File rootSdDirectory = Environment.getExternalStorageDirectory();
										File cachedImage;
										cachedImage = new File(rootSdDirectory, "twitter_temp.jpg");
								      
										// Any previous temp file is deleted and recreated, so each
										// call writes only the new image bytes.
										if (cachedImage.exists()) 
										{
											cachedImage.delete();
										}
										cachedImage.createNewFile();
										
										byte[] imageBytes = Base64.decode( data, Base64.DEFAULT);
										
										FileOutputStream fos = new FileOutputStream(cachedImage);
										try
										{
											fos.write(imageBytes);
											fos.flush();
										}
										finally
										{
											// Closing in finally releases the stream even when the
											// write fails; that IOException is then caught by the
											// outer handler.
											fos.close();
										}
										
										try
										{
											Intent tweetIntent = new Intent(Intent.ACTION_SEND);
											tweetIntent.putExtra(Intent.EXTRA_TEXT, message );
									        tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachedImage));
									        tweetIntent.setType("image/jpeg");
									        
									        List<ResolveInfo> activities = Skeleton.getActivity().getPackageManager().queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
									        boolean resolved = false;
									        // Targets the first resolved activity whose class name
									        // contains "twitter" directly. If none matches, the
									        // user gets a chooser.
									        for(ResolveInfo ri : activities)
									        { 			
									        	if(ri.activityInfo.name.contains("twitter"))
									        	{
									        		tweetIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
									        		resolved = true;
									        		break;
									        	}
									        }
									        Skeleton.getActivity().startActivity(resolved ? tweetIntent : Intent.createChooser( tweetIntent, "Choose one"));
										}
										catch(ActivityNotFoundException ex)
										{
											Toast.makeText(Skeleton.getActivity(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
										}
									} 
									catch (FileNotFoundException e)
									{
										e.printStackTrace();
									} 
									catch (IOException e) 
									{
										e.printStackTrace();
									}
								}
							}
				}
			});
	}		
	
	public static void showShareView( String message )
	{
		ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from( Skeleton.getActivity() );
		builder.setChooserTitle( "Share" );
		builder.setSubject( Skeleton.getActivity().getString( R.string.app_name ) );
		builder.setText( message );
		builder.setType("text/plain");
		builder.startChooser();	
	}

	public static void showShareView( String message, String image )
	{
	    byte[] imageBytes = Base64.decode(image, Base64.DEFAULT);
	    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

	    // Stores the decoded bitmap in the shared image collection under the title "share_temp",
	    // and the returned string is parsed into the stream URI.
	    String pathofBmp = MediaStore.Images.Media.insertImage(Skeleton.getActivity().getContentResolver(), bitmap,"share_temp", null);
	    Uri bmpUri = Uri.parse( pathofBmp );
		
        String subject = Skeleton.getActivity().getString( R.string.app_name );
        String chooserTitle = "Share";
        
        Intent baseIntent = new Intent( Intent.ACTION_SEND );
        baseIntent.setType( "text/plain" );
        baseIntent.putExtra(Intent.EXTRA_SUBJECT, subject );	
        baseIntent.putExtra(Intent.EXTRA_TEXT, message );
        baseIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        
        PackageManager pm = Skeleton.getActivity().getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities( baseIntent, PackageManager.MATCH_DEFAULT_ONLY );
         
        // With no matching activity, a plain chooser over the base intent is shown.
        if ( resolveInfoList.isEmpty() ){
            Skeleton.getActivity().startActivity( Intent.createChooser( baseIntent,chooserTitle ));
        }else {
            List<LabeledIntent> shareIntentList = new ArrayList<LabeledIntent>();
            // Targets are ordered by their display label before being wrapped.
            Collections.sort(resolveInfoList, new ResolveInfo.DisplayNameComparator(Skeleton.getActivity().getPackageManager()));
            for( ResolveInfo resolveInfo : resolveInfoList ) {
                // Each target gets its own copy of the base intent with an explicit class,
                // labelled with the app's name and icon.
                Intent shareIntent = new Intent(baseIntent);
                String packageName = resolveInfo.activityInfo.packageName;
                shareIntent.setClassName( packageName, resolveInfo.activityInfo.name );
                shareIntentList.add(new LabeledIntent(shareIntent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
            }
            // The last wrapped intent becomes the chooser's main intent and the rest become
            // initial intents, so each target appears once. For sorted targets A, B and C, C is
            // the main intent and A and B are extras.
            Intent chooserIntent = Intent.createChooser( shareIntentList.remove(shareIntentList.size() - 1 ), chooserTitle );
            chooserIntent.putExtra( Intent.EXTRA_INITIAL_INTENTS, shareIntentList.toArray( new LabeledIntent[ shareIntentList.size() ]) );
                   
            Skeleton.getActivity().startActivity( chooserIntent );
        }        	
        
		
	}
	
}
