// Stand-in for MagicIndicator (net.lucode.hackware:magicindicator / com.github.hackware1993:MagicIndicator),
// which is not served here: a row of titles with an indicator under the current one, built from an adapter.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of the adapter's title views with the adapter's indicator drawn behind them.
 * In adjust mode the titles share the width equally; otherwise they keep their own widths and
 * the row scrolls horizontally to keep the current title in view.
 *
 * <p>Titles are told how far their page is entered or left as the pager scrolls
 * ({@link IPagerTitleView#onEnter}/{@link IPagerTitleView#onLeave}), and are told
 * {@link IPagerTitleView#onSelected} on every page selection (also of the page already selected)
 * and {@link IPagerTitleView#onDeselected} when the selection moves to another page.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<PositionData> mPositions = new ArrayList<>();
    /** How far each title is entered: 1 for the current page, 0 for the others. */
    private float[] mEntered = new float[0];
    private int mSelected;
    private float mLastScroll;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    /** Sets the adapter; the views are built when attached to a MagicIndicator. */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        mAdapter = adapter;
        if (mTitleContainer != null) {
            build();
        }
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    /** true: titles share the width equally and nothing scrolls. Takes effect on the next build. */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    /** The LinearLayout holding the title views (null before the first build). */
    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    /** The adapter's indicator from the last build, or null. */
    public IPagerIndicator getPagerIndicator() {
        return mIndicator;
    }

    public IPagerTitleView getPagerTitleView(int index) {
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        View child = mTitleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    /** Rebuilds every title and the indicator from the adapter, keeping the selected page. */
    @Override
    public void notifyDataSetChanged() {
        build();
    }

    private void build() {
        removeAllViews();
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        if (mAdjustMode) {
            mScrollView = null;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                mTitleContainer.addView((View) title, lp);
            }
        }
        // The indicator is asked for after the titles exist, and sits behind them.
        mIndicator = mAdapter == null ? null : mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        content.addView(mTitleContainer, new LayoutParams(
                mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        int titles = mTitleContainer.getChildCount();
        if (mSelected >= titles) {
            mSelected = Math.max(0, titles - 1);
        }
        mEntered = new float[titles];
        mLastScroll = mSelected;
        showSettled(mSelected);
        if (mIndicator != null) {
            mIndicator.onPageSelected(mSelected);
            mIndicator.onPageScrolled(mSelected, 0f, 0);
        }
        mPositions.clear();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = mEntered.length;
        if (count == 0) {
            return;
        }
        float scroll = position + positionOffset;
        boolean leftToRight = scroll >= mLastScroll;
        mLastScroll = scroll;
        if (positionOffset == 0f) {
            showSettled(position);
        } else {
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    setEntered(i, 1f - positionOffset, leftToRight);
                } else if (i == position + 1) {
                    setEntered(i, positionOffset, leftToRight);
                } else if (mEntered[i] != 0f) {
                    setEntered(i, 0f, leftToRight);
                }
            }
        }
        scrollToTitle(position, positionOffset, false);
    }

    @Override
    public void onPageSelected(int position) {
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        int count = mEntered.length;
        if (count == 0) {
            mSelected = position;
            return;
        }
        int previous = mSelected;
        mSelected = position;
        showSettled(position);
        // As the library's NavigatorHelper: the selected title is told again even when it was
        // already selected; the others are told they are deselected when the selection moves.
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = getPagerTitleView(i);
            if (title == null) {
                continue;
            }
            if (i == position) {
                title.onSelected(i, count);
            } else if (previous != position) {
                title.onDeselected(i, count);
            }
        }
        scrollToTitle(position, 0f, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    /** Shows this page fully entered and every other one fully left. */
    private void showSettled(int position) {
        for (int i = 0; i < mEntered.length; i++) {
            setEntered(i, i == position ? 1f : 0f, false);
        }
    }

    private void setEntered(int index, float entered, boolean leftToRight) {
        mEntered[index] = entered;
        IPagerTitleView title = getPagerTitleView(index);
        if (title == null) {
            return;
        }
        int count = mEntered.length;
        if (entered >= 0.5f) {
            title.onEnter(index, count, entered, leftToRight);
        } else {
            title.onLeave(index, count, 1f - entered, leftToRight);
        }
    }

    /** Outside adjust mode, scrolls the row so the (interpolated) current title is centred. */
    private void scrollToTitle(int position, float offset, boolean smooth) {
        if (mScrollView == null || mPositions.isEmpty()) {
            return;
        }
        int last = mPositions.size() - 1;
        PositionData current = mPositions.get(Math.max(0, Math.min(position, last)));
        PositionData next = mPositions.get(Math.max(0, Math.min(position + 1, last)));
        float center = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * offset;
        int x = Math.round(center - mScrollView.getWidth() / 2f);
        if (smooth) {
            mScrollView.smoothScrollTo(x, 0);
        } else {
            mScrollView.scrollTo(x, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) {
            return;
        }
        mPositions.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View title = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = title.getLeft();
            data.mTop = title.getTop();
            data.mRight = title.getRight();
            data.mBottom = title.getBottom();
            if (title instanceof TextView) {
                TextView text = (TextView) title;
                CharSequence value = text.getText();
                int textWidth = value == null ? 0
                        : Math.round(text.getPaint().measureText(value, 0, value.length()));
                int textWidthClamped = Math.min(textWidth,
                        title.getWidth() - text.getPaddingLeft() - text.getPaddingRight());
                int textHeight = Math.round(text.getPaint().getFontMetrics().descent
                        - text.getPaint().getFontMetrics().ascent);
                data.mContentLeft = data.mLeft + (data.width() - textWidthClamped) / 2;
                data.mContentRight = data.mContentLeft + textWidthClamped;
                data.mContentTop = data.mTop + (data.height() - textHeight) / 2;
                data.mContentBottom = data.mContentTop + textHeight;
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositions.add(data);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(new ArrayList<>(mPositions));
        }
        if (changed) {
            scrollToTitle(mSelected, 0f, false);
        }
    }
}
