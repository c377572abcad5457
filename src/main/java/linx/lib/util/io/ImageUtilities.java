package linx.lib.util.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utilidades de imagem.
 */
public class ImageUtilities {

	/**
	 * Lê a imagem do stream (que é fechado) reduzida para caber em largura x altura, mantendo a
	 * proporção. Note a ordem: altura antes da largura. Devolve null se o stream não for uma
	 * imagem.
	 */
	public static Bitmap shrinkImage(InputStream inputStream, int height, int width) {
		byte[] bytes;
		try {
			bytes = lerBytes(inputStream);
		} catch (IOException e) {
			return null;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		// Amostragem em potência de 2 que ainda deixa a imagem maior ou igual à caixa
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		if (bitmap == null) {
			return null;
		}

		float escala = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (escala >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * escala)),
				Math.max(1, Math.round(bitmap.getHeight() * escala)), true);
	}

	private static byte[] lerBytes(InputStream inputStream) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int lidos;
			while ((lidos = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, lidos);
			}
			return out.toByteArray();
		} finally {
			inputStream.close();
		}
	}
}
