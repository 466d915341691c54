package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Finds views in a shown dialog the way a user would: the text field, a button by its text. */
final class FoldersTestViews {
    private FoldersTestViews() {
    }

    static View child(android.content.Context context, int id) {
        View v = new View(context);
        v.setId(id);
        return v;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null
                || (root instanceof TextView && text.contentEquals(((TextView) root).getText())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types name into the dialog's field and presses its button labelled ok. */
    static void answer(Dialog dialog, String name, String ok) {
        View root = dialog.getWindow().getDecorView();
        find(root, EditText.class, null).setText(name);
        find(root, TextView.class, ok).performClick();
    }
}
