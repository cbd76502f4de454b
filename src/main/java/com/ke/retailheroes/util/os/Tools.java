package com.ke.retailheroes.util.os;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ke.retailheroes.appdelegate.Application;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Clase de utilerias varias para diferentes fines.
 */
public class Tools {

    /**
     * This static value is shared across calls and activities, and each call to getStatusBarHeight
     * measures it again.
     */
    private static int statusBarHeightResult;

    /**
     * Funcion de utilerias obtiene una imagen drawable atraves del nombre y el
     * contexto.
     *
     * @param context       Contexto desde donde se manda a llamar la funcion.
     * @param resourceName  El nombre del drawable solicitado.
     * @return              La imagen drawable solicitada, o null si no se encontro el
     *                      recurso.
     */
    public static Drawable getResourceWithName(Context context,
                                               String resourceName) {
        int resourceId = context.getResources().getIdentifier(resourceName,
                "drawable",
                context.getPackageName());
        // An id of 0 means no drawable with that name exists in this package.
        if (resourceId == 0) {
            return null;
        } else {
            return context.getResources().getDrawable(resourceId);
        }
    }

    /**
     * Formatea el valor recibido como un cadena y lo convierte a su equivalente
     * como monto con formato de dos decimales.
     *
     * @param value El valor a formatiar.
     * @return El valor numerico en dos decimales.
     */
    public static String formatDoubleValue(String value) {
        if (value != null) {
            String result;
            try {
                double d = Double.parseDouble(value);
                final DecimalFormatSymbols dfs = new DecimalFormatSymbols(new Locale("es", "MX"));
                // The separators are fixed so the output always uses '.' for decimals whatever the
                // locale, e.g. "7" becomes "7.00".
                dfs.setDecimalSeparator('.');
                dfs.setGroupingSeparator(',');
                DecimalFormat twoDForm = new DecimalFormat("0.00",dfs);
                twoDForm.setMinimumFractionDigits(2);
                twoDForm.setMaximumFractionDigits(2);

                result = twoDForm.format(d);
            } catch (Exception e) {
                Log.d("Tools",
                        "Couldn't parse or retrieve double string from value: "+value);
                // Unparseable input such as "abc" gives "0.00" instead of throwing, the same as
                // null input.
                result = "0.00";
            }
            return result;
        }
        return "0.00";
    }

    public static String stringForCashValue(String value, boolean allowFormatting){
        if(value != null){
            // This marker text is returned unchanged with no "$". Null becomes "$ -", and "12.5"
            // becomes "$12.50" when formatting is allowed.
            if(value.equals("No Disponible")){
                return value;
            } else{
                return "$" + ( allowFormatting ? formatDoubleValue(value) : value);
            }

        }
        return "$ -";
    }

    public static String stringForCashValue(String value){
        return stringForCashValue(value, true);
    }

    /**
     * Convierte los dps a pixeles dependiendo el dispositivo de los usuarios.
     *
     * @param dps Los dps a convertir.
     * @return El numero de pixeles o dps.
     */
    public static int dpToPx(int dps) {
        Resources r = Application.getInstance().getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Pixels are dp times densityDpi/160, truncated toward zero; for example 10 dp at 480 dpi
        // gives 30 px.
        double result = (dps *
                (metrics.densityDpi / 160d));
        return (int)result;
    }

    /**
     * Convierte los pixeles a dps dependiendo el dispositivo de los usuarios.
     *
     * @param pixels Los pixeles a convertir.
     * @return El numero de pixeles o dps.
     */
    public static int pxToDp(int pixels) {
        Resources r = Application.getInstance().getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // This is the inverse of dpToPx and also truncates; for example 100 px at 240 dpi gives 66
        // dp, not 67.
        double result = (pixels /
                (metrics.densityDpi / 160d));
        return (int)result;
    }

    /**
     * Retorna el hash del String con el metodo seleccionado
     *
     * @param toHash el String a transformar
     * @param method "MD5", "SHA-1"
     * @return hash String
     */

