/*
 * Shows a themed launch screen, then after a short delay checks connectivity and downloads a JSON
 * parameter file with Volley, copying its fields into static fields of ApplicationStateManager. On
 * success it syncs Firebase topic subscriptions with settings in Db, stores the device locale, and
 * moves on to KarsilamaActivity or MainActivity, also opening a link from the intent extra "Url"
 * when one is given. With no internet it shows a dialog that closes the screen. On a request or
 * JSON error it shows a message and finishes.
 */
package com.lanvanex.mobiltvyayini;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanvanex.mobiltvyayini.Dal.Db;
import com.lanvanex.mobiltvyayini.Entities.Setting;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;
import com.lanvanex.mobiltvyayini.Utils.Common;
import com.lanvanex.mobiltvyayini.Utils.ConnectionManager;
import com.lanvanex.mobiltvyayini.Utils.CustomRequest;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
	
	/**
	 * Delay in milliseconds before the connectivity check and parameter download start.
	 */
	private final static long SPLASH_TIME = 500;
	private ConnectionManager connectionManager;
	private Common cmn;
	private Db dal;

	@Override
	protected void onCreate( Bundle icicle ) {
        super.onCreate(icicle);

	    setContentView(R.layout.activity_splash);

		cmn = new Common( this );
		dal = new Db( this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion );
		// The ThemeId setting's value is parsed as an integer ("3" gives 3) and kept in
		// ApplicationStateManager, where the other screens read it for setTheme.
		ApplicationStateManager.ThemeId=Integer.parseInt( dal.GetSettingByName("ThemeId").getValue() );

        RelativeLayout relativeLayout=findViewById( R.id.rlMain);
        ImageView imgLogo=findViewById( R.id.imgLogo);

        // Themes 1 to 7 each set the background, logo and shared ThemeColor from their own
        // resources; any other value uses the first set, matching the fallback in
        // SettingsActivity.ThemeGetir.
        switch (ApplicationStateManager.ThemeId)
		{
            case 1:
                relativeLayout.setBackgroundColor( getResources().getColor( R.color.colorPrimaryDark ) );
                imgLogo.setImageDrawable(getResources().getDrawable( R.drawable.tv_primary ));
                ApplicationStateManager.ThemeColor=getResources().getColor( R.color.colorPrimaryDark );
                break;
            case 2:
                relativeLayout.setBackgroundColor( getResources().getColor( R.color.colorPrimaryDark2 ) );
                imgLogo.setImageDrawable(getResources().getDrawable( R.drawable.tv_primary2 ));
                ApplicationStateManager.ThemeColor=getResources().getColor( R.color.colorPrimaryDark2 );
                break;
            case 3:
                relativeLayout.setBackgroundColor( getResources().getColor( R.color.colorPrimaryDark3 ) );
                imgLogo.setImageDrawable(getResources().getDrawable( R.drawable.tv_primary3 ));
                ApplicationStateManager.ThemeColor=getResources().getColor( R.color.colorPrimaryDark3 );
                break;
            case 4:
                relativeLayout.setBackgroundColor( getResources().getColor( R.color.colorPrimaryDark4 ) );
                imgLogo.setImageDrawable(getResources().getDrawable( R.drawable.tv_primary4 ));
                ApplicationStateManager.ThemeColor=getResources().getColor( R.color.colorPrimaryDark4 );
                break;
            case 5:
                relativeLayout.setBackgroundColor( getResources().getColor( R.color.colorPrimaryDark5 ) );
                imgLogo.setImageDrawable(getResources().getDrawable( R.drawable.tv_primary5 ));
                ApplicationStateManager.ThemeColor=getResources().getColor( R.color.colorPrimaryDark5 );
                break;
            case 6:
                relativeLayout.setBackgroundColor( getResources().getColor( R.color.colorPrimaryDark6 ) );
                imgLogo.setImageDrawable(getResources().getDrawable( R.drawable.tv_primary6 ));
                ApplicationStateManager.ThemeColor=getResources().getColor( R.color.colorPrimaryDark6 );
                break;
            case 7:
                relativeLayout.setBackgroundColor( getResources().getColor( R.color.colorPrimaryDark7 ) );
                imgLogo.setImageDrawable(getResources().getDrawable( R.drawable.tv_primary7 ));
                ApplicationStateManager.ThemeColor=getResources().getColor( R.color.colorPrimaryDark7 );
                break;
            default:
                relativeLayout.setBackgroundColor( getResources().getColor( R.color.colorPrimaryDark ) );
                imgLogo.setImageDrawable(getResources().getDrawable( R.drawable.tv_primary ));
                ApplicationStateManager.ThemeColor=getResources().getColor( R.color.colorPrimaryDark );
                break;
        }
		// Thread Splash
		new Handler().postDelayed( new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread once SPLASH_TIME has passed; the uid is stored before
				// any network work starts.
				ApplicationStateManager.Uid = cmn.GetUid();
				connectionManager = new ConnectionManager( getBaseContext() );
				// Without a connection nothing is downloaded, and the dialog's only button closes
				// the splash screen.
				if( !connectionManager.IsConnectedToInternet() ) {
					AlertDialog.Builder builder = new AlertDialog.Builder( new ContextThemeWrapper( Splash.this, R.style.myDialog ) );
					builder.setMessage( R.string.InternetBaglantisiniControlEtTxt )
							.setPositiveButton( R.string.OkText, new DialogInterface.OnClickListener() {
								@Override
								public void onClick( DialogInterface dialog, int id ) {
									finish();
								}
							} );
					// Create the AlertDialog object and show it
					AlertDialog dialog;
					dialog = builder.create();
					dialog.show();
				} else {

					GetParams();
					// Checked after the download has started: a hint is shown when Wi-Fi is
					// available but is not the current connection, and it does not stop the
					// request.
					if( !connectionManager.IsConnectedToWifi() && connectionManager.IsAvaliableWifi() ) {
						String msg = getString(R.string.WifiVarBilgiMsg);
						Toast.makeText( Splash.this, msg, Toast.LENGTH_LONG ).show();
					}
				}
			}
		}, SPLASH_TIME );
	}

	/**
	 * Syncs one Firebase topic with its setting in Db: "1" subscribes and any other stored value
	 * unsubscribes. When the row or its value is missing, a setting with value "1" is added and
	 * the topic is subscribed, so a topic not seen before starts switched on.
	 */
	private void AbonelikKontrol( String konuAdi ) {
		Setting setting = dal.GetSettingByName( konuAdi );
		if( setting != null && setting.getValue() != null ) {
			if( setting.getValue().equals( "1" ) ) {
				FirebaseMessaging.getInstance().subscribeToTopic(konuAdi);
			} else {
				FirebaseMessaging.getInstance().unsubscribeFromTopic( konuAdi );
			}
		} else {
			if( setting == null ) {
				setting = new Setting();
			}
			setting.setName( konuAdi );
			setting.setValue( "1" );
			dal.AddSetting( setting );
			FirebaseMessaging.getInstance().subscribeToTopic( konuAdi );
		}
	}

	private void GetParams() {
		String paramsUrl = ApplicationStateManager.BaseUrl + "ParamsV304.txt";
		RequestQueue requestQueue = Volley.newRequestQueue( this );
		CustomRequest paramsRequest = new CustomRequest( Request.Method.GET, paramsUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse( JSONObject paramJSONObject ) {
				try {
					// Only the first object of the "Params" array is read; a missing array or key
					// raises JSONException and goes to the error branch below.
					JSONObject childJSONObject = paramJSONObject.getJSONArray( "Params" ).getJSONObject( 0 );

					// Takes the string's characters as ISO-8859-1 bytes and decodes those bytes as
					// UTF-8, so text whose UTF-8 bytes were read as single-byte characters gets
					// its non-ASCII letters back.
					ApplicationStateManager.IndexText = new String( childJSONObject.getString( "IndexText" ).getBytes( "ISO-8859-1" ), "UTF-8" );
					// Both counters start from the same ReklamSiklik value.
					ApplicationStateManager.ReklamIcinZapSayisi=Integer.parseInt( childJSONObject.getString( "ReklamSiklik" ) );
					ApplicationStateManager.ZapSayisi=Integer.parseInt( childJSONObject.getString( "ReklamSiklik" ) );
					ApplicationStateManager.KanalResimleriniGoster=Integer.parseInt( childJSONObject.getString( "KanalLogolariniGoster" ) );
					ApplicationStateManager.BugunReklamYok=childJSONObject.getString( "BugunReklamYok" ).equals( "1" );
					ApplicationStateManager.UygulamaKimligi=childJSONObject.getString( "UygulamaKimligi" );
					ApplicationStateManager.AdUnitOpenChannelInterstitial=childJSONObject.getString( "InterstitialUnitId" );
					// Both interstitial unit fields take the same InterstitialUnitId value.
					ApplicationStateManager.AdUnitZappingInterstitial=childJSONObject.getString( "InterstitialUnitId" );
					ApplicationStateManager.KarsilamaEkraniVar=childJSONObject.getString( "KarsilamaEkraniVar" ).equals( "1" );
					ApplicationStateManager.KarsilamaContentUrl =childJSONObject.getString( "KarsilamaContentUrl" );
					ApplicationStateManager.TvdeNevarGoster=childJSONObject.getString( "TVdeNeVarGoster" ).equals("1");
					ApplicationStateManager.BildirimKonuList=childJSONObject.getString( "KonuList" );
					ApplicationStateManager.BildirimKonuListLabel = new String( childJSONObject.getString( "KonuListLabel" ).getBytes( "ISO-8859-1" ), "UTF-8" );
					ApplicationStateManager.NativeAppInstallIndexList = childJSONObject.getString( "NativeAppInstallIndexList" );
					ApplicationStateManager.NativeContentIndexList = childJSONObject.getString( "NativeContentIndexList" );
					ApplicationStateManager.NativeAdvancedUnitId=childJSONObject.getString( "NativeAdvancedUnitId" );
					ApplicationStateManager.TestAppId=childJSONObject.getString( "TestAppId" );
					ApplicationStateManager.TestNativeAdUnitId=childJSONObject.getString( "TestNativeAdUnitId" );
					ApplicationStateManager.TestUygulamasi=childJSONObject.getString( "TestUygulamasi" ).equals( "1" );

					final MyFirebaseInstanceIDService fb = new MyFirebaseInstanceIDService();
					FirebaseApp.initializeApp( getApplicationContext() );

					// Volley delivers responses on the main thread, so runOnUiThread runs this
					// block at once, before OpenMainActivity below.
					runOnUiThread( new Runnable() {
						@Override
						public void run() {
							// KonuList is comma-separated: "a,b" calls AbonelikKontrol for "a" and
							// then for "b".
							String[] konuArray = ApplicationStateManager.BildirimKonuList.split( "," );
							for( int i = 0; i < konuArray.length; i++ ) {
								AbonelikKontrol( konuArray[i] );
							}
							fb.onTokenRefresh();

							Db dal = new Db( Splash.this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion );
							Configuration conf = getResources().getConfiguration();
							Locale locale = conf.locale;
							// The locale string, such as "tr_TR", is stored as the Ulke setting
							// and is also used as a topic name.
							String ulke = locale.toString();
							Setting settingUlke = new Setting();
							settingUlke.setName( "Ulke" );
							settingUlke.setValue( ulke );
							dal.AddSetting( settingUlke );
							FirebaseMessaging.getInstance().subscribeToTopic( ulke );
						}
					} );

					OpenMainActivity();
				} catch( JSONException e ) {
					String msg = "Sunucuya Bağlanamadı."+ "Lütfen daha sonra tekrar deneyin.";
					Toast.makeText( Splash.this, msg, Toast.LENGTH_SHORT ).show();
					// The zap counter is set to 3 before the screen closes.
					ApplicationStateManager.ReklamIcinZapSayisi=3;
					finish();
				} catch( UnsupportedEncodingException e ) {
					// Here only the stack trace is printed, and no next screen is opened.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse( VolleyError paramVolleyError ) {
				// On a network or HTTP failure, the same message as for the JSON failure is shown
				// and the splash screen closes.
				String msg = "Sunucuya Bağlanamadı."+ "Lütfen daha sonra tekrar deneyin.";
				Toast.makeText( Splash.this, msg, Toast.LENGTH_SHORT ).show();
				finish();
			}
		} );
		requestQueue.add( paramsRequest );
	}


	/**
	 * Starts KarsilamaActivity when the server parameters turned it on, otherwise MainActivity. It
	 * then handles an optional link and finishes, so the splash screen does not stay in the back
	 * stack.
	 */
	protected void OpenMainActivity() {
		if(ApplicationStateManager.KarsilamaEkraniVar)
		{
			Intent mainIntent=new Intent( this,KarsilamaActivity.class);
			startActivity( mainIntent );
		}
		else {
			Intent mainIntent = new Intent( this, MainActivity.class );
			startActivity( mainIntent );
		}
		// A non-empty "Url" extra is opened with ACTION_VIEW in a new document task; if no app can
		// handle it, the store page for this app's own package is opened instead.
		final String url=getIntent().getStringExtra( "Url" );
		if(url!=null && url.length()>0)
		{
			runOnUiThread( new Runnable() {
				@Override
				public void run() {
					Uri uri = Uri.parse( url );
					Intent goToMarket = new Intent( Intent.ACTION_VIEW, uri );
					goToMarket.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY |
					                     Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
					                     Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
					try {
						startActivity( goToMarket );
					} catch( ActivityNotFoundException e ) {
						startActivity( new Intent( Intent.ACTION_VIEW,
								Uri.parse( "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() ) ) );
					}
				}
			} );
		}
		finish();
	}
}
