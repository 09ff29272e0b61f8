package unnamed;

import android.content.DialogInterface;

/**
 * A dialog and the listener told when it is dismissed (kind 3).
 */
public final class DialogHost {
    public final DialogInterface.OnDismissListener dismissListener;
    public final DialogInterface dialog;

    /**
     * Both are stored as given; neither is checked for null.
     */
    public DialogHost(DialogInterface.OnDismissListener dismissListener, DialogInterface dialog) {
        this.dismissListener = dismissListener;
        this.dialog = dialog;
    }
}
