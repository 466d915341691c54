// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view), which is not
// served here: up to three WheelViews (built in code, or found in the caller's layout) added over
// a view group; returnData() reports the selected indices to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final PickerOptions options;
    private final Context context;
    private final ViewGroup parent;
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    private final List<WheelView> wheels = new ArrayList<>();
    private boolean showing;
    private View clickView;

    public OptionsPickerView(PickerOptions options) {
        this.options = options;
        this.context = options.context;
        if (options.decorView != null) {
            parent = options.decorView;
        } else {
            Activity activity = findActivity(context);
            if (activity == null) {
                throw new IllegalStateException(
                        "OptionsPickerView needs an Activity context or a decor view");
            }
            parent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(options.outSideColor);
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OptionsPickerView.this.options.cancelable) {
                    dismiss();
                }
            }
        });

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(options.bgColorWheel);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        // The library finds its wheels by their ids in the layout; this stub takes the first three
        // WheelViews it meets in the custom layout, whatever their ids.
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            collectWheels(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        } else {
            buildDefaultLayout();
        }
        for (WheelView wheel : wheels) {
            wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
        }
    }

    /**
     * Built in code, where the library inflates its own layout resource; the cancel and submit
     * texts default to the platform's Cancel and OK strings, not the library's own texts.
     */
    private void buildDefaultLayout() {
        int pad = dp(12);
        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setPadding(pad, pad, pad, pad);

        TextView cancel = new TextView(context);
        cancel.setText(options.textContentCancel != null
                ? options.textContentCancel : context.getString(android.R.string.cancel));
        cancel.setTextColor(0xFF057DFF);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        topBar.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setText(options.textContentTitle != null ? options.textContentTitle : "");
        title.setGravity(Gravity.CENTER);
        topBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        TextView submit = new TextView(context);
        submit.setText(options.textContentConfirm != null
                ? options.textContentConfirm : context.getString(android.R.string.ok));
        submit.setTextColor(0xFF057DFF);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickView = v;
                returnData();
                dismiss();
            }
        });
        topBar.addView(submit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer.addView(topBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            WheelView wheel = new WheelView(context);
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            wheels.add(wheel);
        }
        contentContainer.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void collectWheels(View view) {
        if (wheels.size() >= 3) {
            return;
        }
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectWheels(group.getChildAt(i));
            }
        }
    }

    /** Three independent lists; a null list hides its wheel. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        bind(0, options1Items);
        bind(1, options2Items);
        bind(2, options3Items);
    }

    private void bind(int index, List<T> items) {
        if (index >= wheels.size()) {
            return;
        }
        WheelView wheel = wheels.get(index);
        if (items == null) {
            wheel.setAdapter(null);
            wheel.setVisibility(View.GONE);
        } else {
            wheel.setAdapter(new ArrayWheelAdapter<T>(items));
            wheel.setCurrentItem(0);
            wheel.setVisibility(View.VISIBLE);
        }
    }

    /** Whether the back key dismisses the picker while it has focus. */
    public void setKeyBackCancelable(boolean cancelable) {
        rootView.setFocusable(cancelable);
        rootView.setFocusableInTouchMode(cancelable);
        if (cancelable) {
            rootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                            && isShowing()) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            rootView.setOnKeyListener(null);
        }
    }

    /**
     * Adds the view at once, with no animation, where the library slides the picker in.
     */
    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        if (rootView.getParent() == null) {
            parent.addView(rootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (rootView.isFocusable()) {
            rootView.requestFocus();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Removes the view at once, where the library animates the picker out before removing it.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        parent.removeView(rootView);
    }

    /** Calls the listener with the index selected on each wheel (0 for a hidden wheel). */
    public void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(selected(0), selected(1), selected(2), clickView);
        }
    }

    private int selected(int index) {
        if (index >= wheels.size()) {
            return 0;
        }
        WheelView wheel = wheels.get(index);
        if (wheel.getVisibility() != View.VISIBLE || wheel.getAdapter() == null) {
            return 0;
        }
        return wheel.getCurrentItem();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static Activity findActivity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
