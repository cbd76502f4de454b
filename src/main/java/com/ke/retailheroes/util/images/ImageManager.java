/*
 * Loads images from URLs into ImageViews through an in-memory LRU cache, a file looked up through
 * FileCache, and an HTTP download. displayImage records the URL each view last asked for, shows a
 * cached bitmap at once or else a default drawable, and starts a LoadBitmapTask. The task fetches
 * off the UI thread, stores the bitmap in the memory cache and cross-fades it in. Before and after
 * the background work the task checks the recorded URL, so a view rebound to another URL keeps its
 * newer image.
 */
package com.ke.retailheroes.util.images;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageManager {
  private static final boolean LOG_IM = false;
  private static final int CONNECTION_TIMEOUT = 10000;
  private static final int SOCKET_TIMEOUT = 10000;

  /**
   * Weak keys let entries drop once a view is otherwise unreferenced; each value is the last URL
   * requested for that view.
   */
  private Map<ImageView, String> imageViews = Collections
      .synchronizedMap(new WeakHashMap<ImageView, String>());

  private LruCache<String, Bitmap> memoryCache;
  private Context appContext;
  private FileCache fileCache;

  class LoadBitmapTask extends AsyncTask<Void, Void, TransitionDrawable> {
    private PhotoToLoad mPhoto;
    private Drawable mPreviousDrawable;

    public LoadBitmapTask(PhotoToLoad photo) {
      mPhoto = photo;
    }

    @Override
    protected void onPreExecute() {
      // The transparent placeholder gives the cross-fade a previous drawable to use as its first
      // layer.
      if (mPhoto.imageView.getDrawable() == null) {
        mPhoto.imageView.setImageResource(R.drawable.transparent);
      }
      mPreviousDrawable = mPhoto.imageView.getDrawable();
    }

    @Override
    protected TransitionDrawable doInBackground(Void... arg0) {
      Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

      Log.v("ImageManager", "doInBackground");
      // Si el view ID ha sido reciclado para otra imagen, salir!
      if (imageViewReused(mPhoto))
        return null;

      // Null means neither the cached file nor the download produced a bitmap, and no drawable is
      // built.
      Bitmap bmp = getBitmap(mPhoto);

      if (bmp == null)
        return null;

      // guardando imagen descargada en cache local (si no hubo excepcion)
      memoryCache.put(mPhoto.url, bmp);

      if (bmp != null) {
        Log.v("ImageManager", "imagen correcta, creando transition drawable" + mPhoto.url);
        
        // The bitmap was cached just above even if the view is later found reused, so a later
        // request for the same URL hits memory. Layer 0 is the drawable shown before loading and
        // layer 1 the new bitmap.
        Drawable[] dArray = {
          mPreviousDrawable,
          new BitmapDrawable(Application.getInstance().getResources(), bmp)
        };

        TransitionDrawable transD = new TransitionDrawable(dArray);
        transD.setCrossFadeEnabled(true);
        return transD;
      }

      return null;
    }

    @Override
    protected void onPostExecute(TransitionDrawable transitionDrawable) {
      Log.v("ImageManager", "post onPostExecute");
      // Si el view ID ha sido reciclado para otra imagen, salir!
      if (imageViewReused(mPhoto))
        return;

      if (transitionDrawable != null) {
        Log.v("ImageManager", "transition drawable válido, colocándolo en la ImageView");
        // startTransition(200) fades from the old layer to the bitmap over 200 ms; the tag is
        // cleared on success and set to the URL on failure.
        mPhoto.imageView.setImageDrawable(transitionDrawable);
        mPhoto.imageView.setTag(null);
        transitionDrawable.startTransition(200);
      } else {
        // para evitar que cambie la imagen luego que sea reciclada
        mPhoto.imageView.setTag(mPhoto.url);
      }
    }
  }

  private class PhotoToLoad {
    public String url;
    public ImageView imageView;

    public PhotoToLoad(String u, ImageView i)
    {
      url = u;
      imageView = i;
    }
  }

  public ImageManager(Context context) {
    fileCache = new FileCache(context);
    init(context);
  }

  private void init(Context context) {
    // La cantidad máxima de memoria disponible para la aplicación es
    // retornada en megabytes.
    // Esto puede cambiar de dispositivo a dispositivo y de acuerdo a las
    // limitaciones de memoria en Android.
    final int memClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE))
        .getMemoryClass();

    // usamos 1/8 de la memoria disponible
    final int cacheSize = 1024 * 1024 * memClass / 8;

    // sizeOf counts bytes, so the limit is in bytes: a memory class of 64 gives 1024*1024*64/8 =
    // 8,388,608.
    memoryCache = new LruCache<String, Bitmap>(cacheSize) {
      @Override
      protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
      }
    };
    appContext = context;
  }

  public void displayImage(Context context, ImageView imageView, String url, int defaultImageId) {
    Log.v("ImageManager", "displayImage");
    // guarda mapa de imageviews con las urls utilizadas
    imageViews.put(imageView, url);

    Bitmap bmp = null;

    // A null or empty URL skips both the cache lookup and the load, leaving only the default
    // image.
    if (url != null && url.length() > 0) {
      Log.v("ImageManager", "url válida: " + url);
      bmp = memoryCache.get(url);
    }

    if (bmp != null) {

      Log.v("ImageManager", "imagen " + url + " obtenida desde el LRU Caché, colocándola en la ImageView");

      imageView.setImageBitmap(bmp);

    } else {
      Log.v("ImageManager", "la imagen no está en LRU Caché");
      Log.v("ImageManager", "colocando una imagen default");
      try {
        // If the default id cannot be loaded as a drawable and an exception is thrown, the
        // transparent drawable is shown instead.
        imageView.setImageDrawable(ContextCompat.getDrawable(context, defaultImageId));
      } catch(Exception e){
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.transparent));
      }

      if (url != null && url.length() > 0) {
        queuePhoto(url, imageView);
      }
    }
  }

  private void queuePhoto(String url, ImageView imageView)
  {
    Log.v("ImageManager", "queuePhoto" + url);
    final LoadBitmapTask loadBitmapTask = new LoadBitmapTask(new PhotoToLoad(url, imageView));
    loadBitmapTask.execute();
  }

  private Bitmap getBitmap(PhotoToLoad photoToLoad) {
    Log.v("ImageManager", "getBitmap" + photoToLoad.url);

    Bitmap b = null;
    File f = fileCache.getFile(photoToLoad.url);
    if (f.exists()) {

      // decodificando imagen para escalarla y reducir el consumo de memoria
      b = decodeFile(f);
      
      // A cached file that fails to decode falls through to a download instead of returning null.
      if (b != null) {
        return b;
      }
    }

    try {
      Log.v("ImageManager", "descargando imagen" + photoToLoad.url);

      b = processImageFromWeb(photoToLoad.url);

      if (b != null) {
        return b;
      } else {
        Log.d("ImageManager", "no se pudo descargar la imagen" + photoToLoad.url);
      }

    } catch (Exception ex) {
      // Exceptions here are logged and become a null result, so callers see any failure only as
      // null.
      Log.w("ImageManager", "no se pudo descargar la imagen (hubo una excepción)" + photoToLoad.url);
      ex.printStackTrace();
    }

    return null;
  }

  private Bitmap decodeFile(File f) {
    Log.v("ImageManager", "decodificando imagen para escalarla y reducir el consumo de memoria");
    Bitmap bitmap = null;
    try (FileInputStream in = new FileInputStream(f)) {

      // Null options decode at full size with no scaling; unreadable files or bad data yield null.
      bitmap = BitmapFactory.decodeStream(in, null, null);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  private boolean imageViewReused(PhotoToLoad photoToLoad) {
    final String tag = imageViews.get(photoToLoad.imageView);
    // Reports not reused only when the map still holds this task's URL for the view. Example: a
    // view asks for A, then B; the A task finds B, treats the view as reused and discards its
    // result.
    if (tag != null && tag.equals(photoToLoad.url)) {
      Log.v("ImageManager", "la ImageView no es reciclada");
      return false;
    }
    Log.v("ImageManager", "ImageView reciclada");
    return true;
  }

  private byte[] downloadImageFromWeb(String url) {
    Log.v("ImageManager", "downloadImageFromWeb");
	Date start = new Date();
	Date end = null;

    HttpURLConnection connection = null;

		byte[] result = null;
		try {
        Log.v("ImageManager", "creando HttpURLConnection");

        connection = (HttpURLConnection)new URL(url).openConnection();

        connection.setRequestMethod("GET");

        connection.setReadTimeout(SOCKET_TIMEOUT);

        connection.setConnectTimeout(CONNECTION_TIMEOUT);

        // Desactiva el uso de caché http
        connection.setUseCaches(false);

        // Envía todos los parámetros de golpe y concreta.
        connection.connect();

        // Any status other than 200 throws into the catch below, so the method returns null.
        if (connection.getResponseCode() != 200) {
          throw new IOException(connection.getErrorStream().toString());
        }

        Log.v("ImageManager", "descarga exitosa de imagen");

        Bitmap bitmap;

			  end = new Date();

				InputStream is = connection.getInputStream();

				bitmap = BitmapFactory.decodeStream(is);

				ByteArrayOutputStream output = new ByteArrayOutputStream();

				// The downloaded stream is decoded, then re-encoded as PNG with JPEG as fallback,
				// and convertToBitmap decodes those bytes again. A null decode makes compress
				// throw NullPointerException, which is caught and gives null.
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
					result = output.toByteArray();
				} else if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)) {
					result = output.toByteArray();
				}

		} catch (Exception e) {
      Log.d("ImageManager", "error en la descarga de imagen");
      e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return result;

	}

  private Bitmap convertToBitmap(byte[] data) {
    Log.v("ImageManager", "convirtiendo a bitmap");
    Bitmap bitmap = null;

    try {
      // data is non-null here because processImageFromWeb checks it first; undecodable bytes give
      // null.
      bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  private Bitmap processImageFromWeb(String url) {

    Log.v("ImageManager", "obteniendo imagen en bytes " + url);
    Bitmap result = null;

    byte[] imageBytes = downloadImageFromWeb(url);

    if (imageBytes != null) {
      Log.v("ImageManager", "la imagen no es nula, convirtiendo a bitmap" + url);
      result = convertToBitmap(imageBytes);
    }

    return result;
  }

}
