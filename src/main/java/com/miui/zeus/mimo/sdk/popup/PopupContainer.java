/*
 * A PopupWindow that reports showing and dismissal to one optional PopupContainerListener.
 * Dismissal is observed through the window's own dismiss listener set in the constructor, and
 * showing through the showAtLocation override.
 */
package com.miui.zeus.mimo.sdk.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class PopupContainer extends PopupWindow {
    private PopupContainerListener mListener;

    public PopupContainer(Context context) {
        super(context);
        // PopupWindow keeps a single dismiss listener, so a later setOnDismissListener call would
        // replace this one and onDismiss would stop reaching mListener.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.onDismiss(PopupContainer.this);
                }
            }
        });
    }

    /**
     * Whether the back key and a touch outside dismiss the popup.
     */
    public void setCancelable(boolean cancelable) {
        setFocusable(cancelable);
        setOutsideTouchable(cancelable);
    }

    public void cancel() {
        dismiss();
    }

    public void setListener(PopupContainerListener listener) {
        mListener = listener;
    }

    /**
     * Only this show method reports onShow, and only once the window is up; a listener set after
     * the call misses it.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (mListener != null) {
            mListener.onShow(this);
        }
    }

    public interface PopupContainerListener {
        void onShow(PopupContainer popupContainer);

        void onDismiss(PopupContainer popupContainer);
    }
}
