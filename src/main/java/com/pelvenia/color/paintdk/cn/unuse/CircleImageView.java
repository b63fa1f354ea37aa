/*
 * Draws a numbered color dot. The id is drawn centered in a square view, in black or white
 * depending on the color's brightness unless isTexture is set. When the dot is selected, a
 * pie-style ring behind it shows painted against total counts in two shades derived from the
 * circle color. onMeasure sizes the view from circleRadius and sets the text size and target rect
 * that onDraw needs. Nothing is drawn while circleId is 0 or before measuring has built the rect.
 * Every touch event goes to a gesture detector and is consumed.
 */
package com.pelvenia.color.paintdk.cn.unuse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

public class CircleImageView extends View {


  private int circleColor;
  private Paint circlePaint;
  private Paint textPaint;
  private int circleId;
  private boolean isSelected;

  private GestureDetectorCompat mGestureDetectorCompat;

  private float viewHeight;

  /**
   * 圆点的半径
   */
  private float circleRadius;

  /**
   * 绘制进度的画笔
   */
  private Paint mProgressPaint;

  //已完成的Drawable的数量
  private int mPaintCount;
  //总共的Drawable的数量
  private int mTotalCount;

  //Drawable已完成了百分之多少
  private float mPaintProgress;

  /**
   * 绘制圆形进度的区域
   */
  private RectF mProgressArcRectF;

  private boolean isTexture = false;

  private Paint.FontMetricsInt fontMetrics;
  private Rect targetRect;

  /**
   * 绘制圆点下面的颜色文字的baseline,
   * 圆点下面的数字的y坐标应该是localCenterY-abs(fontMetrics.descent+fontMetrics.ascent)/2
   */
  private float baseline;

  public CircleImageView(Context context) {
    this(context, null);
  }

