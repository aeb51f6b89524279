/*
 * Static bridge that Lua scripts call into for platform login, payment, sharing, device info and
 * UI helpers, and that calls back into Lua. Requests arrive as JSON strings in callPlatformFunc
 * and are dispatched on the UI thread to PlatformSDK or to the local Facebook and Google helpers.
 * Results travel back through pushPlatformFunc, which invokes the Lua function registered with
 * setPlatfromListener on the GL thread. All methods share the Cocos2dxActivity held in mContext,
 * and most of them do nothing when it is null.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.loopj.android.http.HttpGet;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import vn.playpark.sabac.R;

public class LuaJavaBridge {

	private static String TAG ="Legend";

	/**
	 * Captured once when the class is first loaded and never reassigned here, so AppActivity must
	 * already hold its context by then; if it was null, every guarded method stays a no-op.
	 */
	private static Cocos2dxActivity mContext = (Cocos2dxActivity) AppActivity.getContext();

	private static Activity mActivity = null;
	/**
	 * Lua function handle used by pushPlatformFunc; it is 0 until setPlatfromListener is called.
	 */
	private static int platformListener = 0;

    public static void callPlatformFunc(String dict) {
        if (mContext != null) {
            try{
                // Parsing happens on the calling thread; malformed JSON or a missing func key
                // throws JSONException, which is printed below, and nothing is dispatched.
                final JSONObject jsonObject = new JSONObject(dict);
                Log.d(TAG,dict);
                final String func = jsonObject.getString("func");
                mContext.runOnUiThread(new Runnable() {
        				@Override
        				public void run() {
        					// Unknown func values fall through every branch and are silently
        					// ignored.
        					if(func.equals("login")){
                               PlatformSDK.loginSDK(mContext);
                            }else if(func.equals("logout")){
                                PlatformSDK.logoutSDK(mContext);
                            }else if(func.equals("pay")){
                                // optString and optInt fall back to an empty string and 0 when
                                // order or number is missing, so the payment call is still made.
                                final String order = jsonObject.optString("order");
                                final int number = jsonObject.optInt("number");
                                PlatformSDK.payForVcoin(mContext,order,number);
                            }else if(func.equals("submitExtendData")){
                                // All five role fields are mandatory here; if any is missing,
                                // getString throws and submitExtendData is not called.
                                try {
                                    final String roleId = jsonObject.getString("roleId");
                                    final String roleName = jsonObject.getString("roleName");
                                    final String roleLevel = jsonObject.getString("roleLevel");
                                    final String zoneId = jsonObject.getString("zoneId");
                                    final String zoneName = jsonObject.getString("zoneName");
                                    PlatformSDK.submitExtendData(mContext,roleId,roleName,roleLevel,zoneId,zoneName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else if(func.equals("firstCharge")){
                                int isCharge = jsonObject.optInt("isCharge");
                                PlatformSDK.firstCharge(mContext,isCharge);
                            }else if(func.equals("showExit")){
                                PlatformSDK.showExit(mContext,true);
                            }else if (func.equals("showToolBar") || func.equals("hideToolBar")){
                                // ignored
                            }else if(func.equals("bindfacebook")){
                                LuaJavaBridge.fb_login();
                            }else if(func.equals("bindgoogle")){
                                LuaJavaBridge.google_login();
                            }else if(func.equals("checkbind")){
                                LuaJavaBridge.checkbind();
                            }
        				}
                });
            }catch (JSONException e) {
                e.printStackTrace();
            }
    	}
    }

    public static void setCustomDialog(){
    	YileUtil.setCustomDialog();
    }

    public static void setPlatfromListener(int listener) {
		platformListener = listener;
    }

    public static void pushPlatformFunc(final String dict) {
        if (mContext != null) {
			// Lua callbacks must run on the GL thread, so the string is queued there rather than
			// passed from the UI or network thread that produced it.
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(platformListener, dict);
				}
			});
        }
    }

	public static void openURL(final String url) {
		if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	Intent intent = new Intent();
                	// The page opens in MyWebViewActivity, which receives the address in the url
                	// extra.
                	intent.setClass(mContext, MyWebViewActivity.class);
        	        intent.putExtra("url", url);
        	        mContext.startActivity(intent);
                }
            });
		}
	}

	public static void showToast(final String msg, final int delay){
		if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	// delay picks the toast length against a threshold of 3: a delay of 2 gives
                	// LENGTH_SHORT, while 3 or more gives LENGTH_LONG.
                	if(delay< 3){
                		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                	}else {
                		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                	}
                }
            });
		}
	}

	/**
	 * Maps a config key to a string; unknown keys and a null mContext both yield an empty string.
	 */
	public static String getConfigString(String key){
		String val = "";
		if (mContext == null) {
			val = "";
		} else if(key.equals("system_code")){
			val = YileUtil.getUUID(mContext);
		}else if(key.equals("system_name")){
			val = YileUtil.getSystemName();
		} else if (key.equals("platform_name")) {
			val = mContext.getString(R.string.platform_name);
		} else if (key.equals("platform_tag")) {
			val = mContext.getString(R.string.platform_tag);
		} else if (key.equals("platform_id")) {
			val = mContext.getString(R.string.platform_id);
		} else if (key.equals("app_sku")) {
			val = mContext.getString(R.string.app_sku);
		} else if (key.equals("update_url")) {
			val = mContext.getString(R.string.userlogin_url);
		} else if (key.equals("version_name")) {
			val = UpdateActivity.versionName;
		} else if (key.equals("version_code")) {
			// Concatenating with an empty string turns the numeric version code into text.
			val = UpdateActivity.versionCode + "";
		} else if (key.equals("assets_code")) {
			val = UpdateActivity.assetsCode;
		} else if (key.equals("device_size")) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int winW = dm.widthPixels;
			int winH = dm.heightPixels;
			// Sent as width|height in pixels, e.g. 1080|1920.
			val = winW + "|" + winH;
		}
		return val;
	}

	/**
	 * Returns 0 for no usable network, 1 for a connected non-Wi-Fi network, and 2 when Wi-Fi is
	 * enabled and is the active network type; a null ConnectivityManager also gives 0.
	 */
	public static int getNetState(){
		int state = 0;
		ConnectivityManager netManager = (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (netManager != null) {
			try{
				boolean netState = netManager.getActiveNetworkInfo().isAvailable();
				if (!netState) {
					return state;
				}
			}catch (Exception ex){
				return state;
			}
			WifiManager wifiManager = (WifiManager) Cocos2dxActivity.getContext().getSystemService(Context.WIFI_SERVICE);
			if(wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED && netManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI){
				state =2;
			}else{
				state =1;
			}
		}
		return state;
	}

	public static void showActivityIndicator(String title, String message){
		if(mContext != null) {
			YileUtil.showActivityIndicator(mContext,"");
		}
	}

	public static void hideActivityIndicator(){
		if(mContext != null) {
			YileUtil.hideActivityIndicator(mContext);
		}
	}

	public static String getVoicePath(){
		String savePath = "";
		try {
			// Prefers mounted external storage, otherwise falls back to the app's private files
			// directory; an exception leaves the path empty.
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExist) {
				savePath = Environment.getExternalStorageDirectory().toString() + "/legend/voice";
			} else if (mContext != null) {
				savePath = mContext.getFilesDir().getAbsolutePath() + "/legend/voice";
			}
		} catch (Exception ex) {
		}
		return savePath;
	}
	public static void fb_invite(){
		String appLinkurl = "https://play.google.com/store/apps/details?id=vn.playpark.sabac";
		String previewImageurl= "http://m.gamesite.example/invite/FBInvite.jpg";
		// When the invite dialog cannot be shown, the call does nothing.
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(appLinkurl)
					.setPreviewImageUrl(previewImageurl)
					.build();
			AppInviteDialog.show(mContext, content);
		}
	}

	public static void fb_sharing(Bitmap image){
		SharePhoto photo = new SharePhoto.Builder()
				.setBitmap(image)
				.build();
		SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo)
				.build();
		// Wraps the single bitmap in a photo share and shows the Facebook share dialog over the
		// game activity.
		ShareDialog sharedialog = new ShareDialog(mContext);
		sharedialog.show(content);
	}

    public static void fb_login(){
		Intent intent = new Intent();
		// fb_login and google_login only launch their dedicated activities from mContext and
		// return immediately.
		intent.setClass(mContext, fb_loginActivity.class);
		mContext.startActivity(intent);
    }

    public static void google_login(){
        Intent intent = new Intent();
        intent.setClass(mContext, google_loginActivity.class);
        mContext.startActivity(intent);
    }

	/**
	 * Reports bind status to Lua as a message of the form onBind|facebook|google.
	 */
	public static void checkbind(){
        /*check FB is already login ?  */
	    if (AccessToken.getCurrentAccessToken()==null && YileUtil.getStringForKey(mContext,"googlelogin","").equals("")){
            // The guest id that LoginActivity stored under guestlogin is sent as the guest query
            // parameter.
            String url = "http://api.gameserver.example/index.php/dist/api/checkbind?guest=" + YileUtil.getStringForKey(mContext,"guestlogin","");
            // The HTTP call runs on its own thread so the caller is not blocked; non-200 responses
            // and any exception produce no callback at all.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpGet httpGet = new HttpGet(url);
                        HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
                        if (httpResponse.getStatusLine().getStatusCode()==200){
                            String result = EntityUtils.toString(httpResponse.getEntity());
                            Log.d(TAG,result);
                            JSONObject jsonObject = new JSONObject(result);
                            // Missing facebook or google fields become empty strings via
                            // optString, so the message always has three parts.
                            pushPlatformFunc("onBind|" + jsonObject.optString("facebook") + "|" + jsonObject.optString("google"));
                        }
                    }catch (Exception e){

                    }

                }
            }).start();
        }else{
            // The Facebook part is the string form of the current token, which may be null when
            // only Google is bound.
            pushPlatformFunc("onBind|" + AccessToken.getCurrentAccessToken() + "|" + YileUtil.getStringForKey(mContext,"googlelogin",""));
        }
    }
}
