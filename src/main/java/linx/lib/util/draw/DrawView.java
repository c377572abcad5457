/*
 * Collects finger strokes into one Path and redraws that whole Path on each invalidate, so every
 * stroke stays on screen until clear resets it.
 */
package linx.lib.util.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Área onde o usuário desenha com o dedo (assinatura): traços pretos sobre fundo transparente.
 */
public class DrawView extends View {

	private final Path path = new Path();
	private final Paint paint = new Paint();

	public DrawView(Context context) {
		super(context);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(DrawUtilities.dpToPx(3, context));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Any other action returns false and skips the redraw.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// moveTo starts a new subpath, so a new touch is not joined by a line to the end of
			// the previous stroke.
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// A move event batches intermediate samples; adding the historical points first keeps
			// fast strokes from becoming straight segments.
			for (int i = 0; i < event.getHistorySize(); i++) {
				path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			path.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	/** Apaga todos os traços. */
	public void clear() {
		path.reset();
		invalidate();
	}
}
