/*
 * Full-screen popup with a single acknowledge control that dismisses the popup and then notifies
 * the optional IPermissionHintListener. The window is set up like the access popup: no dismissal
 * on outside touch, clipping off and the shared popup animation. initView runs last in the
 * constructor, after mContext is assigned.
 */
package com.talriren.color.number.anime.cn.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talriren.color.number.anime.cn.R;

public class PermissionHintPop extends PopupWindow {

    private Context mContext;
    private ConstraintLayout mRootPopView;
    private IPermissionHintListener listener;

    public PermissionHintPop(Context context) {
        mContext = context;

        setOutsideTouchable(false);
        setClippingEnabled(false);
        setAnimationStyle(R.style.anim_popupWindow);
        initView();
    }

    private void initView() {
        View rootView = View.inflate(mContext,
                R.layout.pop_permission_hint, null);
        setContentView(rootView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        mRootPopView = rootView.findViewById(R.id.root_pop);

        TextView tvKnow = rootView.findViewById(R.id.tv_permission_know);
        tvKnow.setOnClickListener(v -> {
            // Dismissing first means the listener always runs with the popup already closed, and
            // with no listener the tap still closes it.
            dismiss();
            if (null != listener) {
                listener.onClickTvKnow();
            }
        });
    }

    /**
     * The listener is read only when the control is tapped, so it can be set at any time before
     * that.
     */
    public void setClickListener(IPermissionHintListener listener) {
        this.listener = listener;
    }

    public interface IPermissionHintListener {
        void onClickTvKnow();
    }
}
