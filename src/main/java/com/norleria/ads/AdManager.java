/*
 * Keeps a local cache of ads grouped by space, filled from a remote JSON service, and reports ad
 * events back to that service. The constructor restores the last saved JSON from shared
 * preferences and rebuilds the spaces from images already stored in a numbered update directory.
 * If that fails, the cache and preferences are wiped. update asks the service in the background
 * and compares the answer with the cached JSON. When it differs, images are copied or downloaded
 * into the next numbered directory, and the new data is swapped in on the main thread. getAds then
 * filters each space by its begin and end times.
 */
package com.norleria.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

	private static final String TAG = AdManager.class.getSimpleName();
	
	// interface listener
	public interface UpdateListener {
		/**
		 * Receives the code computed in fetchUpdate; it is called from onPostExecute, so it runs
		 * on the main thread after the background work ends.
		 */
		public void onUpdate(int result);
	}
	
	public interface ResourceCallback {
		/**
		 * Called by parseAds only for an ad whose image file is not yet in the output directory;
		 * it is expected to create outputFile, and the ad's space is emptied when the file still
		 * does not exist afterwards.
		 */
		public void onResource(String url, File outputFile);
	}
		
	private Context context;
	
	private String baseUrl;
	private String appId;
	
	private File cacheDir;
	
	private SharedPreferences prefs = null;
	
	// debug parameters
	private boolean testMode = false;
	
	// call parameters
	private String device;
	/**
	 * Sent to the service as the "d" and "r" query parameters on each update call.
	 */
	private String density;
	
	// cached data
	private JSONObject adsData = null;
	
	/**
	 * Update counters name subdirectories of cacheDir: currentUpdate holds the images of adsData,
	 * and previousUpdate the set before it, which the next successful update deletes; 0 means no
	 * data has been loaded.
	 */
	private long currentUpdate	= 0;
	private long previousUpdate	= 0;
	
	/**
	 * Maps a space id to its parsed ads; an update replaces the whole map at once rather than
	 * editing it.
	 */
	private Map<String, List<Ad>> spaces = null;
	
	public AdManager(Context context, String baseUrl, String appId, int deviceType, int resolution) {
		
		this.context = context;
		
		// Ensures a trailing slash so that service names can be appended directly; a base ending
		// in "api" becomes "api/", and one already ending in "/" is left unchanged.
		this.baseUrl = baseUrl + (baseUrl.endsWith("/") ? "" : "/");
		this.appId = appId;
		
		// deviceType 1 maps to "t" and any other value to "s"; resolution 3 maps to "3x" and any
		// other value to "2x".
		this.device = deviceType == 1 ? "t" : "s";
		this.density = resolution == 3 ? "3x" : "2x";
		
		// Images of update n live in cacheDir/n, and each app id gets its own cache directory and
		// preference file.
		this.cacheDir = new File(context.getExternalFilesDir(null), "obads/" + appId);
		this.prefs = this.context.getSharedPreferences(appId + ".obads", Context.MODE_PRIVATE);
		
		// May delete the whole cache and clear the preferences when the saved data cannot be
		// rebuilt.
		this.loadState();
	}
	
	public void update(UpdateListener pListener) {
		this.fetchUpdate(pListener);
	}
	
	public List<Ad> getAds(String space) {
		return this.getAds(space, false);
	}
	
	/**
	 * With always false, an ad is kept only when begin <= now < end: one whose begin is after now,
	 * or whose end is now or earlier, is skipped. With always true, every ad of the space is
	 * returned. The result is a new list each call, and an unknown space or no loaded data gives
	 * an empty list.
	 */
	public List<Ad> getAds(String space, boolean always) {
		List<Ad> ads = new ArrayList<Ad>();
		
		if(this.spaces != null) {
			List<Ad> spaceAds = this.spaces.get(space);
			Calendar now = Calendar.getInstance();
			
			if(spaceAds != null) for(Ad ad : spaceAds) {
				if(!always && (ad.getBegin().after(now) || !ad.getEnd().after(now))) continue;
				ads.add(ad);
			}
		}
		
		return ads;
	}
	
	public void trackClick(Ad ad) {
		this.trackEvent("click", ad);
	}
	
	public void trackShow(Ad ad) {
		this.trackEvent("show", ad);
	}
	
	// utilies functions

	private File getUpdateDir(long update) {
		// For example, update 3 maps to cacheDir/3.
		return new File(this.cacheDir, String.valueOf(update));
	}
	
	// persistence data	function
	
	private void loadState() {
		// Rebuilds the in-memory state from preferences, and falls back to an empty state with no
		// files when any step fails.
		this.adsData = null;
		this.spaces = null;
		
		this.currentUpdate = this.prefs.getLong("ads.currentUpdate", 0);
		this.previousUpdate = this.prefs.getLong("ads.previousUpdate", 0);
		
		// Only a positive counter means a snapshot was saved; the JSON text is read back from the
		// ads.data preference.
		if(this.currentUpdate > 0) try {
			this.adsData = new JSONObject(this.prefs.getString("ads.data", null));
		}
		catch(JSONException e) {
			Log.e(TAG, "Unexpected error occurred while load data: json data is corrupted!");
			e.printStackTrace();
		}
		
		if(this.adsData != null) try { 
			// No callback is passed, so nothing is downloaded: an ad whose image is missing from
			// the current directory empties its space, and the check below rejects that.
			this.spaces = parseAds(this.adsData, getUpdateDir(this.currentUpdate), true, null); }
		catch(JSONException e) {
			Log.e(TAG, "Unexpected error occurred while parsing loaded data!");
			e.printStackTrace();
		}
	
		if(this.spaces != null) {
			// A single empty space discards the whole snapshot, so data and images are never
			// partly restored.
			boolean correct = true;
			for(Entry<String, List<Ad>> entry : this.spaces.entrySet()) {
				if(entry.getValue() == null || entry.getValue().isEmpty()) {
					Log.e(TAG, "Ad space [" + entry.getKey() +"] not correctly loaded!");
					correct = false;
				}
			}
			
			if(!correct) {
				this.adsData = null;
				this.spaces = null;
			}
		}
		
		// if not correctly loaded reset all data
		if(this.adsData == null) {
			// cleanup all cache
			FileUtils.deleteRecursive(this.cacheDir);
			
			// With the counters at zero, the next update fills directory 1.
			this.currentUpdate	= 0;
			this.previousUpdate	= 0;
			
			// reset all preferences
			this.prefs.edit().clear().commit();
		}
	}
	
	private void saveState() {
		Editor editor = this.prefs.edit();
		// Requires adsData to be non-null; it is called only after a successful update. commit
		// writes synchronously.
		editor.putString("ads.data", this.adsData.toString());
		editor.putLong("ads.currentUpdate", this.currentUpdate);
		editor.putLong("ads.previousUpdate", this.previousUpdate);
		editor.commit();
	}
	
	// asynchronous fetch
	
	private void fetchUpdate(final UpdateListener listener) {
		
		new AsyncTask<Void, Void, Object[]>() {

			@Override
			protected Object[] doInBackground(Void... params) {
		
				// result parameters
				int 					result		= -1;	// -1: error, 0: not changed, 1: new update, 2: new update with fail
				Map<String, List<Ad>>	adDataSpaces		= null;	// source spaces to display
				
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("app"	, appId);
				parameters.put("d"		, device);	
				parameters.put("r"		, density);
				
				// call remote services
				JSONObject remoteData = callService("ads", parameters); 

				if(remoteData != null) {
					// check if contents has changed
					if(adsData != null && isSameAds(adsData, remoteData)) {
						
						// Unchanged: nothing is downloaded and no directory or counter is touched.
						result = 0;		// ads same of current
					}
					else {
						// For example, with currentUpdate 3, images are taken from cacheDir/3 into
						// cacheDir/4; the counters advance only later, in onPostExecute.
						long next = currentUpdate + 1;
						
						final File updateDir 	= getUpdateDir(currentUpdate);		// current update dir
						File newUpdateDir		= getUpdateDir(next);				// next update dir
						
						try {
							// A directory left by an update that never ended is removed first, so
							// mkdirs can create it again. Should mkdirs still fail, the update is
							// skipped and result stays -1.
							FileUtils.deleteRecursive(newUpdateDir);
							if(newUpdateDir.mkdirs()) {
								
								Log.d(TAG, "Created destination directory [" + newUpdateDir + "]");
								
								// retrive spaces and contents
								adDataSpaces = parseAds(remoteData, newUpdateDir, true, new ResourceCallback() {
								
									@Override
									public void onResource(String url, File outputFile) {
									
										// Images are matched by file name only, so an image whose
										// name did not change is copied from the current directory
										// instead of downloaded again.
										File previousImage = new File(updateDir, outputFile.getName());
										boolean success = false;
										
										try {
											// can find on existing resources resource copy it on new update (reduce download data)
											if(previousImage.exists() && previousImage.isFile()) {
												FileUtils.copy(previousImage, outputFile);
												success = true;
											}
										} catch (IOException e) {
											Log.e(TAG, "Unexpected error while coping resource image [" + previousImage.getAbsolutePath() +"]. Try download.");
										}
										
										// A download is tried when no copy existed or the copy
										// threw; a failed download leaves no file behind, so
										// parseAds drops the ad's space.
										if(!success && !downloadFile(url, outputFile)) {
											Log.e(TAG, "Download of resource image [" + previousImage.getAbsolutePath() +"] failed!");
										}
									}
								});
								
								// Stays 1 unless some space came back empty below.
								result = 1;
								
								// remove ad spaces without ads
								List<String> toRemove = new ArrayList<String>();
								// Removal goes through the iterator so that the map can change
								// while it is being walked.
								for(Iterator<Entry<String, List<Ad>>> it = adDataSpaces.entrySet().iterator(); it.hasNext();) {
									Entry<String, List<Ad>> entry = it.next();
									
									if(entry.getValue().size() == 0) {
										result = 2;
										toRemove.add(entry.getKey());
										it.remove();
									}
								}
								
								// The stored JSON is trimmed to the kept spaces, so that
								// loadState, which rejects any empty space, can rebuild it later,
								// and the next fetch sees a difference and tries the dropped
								// spaces again.
								if(!toRemove.isEmpty()) {
									
									// remove unavailable ads on jsondata
	 								JSONArray spaces = remoteData.optJSONArray("spaces");
									
									if(spaces != null) {
										JSONArray newSpaces = new JSONArray();
										for(int j = 0; j < spaces.length(); j++) {
											JSONObject space = spaces.getJSONObject(j);
											
											// copy space not bloccked
											if(!toRemove.contains(space.getString("id"))) newSpaces.put(space);
										}
										remoteData.put("spaces", newSpaces);
									}
								}
							}
						} catch (JSONException e) {
							Log.e(TAG, "An error occurred while updating: json result is corrupted!");
							e.printStackTrace();
							// Removes the partly filled directory; the counters have not been
							// advanced yet.
							FileUtils.deleteRecursive(newUpdateDir);
						}
					}
				}
				
				// The code, the raw JSON and the parsed spaces are handed to onPostExecute, which
				// applies them on the main thread.
				return new Object[] { result, remoteData, adDataSpaces };
			}

			@Override
			protected void onPostExecute(Object[] result) {
				if(result != null) {
					int resultCode = (Integer)result[0];
					
					// Only codes 1 and 2 change state; on 0 or -1 the current data and directories
					// stay as they are.
					if(resultCode == 1 || resultCode == 2) {
						JSONObject data = (JSONObject)result[1];
						Map<String, List<Ad>> spaces = (Map<String, List<Ad>>)result[2];
						
						// apply data update
						adsData = data;
						AdManager.this.spaces = spaces;
						
						// cleanup old update directories
						FileUtils.deleteRecursive(getUpdateDir(previousUpdate));
						
						// move current to previous
						previousUpdate = currentUpdate;
						currentUpdate++;
						
						// persistence current state
						saveState();
					}
					// apply result to caller
					listener.onUpdate(resultCode);
				}
			}			
		}.execute();
	}
	
	/**
	 * Reports an event in the background; the outcome is only logged and nothing is retried.
	 */
	private void trackEvent(final String event, final Ad ad) {
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {

				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("event"	, event);
				parameters.put("app"	, appId);
				parameters.put("space"	, ad.getSpace());
				parameters.put("ad"	, String.valueOf(ad.getId()));
				parameters.put("ver"	, String.valueOf(ad.getImageVersion()));
				parameters.put("os"	, "Android");
				parameters.put("test"	, testMode ? "1" : "0");		
				
				return callService("ads/track", parameters); 
			}

			@Override
			protected void onPostExecute(JSONObject param) {
				// Counted as success only when the service replies with JSON whose "success" field
				// is true.
				if(param != null && param.optBoolean("success", false)) {
					if(testMode) Log.d(TAG, "trackEvent(" + event + "): success");
				}
				else Log.w(TAG, "trackEvent(" + event + "): fail");	
			}
			
		}.execute();
	}
	
	/**
	 * Compares the spaces and ads position by position, so the same content in another order
	 * counts as a change. Fields are compared as strings, and any missing key or wrong type
	 * returns false, which makes the caller treat the data as new.
	 */
	private boolean isSameAds(JSONObject x, JSONObject y) {
		
		try {
			JSONArray xSpace = x.getJSONArray("spaces");
			JSONArray ySpace = y.getJSONArray("spaces");
			
			// check size ad spaces
			if(xSpace.length() != ySpace.length()) return false;
			
			// for each spaces
			for(int i = 0; i < xSpace.length(); i++) {
				JSONObject xObj = xSpace.getJSONObject(i);
				JSONObject yObj = ySpace.getJSONObject(i);
				
				// check if ad space has same id
				if(!xObj.getString("id").equals(yObj.getString("id"))) return false;
				
				JSONArray xObjAds = xObj.getJSONArray("ads");
				JSONArray yObjAds = yObj.getJSONArray("ads");

				// check if ads are same cardinality
				if(xObjAds.length() != yObjAds.length()) return false;
				
				for(int j = 0; j < xObjAds.length(); j++) {
					JSONObject xAd = xObjAds.getJSONObject(j);
					JSONObject yAd = yObjAds.getJSONObject(j);
										
					// check if ad has same data 
					boolean cmp = xAd.getString("id").equals(yAd.getString("id"))
								&& xAd.getString("imageUrl").equals(yAd.getString("imageUrl"))
								&& xAd.getString("imageVer").equals(yAd.getString("imageVer"))
								&& xAd.getString("landingUrl").equals(yAd.getString("landingUrl"))
								&& xAd.getString("duration").equals(yAd.getString("duration"))
								&& xAd.getString("begin").equals(yAd.getString("begin"))
								&& xAd.getString("end").equals(yAd.getString("end"));
					
					// if not match stop and return
					if(!cmp) return false; 
				}
			}
		} catch(JSONException e) { return false; }
		return true;
	}
	
	/**
	 * Builds the space map from the JSON. Each ad's image file is looked up in outputDir, and the
	 * callback is asked for it when missing. A missing image or a bad date clears that space's
	 * list and stops its loop, and createEmpty decides whether such an empty space is still added.
	 * A missing JSON key throws to the caller.
	 */
	private Map<String, List<Ad>> parseAds(JSONObject data, File outputDir, boolean createEmpty, ResourceCallback callback) throws JSONException {
		
		Map<String, List<Ad>> spaces = new HashMap<String, List<Ad>>();
		
		Log.d(TAG, "Parse json data: " + data.toString());
		JSONArray spaceArray = data.optJSONArray("spaces");
		
		if(spaceArray != null) {
			// Dates are twelve digits: year, month, day, hour and minute, read in the default time
			// zone.
			DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
			
			Log.d(TAG, "Parse spaces");
			for(int i = 0; i < spaceArray.length(); i++) {
				JSONObject spaceObj = spaceArray.getJSONObject(i);
				String name = spaceObj.getString("id");
				
				JSONArray adList = spaceObj.getJSONArray("ads");
				
				Log.d(TAG, "Parse space " + name);
				List<Ad> ads = new ArrayList<Ad>(); 
				for(int j = 0; j < adList.length(); j++) {
					JSONObject adObj = adList.getJSONObject(j);
	
					Log.d(TAG, "Parse advice at index " + j);
					long adId = adObj.getLong("id");
					String adUrl = adObj.getString("imageUrl");
					int adVer = adObj.getInt("imageVer");
					String landingUrl = adObj.getString("landingUrl");
					int duration = adObj.getInt("duration");
					
					String begin = adObj.getString("begin");
					String end = adObj.getString("end");
					
					// retrive ad image
					String filename = adUrl.substring(adUrl.lastIndexOf('/') + 1);
					
					File output = new File(outputDir, filename);
					
					// retrive resource on callback
					if((!output.exists() || !output.isFile()) && callback != null) callback.onResource(adUrl, output);
					
					if(!output.exists() || !output.isFile()) {
						Log.e(TAG, "Image not retrieved! Ad space [" + name +"] has been skipped!");
						ads.clear();
						break;
					}
					
					// set ad time
					Calendar cBegin = Calendar.getInstance();
					Calendar cEnd = Calendar.getInstance();
					try {
						cBegin.setTime(df.parse(begin));
						cEnd.setTime(df.parse(end));
					} catch (ParseException e) {
						Log.e(TAG, "Incorrect date format! Ad space [" + name +"] has been skipped!");
						e.printStackTrace();
						ads.clear();
						break;
					}
					
					ads.add(new Ad(adId, name, Uri.fromFile(output), adVer, landingUrl, duration, cBegin, cEnd));
				}
				
				// put ad only with valid size
				if(createEmpty || ads.size() > 0) spaces.put(name, ads);
			}
		}
		
		return spaces;
	}
	
	/**
	 * Performs a GET on baseUrl plus serviceName with URL-encoded parameters, and returns the
	 * parsed JSON body, or null on any URL, I/O or JSON failure.
	 */
	private JSONObject callService(final String serviceName, Map<String, String> paramsMap) {
		JSONObject result = null;
		InputStream in = null;
		
		try {
			// process parameteres
			StringBuilder params = new StringBuilder();
			for(Entry<String, String> entry : paramsMap.entrySet()) {
				if(params.length() > 0) params.append('&');
				params.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));	
			}
			
			// For example, "ads/track" with event=click gives baseUrl +
			// "ads/track?event=click&..."; parameter order follows the HashMap and is not fixed.
			URL url = new URL(baseUrl + serviceName + "?" + params);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				
			conn.setRequestMethod("GET");
			// Both the connect and read timeouts are 10 seconds, so a stalled server ends in an
			// IOException and a null result.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(false);
	 
			int response = conn.getResponseCode();
			
			Log.d(TAG, "response code = " + response);
			Log.v(TAG, "response message = " + conn.getResponseMessage());
			
			// The whole body is buffered in memory before parsing.
			ByteArrayOutputStream resultString = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int r = 0;
			in = conn.getInputStream();
			while((r = in.read(buffer)) >= 0) resultString.write(buffer, 0, r);
			in.close();
			// Decoded once, whole, so that no character is split between two reads.
			result = new JSONObject(resultString.toString());
			Log.v(TAG, "Call to service '" + serviceName + "' completed.");
		}
		catch(MalformedURLException e) {
			Log.e(TAG, "Unexpected error!");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "Occurs error connection!");
			e.printStackTrace();
		} catch (JSONException e) {
			Log.e(TAG, "JSON data corrupted!");
			e.printStackTrace();
		}
		finally {
			if(in != null) try { in.close(); } catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns true only when the whole response body was written to output. The output file is
	 * opened before connecting, and removed when the download fails.
	 */
	private boolean downloadFile(String sourceAddress, File output) {
		// Stays false unless every step succeeds; the finally block relies on it to delete the
		// output.
		boolean result = false;
		long total = 0;
		
		OutputStream out = null;
		InputStream in = null;
		try {
			out = new FileOutputStream(output);
			
			URL url = new URL(sourceAddress);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(false);
	 
			int response = conn.getResponseCode();
			
			Log.d(TAG, "response code = " + response);
			Log.v(TAG, "response message = " + conn.getResponseMessage());
			
			byte[] buffer = new byte[4096];
			int r = 0;
			
			// The content length is only logged and is not checked against the bytes received.
			long size = conn.getContentLength();
			
			Log.v(TAG, "Downloading file lenght = " + size);
			
			in = conn.getInputStream();
			while((r = in.read(buffer)) >= 0) {
				out.write(buffer, 0, r);
				total += r;
			}
			in.close();
			out.flush();
			out.close();
			// Cleared after a normal close so that the finally block does not close it again.
			out = null;
			
			result = true;
			
			Log.v(TAG, "Resource '" + sourceAddress + "' download complete.");
		}
		catch(MalformedURLException e) {
			Log.e(TAG, "Unexpected error!");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "Occurs error during download!");
			e.printStackTrace();
		}
		finally {
			if(in != null) try { in.close(); } catch (IOException e) {
				e.printStackTrace();
			}
			if(out != null) try { out.close(); } catch (IOException e) {
				Log.w(TAG, "Occurs error on close destination file");
				e.printStackTrace();			
			}
			// Removing a partial file makes parseAds see the image as missing and skip the space.
			if(!result) output.delete();
		}
		
		Log.v(TAG, "Downloaded file lenght = " + total);
		
		return result;
	}
}
