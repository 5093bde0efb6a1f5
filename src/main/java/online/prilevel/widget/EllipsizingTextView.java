/*
 * Keeps the caller's full text and shortens it with an ellipsis when it needs more lines than
 * allowed. The limit is maxLines, or the number of whole lines that fit the height when maxLines
 * is unlimited. The work is done at draw time, only when layoutDirty is set: StaticLayout measures
 * the text at the current width and spacing, the text is trimmed for the ellipsize mode, and the
 * result becomes the shown text. A guard flag stops that result from replacing the stored full
 * text.
 */
package online.prilevel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 文本超出可显示的行数时显示省略号的 TextView。
 */
public class EllipsizingTextView extends TextView {

  /**
   * Matches a trailing run of periods, commas, ellipsis characters, semicolons, colons and
   * whitespace; replaceFirst("") removes it.
   */
  private static final Pattern trailingPunctuation = Pattern.compile("[\\.,\u2026;\\:\\s]*$",
      Pattern.DOTALL);
  private final List<EllipsisListener> listeners = new ArrayList<EllipsisListener>();
  /**
   * True only while updateEllipsis sets the shortened text, so onTextChanged can tell it apart
   * from text set by a caller.
   */
  private boolean settingText;
  private boolean ellipsized;
  private boolean layoutDirty;
  private CharSequence fullText;
  /**
   * Integer.MAX_VALUE means no limit, in which case the line count comes from the view's height.
   */
  private int requestedMaxLines;
  /**
   * Kept as copies because buildLayout passes them to StaticLayout.
   */
  private float lineSpacingMultiplier = 1.0f;
  private float lineSpacingExtra = 0.0f;
  private Pattern endPunctuationPattern;

  /**
   * 当省略状态改变时会调用到的 EllipsisListener 。
   */
  public interface EllipsisListener {

    /**
     * 省略状态改变时调用。
     * <p>{@code ellipsized} true 表示被省略了，false 表示不存在。
     */
    public void onEllipsisStateChanged(boolean ellipsized);
  }

  /**
   * 设置截断后要从文本末尾去掉的标点的正则。
   *
   * @param pattern 末尾标点的正则。
   */
  public void setEndPunctuationPattern(Pattern pattern) {
    endPunctuationPattern = pattern;
  }

  public EllipsizingTextView(Context context) {
    this(context, null);
  }

  public EllipsizingTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Spacing from the layout XML is set during super(), either without calling setLineSpacing or
    // before the field initialisers run, so the copies used for measuring come from the platform.
    lineSpacingExtra = getLineSpacingExtra();
    lineSpacingMultiplier = getLineSpacingMultiplier();

    TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
    // Without a maxLines attribute this is Integer.MAX_VALUE, so the line limit comes from the
    // height.
    setMaxLines(array.getInt(0, Integer.MAX_VALUE));
    array.recycle();

