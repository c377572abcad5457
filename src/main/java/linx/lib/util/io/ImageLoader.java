package linx.lib.util.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import linx.lib.util.PreferenceHelper;

/**
 * Carrega imagens em segundo plano e as coloca em ImageViews.
 *
 * O caminho de uma imagem é um endereço http(s), um arquivo (caminho absoluto ou nome na pasta
 * linx-dms-mobile do armazenamento externo) ou, se não for nenhum dos dois, um caminho no
 * servidor, relativo ao endereço base das preferências.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	private static final int THREAD_POOL_PADRAO = 3;

	private final Context context;
	private final ExecutorService executor;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	// Último caminho pedido para cada view, para não trocar a imagem por uma resposta antiga
	private final Map<ImageView, String> pedidos = new WeakHashMap<ImageView, String>();
	private Bitmap placeholder;

	public ImageLoader(Context context) {
		this(context, THREAD_POOL_PADRAO);
	}

	public ImageLoader(Context context, int threadPoolSize) {
		this.context = context.getApplicationContext();
		// As threads paradas se encerram, então um loader esquecido não as mantém vivas
		ThreadPoolExecutor pool = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		this.executor = pool;
	}

	/** Imagem mostrada em loadImageDrawable enquanto a imagem carrega ou se ela falhar. */
	public void setPlaceholder(Bitmap placeholder) {
		this.placeholder = placeholder;
	}

	public void clearCache() {
		cache.clear();
	}

	/**
	 * Mostra a imagem do caminho, reduzida para a caixa, como drawable da view. Usa o cache; até a
	 * imagem chegar a view mostra o placeholder.
	 */
	public void loadImageDrawable(final String caminho, final int height, final int width, final ImageView imageView,
			final Context context) {
		final String chave = caminho + "@" + width + "x" + height;
		pedidos.put(imageView, chave);
		Bitmap bitmap = cache.get(chave);
		if (bitmap != null) {
			imageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
			return;
		}
		if (placeholder != null) {
			imageView.setImageDrawable(new BitmapDrawable(context.getResources(), placeholder));
		}
		carregar(caminho, height, width, new Destino() {
			@Override
			public void mostrar(Bitmap bitmap) {
				cache.put(chave, bitmap);
				if (chave.equals(pedidos.get(imageView))) {
					imageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
				}
			}
		});
	}

	/**
	 * Mostra a imagem do caminho, reduzida para a caixa, como bitmap da view, sem cache nem
	 * placeholder.
	 */
	public void loadImageDirect(String caminho, int height, int width, final ImageView imageView) {
		final String chave = caminho + "@" + width + "x" + height;
		pedidos.put(imageView, chave);
		carregar(caminho, height, width, new Destino() {
			@Override
			public void mostrar(Bitmap bitmap) {
				if (chave.equals(pedidos.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	private interface Destino {
		void mostrar(Bitmap bitmap);
	}

	private void carregar(final String caminho, final int height, final int width, final Destino destino) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Bitmap bitmap = ImageUtilities.shrinkImage(abrir(caminho), height, width);
					if (bitmap == null) {
						Log.e(TAG, "Imagem inválida: " + caminho);
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							destino.mostrar(bitmap);
						}
					});
				} catch (Exception e) {
					// Uma exceção nesta thread derrubaria a aplicação: a view fica como está
					Log.e(TAG, "Falha ao carregar a imagem " + caminho, e);
				}
			}
		});
	}

	private InputStream abrir(String caminho) throws IOException {
		if (caminho.contains("://")) {
			return new URL(caminho).openStream();
		}
		File arquivo = new File(caminho);
		if (!arquivo.isAbsolute() || !arquivo.exists()) {
			arquivo = new File(Environment.getExternalStorageDirectory(), "linx-dms-mobile/" + caminho);
		}
		if (arquivo.exists()) {
			return new FileInputStream(arquivo);
		}
		String base = PreferenceHelper.getBaseUrl(context);
		return new URL(caminho.startsWith("/") ? base + caminho : base + "/" + caminho).openStream();
	}
}
