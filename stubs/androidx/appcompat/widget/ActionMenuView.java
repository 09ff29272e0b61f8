// Stand-in for androidx.appcompat.widget.ActionMenuView: only its presenter.
package androidx.appcompat.widget;

import unnamed.OverflowMenuPresenter;

public class ActionMenuView {
    public OverflowMenuPresenter mPresenter;
}