    setEndPunctuationPattern(trailingPunctuation);
  }

  /*
   * (non-Javadoc)
   * @see android.widget.TextView#setMaxLines(int)
   */
  @Override
  public void setMaxLines(int maxlines) {
    super.setMaxLines(maxlines);
    requestedMaxLines = maxlines;
    // The new limit is applied at the next draw.
    layoutDirty = true;
  }

  /*
   * (non-Javadoc)
   * @see android.widget.TextView#getMaxLines()
   */
  @Override
  @SuppressLint("Override")
  public int getMaxLines() {
    // Returns the value recorded by setMaxLines.
    return requestedMaxLines;
  }

  public boolean hasUnlimitedLines() {
    return requestedMaxLines == Integer.MAX_VALUE;
  }
  
  /*
   * (non-Javadoc)
   * @see android.widget.TextView#setLineSpacing(float, float)
   */
  @Override
  public void setLineSpacing(float add, float mult) {
    lineSpacingExtra = add;
    lineSpacingMultiplier = mult;
    super.setLineSpacing(add, mult);
  }

  /*
   * (non-Javadoc)
   * @see android.widget.TextView#onTextChanged(java.lang.CharSequence, int,
   * int, int)
   */
  @Override
  protected void onTextChanged(CharSequence text, int start, int before, int after) {
    super.onTextChanged(text, start, before, after);
    // onTextChanged 是当前对象调用setText方法的时候会被触发。
    // 只有不是本类设置的文本才记为完整文本。
    if (!settingText) {
      fullText = text;
      layoutDirty = true;
    }
  }

  /*
   * (non-Javadoc)
   * @see android.view.View#onSizeChanged(int, int, int, int)
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Only the unlimited mode depends on height, so only that mode needs a new layout after a
    // resize.
    if (hasUnlimitedLines()) {
      layoutDirty = true;
    }
  }

  /*
   * (non-Javadoc)
   * @see android.view.View#setPadding(int, int, int, int)
   */
  @Override
  public void setPadding(int left, int top, int right, int bottom) {
    super.setPadding(left, top, right, bottom);
    // Padding changes the usable height that getFullyVisibleLinesCount works from.
    if (hasUnlimitedLines()) {
      layoutDirty = true;
    }
  }

  /*
   * (non-Javadoc)
   * @see android.widget.TextView#onDraw(android.graphics.Canvas)
   */
  @Override
  protected void onDraw(Canvas canvas) {
    if (layoutDirty) {
      updateEllipsis();
    }
    super.onDraw(canvas);
  }

  /**
   * 根据当前可显示的行数更新显示的文本和省略状态。
   */
  private void updateEllipsis() {
    // Starts from the stored full text, never from the shortened text now on screen.
    CharSequence workingText = fullText;
    boolean ellipsized = false;

    // 更新省略号状态。
    final Layout layout = buildLayout(workingText);
    final int linesCount = getLinesCount();
    if (layout.getLineCount() > linesCount) {
      // 修剪文本。
      if (getEllipsize() == TextUtils.TruncateAt.END) {
        // 去尾部。
        workingText = fullText.subSequence(0,
            layout.getLineEnd(linesCount - 1));
      } else if (getEllipsize() == TextUtils.TruncateAt.START) {
        // 丢弃前导词。
        workingText = fullText.subSequence(fullText.length()
            - layout.getLineEnd(linesCount - 1) - 1, fullText.length());
      } else {
        // MIDDLE keeps about half of the visible length from each end. If the visible lines end at
        // index 40, that is the first 20 characters plus the final part.
        workingText = fullText.subSequence(0,
            layout.getLineEnd(linesCount - 1) / 2)
            + fullText.subSequence(fullText.length()
            - layout.getLineEnd(linesCount - 1) / 2
            - 1, fullText.length()).toString();
      }
      // 继续缩短，直到加上省略号后能放进可显示的行数。
      while (buildLayout(appendEllipsis(workingText)).getLineCount() > linesCount) {
        // END drops two characters from the tail, MIDDLE drops two around the centre, and any
        // other mode drops one from each end.
        if (getEllipsize() == TextUtils.TruncateAt.END) {
          workingText = workingText.subSequence(0,
              workingText.length() - 2);
        } else if (getEllipsize() == TextUtils.TruncateAt.MIDDLE) {
          workingText = workingText.subSequence(0,
              workingText.length() / 2 - 1)
              + workingText.subSequence(
              workingText.length() / 2 + 1,
              workingText.length()).toString();
        } else {
          workingText = workingText.subSequence(1,
              workingText.length() - 1);
        }
      }
      // 去掉末尾的标点和空白，再加上省略号。
      workingText = endPunctuationPattern
          .matcher(workingText).replaceFirst("");
      // The punctuation is stripped first, so the ellipsis does not follow a comma or a space.
      workingText = appendEllipsis(workingText);
      ellipsized = true;
    }

    // Skips setText when the shown text already matches, which avoids an extra relayout.
    if (!workingText.equals(getText())) {
      // Set around setText so that onTextChanged does not overwrite fullText with the shortened
      // text or mark the layout dirty again.
      settingText = true;
      try {
        setText(workingText);
      } finally {
        settingText = false;
      }
    }
    layoutDirty = false;

    // Listeners hear only about changes; redraws in the same state notify no one.
    if (ellipsized != this.ellipsized) {
      this.ellipsized = ellipsized;
      for (EllipsisListener listener : listeners) {
        listener.onEllipsisStateChanged(ellipsized);
      }
    }
  }

  /**
   *
   *  按省略位置给文字加上省略号。
   *
   *
   */
  private CharSequence appendEllipsis(CharSequence text) {
    // START puts the ellipsis first, MIDDLE puts it at length / 2 (so "abcdef" becomes "abc…def"),
    // and anything else puts it at the end.
    if (getEllipsize() == TextUtils.TruncateAt.START) {
      text = '\u2026' + text.toString();
    } else if (getEllipsize() == TextUtils.TruncateAt.MIDDLE) {
      text = text.subSequence(0, text.length() / 2)
          + "\u2026"
          + text.subSequence(text.length() / 2, text.length())
              .toString();
    } else {
      text = text + "\u2026";
    }
    return text;
  }

  /**
   * 获取要显示的行数：未限制最大行数时按可见行数计算。
   *
   * @return 要显示的行数。
   */
  private int getLinesCount() {
    if (hasUnlimitedLines()) {
      final int fullyVisibleLinesCount = getFullyVisibleLinesCount();
      if (fullyVisibleLinesCount < 1) {
        // A height smaller than one line gives 0 or less, so fall back to 1.
        return 1;
      } else {
        return fullyVisibleLinesCount;
      }
    } else {
      return requestedMaxLines;
    }
  }

  /**
   * 获取 TextView 可视行数。
   *
   * @return 可视行数。
   */
  private int getFullyVisibleLinesCount() {
    // Lays out an empty string, which still has one line, to get the height of a single line with
    // the current spacing.
    final Layout layout = buildLayout("");
    final int height = getHeight() - getPaddingTop() - getPaddingBottom();
    return height / layout.getLineBottom(0);
  }

  /**
   * 按当前宽度和行距为文本排版。
   *
   * @param text 要排版的文本。
   * @return 排版结果。
   */
  private Layout buildLayout(CharSequence text) {
    // Uses the width inside the horizontal padding, so measuring matches what TextView shows.
    return new StaticLayout(text, getPaint(), getWidth()
        - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
        lineSpacingMultiplier, lineSpacingExtra, false);
  }

}
