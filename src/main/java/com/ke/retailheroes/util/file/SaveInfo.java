/*
 * Runs on its own thread to merge a JSON object, whose values are arrays, into a JSON cache file
 * in the external storage root named after the package. Nothing happens unless storage is mounted
 * and write permission is granted. The file is created if missing, read whole, then rewritten from
 * scratch. An empty file gets a copy of the incoming arrays plus an appkey entry, while existing
 * content is parsed and merged key by key. JSON errors are raised before the output is opened and
 * leave the file unchanged; both IO and JSON errors are only printed.
 */
package com.ke.retailheroes.util.file;

import android.content.Context;
import android.os.Environment;

import com.ke.retailheroes.util.os.CommonUtil;
import com.ke.retailheroes.util.os.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveInfo extends Thread {
    /**
     * Every value must be a JSONArray, or getJSONArray throws JSONException and nothing is
     * written.
     */
    public JSONObject object;
    public Context context;
    public SaveInfo(Context context1, JSONObject object1){
        this.object = object1;
        context = context1;
    }

    @Override
    public void run() {
        super.run();


        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    && CommonUtil.checkPermissions(context,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/mobclick_agent_cached_"
                        + context.getPackageName());
                boolean sdCardExist = file.exists();

                if (sdCardExist) {
                    //存在该路径下，则不再创建
                    LogUtils.d("path",file.getAbsolutePath());
                } else {

                    // The new file is empty, so the read below finds zero bytes and takes the
                    // first-write branch.
                    file.createNewFile();
                    LogUtils.d("path","No path");
                }

                FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/mobclick_agent_cached_"
                        + context.getPackageName());

                int readBytes = 0;
                byte[] buffer = new byte[4096];
                StringBuffer result = new StringBuffer();
                try {
                    while ((readBytes = fis.read(buffer)) != -1) {
                        result.append(new String(buffer,0,readBytes));
                    }
                } finally {
                    fis.close();
                }




                //if为空，else非空
                if(result.length()==0){

                    Iterator<String> iterator = object.keys();
                    JSONObject jsonobject = new JSONObject();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        jsonobject.put(key, object.getJSONArray(key));
                    }

                    // The appkey is added only on this first write; later merges keep it because
                    // they start from the parsed file content.
                    jsonobject.put("appkey", CommonUtil.getAppKey(context));

                    FileOutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()
                            + "/mobclick_agent_cached_"

                            + context.getPackageName(),

                            false);

                    output.write(jsonobject.toString().getBytes());
                    output.flush();
                    output.close();

                }else {

                    JSONObject jsonobject = new JSONObject(result.toString());

                    Iterator<String> iterator = object.keys();
                    while (iterator.hasNext()) {

                        String key = iterator.next();
                        JSONArray jsonarray = object.getJSONArray(key);
                        if(jsonobject.has(key)){
                            JSONArray jsonObject1 = jsonobject.getJSONArray(key);
                            LogUtils.d("SaveInfo",jsonarray+"");
                            // Only the first element of the incoming array is appended to an
                            // existing array, and an empty incoming array makes get(0) throw,
                            // which skips the write. Example: file {"a":[1],"appkey":k} and object
                            // {"a":[2,3],"b":[4]} give {"a":[1,2],"b":[4],"appkey":k}.
                            jsonObject1.put(jsonarray.get(0));

                        }else {
                            jsonobject.put(key,(object.getJSONArray(key)));
                            LogUtils.d("SaveInfo","jsonobject"+jsonobject);
                        }

                    }


                    // Opening with append false truncates the file, so the merged object replaces
                    // the old text instead of following it.
                    FileOutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()
                            + "/mobclick_agent_cached_"

                            + context.getPackageName(),

                            false);

                    output.write(jsonobject.toString().getBytes());
                    output.flush();
                    output.close();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
