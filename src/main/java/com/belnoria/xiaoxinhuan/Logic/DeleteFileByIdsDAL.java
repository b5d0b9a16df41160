/*
 * Sends a delete-files request to the Files/DeleteFileByIds endpoint in two ways. The synchronous
 * DeleteFileByIds posts a DeleteFileByIdsModel on the calling thread and keeps the reply for the
 * no-argument returnState. The asynchronous deleteFileByIds posts a DeleteFileByIdsRequestModel
 * from an AsyncTask. It then shows a success, failure or network-error toast on the UI thread and
 * hands the raw reply to the listener registered through setOnDeleteFileByIdsListener.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.DeleteFileByIdsModel;
import com.belnoria.xiaoxinhuan.Model.DeleteFileByIdsRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;
import java.util.concurrent.Executors;

public class DeleteFileByIdsDAL {
	/**
	 * Only the async path uses this, to build toasts and look up message strings.
	 */
	private Context context;
	/**
	 * This is read in onPostExecute, so a listener set after a task finishes is not called for
	 * that task.
	 */
	private DeleteFileByIdsListener mDeleteFileByIdsListener;
	private AsyncDeleteFileByIds asyncDeleteFileByIds;
	private Gson gson;

	public interface DeleteFileByIdsListener {
		void onDeleteFileByIdsListener(String result);
	}

	public DeleteFileByIdsDAL(Context mcContext) {
		context = mcContext;
	}

	/**
	 * Reply from the last synchronous call that got one: null before any call, and left unchanged
	 * when a post throws.
	 */
	private String resultString = null;

	public String DeleteFileByIds ( DeleteFileByIdsModel deleteFileByIdsModel ) {
		// The Gson is rebuilt on each call. java.sql.Date fields go through SQLDateSerializer, and
		// the LONG style applies to Gson's default date handling.
		this.gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG)
				.create();
		Log.i("HttpURLConnection", "DeleteFileByIds:Json="
				+ gson.toJson(deleteFileByIdsModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Files/DeleteFileByIds", gson.toJson(deleteFileByIdsModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "DeleteFileByIds:result="
					+ this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is the same sentinel that onPostExecute tests, so both paths report a failed post
		// with one string.
		return "NetworkError";
	}

	/**
	 * Parses the stored field, so the result reflects only the last synchronous DeleteFileByIds
	 * call and never the async one.
	 */
	public int returnState(){
		ResolveData resolveData=new ResolveData();
		return resolveData.returnState(this.resultString);
	}

	/**
	 * Writes a java.sql.Date as its toString text, in yyyy-mm-dd form, instead of Gson's default
	 * form.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date arg0, Type arg1,
									 JsonSerializationContext arg2) {
			return new JsonPrimitive(arg0.toString());
		}

	}

	public void deleteFileByIds(
			DeleteFileByIdsRequestModel deleteFileByIdsRequestModel) {
		asyncDeleteFileByIds = new AsyncDeleteFileByIds();
		// Must be called on the main thread, as AsyncTask requires. The fresh cached pool keeps
		// the task from waiting behind other AsyncTasks on the default serial executor.
		asyncDeleteFileByIds.executeOnExecutor(Executors.newCachedThreadPool(),
				deleteFileByIdsRequestModel);
	}

	private class AsyncDeleteFileByIds extends
			AsyncTask<DeleteFileByIdsRequestModel, Integer, String> {

		@Override
		protected String doInBackground(DeleteFileByIdsRequestModel... params) {
			String result;
			// This plain Gson lacks SQLDateSerializer, so date fields here get Gson's default
			// form.
			Gson gson = new Gson();
			Log.i("HttpURLConnection", "DeleteFileByIds=" + gson.toJson(params[0]));
			HttpURLConnectionJson httpURLConnectionJson = new HttpURLConnectionJson(
					"Files/DeleteFileByIds", gson.toJson(params[0]));
			// The reply is returned to onPostExecute and is not stored in resultString.
			result = httpURLConnectionJson.doPost();
			Log.i("HttpURLConnection", "result=" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			int state;
			if (!result.equals("NetworkError")) {
				state = returnState(result);
				// Only Constant.State_0 gives the success toast; every other parsed state gives
				// the failure toast.
				if (state == Constant.State_0) {
					Toast.makeText(
							context,
							context.getString(R.string.Messages_DeleteSuccess),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getString(R.string.Messages_DeleteFailure),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
			// The listener is called after the toast with the raw reply, including "NetworkError",
			// so it must do its own checks.
			if (null != mDeleteFileByIdsListener)
				mDeleteFileByIdsListener.onDeleteFileByIdsListener(result);
			super.onPostExecute(result);
		}
	}

	public int returnState(String result) {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(result);
	}

	public void setOnDeleteFileByIdsListener(
			DeleteFileByIdsListener deleteFileByIdsListener) {
		mDeleteFileByIdsListener = deleteFileByIdsListener;
	}

}
