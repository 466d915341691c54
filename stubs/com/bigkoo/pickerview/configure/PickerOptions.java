// Stand-in for Android-PickerView's PickerOptions (com.bigkoo.pickerview.configure), which is not
// served here: the settings an OptionsPickerBuilder collects for its OptionsPickerView.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    /** 0 = the built-in layout (top bar with cancel, title and submit, then three wheels). */
    public int layoutRes;
    public CustomListener customListener;
    public String textContentTitle;
    public String textContentConfirm;
    public String textContentCancel;
    public int outSideColor = 0x60000000;
    public int bgColorWheel = 0xFFFFFFFF;
    public ViewGroup decorView;
    public boolean cancelable = true;
    public float lineSpacingMultiplier = 1.6f;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