    public static String computeHash(String toHash, String method) {
        // A null input yields an empty string, while an unknown or null method name or an encoding
        // failure yields null, so callers must handle both.
        if (toHash == null) {
            return "";
        }
        MessageDigest digester = null;
        try {
            digester = MessageDigest.getInstance(method);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
        byte[] bytes = null;
        if (digester != null) {
            digester.reset();
            try {
                bytes = digester.digest(toHash.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
        StringBuffer sb = new StringBuffer(); 
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits so substring(1) keeps a leading zero, e.g.
                // byte 0x0A becomes "10a" and then "0a", giving two characters per byte.
                sb.append(Integer.toString((bytes[i] & 0x000000FF) + 0x00000100, 16).substring(1));
            }
        } else {
            return null;
        }

        return sb.toString();
    }

    /**
     * Retorna un valor indicando si el dispositivo es una tablet o no.
     * 
     * @return <b>true</b> si el dispositivo es una tablet, <b>false</b> en
     *         cualquier otro caso.
     */
    public static boolean isTabletDevice() {
        int tamanio = (Application.getInstance().getResources()
                .getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK);
        boolean isTablet = false;

        // The screen must be in the large or xlarge size bucket before the 600 dp check is
        // applied.
        isTablet = (tamanio >= Configuration.SCREENLAYOUT_SIZE_LARGE);

        if (isTablet) {
            int hDP = pxToDp(getDeviceHeight());
            int wDP = pxToDp(getDeviceWidth());

            // In landscape the height is tested and in portrait the width, so the side that is
            // short in the current orientation must be at least 600 dp.
            isTablet = (Application.getInstance().getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? (hDP >= 600)
                    : (wDP >= 600));

        }
        return isTablet;
    }

    /**
     * Obtiene el ancho del dispositivo en pixeles.
     * 
     * @return El ancho del dispositivo en pixeles.
     */
    public static int getDeviceWidth() {
        int width;
        // This reports the full real display size. When getRealSize is missing at runtime the
        // result is 0, so callers must treat 0 as unknown.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            Point size = new Point();
            try{
                ((WindowManager) Application.getInstance().getSystemService(
                        Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getRealSize(size);
                width = size.x;
            }catch(NoSuchMethodError e){
                width = 0;
                e.printStackTrace();
            }
        } else{
            width = Application.getInstance().getResources()
            .getDisplayMetrics().widthPixels;
        }
        return width;
    }

    /**
     * Obtiene el alto del dispositivo en pixeles.
     *
     * @return El alto del dispositivo en pixeles.
     */
    public static int getDeviceHeight() {
        int height;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            Point size = new Point();
            try{
                ((WindowManager) Application.getInstance().getSystemService(
                        Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getRealSize(size);
                height = size.y;
            }catch(NoSuchMethodError e){
                height = 0;
                e.printStackTrace();
            }
        } else{
            height = Application.getInstance().getResources()
            .getDisplayMetrics().heightPixels;
        }
        return height;
    }

    /**
     * Obtiene el ancho en Dps de un dispositivo.
     *
     * @return El ancho del dispositivo en Dps.
     */
    public static int getDeviceDPsWidth() {
        // This uses getWidth instead of getRealSize, so it can differ from
        // pxToDp(getDeviceWidth()).
        return pxToDp(((WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
    }

    /**
     * Obtiene el alto en DPs de un dispositivo.
     *
     * @return El alto del dispositivo en Dps.
     */
    public static int getDeviceDPsHeight() {
        return pxToDp(((WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight());
    }

    /**
     * Convierte la url del video de Youtube en la url del thumbnail de Youtube
     *
     * @param url URL del video
     * @return URL thumbnail del video de youtube
     */
    public static String getThumbnailVideo(String url) {
        if(url == null) return null;

        String toLoad = null;
        // Only these exact http prefixes match, and everything after the prefix, including extra
        // query parameters, is kept as the id. An unmatched URL gives null here but an empty
        // string in getYoutubeVideoId.
        if(url.contains("http://youtu.be/")){
            String id = url.replace("http://youtu.be/","");
            toLoad = "http://img.youtube.com/vi/"+id+"/hqdefault.jpg";
        } else if (url.contains("http://www.youtube.com/watch?v=")){
            String id = url.replace("http://www.youtube.com/watch?v=","");
            toLoad = "http://img.youtube.com/vi/"+id+"/hqdefault.jpg";
        }
        return toLoad;
    }

    /**
     * Convierte la url del video de Youtube en el id de Youtube
     *
     * @param url URL del video
     * @return el id del video desde una URL Youtube
     */
    public static String getYoutubeVideoId(String url){
        if(url == null) return null;

        String videoId = "";
        if(url.contains("http://youtu.be/")){
            videoId = url.replace("http://youtu.be/","");
        } else if (url.contains("http://www.youtube.com/watch?v=")){
            videoId = url.replace("http://www.youtube.com/watch?v=","");
        }
        return videoId;
    }

    /**
     * Obtiene el pais del usuario
     */

    public static String getUserCountry(int mode) {
        try {
            final TelephonyManager tm = (TelephonyManager) Application.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = "";
            boolean failed = false;
            if (tm != null){
                // Mode 0 tries the SIM country, then the network country, then the last network
                // location. Mode 1 tries only the network country and returns "unknown" without
                // the location fallback. Any other mode returns "unknown" unless the telephony
                // service is missing.
                if (mode == 0){
                    simCountry = tm.getSimCountryIso();
                    // Only a two-letter code is accepted; anything else counts as a failure and
                    // moves on to the next source.
                    if (simCountry != null && simCountry.length() == 2) { // SIM
                        return simCountry.toLowerCase(Locale.US);
                    }
                    failed = true;
                }
                if (mode == 1 || failed){
                    // On CDMA phones the network country is not used, so these fall through to
                    // location.
                    if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                        String networkCountry = tm.getNetworkCountryIso();
                        if (networkCountry != null && networkCountry.length() == 2) {
                            return networkCountry.toLowerCase(Locale.US);
                        }
                    }
                }
            }
            if (tm == null || failed){
                LocationManager slm = (LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE);

                // The location fallback runs only when the network provider is enabled and coarse
                // location is granted; otherwise the result is "unknown".
                if (slm != null && slm.isProviderEnabled("network") && AndroidUtils.hasPermissions(Application.getInstance(),Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    Location loc = slm.getLastKnownLocation("network");

                    if (loc != null) {

                        Address generatedAddress = null;
                        Geocoder geoCoder = new Geocoder(Application.getInstance(), Locale.US);

                        List<Address> listAddresses = geoCoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                        if (listAddresses != null && listAddresses.get(0) != null){
                            generatedAddress = listAddresses.get(0);
                            if (generatedAddress != null) {
                                return generatedAddress.getCountryCode().toLowerCase(Locale.US);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every failure path, including any exception above, ends here with "unknown" rather than
        // null.
        return "unknown";
    }

    /**
     * Confirms whether a point on the screen is inside the View or not
     * @param rootRootView View to calculate its integers
     */
    public static boolean isPointInsideView(float x, float y, View rootRootView) {
        int location[] = new int[2];
        rootRootView.getLocationOnScreen(location);
        // The edges count as outside. The x and y values must be raw screen coordinates because
        // the view position comes from getLocationOnScreen.
        if (x > location[0] && x < location[0] + rootRootView.getWidth()
                && y > location[1] && y < location[1] + rootRootView.getHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Posts a measurement of the status bar height, which is stored once the view runs it
     *
     * @param activity The resource Activity to evaluate size of status bar
     * @param rootRootView View to be used as root
     * @return The stored height at the time of the call; the posted measurement updates it later
     */
    public static int getStatusBarHeight(final Activity activity, RelativeLayout rootRootView) {
        Rect current = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(current);
        statusBarHeightResult = current.top;
        rootRootView
                .post(new Runnable() {

                    @Override
                    public void run() {
                        Rect r = new Rect();
                        activity.getWindow().getDecorView()
                                .getWindowVisibleDisplayFrame(r);

                        statusBarHeightResult = r.top;
                    }
                });

        return statusBarHeightResult;
    }

    /**
     * Calculates the ratio factor to resize the image to load on limitWidth and limitHeight
     *
     * @param limitWidth  Maximal width to load
     * @param limitHeight Maximal height to load
     * @return 1 if no scaling is needed, if >1 is a coeficiente to apply on size of image
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int limitWidth, int limitHeight) {
        // Raw height and width of image
        final int hRaw = options.outHeight;
        final int wRaw = options.outWidth;
        int coef = 1;

        //If image is out of range, apply a scalable coeficiente
        if (hRaw > limitHeight || wRaw > limitWidth) {

            // The loop keeps doubling while half the raw size divided by coef still exceeds both
            // limits. For a 4000x3000 image with 1000x1000 limits, the halves are 2000x1500, so
            // coef ends at 2 and the decode is 2000x1500, never smaller than the limits.
            final int hHalf = hRaw / 2;
            final int wHalf = wRaw / 2;

            // Both dimensions must exceed their limits to keep doubling, so the result is a power
            // of two that leaves at least one side at or above its limit.
            while ((hHalf / coef) > limitHeight
                    && (wHalf / coef) > limitWidth) {
                coef *= 2;
            }
        }

        return coef;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reqWidth, int reqHeight) {
        // Decode only the bounds to get the dimensions to resize
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight without allocating pixels, and the
        // sample size must be set before the second pass.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        //Get the coeficiente to resize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        //This applies in the final decode
        options.inJustDecodeBounds = false;
        // The same options object is reused, so inSampleSize from the bounds pass applies here.
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static double roundDouble(double value, int places) {
        int builtScale = 1;
        // The scale is 10^places held in an int, so places must stay between 0 and 9 to avoid
        // overflow. With places 2, 3.14159 gives 3.14; with places 0 or less the scale is 1 and
        // the value rounds to a whole number.
        for(int i = 0; i<places; i++){
            builtScale *=10;
        }
        double scale = (double) builtScale;
        // Math.round rounds halves up, so 2.5 with places 0 gives 3.
        return (double) Math.round(value * scale) / scale;
    }

    public static Double findSmallest(List<Double> list) {

        if ((list != null) && !(list.isEmpty()) && (list.size() > 0)) {
            // A null or empty list returns 0.0, which cannot be told apart from a real smallest
            // value of 0.
            Double menor = Double.MAX_VALUE;
            for (int i = 0; i < list.size(); i++) {
                if (menor > list.get(i)) {
                    menor = list.get(i);
                }
            }

            return menor;
        } else {
            return (double) 0;
        }
    }

    public static int findPositionOfSmallest(List<Integer> list) {

        int positionSmallest = 0;
        // With strict comparison, ties keep the first index. A null or empty list returns 0, which
        // is also a valid index.
        if ((list != null) && !(list.isEmpty()) && (list.size() > 0)) {

            int menor = Integer.MAX_VALUE;
            for (int i = 0; i < list.size(); i++) {
                if (menor > list.get(i)) {
                    menor = list.get(i);
                    positionSmallest = i;
                }
            }
        }

        return positionSmallest;

    }

    public static int findPositionOfBiggest(List<Integer> list) {

        int positionBiggest = 0;
        // Ties keep the first index, and a null or empty list returns 0, the same as a biggest
        // element at position 0.
        if ((list != null) && !(list.isEmpty()) && (list.size() > 0)) {

            int biggest = Integer.MIN_VALUE;
            for (int i = 0; i < list.size(); i++) {
                if (biggest < list.get(i)) {
                    biggest = list.get(i);
                    positionBiggest = i;
                }
            }
        }

        return positionBiggest;

    }

    public static float getAspectRatio(Context context) {
        int screenWidth = Tools.getDeviceWidth();
        int screenHeight = Tools.getDeviceHeight();
        float aspectRatio = (float) screenHeight / screenWidth;
        // 320px-wide screens with a 1.5 ratio get the ratio increased by one
        if (aspectRatio == 1.5 && screenWidth == 320) {
            aspectRatio = aspectRatio + 1.0f;
        }
        return aspectRatio;
    }

    public static String getMSISDN(Context context, TelephonyManager tm){
        String msisdn = "";
        try {
            if (tm != null) {
                String phone= tm.getLine1Number();
                // A null or empty number, or any exception, gives an empty string, never null.
                if ((phone != null) && (!phone.equals(""))) {
                    msisdn = phone;
                }
            }
        } catch(Exception e) { msisdn="";
        }
        Log.i("tag_unique_id_user","validateMSISDN ::: "+!msisdn.equals(""));
        return msisdn;
    }

    public static String getIMEI(Context context, TelephonyManager tm){
        Log.i("tag_unique_id_user","getIMEI "+context);
        String imei = "";
        if (tm != null) {
            try {
                String d = tm.getDeviceId();
                // The result is empty, never null, when the id is unavailable or reading it
                // throws.
                if ((d != null) && (!d.equals(""))) {
                    imei = d;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imei;
    }

    public static String getSIMID(Context context, boolean mode, TelephonyManager tm){
        String simId = "";
        if (tm != null) {
            try {
                int simState = tm.getSimState();

                switch (simState) {
                    case TelephonyManager.SIM_STATE_ABSENT:
                        Log.i("SIMID", "No SIM card availabe in the device");
                        break;
                    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                        Log.i("SIMID", "Requries a network PIN to unlock");
                        break;
                    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                        Log.i("SIMID", "Requries the user's SIM PIN to unlock");
                        break;
                    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                        Log.i("SIMID", "Requries a user's SIM PUK to unlock");
                        break;
                    case TelephonyManager.SIM_STATE_READY:
                        // A true mode reads the subscriber id and false reads the SIM serial. Both
                        // are read only in the ready state; every other state leaves the result
                        // empty.
                        if (mode){
                            simId = tm.getSubscriberId();
                        } else{
                            simId = tm.getSimSerialNumber();
                        }
                        break;
                    case TelephonyManager.SIM_STATE_UNKNOWN:
                        Log.i("SIMID", "Transition between state");
                }
            } catch (Exception e) {
            }
        }
        Log.i("tag_unique_id_user","getSIMID "+(simId != null && !simId.equals("")));
        return simId;
    }

    /**
     * Verifica si un String no es null y no esta vacia
     *
     * @param str String a evaluar
     * @return boolean -> true si esta lleno y no nulo false si no es asi
     */
    public static boolean isValidString(String str){
        // Whitespace-only strings count as invalid.
        return (str != null) && !str.trim().equals("");
    }

    /**
     * Obtiene el String sin espacios al inicio y al final
     *
     * @param str el String a evaluar
     * @return el String recortado, null si es nulo o queda vacio
     */
    public static String getValidString(String str){
        try{
            // Null, empty and whitespace-only input all return null; otherwise the trimmed text is
            // returned.
            if(str!= null && !str.equals("")){
                String auxStr = str.trim();
                if(auxStr != null && !auxStr.equals("")){
                    return auxStr;
                }
            }
        } catch(Exception e){}

        return null;
    }

    public static String bundleToString(Bundle bundle) {
        try {
            if (bundle != null) {
                Iterator<String> it = bundle.keySet().iterator();
                StringBuffer bundleString = new StringBuffer();
                bundleString.append("{");
                boolean isFirst = true;
                while (it.hasNext()) {
                    String keyName = it.next();
                    Object keyValue = bundle.get(keyName);
                    String value = "";
                    // Types not listed here, and null values, are written as an empty value,
                    // giving output like {a:1,b:}.
                    if (keyValue != null) {
                        if (keyValue instanceof Integer) {
                            value = Integer.toString(((Integer) keyValue).intValue());
                        } else if (keyValue instanceof Long) {
                            value = Long.toString(((Long) keyValue).longValue());
                        } else if (keyValue instanceof Float) {
                            value = Float.toString(((Float) keyValue).floatValue());
                        } else if (keyValue instanceof Boolean) {
                            value = ((Boolean) keyValue).booleanValue() ? "true" : "false";
                        } else if (keyValue instanceof CharSequence) {
                            value = keyValue.toString();
                        } else if (keyValue instanceof Bundle) {
                            value = bundleToString((Bundle) keyValue);
                        }
                    }
                    if (!isFirst) {
                        bundleString.append(",");
                    }
                    bundleString.append(keyName + ":" + value);
                    isFirst = false;
                }
                bundleString.append("}");
                return bundleString.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            // Failures are returned as text instead of being thrown, so the result is never used
            // for parsing.
            return "Error al parsear el Bundle: " + e;
        }
    }

    public static String bundleToStringParams(Bundle bundle) {
        if (bundle != null) {
            Iterator<String> it = bundle.keySet().iterator();
            StringBuffer bundleString = new StringBuffer();
            if (it.hasNext()) {
                String keyName = it.next();
                Object keyValue = bundle.get(keyName);
                String value = null;
                String dataType = null;
                if (keyValue != null) {
                    if (keyValue instanceof Integer) {
                        value = Integer.toString(((Integer) keyValue).intValue());
                        dataType = "Integer";
                    } else if (keyValue instanceof Long) {
                        value = Long.toString(((Long) keyValue).longValue());
                        dataType = "Long";
                    } else if (keyValue instanceof Float) {
                        value = Float.toString(((Float) keyValue).floatValue());
                        dataType = "Float";
                    } else if (keyValue instanceof Boolean) {
                        value = Boolean.toString(((Boolean) keyValue).booleanValue());
                        dataType = "Boolean";
                    } else if (keyValue instanceof CharSequence) {
                        value = keyValue.toString();
                        dataType = "CharSequence";
                    }
                    // The format is key%value%type. An unlisted type writes "null" for both value
                    // and type, a null value writes nothing, and an empty bundle returns null.
                    bundleString.append(keyName + "%" + value + "%" + dataType);
                }
                return bundleString.toString();
            }
        }
        return null;
    }

    /**
     * This returns a float without truncation and uses the given context, so it can differ by a
     * pixel from dpToPx.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
        return value;

    }
}
