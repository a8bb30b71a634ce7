package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with outlined text: the layout is drawn once with a black stroke, then the text is
 * drawn over it as usual.
 */
public class StrokeTextView extends TextView {

	public StrokeTextView(Context context) {
		super(context);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		// The layout is null before the first measure. Then only the normal text is drawn.
		if (layout != null) {
			TextPaint paint = getPaint();
			// This is the view's own paint, so its style must go back to FILL before super.onDraw.
			// Otherwise the text itself would be drawn as outline only.
			paint.setStyle(Paint.Style.STROKE);
			// 3 dp, for example 9 px at density 3. FILL ignores the stroke width, so it is not
			// reset.
			paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
			// TextView.onDraw sets the paint colour from the current text colour, so black does
			// not leak into the fill.
			paint.setColor(Color.BLACK);
			canvas.save();
			// Layout coordinates start inside the padding, as in TextView's own drawing.
			// save/restore keeps this shift out of super.onDraw.
			canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
			layout.draw(canvas);
			canvas.restore();
			paint.setStyle(Paint.Style.FILL);
		}
		super.onDraw(canvas);
	}
}
