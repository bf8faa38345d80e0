/*
 * Builds themed modal dialogs in two steps. A Builder collects the title, message, button labels,
 * click listeners and an optional content layout, and Create() then binds them to views found by
 * fixed ids in that layout. Any view missing from the layout is skipped, except the message view.
 * A button with no label is hidden. The themed constructor blocks the Back key unless QConfig's
 * mTv flag is set. Listeners get the dialog plus -1 for the positive button and -2 for the
 * negative and close buttons, matching DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
 */
package com.wellavio.texaspoker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QConfig;

public class CustomDialog extends Dialog {
    /**
     * This constructor uses the default theme and adds no key listener, so Back is handled as a
     * plain Dialog handles it.
     */
    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        // Returning true consumes the Back key, so the dialog cannot be closed with Back unless
        // mTv is true. In that case false lets the default handling run.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && !QConfig.getInstance().mTv) {
                        return true;
                }
                return false;
            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    public static class Builder {
        public Context context;
        private String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * Holds the inflated layout that Create() attaches to the dialog and searches for views.
         * Subclasses read it directly, so it must be set before they look up views.
         */
        public View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener closeButtonClickListener;
        public int type;
        /**
         * Defaults to true, so the close button is wired unless setCloseVisible(false) is called
         * before Create().
         */
        private Boolean showClose = true;
        private Boolean showFBIcon = false;
        private Boolean hasIcon;
        private int theme;
        private int resource;

        public Builder setResource(int res) {
            this.resource = res;
            return this;
        }

        public Builder setIconShow(Boolean hasIcon) {
            this.hasIcon = hasIcon;
            return this;
        }

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        /**
         * Set the Dialog message from String
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getString(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getString(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Inflates the layout at once with no parent, so Create() later attaches this same view
         * instance rather than inflating a fresh one. Because there is no parent, the root's
         * layout_ attributes are not applied at this point.
         */
        public Builder setContentView(int layoutResId) {
            this.resource = layoutResId;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(layoutResId, null);
            this.contentView = layout;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the close button listener
         * @param listener
         * @return
         */
        public Builder setCloseListener(
                                        DialogInterface.OnClickListener listener) {
            this.closeButtonClickListener = listener;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained and must be called
         * before Create() to take effect.
         */
        public void setCloseVisible(boolean visible){
           this.showClose = visible;
        }

        public void setShowFBIcon(boolean isShow){
            this.showFBIcon = isShow;
        }

        /**
         * Each call builds a new CustomDialog but reuses the builder's existing contentView. It
         * returns the dialog without showing it, so the caller must call show().
         */
        public CustomDialog Create() {


            // With no layout chosen, the common dialog layout is inflated so that the id lookups
            // below have something to search.
            if (contentView == null) {
                setContentView(R.layout.dialog_common_layout);
            }
            final CustomDialog dialog = new CustomDialog(context, theme);
            dialog.setContentView(contentView);
            Button btCloseWindow = (Button) contentView.findViewById(R.id.btCloseWindow);
            if(btCloseWindow != null){
                // When enabled, a tap dismisses the dialog first and then reports -2 to the
                // optional close listener. When disabled, the button is made INVISIBLE, so it
                // keeps its space in the layout.
                if(showClose){
                    btCloseWindow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if(closeButtonClickListener !=null){
                                closeButtonClickListener.onClick(dialog, -2);
                            }
                        }
                    });
                }else{
                    //设置自定义窗口关闭按钮是否显示
                    btCloseWindow.setVisibility(showClose?View.VISIBLE: View.INVISIBLE);
                }
            }

            // Each view is optional: null checks let layouts that lack a title or buttons still
            // work. A null title passed to setText shows as empty text.
            TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
            Button btOk = (Button) contentView.findViewById(R.id.btn_ok);
            Button btCancel = (Button) contentView.findViewById(R.id.btn_cancel);
            if(tvTitle != null){
                tvTitle.setText(title);
            }

            if(btOk != null){
                // The positive listener is only called, never followed by a dismiss, so it must
                // dismiss the dialog itself if needed. A label set without a listener leaves a
                // button that does nothing.
                if (positiveButtonText != null) {
                    btOk.setText(positiveButtonText);
                    if (positiveButtonClickListener != null) {
                        btOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                positiveButtonClickListener.onClick(dialog,-1);
                            }
                        });
                    }
                    // Resizes the OK button to the y390 by y112 dimensions and pads its left side
                    // by y67, which leaves room for the icon. setLayoutParams replaces the
                    // button's existing params with new FrameLayout ones.
                    if(showFBIcon){
                        ImageView ivFBIcon = (ImageView) contentView.findViewById(R.id.ivFBIcon);
                        int left = context.getResources().getDimensionPixelSize(R.dimen.y67);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                context.getResources().getDimensionPixelSize(R.dimen.y390),
                                context.getResources().getDimensionPixelSize(R.dimen.y112));
                        btOk.setPadding(left, 0, 0, 0);
                        btOk.setLayoutParams(lp);
                        if (ivFBIcon != null)
                            ivFBIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    // if no confirm button just set the visibility to GONE
                    btOk.setVisibility(View.GONE);
                }
            }
            if(btCancel != null){
                // Like the positive button, the negative listener must dismiss the dialog itself.
                // A missing label removes the button with GONE, so it takes no space.
                if (negativeButtonText != null) {
                    btCancel.setText(negativeButtonText);
                    if (negativeButtonClickListener != null) {
                        btCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                negativeButtonClickListener
                                        .onClick(dialog,-2);
                            }
                        });
                    }
                } else {
                    // if no cancel button just set the visibility to GONE
                    btCancel.setVisibility(View.GONE);
                }
            }

            // Unlike the other views, tvMessage is not null-checked, so any layout used together
            // with a message must contain it. The scrolling movement method lets long text scroll
            // inside the TextView.
            if (message != null) {
                TextView tvMessage= (TextView) contentView.findViewById(R.id.tvMessage);
                tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
                tvMessage.setText(message);
            }
            return dialog;
        }
    }
}
