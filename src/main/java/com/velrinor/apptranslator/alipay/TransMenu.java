/*
 * Builds a horizontal popup menu: an icon, a divider, then text items with dividers only between
 * them. The background and icon come from resource ids, or from image files when an id is -1. If
 * that decoration fails, the menu falls back to a plain white background. Item taps are forwarded
 * to the listener together with the popup, so the listener can dismiss it. Tapping the icon closes
 * the menu and launches the translator app through openApp.
 */
package com.velrinor.apptranslator.alipay;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrinor.apptranslator.utils.NinePatchChunk;

import java.util.List;

/**
 * 翻译菜单
 * 通过PopupWindow实现
 */
public class TransMenu {

    /**
     * 菜单项点击监听
     */
    public interface ItemClickListener{
        void onItemClick(PopupWindow popupWindow, View view, String menuText, int menuIndex);
    }

    /**
     * 关闭监听
     */
    public interface DismissListener{
        /**
         * 面板关闭回调
         */
        void onDismiss();
    }

    private final PopupWindow popupWindow;
    private ItemClickListener itemClickListener;
    private DismissListener dismissListener;

    /**
     * Pass -1 for background or icon to load the image from files instead of resources.
     */
    public TransMenu(final Context context, final String[] items, int background, int icon){
        popupWindow = new PopupWindow(context);

        final LinearLayout root = new LinearLayout(context);
        root.setMinimumHeight(dp(context, 40));
        root.setGravity(Gravity.CENTER_VERTICAL);

        // Only the decoration is guarded. If decodeFile returns null, loadNinePatch throws on the
        // null bitmap and control lands in the catch block, yet the text items are still added.
        try {
            if (background != -1){
                root.setBackground(context.getResources().getDrawable(background));
            }else {
                Rect padding = new Rect();
                // The padding Rect is filled by loadNinePatch and then applied, so the content
                // clears the nine-patch's borders. If the image has no nine-patch chunk, the
                // drawable is null and the padding stays zero.
                Drawable drawable = loadNinePatch(context, BitmapFactory.decodeFile("/data/data/com.velrinor.xposed.apptranslator/files/bg_trans_menu.9.png"), padding);
                root.setBackground(drawable);
                root.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }

            ImageView ivIcon;
            if (icon != -1){
                ivIcon = createIcon(context, icon);
            }else {
                //加载默认图标
                ivIcon = createIcon(context,
                        new BitmapDrawable(BitmapFactory.decodeFile("/data/data/com.velrinor.xposed.apptranslator/files/ic_launcher_gray.png")));
            }

            ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is dismissed before launching so it does not stay over the app
                    // being opened.
                    popupWindow.dismiss();

                    openApp(context, "com.velrinor.xposed.apptranslator");
                }
            });
            root.addView(ivIcon);

            root.addView(createDivider(context));
            // The visible background comes from root. The fallback branch instead sets an empty
            // BitmapDrawable on the popup.
            popupWindow.setBackgroundDrawable(null);
        }catch (Throwable t){
            t.printStackTrace();
            root.setBackgroundColor(Color.WHITE);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        TextView tvItem;
        // Dividers go between items only. Three items give item, divider, item, divider, item,
        // after the icon and its own divider.
        for (int index = 0; index < items.length; index ++){
            tvItem = createTextItem(context, items[index]);

            // A final copy of the loop index is needed for the anonymous listener to capture it.
            final int itemIndex = index;
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(popupWindow, v, items[itemIndex], itemIndex);
                }
            });

            root.addView(tvItem);
            if (index != items.length - 1)
                root.addView(createDivider(context));
        }
        popupWindow.setContentView(root);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null)
                    dismissListener.onDismiss();
            }
        });
        popupWindow.setFocusable(true);
    }

    /**
     * 打开应用，成功启动时返回 true
     */
    public static boolean openApp(Context context, String packageName) {
        // NameNotFoundException leaves packageinfo null, which becomes a false return.
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageinfo == null) {
            return false;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);
        // Looks for the package's launcher activity. If there is none, the method returns false.
        List<ResolveInfo> resolveinfoList = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        if (resolveinfoList == null || resolveinfoList.isEmpty())
            return false;
        // Only the first resolved launcher activity is used.
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();

        if (resolveinfo != null) {
            try {
                String pkgName = resolveinfo.activityInfo.packageName;
                String className = resolveinfo.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName cn = new ComponentName(pkgName, className);
                intent.setComponent(cn);

                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns a NinePatchDrawable built from the bitmap's chunk and copies its padding into
     * padding. It returns null for a plain bitmap. A null bitmap throws, which the constructor's
     * catch block handles.
     */
    Drawable loadNinePatch(Context context, Bitmap bmp, Rect padding){
        byte[] chunk = bmp.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)) {
            NinePatchDrawable drawable = new NinePatchDrawable(context.getResources(), bmp, chunk,
                    NinePatchChunk.parse(chunk).padding, null);
            drawable.getPadding(padding);
            return drawable;
        } else {
            return null;
        }
    }

    /**
     * 设置点击监听
     */
    public void setItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * 在指定位置显示
     */
    public void show(View view, int gravity, int x, int y){
        try {
            // Shifts the popup 90dp left and 100dp up from the given point. At density 2.0, x =
            // 500 becomes 500 - 180 = 320. Any failure to show is printed and ignored.
            popupWindow.showAtLocation(view.getRootView(), gravity, x - dp(view.getContext(), 90), y - dp(view.getContext(), 100));
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * A 1px-wide, full-height gray view. root keeps LinearLayout's default horizontal orientation,
     * so this draws a vertical separator.
     */
    private View createDivider(Context context){
        View view = new View(context);
        view.setBackgroundColor(Color.GRAY);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);

        view.setLayoutParams(params);
        return view;
    }

    @SuppressLint("ResourceType")
    private TextView createTextItem(Context context, String text){
        TextView tv = new TextView(context);
        // The tag string marks menu text views.
        tv.setTag("ViewTransMenu");
        tv.setText(text);
        // The hint is three full-width spaces. An empty item is then measured by its hint and
        // stays about three characters wide.
        tv.setHint("\u3000\u3000\u3000");
        tv.setGravity(Gravity.CENTER);

        // Long texts stay on one line and end with an ellipsis, which keeps the row height fixed.
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);

        tv.setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 12));
        tv.setTextSize(14);
        tv.setTextColor(0xFF252525);
        return tv;
    }

    private ImageView createIcon(Context context, int icon){
        return createIcon(context, context.getResources().getDrawable(icon));
    }

    private ImageView createIcon(Context context, Drawable icon){
        ImageView iv = new ImageView(context);
        iv.setImageDrawable(icon);
        // Gives the icon a fixed 48x40dp box, matching the root's 40dp minimum height.
        iv.setLayoutParams(new LinearLayout.LayoutParams(
                dp(context, 48), dp(context, 40)
        ));
        iv.setPadding(dp(context, 12), dp(context, 8), dp(context, 12), dp(context, 8));
        return iv;
    }

    /**
     * Converts dp to pixels, rounded to the nearest integer, and returns 0 for a null context. At
     * density 2.625, 40dp gives 105 + 0.5 = 105.5, which truncates to 105.
     */
    public static int dp(Context context, float dpValue) {
        if (context == null)
            return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
