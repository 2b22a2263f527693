/*
 * A bottom menu built in code as a Fragment. A Builder fills in its fields, show adds it over
 * android.R.id.content, and onCreateView draws a dimmed backdrop with a column of buttons that
 * rises from the bottom. Option buttons use their array index as view id and the cancel button
 * uses 100, so onClick can tell them apart. Any removal ends in onDestroyView, which tells the
 * listener whether the sheet was cancelled. A chosen option is reported first, through
 * onOtherButtonClick.
 */
package ellalix.mjn.tianshengshop.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 从底部升起的选择菜单：每个选项一个按钮，最后是取消按钮
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

    /**
     * Must differ from every option index, so once a sheet has 101 options, index 100 clashes with
     * this id.
     */
    private static final int CANCEL_BUTTON_ID = 100;

    private String cancelButtonTitle;
    private String[] otherButtonTitles;
    private boolean cancelableOnTouchOutside;
    private ActionSheetListener listener;
    /**
     * Starts true, so a backdrop tap or any removal not caused by an option button is reported as
     * a cancel.
     */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        View background = new View(context);
        background.setBackgroundColor(0x88000000);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this flag is false, backdrop taps are still consumed by the backdrop but do
                // nothing.
                if (cancelableOnTouchOutside) {
                    dismiss();
                }
            }
        });
        root.addView(background);

        //按钮文字取主题（ActionSheetStyleIOS7）的强调色
        TypedValue accent = new TypedValue();
        // The accent colour resolved from the activity's theme colours every button;
        // resolveAttribute writes it into accent.data.
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // otherButtonTitles must be set through the Builder before show.
        for (int i = 0; i < otherButtonTitles.length; i++) {
            panel.addView(createButton(context, otherButtonTitles[i], i, accent.data));
        }
        panel.addView(createButton(context, cancelButtonTitle, CANCEL_BUTTON_ID, accent.data));
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Slides the panel up from one full panel height below its resting place, over 200 ms.
        Animation rise = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        rise.setDuration(200);
        panel.startAnimation(rise);
        return root;
    }

    private TextView createButton(Context context, String title, int id, int textColor) {
        TextView button = new TextView(context);
        // The id carries the option index to onClick and from there to the listener.
        button.setId(id);
        button.setText(title);
        button.setTextColor(textColor);
        button.setTextSize(18);
        button.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, while the text size is in sp.
        button.setPadding(0, 30, 0, 30);
        button.setBackgroundColor(id == CANCEL_BUTTON_ID ? 0xFFEEEEEE : Color.WHITE);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        // isCancel is recorded before dismiss, so onDestroyView later reports the right value.
        isCancel = v.getId() == CANCEL_BUTTON_ID;
        dismiss();
        if (!isCancel) {
            // Runs right after the removal is queued, so the listener gets the chosen index before
            // onDismiss.
            listener.onOtherButtonClick(this, v.getId());
        }
    }

    public void dismiss() {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every removal, including backdrop taps, so a listener must have been set.
        listener.onDismiss(this, isCancel);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        /**
         * Each Builder owns one fragment, and its setters write straight into that fragment.
         */
        private final ActionSheet actionSheet = new ActionSheet();

        private Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            actionSheet.cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            actionSheet.otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            actionSheet.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            actionSheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            // Added under the tag "actionSheet", on top of the activity's content view.
            fragmentManager.beginTransaction().add(android.R.id.content, actionSheet, "actionSheet").commitAllowingStateLoss();
            return actionSheet;
        }
    }

    public interface ActionSheetListener {

        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