  public CircleImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(final Context context, AttributeSet attrs) {
    mProgressPaint = new Paint();
    mProgressPaint.setColor(Color.RED);
    mProgressPaint.setStyle(Paint.Style.FILL);
    mProgressPaint.setAntiAlias(true);
    mProgressPaint.setFilterBitmap(true);
    mProgressPaint.setDither(true);
    mProgressPaint.setStrokeWidth(2.0f);
    // The listener is the plain SimpleOnGestureListener, so the detector reacts to nothing by
    // itself.
    mGestureDetectorCompat = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener());
  }

  public void setBgDrawable() {
  }

  public void setCircleColor(int circleColor) {
    this.circleColor = circleColor;
    if (null != circlePaint) {
      circlePaint.setColor(circleColor);
    }
  }

  public void setCircleId(int circleId) {
    this.circleId = circleId;
  }

  public void startDismissAnimation() {
    // Sets the height only if measuring has not, using 1.3 times the rounded diameter, for example
    // 52 for a radius of 20.
    if (viewHeight == 0) {
      viewHeight = Math.round(circleRadius * 2) * 1.3f;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // With radius 0 the measurement from super stands, and the text settings below are left
    // untouched.
    if (circleRadius == 0) {
      return;
    }
    int intrinsicSize = Math.round(circleRadius * 2);
    // The view is a square 1.2 times the rounded diameter: radius 20 gives a 40 px dot, a 48 x 48
    // view and 20 px text.
    viewHeight = Math.round(circleRadius * 2) * 1.2f;
    textPaint.setTextSize(intrinsicSize / 2);
    fontMetrics = textPaint.getFontMetricsInt();
    setMeasuredDimension((int) viewHeight, (int) viewHeight);
    // The rect is built from the first measured size only and is not resized afterwards.
    if (null == targetRect) {
      targetRect = new Rect(0, 0, (int) viewHeight, (int) viewHeight);
    }
  }

  public void startClickAnimation() {
    setScaleX(1.2f);
    setScaleY(1.2f);
  }

  public void resetScaleState() {
    this.setScaleY(1f);
    this.setScaleX(1f);
  }

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    mGestureDetectorCompat.onTouchEvent(event);
    // Returning true claims every touch sequence for this view.
    return true;
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    super.onDraw(canvas);
    if (circleId != 0 && targetRect != null) {
      // In integer math, offsetting by the font's top and bottom centers the glyphs between the
      // rect's top and bottom.
      baseline = (targetRect.bottom
          + targetRect.top
          - fontMetrics.bottom
          - fontMetrics.top) / 2;
      if (isSelected) {
        //增加选中时候的背景
        if (null == mProgressArcRectF) {
          // Built on the first selected draw from the size at that time, centered and reaching
          // circleRadius in each direction.
          mProgressArcRectF = new RectF(this.getWidth() / 2 - circleRadius,
              this.getHeight() / 2 - circleRadius, this.getWidth() / 2 + circleRadius,
              this.getHeight() / 2 + circleRadius);
        }
        // Float division, so 3 painted of 4 gives 0.75.
        mPaintProgress = (float) mPaintCount / mTotalCount;

        mProgressPaint.setColor(getProgressColor(circleColor));

        // Both slices start at -90 (twelve o'clock) and run clockwise; at 0.75 the progress shade
        // covers 270 degrees and the border shade fills the last 90 from 180.
        canvas.drawArc(mProgressArcRectF, -90, 360 * mPaintProgress, true, mProgressPaint);

        mProgressPaint.setColor(getBorderColor(circleColor));

        // 画剩余部分的圆弧
        canvas.drawArc(mProgressArcRectF, -90 + 360 * mPaintProgress,
            360 - 360 * mPaintProgress, true, mProgressPaint);
      }
      if (isTexture) {
        textPaint.setColor(0x88000000);
      } else {
        if (isLightColor(circleColor)) {
          textPaint.setColor(Color.BLACK);
        } else {
          textPaint.setColor(Color.WHITE);
        }
      }
      //绘制数字
      canvas.drawText(String.valueOf(circleId), targetRect.centerX(), baseline, textPaint);
    }
  }

  @Override
  public boolean isSelected() {
    return isSelected;
  }

  @Override
  public void setSelected(boolean selected) {
    // Only stores the flag that onDraw reads; the ring appears or disappears on the next redraw.
    isSelected = selected;
  }

  /**
   * 判断是否是亮色
   *
   * @param color 32位色
   */
  public boolean isLightColor(int color) {
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    // Weights red, green and blue by perceived brightness; pure red gives darkness 1 - 0.299 =
    // 0.701, so it counts as dark and gets white text.
    double darkness = 1 - (0.299 * red + 0.587 * green + 0.114 * blue) / 255;
    return darkness < 0.5;
  }

  public void setTotalCount(int totalCount) {
    this.mTotalCount = totalCount;
  }
  /**
   * 设置完成的数量
   */
  public void setPaintCount(int paintCount) {
    this.mPaintCount = paintCount;

  }

  /**
   * 计算进度边框的颜色
   *
   * @param color 原色
   */
  public int getBorderColor(int color) {
    final float hsv[] = new float[3];
    Color.colorToHSV(color, hsv);
    // Saturation and value each rise by 0.3 unless that passes 1; then saturation drops by 0.3 and
    // value by 0.5, so saturation 0.8 and value 1 both become 0.5.
    hsv[1] = hsv[1] + 0.3 > 1 ? hsv[1] - 0.3f : hsv[1] + 0.3f;
    hsv[2] = hsv[2] + 0.3 > 1 ? hsv[2] - 0.5f : hsv[2] + 0.3f;
    return Color.HSVToColor(hsv);
  }

  /**
   * 计算进度的颜色
   *
   * @param color 原色
   */
  public int getProgressColor(int color) {
    final float hsv[] = new float[3];
    Color.colorToHSV(color, hsv);

    // Value rises by 0.6 unless that passes 1, then falls by 0.2: 0.3 becomes 0.9 and 1.0 becomes
    // 0.8.
    hsv[2] = hsv[2] + 0.6 > 1 ? hsv[2] - 0.2f : hsv[2] + 0.6f;

    return Color.HSVToColor(hsv);
  }

}
