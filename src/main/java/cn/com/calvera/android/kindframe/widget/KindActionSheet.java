/*
 * A bottom sheet menu built as a DialogFragment. The Builder packs the titles and the
 * outside-touch flag into arguments, creates the fragment, hands it the listener and shows it.
 * onCreateDialog rebuilds the view from those arguments, and each action row reports its index to
 * the listener. Every close ends in onDismiss, which tells the listener whether the sheet was
 * cancelled or closed by an action.
 */
package cn.com.calvera.android.kindframe.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.com.calvera.android.kindframe.R;

/**
 * 底部操作菜单：若干操作按钮和一个取消按钮
 */
public class KindActionSheet extends DialogFragment implements View.OnClickListener {
    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    private static final String TAG = "KindActionSheet";

    /**
     * Set directly by Builder.show rather than passed through the arguments, so only this fragment
     * object holds it.
     */
    private OnActionSheetListener mListener;
    /**
     * 是否为取消关闭（点了操作按钮时为false）
     */
    private boolean isCancel = true;

    /**
     * Starts a Builder bound to the fragment manager that show will use.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Builder.show always sets the arguments that requireArguments reads here.
        Bundle args = requireArguments();
        Dialog dialog = new Dialog(requireContext(), R.style.KindFrameDialog);
        dialog.setContentView(createView(args));
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, true));
        Window window = dialog.getWindow();
        if (window != null) {
            // The window is pinned to the bottom at full width and content height, so the sheet
            // spans the screen and grows with its rows.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.KindFrameAnimation_window);
        }
        return dialog;
    }

    private View createView(Bundle args) {
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        // Inflated without a parent because setContentView gives the view its parent.
        View root = inflater.inflate(R.layout.kind_frame_layout_action_sheet, null);
        LinearLayout items = root.findViewById(R.id.kind_frame_id_action_sheet_items);
        String[] titles = args.getStringArray(ARG_OTHER_BUTTON_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                // Each row is inflated against the container, so its layout params come from the
                // LinearLayout, but it is not attached until addView below.
                TextView item = (TextView) inflater.inflate(R.layout.kind_frame_layout_action_sheet_item, items, false);
                item.setText(titles[i]);
                // The tag stores the row index, which onClick reads back and passes on; with
                // titles {"Camera", "Album"}, a tap on Album reports 1.
                item.setTag(i);
                item.setOnClickListener(this);
                items.addView(item);
            }
        }
        TextView cancel = root.findViewById(R.id.kind_frame_id_action_sheet_cancel);
        String cancelTitle = args.getString(ARG_CANCEL_BUTTON_TITLE);
        // Without a cancel title, the cancel text from the layout stays.
        if (cancelTitle != null) {
            cancel.setText(cancelTitle);
        }
        cancel.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the cancel button is an action row. Setting isCancel to false before
        // dismiss makes onDismiss report a close by action.
        if (v.getId() != R.id.kind_frame_id_action_sheet_cancel) {
            isCancel = false;
            if (mListener != null) {
                mListener.onOtherButtonClick(this, (Integer) v.getTag());
            }
        }
        // Action rows and cancel both close the sheet; the listener learns which one through
        // onDismiss.
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs for every close, including the back key and touches outside, where isCancel is
        // still true.
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    /**
     * Collects the options and creates a new sheet on each show call. By default there is no
     * cancel title, there are no action rows, and a touch outside closes the sheet.
     */
    public static class Builder {
        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside = true;
        private OnActionSheetListener mListener;

        private Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(OnActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public KindActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            KindActionSheet actionSheet = new KindActionSheet();
            actionSheet.setArguments(args);
            actionSheet.mListener = mListener;
            actionSheet.show(mFragmentManager, TAG);
            return actionSheet;
        }
    }

    public interface OnActionSheetListener {
        void onOtherButtonClick(KindActionSheet actionSheet, int index);

        void onDismiss(KindActionSheet actionSheet, boolean isCancel);
    }
}
