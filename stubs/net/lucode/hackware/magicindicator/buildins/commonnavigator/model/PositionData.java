// Stand-in for MagicIndicator (net.lucode.hackware:magicindicator / com.github.hackware1993:MagicIndicator),
// which is not served here: the bounds of one title, handed to the indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** A title's bounds and the bounds of its content (the text), in the title row's coordinates. */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int height() {
        return mBottom - mTop;
    }

    public int contentWidth() {
        return mContentRight - mContentLeft;
    }

    public int contentHeight() {
        return mContentBottom - mContentTop;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
