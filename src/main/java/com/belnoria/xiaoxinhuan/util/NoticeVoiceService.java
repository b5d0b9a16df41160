/*
 * Plays one notice voice per start request, from a local file path or a URL, and broadcasts
 * "NoticeVoiceService_Start" when the player reports it is prepared. It broadcasts
 * "NoticeVoiceService_End", with the voice's identity and URL, when playback completes or setup
 * fails. One static MediaPlayer is shared. The LocalFile and URL branches stop and release it
 * before building a new one, so a new request cuts off the clip in progress. For URL voices, an
 * AsyncTask then saves the same URL to a per-device file with FinalHttp and broadcasts the end
 * only if that download fails.
 */
package com.belnoria.xiaoxinhuan.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class NoticeVoiceService extends Service{

	/**
	 * Static, so it outlives a single service instance; onCreate stops and releases any player
	 * left over from an earlier instance.
	 */
	static MediaPlayer mediaPlayer;
	private SharedPreferences globalVariablesp;
	/**
	 * Overwritten by every start request; the completion listener reads these fields when it
	 * fires, so it reports the latest request's values.
	 */
	private String IdentityID="";
	private String URL="";
	private AsyncTaskDownLoadVoice asyncTaskDownLoadVoice;

	@Override
	public void onCreate() {
		super.onCreate();
		// On the first creation the player is still null, so stop and release throw and the
		// exceptions are swallowed.
		try {
			mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {
			mediaPlayer.release();
		} catch (Exception e) {
		}
		mediaPlayer = new MediaPlayer();
		globalVariablesp=this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The system can redeliver a null intent when it restarts the service; there is nothing to
		// play then.
		if(intent==null){
			return;
		}

		Log.i("URL",""+intent.getStringExtra("URL"));

		try {

			URL=intent.getStringExtra("URL");
			IdentityID=intent.getStringExtra("IdentityID");

			try{
				// A missing VoiceType extra makes equals throw a NullPointerException, which the
				// outer catch turns into a plain URL player.
				if(intent.getStringExtra("VoiceType").equals("LocalFile")){

					try {
						mediaPlayer.stop();
					} catch (Exception e) {
						Log.i("mediaPlayer","Exception2");
					}
					try {
						mediaPlayer.release();
					} catch (Exception e) {
						Log.i("mediaPlayer","Exception3");
					}
					mediaPlayer = new MediaPlayer();


					// A failure here broadcasts the end and returns, so no later call runs for
					// this voice.
					try {
						mediaPlayer.setDataSource(URL);
					} catch (Exception e) {
						Log.i("mediaPlayer","Exception4");
						Intent complete=new Intent();
						complete.putExtra("VoiceIdentityID",IdentityID);
						complete.putExtra("VoiceURL",URL);
						complete.setAction("NoticeVoiceService_End");
						sendBroadcast(complete);//广播结束
						return;
					}
					try {
						// Synchronous prepare, so start can be called right after the listeners
						// are attached.
						mediaPlayer.prepare();
					} catch (Exception e) {
						Log.i("mediaPlayer","Exception5");
						Intent complete=new Intent();
						complete.putExtra("VoiceIdentityID",IdentityID);
						complete.putExtra("VoiceURL",URL);
						complete.setAction("NoticeVoiceService_End");
						sendBroadcast(complete);//广播结束
						return;
					}
				}else if(intent.getStringExtra("VoiceType").equals("URL")){
					try {
						mediaPlayer.stop();
					} catch (Exception e) {
						Log.i("mediaPlayer","Exception6");
					}
					try {
						mediaPlayer.release();
					} catch (Exception e) {
						Log.i("mediaPlayer","Exception7");
					}
					mediaPlayer = null;


					try {
						// MediaPlayer.create returns a prepared player, or null on failure; a null
						// player makes setOnCompletionListener throw, and the outer catch
						// broadcasts the end again.
						mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(URL));
					} catch (Exception e) {
						Log.i("mediaPlayer","Exception8");
						Intent complete=new Intent();
						complete.putExtra("VoiceIdentityID",IdentityID);
						complete.putExtra("VoiceURL",URL);
						complete.setAction("NoticeVoiceService_End");
						sendBroadcast(complete);//广播结束
					}

					// Runs even when creation failed above, because that catch does not return.
					asyncTaskDownLoadVoice=new AsyncTaskDownLoadVoice();
					asyncTaskDownLoadVoice.execute();
				}
			}catch (Exception e) {
				try {
					mediaPlayer.stop();
				} catch (Exception e2) {
					Log.i("mediaPlayer","Exception9");
				}
				try {
					mediaPlayer.release();
				} catch (Exception e2) {
					Log.i("mediaPlayer","Exception10");
				}
				mediaPlayer = null;
				try {
					mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(URL));
				} catch (Exception ee) {
					Log.i("mediaPlayer","Exception11");
				}
			}

			// Completion releases the player but leaves the field pointing at it; the next
			// request's stop call then throws and is caught.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					Log.i("mediaPlayer","onCompletion  NoticeVoiceService\ufffd\ufffd\ufffd\u017d\ufffd\ufffd\ufffd");
					Intent complete=new Intent();
					complete.putExtra("VoiceIdentityID",IdentityID);
					complete.putExtra("VoiceURL",URL);
					complete.setAction("NoticeVoiceService_End");
					sendBroadcast(complete);//广播结束
					try {
						mediaPlayer.release();
					} catch (Exception e) {
						Log.i("mediaPlayer","Exception12");
					}
				}
			});

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.i("mediaPlayer","OnPrepared\u05fc\ufffd\ufffd\ufffd\u00f2\ufffd\ufffd\ufffd");
					Intent start=new Intent();
					start.setAction("NoticeVoiceService_Start");
					sendBroadcast(start);//广播开始
				}

			});
			mediaPlayer.start();
		} catch (Exception e) {
			Log.i("mediaPlayer","Exception1");
			Intent complete=new Intent();
			complete.putExtra("VoiceIdentityID",IdentityID);
			complete.putExtra("VoiceURL",URL);
			complete.setAction("NoticeVoiceService_End");
			sendBroadcast(complete);//广播结束
		}

	}

	@Override
	public void onDestroy() {
		// Only cleanup; no end broadcast is sent when the service is destroyed mid-playback.
		if(mediaPlayer != null){
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
			}
			try {
				mediaPlayer.release();
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service; binding is not supported.
		return null;
	}

	class AsyncTaskDownLoadVoice extends AsyncTask<String,Integer,String>{

		/**
		 * Copied when the task is constructed, so a later request that changes IdentityID or URL
		 * does not redirect this download or its failure broadcast.
		 */
		private final String voiceIdentityID = IdentityID;
		private final String voiceURL = URL;

		@Override
		protected String doInBackground(String... arg0) {

			// No background work; the download is started from onPostExecute on the main thread.
			return "";
		}


		@Override
		protected void onPostExecute(String result) {

			// The target path comes from the stored DeviceID, which is -1 when unset, together
			// with the voice identity.
			String voiceName = new ToolsClass().getVoiceFilePath(""+globalVariablesp.getInt("DeviceID", -1), voiceIdentityID);
			Log.i("FinalHttp", "\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd,"+voiceName);
			FinalHttp finalHttp = new FinalHttp();
			try{
				finalHttp.download(voiceURL, voiceName, new AjaxCallBack<File>() {

					@Override
					public void onStart() {
						Log.i("FinalHttp", "\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd,"+voiceName);
						super.onStart();
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(File t) {
						Log.i("FinalHttp", "\ufffd\u0279\ufffd\ufffd\ufffd\ufffd\ufffd,"+voiceName);
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						// Only a failed download broadcasts the end; success does nothing beyond
						// logging.
						Log.i("FinalHttp", "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd,"+voiceName);
						Intent complete=new Intent();
						complete.putExtra("VoiceIdentityID",voiceIdentityID);
						complete.putExtra("VoiceURL",voiceURL);
						complete.setAction("NoticeVoiceService_End");
						sendBroadcast(complete);//广播结束
						super.onFailure(t, errorNo, strMsg);
					}
				});
			}catch(Exception e){

			}
		}

	}
}
