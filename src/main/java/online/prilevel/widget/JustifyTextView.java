/*
 * Draws its text itself, using the Layout's line breaks, and stretches each line that does not end
 * in a newline so it fills the width. The leftover width is spread evenly between characters. The
 * baseline starts at the top padding plus the text size and moves down by one font height, with
 * line spacing applied, per line.
 */
package online.prilevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一种支持两端对齐的TextView。
 */
public class JustifyTextView extends TextView {

  /**
   * Set in onDraw for each line, then read by drawJustifiedLine.
   */
  private int lineY;
  private int lineWidth;

  public JustifyTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onDraw(Canvas canvas) {
    Layout layout = getLayout();
    if (layout == null) {
      super.onDraw(canvas);
      return;
    }

    TextPaint paint = getPaint();
    paint.setColor(this.getCurrentTextColor());
    paint.drawableState = this.getDrawableState();

    // The width a justified line must fill, between the compound paddings.
    lineWidth = this.getMeasuredWidth()
        - this.getCompoundPaddingLeft()
        - this.getCompoundPaddingRight();
    CharSequence text = getText();
    lineY = this.getCompoundPaddingTop();
    lineY += this.getTextSize();

    Paint.FontMetrics fm = paint.getFontMetrics();
    int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
    // With ascent -24 and descent 6 the height is 30; a spacing multiplier of 1.2 makes the step
    // 36.
    textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

    for (int i = 0; i < layout.getLineCount(); i++) {
      int start = layout.getLineStart(i);
      int end = layout.getLineEnd(i);
      // Natural width of the line; this local hides the field, which holds the width to fill.
      float lineWidth = StaticLayout.getDesiredWidth(text, start, end, getPaint());
      CharSequence line = text.subSequence(start, end);

      if (shouldJustify(line)) {
        drawJustifiedLine(canvas, start, line, lineWidth);
      } else {
        canvas.drawText(line, 0, line.length(), this.getCompoundPaddingLeft(), lineY, paint);
      }

      lineY += textHeight;
    }
  }

  private void drawJustifiedLine(Canvas canvas, int start, CharSequence line, float lineWidth) {
    float x = this.getCompoundPaddingLeft();
    if (startsWithIndent(start, line)) { // draw indent
      // Draws the two leading spaces at their own width, then leaves them out of the stretched
      // part.
      canvas.drawText("  ", x, lineY, getPaint());
      x += StaticLayout.getDesiredWidth("  ", getPaint());
      // Drops the two indent spaces that were just drawn.
      line = line.subSequence(2, line.length());
    }

    int gapCount = line.length() - 1;

    int i = 0;
    // Two full-width spaces at the start are drawn as one piece, and no spacing is added after
    // them.
    if ((line.length() > 2) && (line.charAt(0) == '\u3000') && (line.charAt(1) == '\u3000')) {
      // Full-width paragraph indent: draw both full-width spaces together
      CharSequence symbol = line.subSequence(i, i + 2);

      float cw = StaticLayout.getDesiredWidth(symbol, getPaint());
      canvas.drawText(symbol, 0, symbol.length(), x, lineY, getPaint());
      x += cw;
      i = 2;
    }

    // A width to fill of 300, a natural width of 270 and 11 characters give 10 gaps of 3 pixels
    // each.
    float interval = (this.lineWidth - lineWidth) / gapCount;
    for (; i < line.length(); ++i) {
      String c = String.valueOf(line.charAt(i));
      float cw = StaticLayout.getDesiredWidth(c, getPaint());
      canvas.drawText(c, x, lineY, getPaint());
      x += cw + interval;
    }
  }

  private boolean startsWithIndent(int start, CharSequence line) {
    return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
  }

  private boolean shouldJustify(CharSequence line) {
    // Empty lines and lines ending in a newline keep their natural spacing, so a paragraph's last
    // line is not stretched.
    return !(line == null || line.length() == 0 || line.charAt(line.length() - 1) == '\n');
  }
}
