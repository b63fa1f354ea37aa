/*
 * Splits a fixed horizontal gap between the columns of a grid so every item gets the same total
 * side offset, and can skip a header item at adapter position 0. Only the left and right offsets
 * are set.
 */
package com.pelvenia.color.paintdk.cn.unuse;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Des:GridLayoutManager 的等间距分割线
 * 构造方法中：
 * 可以传入一个boolean值，代表你的 RecyclerView 是否有 Header。 这样就会跳过第一个位置的 header view。
 */

public class GridItemDecoration extends RecyclerView.ItemDecoration {

  private int spanCount;
  private int spacing;
  private boolean isHeader;

  public GridItemDecoration(int spanCount, int spacing) {
    this.spanCount = spanCount;
    this.spacing = spacing;
    isHeader = false;
  }

  public GridItemDecoration(int spanCount, int spacing, boolean header) {
    this.spanCount = spanCount;
    this.spacing = spacing;
    isHeader = header;
  }

  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {

    int position = parent.getChildAdapterPosition(view); // item position

    if (isHeader) {
      if (position == 0) {
        // The header keeps zero offsets, and later positions shift down by one so columns count
        // from the first real item.
        return;
      } else {
        position = position - 1;
      }
    }

    int column = position % spanCount; // item column

    // With 3 columns and spacing 30, column 0 gets 0 and 20, column 1 gets 10 and 10, and column 2
    // gets 20 and 0, so each item loses 20 and each gap between neighbours is 30.
    outRect.left = spacing * column / spanCount;
    outRect.right = spacing - (column + 1) * spacing / spanCount;
  }
}
