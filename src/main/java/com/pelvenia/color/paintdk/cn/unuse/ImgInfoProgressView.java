/*
 * Draws a round progress badge: a white disc, a light ring inset from its edge, and a pink arc
 * over that ring running clockwise from twelve o'clock. setPaintProgress takes a fraction from 0
 * to 1, stores it as a percent and redraws only when the value changes. onDraw turns the percent
 * into degrees.
 */
package com.pelvenia.color.paintdk.cn.unuse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ImgInfoProgressView extends View {

  public ImgInfoProgressView(Context context) {
    this(context, null);
  }

  public ImgInfoProgressView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ImgInfoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private Paint mPaint;

  private RectF rectF;
  //完成的百分比
  private float paintProgress = 0;

  //白色部分厚度
  private int whiteSpace = 3;

  //圆环厚度
  private int progressSpace;

  private static final int BORDER_COLOR = Color.parseColor("#FFEBEB");

  private static final int PROGRESS_COLOR = Color.parseColor("#FE8D9A");

  private void init(Context ctx) {
    mPaint = new Paint();
    mPaint.setAntiAlias(true);
    progressSpace = Utils.dip2px(ctx, 2);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    mPaint.setStyle(Paint.Style.FILL);
    mPaint.setColor(Color.parseColor("#ffffff"));
    // The disc uses the width for both center coordinates and the radius, so it is drawn as a
    // square of the view's width.
    canvas.drawCircle(this.getWidth() / 2, this.getWidth() / 2, this.getWidth() / 2, mPaint);

    int radius = this.getWidth() / 2;
    //画边框
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeCap(Paint.Cap.ROUND);
    mPaint.setStrokeWidth(progressSpace);
    mPaint.setColor(BORDER_COLOR);
    float originX = radius;
    float originY = radius;
    // The ring's centerline lies half a stroke inside whiteSpace, so its outer edge is whiteSpace
    // px inside the disc's edge.
    canvas.drawCircle(originX, originY, radius - whiteSpace - 0.5f * progressSpace, mPaint);
    if (rectF == null) {
      // Uses the same inset as the ring so the arc covers it; built once from the width at the
      // first draw.
      rectF = new RectF(whiteSpace + progressSpace / 2, whiteSpace + progressSpace / 2,
          radius * 2 - progressSpace / 2f - whiteSpace,
          radius * 2 - progressSpace / 2f - whiteSpace);
    }
    //画进度
    mPaint.setColor(PROGRESS_COLOR);
    // Percent times 3.6 gives degrees: 42 percent gives 151.2.
    canvas.drawArc(rectF, -90, paintProgress * 3.6f, false, mPaint);
  }

  public void setPaintProgress(float paintProgress) {
    float progress = paintProgress * 100;
    // Written as a negated range test, so a NaN fraction is rejected too; values outside 0 to 1
    // are ignored and the previous progress stays.
    if (!(progress <= 100 && progress >= 0)) {
      return;
    }
    // An unchanged value skips the redraw.
    if (this.paintProgress == progress) {
      return;
    }
    this.paintProgress = progress;

    invalidate();
  }
}
