/*
 * Runs before the game screen to bring the installed client and its downloadable assets up to
 * date. startGameUpdate sends version and device data to the server, and the JSON reply decides
 * what happens next: startDownNewClient, checkAssetsUpdate or enterToGame. checkAssetsUpdate fills
 * the static updateList and updateMd5 maps and the fileSize total. startDownNewAssets then fetches
 * one queued file per call and chains itself until the queue is empty, after which
 * checkUnZipPackage extracts any downloaded archives, stores the new asset version and starts
 * AppActivity. All of this shares static state, and sActivity must be set in onCreate before any
 * helper runs.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.playpark.sabac.R;

public class UpdateActivity extends Activity {
    private static final String TAG = "Legend";
    /**
     * The running instance, set in onCreate and cleared by finishInstance; every helper uses it as
     * context and for runOnUiThread.
     */
    private static Activity sActivity = null;
    /**
     * Download queue keyed by assetUrl + filename, with the server's byte size as text; whatever
     * is left here has not been saved yet.
     */
    private static Map<String,String> updateList= new HashMap<String,String>();
    /**
     * Expected md5 text per queued URL; the digest of a downloaded body must be contained in it or
     * the file is rejected.
     */
    private static Map<String,String> updateMd5= new HashMap<String,String>();
    private static String updateUrl = "";
    private static String assetUrl = "";
    /**
     * Sum of the sizes of all queued files, added up in checkAssetsUpdate; used as the divisor for
     * download progress and for the size shown in the confirm dialog.
     */
    private static int fileSize = 0; //字节数
    /**
     * Bytes of files already written to disk, added only after a successful write.
     */
    private static int currentSize = 0; //字节数
    /**
     * Asset version reported by the server; persisted under "android-assets-version" once every
     * file is in place.
     */
    private static String targetAssets="";
    public static int versionCode = 0;
    public static String versionName = "";
    /**
     * "0" means no downloaded asset package is recorded, so the asset label shows the client
     * versionName instead.
     */
    public static String assetsCode = "0";
    private static String af_key = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Saved paths containing "libcocos2dlua.zip", extracted one at a time in list order after all
     * downloads finish.
     */
    private static List<String> unzipList = new ArrayList<String>();
    private AsyncHttpClient asyncClient = null;
    private TextView textGameVersion = null;
    private TextView textResVersion = null;
    private TextView textUpdateTip = null;
    private ProgressBar progressUpdate = null;
    private ImageView loginbg = null;
    /**
     * Set when the user accepts a download away from Wi-Fi, so a later rerun of checkAssetsUpdate
     * (after a failed file) starts downloading without asking again.
     */
    private boolean updateAlert = false;

    /**
     * Callers that follow this with System.exit end the whole process; enterToGame calls it alone
     * so that only this screen closes.
     */
    public static void finishInstance(){
        if(sActivity != null){
            sActivity.finish();
            sActivity = null;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Assigned before any helper runs, because every helper reads the static reference instead
        // of this.
        sActivity = this;

        AppsFlyerLib.getInstance().startTracking(sActivity.getApplication(), af_key);

        YileUtil.hideSystemUi(sActivity);
        asyncClient = new AsyncHttpClient();
        asyncClient.addHeader("Content-Type", "application/json");
        // Timeout of 5000 ms for the app-info request and the asset downloads.
        asyncClient.setTimeout(5000);
        try {
            // If the package lookup fails, versionName stays "" and versionCode 0, and those
            // values are sent to the server.
            PackageInfo info = sActivity.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With no network the layout is still shown, but the only dialog button exits the process,
        // so no update is ever attempted.
        if(!YileUtil.checkNetState(sActivity)){
            initViewContent();
            YileUtil.showMyAlert(sActivity,"Alert", "network error","exit",new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finishInstance();
                    System.exit(0);
                }
            },null,null);
        } else{
            // The views must exist before startGameUpdate, because its callbacks write to the tip
            // text and the progress bar.
            initViewContent();
            startGameUpdate();
        }
    }

    /**
     * Inflates the update layout, caches its widgets, then shows the versions through
     * updateVersionText.
     */
    private void initViewContent(){
        YileUtil.hideSystemUi(sActivity);
        setContentView(R.layout.update);
        progressUpdate = findViewById(R.id.update_progress);
        textUpdateTip = findViewById(R.id.update_tip);
        textGameVersion = findViewById(R.id.game_version);
        textResVersion = findViewById(R.id.resource_version);
        loginbg = findViewById(R.id.loginbg);
        updateVersionText();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a confirm dialog; "no" does nothing and "exit" ends the process.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            YileUtil.showMyAlert(sActivity,"Alert", "Do you want exit？","no",new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {}},"exit",new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finishInstance();
                    System.exit(0);
                }
            });
        }
        // Returns false for every key and never calls super.
        return false;
    }

    //进入游戏
    private void enterToGame(){
        // Posted to the UI thread because callers include HTTP callbacks and the unzip worker
        // thread. It sets the bar to 100, opens AppActivity with a fade, drops the background
        // bitmap and closes this screen.
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                textUpdateTip.setText("Checking game resources");
                setProgressValue(100);
                Intent intent = new Intent(sActivity,AppActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                loginbg.setImageBitmap(null);
                finishInstance();
            }
        });
    }

    //更新版本显示文本
    private void updateVersionText(){
        // Reloads the persisted asset version, defaulting to the current value, so the static
        // field and the labels match storage.
        assetsCode = YileUtil.getStringForKey(sActivity,"android-assets-version",assetsCode);
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textGameVersion.setText("Version:"+versionName);
                if("0".equals(assetsCode))//没有下载过资源包
                    textResVersion.setText("Assets:"+versionName);
                else
                    textResVersion.setText("Assets:"+assetsCode);
            }
        });
    }

    //设置进度条显示
    private void setProgressValue(final int value){
        // Posted to the UI thread so that any thread may report progress.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressUpdate.setProgress(value);
            }
        });
    }

    //开始整个更新过程
    private void startGameUpdate(){
        try {
            // The request carries sku, client name and code, stored asset version, OS release,
            // manufacturer, model, device id and platform values.
            String url = getString(R.string.userlogin_url) + "/appinfo";
            RequestParams params = new RequestParams();
            params.put("sku", getString(R.string.app_sku));
            params.put("clientVersion", versionName);
            params.put("clientCode", versionCode);
            params.put("assetVersion", assetsCode);
            params.put("deviceOs", Build.VERSION.RELEASE);
            params.put("deviceVender",  Build.MANUFACTURER);
            params.put("deviceId", YileUtil.getUUID(sActivity));
            params.put("deviceType", Build.MODEL);
            params.put("pid", getString(R.string.platform_id));
            params.put("ptg", getString(R.string.platform_tag));
            Log.d(TAG , "startGameUpdate");
            asyncClient.get(url, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject obResult) {
                    try {
                        // Only code 0 is read further; data may be absent, and then the static
                        // URLs keep their earlier values, which start empty.
                        if (obResult.getInt("code") == 0) {
                            JSONObject resource = null;
                            if (!obResult.isNull("data")) {
                                JSONObject objData = obResult.optJSONObject("data");
                                updateUrl = objData.optString("updateUrl"); //客户端包更新下载地址
                                assetUrl = objData.optString("assetUrl"); //资源包更新下载基础地址
                                resource = objData.optJSONObject("resources"); //资源包更新信息
                            }
                            // A client update takes priority even if resources are also sent; an
                            // asset update needs both assetUrl and a resources object; otherwise
                            // the game starts.
                            if (updateUrl.length() > 0) {
                                startDownNewClient(updateUrl);
                            } else if (assetUrl.length() > 0 && resource != null) {
                                checkAssetsUpdate(resource);
                            } else
                                enterToGame();
                        } else {
                            Toast.makeText(sActivity, obResult.getString("message"), Toast.LENGTH_LONG).show();
                            enterToGame();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(sActivity, "no update info", Toast.LENGTH_LONG).show();
                        enterToGame();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Toast.makeText(sActivity,"no update info",Toast.LENGTH_LONG).show();
                    enterToGame();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(sActivity,"no update info",Toast.LENGTH_LONG).show();
            enterToGame();
        }
    }
    //处理资源更新包信息
    private void checkAssetsUpdate(JSONObject resource){
        try {
            File file = new File(sActivity.getFilesDir().getAbsolutePath() + "/upd");
            String lastVersionName = YileUtil.getStringForKey(sActivity,"android-version-name","");
            // When the installed versionName differs from the one stored on the last run, upd is
            // wiped and recreated and the asset version reset to "0". For example, stored "1.0.2"
            // and installed "1.0.3" cause a wipe, so assets from another build are never reused.
            if(!versionName.equals(lastVersionName)){ //版本号不一样，删除旧包，重新下载
                if (!file.exists()) {
                    file.mkdirs();
                }else{
                    deleteFile(file);
                    file.mkdirs();
                }
                YileUtil.setStringForKey(sActivity,"android-assets-version","0");
                assetsCode="0";
            }
            // Written after the comparison, so the next start compares against this build.
            YileUtil.setStringForKey(sActivity,"android-version-name",versionName);
            targetAssets = resource.getString("assets_version");//获取最新资源版本
            // Only a server version string different from assetsCode causes work; an equal one
            // enters the game straight away.
            if(!targetAssets.equals(assetsCode)){
                // Absolute path to md5 for every file under upd, recursively; null if upd is not a
                // directory.
                Map<String,String> md5List = getDirMD5(file,true);//刷新当前文件路径下文件列表
                JSONArray jsonArray = resource.getJSONArray("md5list");//获取需要更新资源信息，字节数和MD5值
                //对比本地asset update.json文件更新信息
                try {
                    // A server entry whose md5 and filename both equal a bundled update.json entry
                    // is dropped, since the APK already holds that file. The break stops after the
                    // first match for each bundled entry.
                    InputStream is = sActivity.getAssets().open("update.json");
                    // The whole asset is read with one read call into a buffer sized by
                    // available().
                    if(is.available() > 0){
                        byte[] buffer = new byte[is.available()];
                        is.read(buffer);
                        is.close();
                        String result = new String(buffer);
                        JSONObject objData = new JSONObject(result);
                        JSONArray assetsArray = objData.optJSONArray("md5list");
                        for(int i=0;i<assetsArray.length();i++){
                            for(int j=0;j<jsonArray.length();j++)
                                if(assetsArray.getJSONObject(i).getString("md5").equals(jsonArray.getJSONObject(j).getString("md5"))){
                                    if(assetsArray.getJSONObject(i).getString("filename").equals(jsonArray.getJSONObject(j).getString("filename"))){
                                        jsonArray = YileUtil.jsonArrayRemove(jsonArray,j);
                                        break;
                                    }
                                }
                        }
                        Log.d(TAG,jsonArray.toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Each remaining entry is queued if upd holds no file at that name, or if the
                // stored md5 is not contained in the server md5. For example, a missing file of
                // size "2048" adds 2048 to fileSize.
                for(int i=0;i<jsonArray.length();i++){
                    boolean isExist = false;
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    String filename = jObject.getString("filename");
                    String md5 = jObject.getString("md5");
                    updateMd5.put(assetUrl + filename, md5);
                    if (md5List != null) {
                        Iterator entries = md5List.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            // Keys from getDirMD5 are built from the same upd File, so this path
                            // comparison lines up with them.
                            if(entry.getKey().toString().equals(new File(file, filename).getPath())){
                                isExist = true;
                                if(!md5.contains(entry.getValue().toString())){
                                    updateList.put(assetUrl + filename,jObject.getString("size"));
                                    fileSize += Integer.parseInt(jObject.getString("size"));
                                }
                            }
                        }
                    }
                    if(!isExist){
                        updateList.put(assetUrl + filename,jObject.getString("size"));
                        fileSize += Integer.parseInt(jObject.getString("size"));
                    }
                }
            }else {//已最新，直接进入
                Log.d(TAG,"当前已是最新资源");
                enterToGame();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            enterToGame();
            return;
        }
        // Downloads start at once on Wi-Fi or after earlier consent; otherwise a dialog shows the
        // total size, and its exit button ends the process.
        if(updateList.size() > 0) { //开启更新线程
            if (updateAlert || isWifiOpen())
            {
                textUpdateTip.setText("update to:"+targetAssets+"...");
                startDownNewAssets(resource);
            } else {
                String filetips = "down load:";
                // Below 1 MiB the size is shown in KB, otherwise in MB, rounded to two decimals:
                // 512000 bytes gives "500.0KB" and 1572864 gives "1.5MB".
                if(fileSize < 1024*1024){
                    float ksize = fileSize / 1024f;
                    ksize = (float)(Math.round(ksize*100))/100;
                    filetips += ksize + "KB for update？";
                }else{
                    float msize = fileSize / 1024f / 1024f;
                    msize = (float)(Math.round(msize*100))/100;
                    filetips += msize + "MB for update？";
                }
                YileUtil.showMyAlert(sActivity,"update to:"+targetAssets, filetips,"update",new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        updateAlert = true;
                        sActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                textUpdateTip.setText("update  to:"+targetAssets+"...");
                                startDownNewAssets(resource);
                            }
                        });
                    }},"exit",new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finishInstance();
                        System.exit(0);
                    }
                });
            }
        }else{//已更新到最新资源
            Log.d(TAG,"已更新到最新资源");
            YileUtil.setStringForKey(sActivity,"android-assets-version",targetAssets);
            assetsCode=targetAssets;
            enterToGame();
        }
    }
    //开始下载更新资源包
    private void startDownNewAssets(final JSONObject resource){
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                Iterator it = updateList.entrySet().iterator();
                final Map.Entry e = (Map.Entry)it.next();
                final String downurl = e.getKey().toString();
                DecimalFormat fnum = new DecimalFormat("##0.0");
                // The size is used only in the log line, in MB with one decimal.
                String size = fnum.format(Float.parseFloat(e.getValue().toString()) / 1024 / 1024); //MB
                Log.d(TAG,"downing:"+downurl.substring(downurl.lastIndexOf("/")+1)+"...file size:"+size+"MB...");
                // The ".*" pattern lets the binary handler accept any content type.
                String[] allowedContentTypes = new String[]{"image/png", ".*"};
                asyncClient.get(downurl,new BinaryHttpResponseHandler(allowedContentTypes){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        // If the body's md5 is not part of the expected text, the body goes to
                        // onFailure with a null error and nothing is written.
                        if(!updateMd5.get(downurl).contains(YileUtil.getMD5(new ByteArrayInputStream(binaryData)))){
                            onFailure(statusCode, headers, binaryData, null);
                            return;
                        }
                        BufferedOutputStream bos = null;
                        FileOutputStream fos = null;
                        File file = null;
                        try {
                            // The text after assetUrl becomes the relative path, so upd mirrors
                            // the server layout; filename "res/ui/a.png" is saved as
                            // filesDir/upd/res/ui/a.png.
                            String path = sActivity.getFilesDir().getAbsolutePath() + "/upd/" + downurl.split(assetUrl)[1];
                            Log.d(TAG,"path = " + path);
                            file = new File(path);
                            // An existing file is deleted and recreated; otherwise its parent
                            // folders are created first.
                            if (file.exists()) {
                                file.delete();
                            }else{
                                File filedirs = new File(path.substring(0,path.lastIndexOf("/")));
                                if(!filedirs.exists()) filedirs.mkdirs();
                            }
                            file.createNewFile();
                            fos = new FileOutputStream(file);
                            bos = new BufferedOutputStream(fos);
                            bos.write(binaryData);
                            // Counters and the queue change only after the write succeeds. If
                            // writing throws, the entry stays queued and a later call fetches it
                            // again.
                            currentSize += Integer.parseInt(e.getValue().toString());
                            updateList.remove(downurl);
                            if(path.indexOf("libcocos2dlua.zip")>=0)
                                unzipList.add(path);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            try {
                                if (bos != null) {
                                    bos.flush();
                                    bos.close();
                                }
                                if (fos != null) {
                                    fos.flush();
                                    fos.close();
                                }
                            } catch (IOException io) {
                                io.printStackTrace();
                            }
                            // Chaining runs in finally, after the streams close, so the next
                            // download starts whether or not this file was saved.
                            if(updateList.size() > 0 )
                                startDownNewAssets(resource);
                            else
                                checkUnZipPackage();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                        Log.d(TAG, "文件" + downurl.substring(downurl.lastIndexOf("/") + 1) + "下载失败");
                        sActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                textUpdateTip.setText("file:" + downurl.substring(downurl.lastIndexOf("/") + 1) + "download failed");
                            }
                        });
                        checkAssetsUpdate(resource);
                    }
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // Progress is mapped into the range 7 to 93: with fileSize 1000,
                        // currentSize 400 and bytesWritten 100, it is 0.5 × 86 + 7 = 50.
                        // enterToGame later sets 100.
                        setProgressValue((int) ((float) (currentSize + bytesWritten) / fileSize * 86.0F) + 7);
                    }
                });
            }
        });
    }
    //开始下载客户端
    private void startDownNewClient(final String url){
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                YileUtil.showMyAlert(sActivity,"Alert", "do you want to Update?","Yes",new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        sActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                Uri uri = Uri.parse(url);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            }
                        });
                    }},"Exit",new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finishInstance();
                        System.exit(0);
                    }
                });
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the system UI hiding each time the screen comes back.
        YileUtil.hideSystemUi(sActivity);
    }

    /**
     * True only when the Wi-Fi radio is enabled and the active network is of Wi-Fi type.
     */
    private boolean isWifiOpen(){
        ConnectivityManager connectivityManager = (ConnectivityManager)sActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            WifiManager wifiManager = (WifiManager)sActivity.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI){
                return true;
            }
        }
        return false;
    }

    /**
     * With no archives left, the target version is saved and the game starts. Otherwise a new
     * worker thread extracts the first archive into its own folder, removes it from the list and
     * calls this method again, so archives are handled one after another.
     */
    private void checkUnZipPackage(){
        if(unzipList.isEmpty()){
            Log.d(TAG,"已更新到最新资源");
            YileUtil.setStringForKey(sActivity, "android-assets-version", targetAssets);
            assetsCode = targetAssets;
            enterToGame();
        } else {
            new Thread(){
                @Override
                public void run() {
                    String filepath = unzipList.get(0);
                    String outfilepath = filepath.substring(0,filepath.lastIndexOf("/"));
                    try{
                        File inputfile=new File(filepath);
                        InputStream fileInput= new FileInputStream(inputfile);
                        ZipInputStream zipInput=new ZipInputStream(fileInput);
                        ZipEntry zipEntry=zipInput.getNextEntry();
                        byte[] buffer = new byte[1024 * 1024];
                        int count;
                        while(zipEntry != null){
                            // An entry whose canonical path falls outside the output folder, such
                            // as one named "../x", aborts the whole extraction with an
                            // IOException.
                            if(!new File(outfilepath, zipEntry.getName()).getCanonicalPath().startsWith(new File(outfilepath).getCanonicalPath() + File.separator))
                                throw new IOException(zipEntry.getName());
                            if(!zipEntry.isDirectory()){
                                File entryFile = new File(outfilepath+File.separator+zipEntry.getName());
                                entryFile.createNewFile();
                                FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                                while ((count = zipInput.read(buffer)) > 0)
                                {
                                    fileOutputStream.write(buffer, 0, count);
                                }
                                fileOutputStream.close();
                            }else{
                                File entryFile=new File(outfilepath+File.separator+zipEntry.getName());
                                entryFile.mkdir();
                            }
                            zipEntry = zipInput.getNextEntry();
                        }
                        zipInput.close();
                        unzipList.remove(0);
                        checkUnZipPackage();
                    }catch(Exception e){
                        e.printStackTrace();
                        new File(unzipList.remove(0)).delete();
                        sActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                textUpdateTip.setText("unzip failed");
                            }
                        });
                    }
                }
            }.start();        }
    }
    /**
     * Deletes children before their folder, because a folder that still has contents is not
     * removed; an unreadable or empty listing deletes the folder directly.
     */
    private void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return ;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            file.delete();
        }
    }
    /**
     * Returns null for a non-directory. With listChild set, subfolders are merged in recursively,
     * and files whose md5 comes back null are left out.
     */
    private static Map<String,String> getDirMD5(File file,boolean listChild) {
        if (!file.isDirectory()) {
            return null;
        }
        Map<String,String> map = new HashMap<String,String>();
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isDirectory() && listChild) {
                map.putAll(getDirMD5(f,listChild));
            } else {
                String md5 = YileUtil.getFileMD5(f);
                if(md5 != null)
                    map.put(f.getPath(),md5);
            }
        }
        return map;
    }
}
