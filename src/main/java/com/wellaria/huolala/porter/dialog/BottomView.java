/*
 * Shows content in a full-width Dialog docked to the bottom (or top) of the screen, using either a
 * supplied view or one inflated from a layout resource. Gravity, animation and height are kept in
 * fields and only reach the window when show or setDialogHeightAgain runs, so setters must be
 * called before those. The Dialog is built once and reused; on dismissal the registered listener
 * is told and the reference is cleared, so the next show builds a fresh Dialog.
 */
package com.wellaria.huolala.porter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BottomView
{
    protected  int resource;
    protected  View convertView;
    protected  Activity activity;
    protected  Dialog dialog;
    protected  int theme;

    protected boolean isTop = false;
    protected int animationStyle;

    protected boolean useButterKnife;

    public BottomView(Activity activity , int theme)
    {
        this.theme = theme;
        this.activity = activity;
        this.useButterKnife = false;
    }

    public BottomView(Activity activity , int theme , int resource)
    {
        this.theme = theme;
        this.activity = activity;
        this.resource = resource;
        this.useButterKnife = true;
    }

    public BottomView(Activity activity , int theme, View convertView)
    {
        this.theme = theme;
        this.activity = activity;
        this.convertView = convertView;
        this.useButterKnife = true;
    }
    public void setFullScreenHeight(int height) {
        this.fullScreenHeight = height;
    }

    public void show( boolean cancelable)
    {
        // Built only when no Dialog exists, so cancelable and the content view are applied on
        // first build; later calls on a live Dialog just reapply window attributes and show it
        // again.
        if(dialog == null)
        {

            // A theme of 0 falls back to the platform's default dialog theme.
            if (theme == 0){
                dialog = new Dialog(activity);
            }else
                dialog = new Dialog(activity, theme);
            //Dialog为外部可见控件，想要使用相关控件必须设置setContentView（）将内容显示到Dialog
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            // requestFeature has to come before setContentView, or the framework throws.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            if (convertView == null )
            {
                // Inflating with a null root leaves the view parentless, ready for setContentView
                // below.
                convertView = activity.getLayoutInflater().inflate(resource, null, false);
            }
            //将convertView从它的父布局中移除
            if(convertView.getParent() != null && convertView.getParent() instanceof ViewGroup)
            {
                ((ViewGroup)convertView.getParent()).removeView(convertView);
            }

            dialog.setContentView(convertView);
            // Clearing the field on dismissal makes the next show rebuild the Dialog instead of
            // reusing a closed one.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDestory();
                    BottomView.this.dialog = null;
                }
            });
        }

        //设置显示属性
        Window window = dialog.getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (display.getWidth() * 1f);//设置宽度，1全屏，0.6全屏的60%
        if(!isTop)
        {
            layoutParams.gravity = Gravity.BOTTOM;//设置从底部显示
        }else
        {
            layoutParams.gravity = Gravity.TOP;
        }
        if(animationStyle != 0)
        {
            window.setWindowAnimations(animationStyle);
        }
        // Only a positive height overrides the window; the default 0 keeps the height the window
        // already has.
        if(fullScreenHeight > 0){
            layoutParams.height = fullScreenHeight;//初始化高度
        }
        window.setAttributes(layoutParams);
        // Showing a dialog for a finishing or absent activity would fail, so the window is
        // configured but left hidden.
        if (activity == null || activity.isFinishing()){
        }else {
            dialog.show();
        }
    }

    /**
     * Works only on a visible dialog and never stores the new height: after
     * setFullScreenHeight(600) then setDialogHeightAgain(900), a dialog rebuilt after dismissal
     * opens at 600 again.
     */
    public void setDialogHeightAgain(int fullScreenHeightAgain) {
        if (dialog == null || !dialog.isShowing()){
            return;
        }
        Log.i("cgf","=====setDialogHeightAgain====="+fullScreenHeightAgain);
        //设置显示属性
        Window window = dialog.getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (display.getWidth() * 1f);//设置宽度，1全屏，0.6全屏的60%
        if(!isTop)
        {
            layoutParams.gravity = Gravity.BOTTOM;//设置从底部显示
        }else
        {
            layoutParams.gravity = Gravity.TOP;
        }
        if(animationStyle != 0)
        {
            window.setWindowAnimations(animationStyle);
        }
        if(fullScreenHeightAgain > 0){
            layoutParams.height = fullScreenHeightAgain;//初始化高度
        }
        window.setAttributes(layoutParams);
        // Reinstalls the same dismissal handling that show sets up, so a dismissal still notifies
        // the listener and clears the field.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDestory();
                BottomView.this.dialog = null;
            }
        });
        if (activity == null || activity.isFinishing()){
        }else {
            dialog.show();
        }

    }

    public void setTopIfNecessary()
    {
        this.isTop = true;
    }

    /**
     * 设置动画
     * @param styleRes
     */
    public void setAnimation(int styleRes)
    {
        this.animationStyle = styleRes;
    }


    public View getView()
    {
        return convertView;
    }

    public boolean isShown()
    {
        if(dialog == null)
        {
            return false;
        } else
        {
            return dialog.isShowing();
        }
    }

    public void dismiss()
    {
        // Dismissing when nothing is showing is a no-op rather than an error.
        if(!isShown())
        {
            return;
        } else
        {
            dialog.dismiss();
            return;
        }
    }

    /**
     * Called from the dismissal handler before the field is cleared, so the listener receives the
     * Dialog that just closed.
     */
    public void onDestory()
    {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    /**when view was dismiss.**/
    private DialogInterface.OnDismissListener mDismissListener;
    /**
     * Zero until setFullScreenHeight is called, meaning show leaves the height alone.
     */
    private int fullScreenHeight;

    public void setmDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    public void setLayoutParams(int width, int orientation) {
        // The view must already be in the dialog's content frame after show; before that,
        // getLayoutParams may be null or of another type and this cast or the next line fails.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) convertView.getLayoutParams();
        Log.i("cgf","width="+width+"=====params.width="+params.width+"======orientation="+orientation);
        // Portrait uses the given width; any other orientation stretches the view to its parent's
        // width, and both align it left.
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            params.width=width;
        }else {
            params.width=ViewGroup.LayoutParams.FILL_PARENT;
        }
        params.gravity = Gravity.LEFT;
        convertView.setLayoutParams(params);
    }

    public Dialog getDialog() {
        return dialog;
    }
}
