/*
 * Draws an image and, when turned on, a stroked arc around its center that starts at twelve
 * o'clock and shows a completion ratio. The ratio set through setSweepAngle becomes the arc's
 * sweep in degrees and is kept for reading back. Turning the border off resets the sweep to its
 * default. The paint and arc bounds are built once, on the first draw with the border on.
 */
package com.pelvenia.color.paintdk.cn.unuse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 带有多功能的ImageView
 */
public class ImageViewToolBrush extends AppCompatImageView {

  private Paint mBorderPaint;

  private boolean isShowBorder;
  /**
   * Sweep in degrees; the default -90 draws a quarter arc counter-clockwise, from twelve to nine
   * o'clock.
   */
  private int sweepAngle = -90;
  private int borderColor = Color.parseColor("#5AD255");
  private RectF mBorderRectF;
  //图标完成度
  private float sweepAngleRatio;

  private float radius;
  private float strokeDimension;

  public ImageViewToolBrush(Context context) {
    this(context, null);
  }

  public ImageViewToolBrush(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ImageViewToolBrush(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The radius is half of Utils.dip2px(context, 42) and the stroke width is
    // Utils.dip2px(context, 3).
    this.radius = Utils.dip2px(context, 42) / 2f;
    this.strokeDimension = Utils.dip2px(context, 3);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!isShowBorder) return;
    if (null == mBorderPaint) {
      mBorderPaint = new Paint();
      mBorderPaint.setStrokeJoin(Paint.Join.ROUND);
      mBorderPaint.setStrokeWidth(strokeDimension);
      mBorderPaint.setStyle(Paint.Style.STROKE);
      mBorderPaint.setDither(true);
      mBorderPaint.setAntiAlias(true);
      mBorderPaint.setColor(borderColor);
    }

    if (null == mBorderRectF) {
      mBorderRectF = new RectF();
      // Widened by half the stroke on each side, so the stroke's inner edge lies on radius around
      // the view's center; the bounds come from the size at the first bordered draw and are kept.
      mBorderRectF.set((float) this.getWidth() / 2 - radius - strokeDimension / 2,
          (float) this.getHeight() / 2 - radius - strokeDimension / 2,
          (float) this.getWidth() / 2 + radius + strokeDimension / 2,
          (float) this.getHeight() / 2 + radius + strokeDimension / 2);
    }

    canvas.drawArc(mBorderRectF, -90, sweepAngle, false, mBorderPaint);
  }

  public void setSweepAngle(float sweepAngle) {
    sweepAngleRatio = sweepAngle;
    // A ratio of 0.25 gives 90 degrees; the int cast drops fractions, so 0.001 gives 0.
    this.sweepAngle = (int) (360 * sweepAngle);
    invalidate();
  }

  public void setShowBorder(boolean showBorder) {
    this.isShowBorder = showBorder;
    if (!showBorder) {
      // Turning the border back on without setting a ratio shows the default quarter arc.
      this.sweepAngle = -90;
    }
    invalidate();
  }

  public float getSweepAngleRatio() {
    return sweepAngleRatio;
  }
}
