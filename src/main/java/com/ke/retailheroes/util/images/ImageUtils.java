package com.ke.retailheroes.util.images;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
	/**
	 * Builds a Gravatar identicon URL. The sign is dropped, so -42 and 42 give the same URL.
	 * Long.MIN_VALUE stays negative because its negation overflows.
	 */
	public static String getIdenticonUrl(long hashedId, int sizePx) {
		if(hashedId < 0) {
			hashedId = -hashedId;
		}

		long a = hashedId % 10;

		return "https://www.gravatar.com/avatar/" + hashedId + "?s=" + sizePx +  "&d=identicon&r=PG";
	}

	public static String getIdenticonUrl(String firstName, long userId, int sizePx) {
		// A non-null firstName always wins over userId, so users with the same first name share an
		// identicon.
		long id = firstName != null ? firstName.hashCode() : userId;
		return getIdenticonUrl(id, sizePx);
	}

	public static String transformForAvatarSmall(String imageUrl) {
    return transformForAvatarWithSize(imageUrl, 64);
  }

  public static String transformForProfileCover(String imageUrl) {
    String transformation = "w_360,h_200,c_fit";
    return getUrlWithCloudinaryParams(imageUrl, transformation);
  }

  public static String transformForAvatarWithSize(String imageUrl, int size) {
    String transformation = "w_" + size + ",h_" + size + ",c_fill,g_face:auto";
    return getUrlWithCloudinaryParams(imageUrl, transformation);
  }

	public static String transformForDetailCover(String imageUrl) {
		String transformation = "w_340,h_180,c_fill,g_face:auto";
		return getUrlWithCloudinaryParams(imageUrl, transformation);
	}

	public static String transformForDetailMain(String imageUrl) {
		String transformation = "w_340,h_300,c_fill,g_face:auto";
		return getUrlWithCloudinaryParams(imageUrl, transformation);
	}

  public static String transformForCarousel(String imageUrl) {
    String transformation = "w_300,h_240,c_fill,g_face:auto";
    return getUrlWithCloudinaryParams(imageUrl, transformation);
  }

	public static String transformForListing(String imageUrl) {
		String transformation = "w_200,h_300,c_fill,g_face:auto";
		
		return getUrlWithCloudinaryParams(imageUrl, transformation);
	}

  public static String transformForListingSmall(String imageUrl) {
		String transformation = "w_150,h_150,c_fill,g_face:auto";
		
		return getUrlWithCloudinaryParams(imageUrl, transformation);
	}

  public static String transformForVideoThumbnail(String videoUrl) {
    // Every ".mp4" in the URL is replaced, not only the extension.
    String imageUrl = videoUrl.replace(".mp4", ".jpg");
    String transformation = "w_300,h_250,c_fill,g_face:auto";

    return getUrlWithCloudinaryParams(imageUrl, transformation);
  }

  /**
   * Inserts the transformation after the first "/upload/". For example, ".../upload/v1/x.jpg" with
   * "w_150" gives ".../upload/w_150/v1/x.jpg". A URL without "/upload/" is returned unchanged, and
   * null returns null.
   */
  public static String getUrlWithCloudinaryParams(String imageUrl, String transformation) {
    if (imageUrl == null) return null;

    String baseSearch = "/upload/";
    int pos = imageUrl.indexOf(baseSearch);

    if (pos == -1) return imageUrl;

    pos += baseSearch.length();

    return imageUrl.substring(0, pos) + transformation + "/" + imageUrl.substring(pos);
  }

	/**
	 * Tries path as a content URI first, then as a plain file path. Returns null when both fail.
	 */
	public static InputStream getImageStream(Context context, String path) {
		InputStream is;

		try {
			is = context.getContentResolver().openInputStream(Uri.parse(path.toString()));
		} catch (IOException e) {
			try {
				is = new FileInputStream(path.toString());
			} catch (IOException ieo) {
				ieo.printStackTrace();
				e.printStackTrace();
				return null;
			}
		}
		return is;
	}

	/**
	 * Decodes in two passes: bounds only to learn the size, then pixels with a sample size that
	 * targets 1024x1024. The stream is reopened because the first pass consumed it.
	 */
	public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage)
			throws IOException {
		int MAX_HEIGHT = 1024;
		int MAX_WIDTH = 1024;

		// Primero decodifica con inJustDecodeBounds=true para saber las
		// dimensiones
		BitmapFactory.Options opcionesDecodeBounds = new BitmapFactory.Options();
		opcionesDecodeBounds.inJustDecodeBounds = true;
		InputStream imageStream = context.getContentResolver()
				.openInputStream(selectedImage);
		BitmapFactory.decodeStream(imageStream, null, opcionesDecodeBounds);
		imageStream.close();

		// Calcular el mejor valor inSampleSize
		opcionesDecodeBounds.inSampleSize = calculateInSampleSize(
				opcionesDecodeBounds, MAX_WIDTH, MAX_HEIGHT);

		// Decodifica el bitmap con el inSampleSize confiable
		opcionesDecodeBounds.inJustDecodeBounds = false;
		imageStream = context.getContentResolver().openInputStream(selectedImage);
		Bitmap img = BitmapFactory.decodeStream(imageStream, null,
				opcionesDecodeBounds);
		imageStream.close();

		img = rotateImageIfRequired(context, img, selectedImage);
		return img;
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// For a 4000x3000 image: heightRatio is round(2.93) = 3 and widthRatio is round(3.91) = 4,
		// so inSampleSize starts at 3. Then 12,000,000/9 = 1,333,333 is within the cap of
		// 2,097,152, so the result stays 3.
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee a final image
			// with both dimensions larger than or equal to the requested height
			// and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into memory. So we should be more
			// aggressive with sample down the image (=larger inSampleSize).

			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down
			// further
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// Raises the sample size until the decoded pixel count is at most twice the requested
			// count.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/**
	 * Rotate an image if required.
	 *
	 * @param img           The image bitmap
	 * @param selectedImage Image URI
	 * @return The resulted Bitmap after manipulation
	 */
	private static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage)
			throws IOException {

		InputStream input = context.getContentResolver().openInputStream(selectedImage);
		ExifInterface ei;
		// The androidx ExifInterface reads EXIF from the stream on every API level, so a content
		// URI works too.
		ei = new ExifInterface(input);
		input.close();


		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		Bitmap rotatedBitmap;
		switch (orientation) {

			case ExifInterface.ORIENTATION_ROTATE_90:
				rotatedBitmap = rotateImage(img, 90);
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				rotatedBitmap = rotateImage(img, 180);
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				rotatedBitmap = rotateImage(img, 270);
				break;

			case ExifInterface.ORIENTATION_NORMAL:
			default:
				// Flipped and transposed orientations are returned unrotated.
				rotatedBitmap = img;
		}

		return rotatedBitmap;
	}

	/**
	 * Rotate an image and recycle the source bitmap.
	 *
	 * @param img           The image bitmap
	 * @param degree        Rotation in degrees
	 * @return The resulted Bitmap after manipulation
	 */
	public static Bitmap rotateImage(Bitmap img, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
		// The source is recycled, so callers must not use img after this call.
		img.recycle();
		return rotatedImg;
	}

  public static Bitmap getBitmapFromUri(Context context, Uri uri) {
  	context.getContentResolver().notifyChange(uri, null);
		ContentResolver cr = context.getContentResolver();
		Bitmap bitmap;
		try {
			// Any failure returns null.
			bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
