/*
 * Draws a white ring around a colored disc with a number centered on it, and plays a three-step
 * animation. First the circle fades in while sliding up, then it flips horizontally and swaps to
 * the next number and color halfway, then it fades out while shrinking to its center. Each step
 * starts the next from its end listener, and the last step calls the listener given to
 * showAlphaAnimation. The steps share the oval bounds, paints, text baseline and distanceY, which
 * onSizeChanged must set before animating; until then the update callbacks return early. setData
 * supplies both numbers and both colors before the run.
 */
package com.pelvenia.color.paintdk.cn.unuse;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CircleFinishView extends View {

  private Paint paintBigCircle;
  private Paint paintSmallCircle;
  private Paint paintText;

  private RectF rectBig;
  private RectF rectSmall;

  /**
   * Ring thickness in pixels: the inner disc is inset by this on each side.
   */
  private int stroke = 20;

  private int width;
  private int height;

  /**
   * Vertical offset of the circle's square inside the view; at size change it is h - w, so a 200 x
   * 300 view puts the circle at the bottom, from y 100 to 300.
   */
  private int distanceY;
  private float mTextBaseX, mTextBaseY;
  private int distanceTextY = 5;
  /**
   * Current horizontal diameter during the flip, running from width down to 0 and back.
   */
  private float changeWidth;
  private String num;
  private String nextNum;
  private int numColor, nextColor;
  private String number;
  private Paint.FontMetrics fm;

  private AnimationListener listener;

  public CircleFinishView(Context context) {
    this(context, null);
  }

  public CircleFinishView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleFinishView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    // 初始化画笔
    paintBigCircle = new Paint();
    paintBigCircle.setDither(true);
    paintBigCircle.setStyle(Paint.Style.FILL);
    paintBigCircle.setColor(Color.parseColor("#ffffff"));

    paintSmallCircle = new Paint();
    paintSmallCircle.setDither(true);
    paintSmallCircle.setStyle(Paint.Style.FILL);
    paintSmallCircle.setColor(Color.parseColor("#ff0000"));

    paintText = new Paint();
    paintText.setTextAlign(Paint.Align.CENTER);
    paintText.setColor(Color.parseColor("#ffffff"));
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    width = w;
    height = h;
    distanceY = h - w;
    changeWidth = width;

    // Text is 75 px smaller than the circle, for example 125 for a width of 200; number is only a
    // default until setData replaces it.
    paintText.setTextSize(width - 75);
    number = "1";
    mTextBaseX = (float) width / 2;
    fm = paintText.getFontMetrics();
    // Subtracting the average of the font's top and bottom puts the glyphs' vertical middle at the
    // circle's center; distanceY then moves it with the circle and distanceTextY lifts it 5 px.
    mTextBaseY = width / 2f - (fm.top + fm.bottom) / 2 + distanceY - distanceTextY;

    rectBig = new RectF(0, distanceY, width, width + distanceY);
    // The inner rect is inset by stroke on every side, so the white outer oval shows as a ring of
    // that width.
    rectSmall =
        new RectF(stroke, stroke + distanceY, width - stroke, width - stroke + distanceY);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    canvas.drawOval(rectBig, paintBigCircle);// 大(白)圆
    canvas.drawOval(rectSmall, paintSmallCircle);// 小(彩)圆

    canvas.drawText(number, mTextBaseX, mTextBaseY, paintText);
  }

  /**
   * Shows num at once in numColor. nextNum and nextColor are only shown from the midpoint of the
   * flip animation.
   */
  public void setData(String num, int numColor, String nextNum, int nextColor) {
    this.num = num;
    this.numColor = numColor;
    this.nextNum = nextNum;
    this.nextColor = nextColor;
    this.number = num;
    paintSmallCircle.setColor(numColor);
    invalidate();
  }

  public interface AnimationListener {
    void onAnimationEnd();
  }

  public void showAlphaAnimation(AnimationListener listener) {
    this.listener = listener;
    // transY runs from height to width, so distanceY = transY - width runs from h - w to 0; with a
    // 200 x 300 view the circle rises by 100 px while alpha goes from 1 to 255.
    ValueAnimator alphaAnimation = ValueAnimator.ofPropertyValuesHolder(
        PropertyValuesHolder.ofInt("alpha", 1, 255),
        PropertyValuesHolder.ofInt("transY", height, width));
    alphaAnimation.setDuration(800);
    alphaAnimation.setInterpolator(new LinearInterpolator());
    alphaAnimation.addUpdateListener(animation -> {
      // The update can fire before onSizeChanged has built the rects and font metrics; such frames
      // are skipped.
      if (fm == null
          || paintBigCircle == null
          || paintSmallCircle == null
          || paintText == null
          || rectBig == null
          || rectSmall == null) return;
      paintBigCircle.setAlpha((int) animation.getAnimatedValue("alpha"));
      paintSmallCircle.setAlpha((int) animation.getAnimatedValue("alpha"));
      paintText.setAlpha((int) animation.getAnimatedValue("alpha"));

      int y = (int) animation.getAnimatedValue("transY");
      distanceY = y - width;
      mTextBaseY = width / 2f - (fm.top + fm.bottom) / 2 + distanceY - distanceTextY;
      // Only top and bottom move here; left and right stay as onSizeChanged set them.
      rectBig.top = distanceY;
      rectBig.bottom = width + distanceY;
      rectSmall.top = stroke + distanceY;
      rectSmall.bottom = width - stroke + distanceY;
      invalidate();
    });
    alphaAnimation.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        showRotateOneAnimation();
      }
    });
    alphaAnimation.start();
  }

  private void showRotateOneAnimation() {
    // Restores the current number and color before the flip; setColor also replaces the paint's
    // alpha with that of numColor.
    number = num;
    if (paintSmallCircle != null) {
      paintSmallCircle.setColor(numColor);
    }

    ValueAnimator changeAnimation =
        ValueAnimator.ofFloat(width, 0, width);
    changeAnimation.setDuration(700);
    changeAnimation.addUpdateListener(animation -> {
      float fraction = animation.getAnimatedFraction();

      if (paintSmallCircle == null
          || rectBig == null
          || rectSmall == null
          || paintText == null) return;
      changeWidth = (float) animation.getAnimatedValue();

      // The number and color are swapped from the first frame near the midpoint, where the circle
      // is at its narrowest, so the change is hidden.
      if (fraction >= 0.49f) {
        number = nextNum;
        paintSmallCircle.setColor(nextColor);
      }
      // Both ovals stay horizontally centered: for width 200 and changeWidth 100 the outer oval
      // spans 50 to 150 and the inner one 70 to 130.
      rectBig.left = (width - changeWidth) / 2;
      rectBig.right = width - (width - changeWidth) / 2;
      // Below twice the stroke the inner oval's left would pass its right, so it keeps its last
      // bounds until the width grows past that again.
      if (changeWidth >= stroke * 2) {
        rectSmall.left = (width - changeWidth) / 2 + stroke;
        rectSmall.right = width - (width - changeWidth) / 2 - stroke;
      }

      // Squeezes the number horizontally in step with the circle, for example scale 0.5 at half
      // width.
      paintText.setTextScaleX(changeWidth / width);
      invalidate();
    });
    changeAnimation.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        showGoneAnimation();
      }
    });
    changeAnimation.start();
  }

  private void showGoneAnimation() {
    // Fades alpha 255 to 20 to 1 and shrinks the diameter from width to 0 over 800 ms, centered on
    // (width/2, width/2); this matches the slid-in position because the fade-in ended with
    // distanceY at 0.
    ValueAnimator alphaAnimation = ValueAnimator.ofPropertyValuesHolder(
        PropertyValuesHolder.ofInt("alpha", 255, 20, 1),
        PropertyValuesHolder.ofInt("scale", width, 0));
    alphaAnimation.setDuration(800);
    alphaAnimation.setInterpolator(new LinearInterpolator());
    alphaAnimation.addUpdateListener(animation -> {
      if (paintBigCircle == null
          || paintSmallCircle == null
          || paintText == null
          || fm == null
          || rectBig == null
          || rectSmall == null) return;
      paintBigCircle.setAlpha((int) animation.getAnimatedValue("alpha"));
      paintSmallCircle.setAlpha((int) animation.getAnimatedValue("alpha"));
      paintText.setAlpha((int) animation.getAnimatedValue("alpha"));

      int diameter = (int) animation.getAnimatedValue("scale");
      // Text shrinks with the disc, staying 75 px smaller, and font metrics are re-read so the
      // baseline below stays centered for the new size.
      paintText.setTextSize(diameter - 75);
      mTextBaseX = (float) width / 2;
      fm = paintText.getFontMetrics();
      mTextBaseY = width / 2f - (fm.top + fm.bottom) / 2 + distanceY - distanceTextY;
      // (width - diameter) / 2 is the inset on each side; for width 200 and diameter 100 the outer
      // oval spans 50 to 150 both ways.
      rectBig.left = (width - diameter) / 2;
      rectBig.right = width - (width - diameter) / 2;
      rectBig.top = (width - diameter) / 2;
      rectBig.bottom = width - (width - diameter) / 2;
      if (diameter >= stroke * 2) {
        rectSmall.left = (width - diameter) / 2f + stroke;
        rectSmall.right = width - (width - diameter) / 2f - stroke;
        rectSmall.top = (width - diameter) / 2f + stroke;
        rectSmall.bottom = width - (width - diameter) / 2f - stroke;
      }
      invalidate();
    });
    alphaAnimation.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Runs only after all three steps have finished; a null listener ends the sequence
        // silently.
        if (listener != null) listener.onAnimationEnd();
      }
    });
    alphaAnimation.start();
  }
}
