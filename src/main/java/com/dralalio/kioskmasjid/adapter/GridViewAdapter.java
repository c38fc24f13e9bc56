/*
 * Feeds a list of GridPojo items into grid cells. Each cell shows the item's name and subtitle on
 * a background taken from its image URL, else from its color, else a default blue, with text in
 * its own color or white. Cells are reused through a Holder stored as the view's tag, and each
 * Holder keeps its pending image request so that reuse can cancel it. Tapping a cell stores the
 * item's id, name and three amounts through SPKiosk, then starts SwipeCard.
 */
package com.dralalio.kioskmasjid.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dralalio.kioskmasjid.R;
import com.dralalio.kioskmasjid.SwipeCard;
import com.dralalio.kioskmasjid.pojo.GridPojo;
import com.dralalio.kioskmasjid.utill.RoundedCornerLayout;
import com.dralalio.kioskmasjid.utill.SPKiosk;

import java.util.ArrayList;
import java.util.HashMap;

public class GridViewAdapter extends BaseAdapter {

    /**
     * Scratch value that getView rewrites with each cell's background string; in this class it is
     * only read right after being set.
     */
    String color;
    private String colortext = "#ffffff";
    /**
     * The activity.
     */
    private Activity activity;
    /**
     * The layout inflator.
     */
    private LayoutInflater layoutInflator;
    /**
     * The al grid list.
     */
    private ArrayList<GridPojo> alGridList;
    HashMap<String, String> hmHashMap;

    /**
     * Instantiates a new grid view adapter.
     *
     * @param activity   the activity
     * @param alGridList the al grid list
     */
    public GridViewAdapter(Activity activity, ArrayList<GridPojo> alGridList) {
        this.activity = activity;
        // The list is kept by reference, not copied, so the count and the items follow later edits
        // to the caller's list.
        this.alGridList = alGridList;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return alGridList.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public GridPojo getItem(int position) {

        return alGridList.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Every position reports id 0; binding and clicks here look items up by position instead.
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // holder pattern

        Holder holder = null;

        if (convertView == null) {

            layoutInflator = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflator.inflate(R.layout.screen_gridcell, null);

            holder = new Holder();

            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_reason_text);
            holder.linearLayout = (RoundedCornerLayout) convertView
                    .findViewById(R.id.ll_parent);
            holder.tvSubTitle = (TextView) convertView
                    .findViewById(R.id.tv_subtitle);

            convertView.setTag(holder);

        } else {

            // the getTag returns the viewHolder object set as a tag to the view
            holder = (Holder) convertView.getTag();

        }
        convertView.setTag(holder);

        // String concatenation turns a null name into the text "null" instead of throwing; the
        // subtitle is set exactly as returned.
        holder.tvTitle.setText("" + alGridList.get(position).getName());
        holder.tvSubTitle.setText(alGridList.get(position).getSub_title());


        try {
            // Each bind sets a new listener, replacing the one left from the cell's earlier
            // position; it captures the position and reads the list again at click time.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // All five values are stored before SwipeCard is started; the id is turned
                    // into text, while the three amounts are passed exactly as returned.
                    SPKiosk.setValue(activity, "reasonId", "" + alGridList.get(position).getId());
                    SPKiosk.setValue(activity, "resonname", "" + alGridList.get(position).getName());
                    SPKiosk.setValue(activity, "amount1", alGridList.get(position).getAmount_1());
                    SPKiosk.setValue(activity, "amount2", alGridList.get(position).getAmount_2());
                    SPKiosk.setValue(activity, "amount3", alGridList.get(position).getAmount_3());

                    Intent langIntent = new Intent(activity, SwipeCard.class);
                    activity.startActivity(langIntent);

                }
            });
            // Both measure specs are 0, meaning UNSPECIFIED, so the width is the layout's natural
            // content width, not its final grid size; it only sizes the image request, whose
            // height is fixed at 162 pixels.
            holder.linearLayout.measure(0, 0);
            int width = holder.linearLayout.getMeasuredWidth();
            holder.linearLayout.getMeasuredHeight();
            int height = 162;
            // Only an unfinished request from the cell's earlier item is cleared; this also
            // happens when the new item takes the color path, so a late image cannot cover that
            // color.
            if (holder.imageTarget != null && !holder.imageTarget.getRequest().isComplete()) {
                Glide.clear(holder.imageTarget);
            }

            // An image URL counts as missing when it is null, empty, or the text "null" in any
            // letter case; background and text colors use the same test.
            if (alGridList.get(position).getImage_url() == null || alGridList.get(position).getImage_url().equalsIgnoreCase("null") || alGridList.get(position).getImage_url().equalsIgnoreCase("")) {
                if (alGridList.get(position).getBackground_color() == null || alGridList.get(position).getBackground_color().equalsIgnoreCase("null") || alGridList.get(position).getBackground_color().equalsIgnoreCase("")) {
                    color = "#238fd0";

                    // setBackground exists only from API 16, so on older devices no color is
                    // applied and the cell keeps whatever background it already had.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        float[] hsv = new float[3];
                        Color.colorToHSV(Color.parseColor(color), hsv);
                        // The pressed shade keeps hue and saturation and scales brightness by 0.6;
                        // for example, the default #238fd0 (brightness about 0.82) becomes roughly
                        // #15567d.
                        hsv[2] *= 0.6f;
                        int newcolor = Color.HSVToColor(hsv);
                        holder.linearLayout.setBackground(selectorBackgroundColor(Color.parseColor(color), newcolor));
                    }
                } else {
                    // Color.parseColor throws IllegalArgumentException on text it cannot parse;
                    // that jumps to the catch below and skips the text colors as well.
                    color = alGridList.get(position).getBackground_color();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        float[] hsv = new float[3];
                        Color.colorToHSV(Color.parseColor(color), hsv);
                        hsv[2] *= 0.6f;
                        int newcolor = Color.HSVToColor(hsv);
                        holder.linearLayout.setBackground(selectorBackgroundColor(Color.parseColor(color), newcolor));
                    }
                }


            } else {
                // holder is assigned twice above, so the anonymous target needs this final copy to
                // reach it.
                final Holder holder1 = holder;
                // The bitmap arrives asynchronously; the holder keeps its request so that a recycled
                // cell cancels it above while unfinished, and the late image cannot land on the wrong
                // cell.
                holder.imageTarget = Glide.with(activity).load(alGridList.get(position).getImage_url()).asBitmap().into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap replaces the whole background, so image cells get no pressed
                        // shade.
                        Drawable drawable = new BitmapDrawable(bitmap);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder1.linearLayout.setBackground(drawable);
                        }

                    }
                });
            }


            // colortext is shared by the whole adapter and is simply overwritten; white is used
            // when the item gives no text color.
            if (alGridList.get(position).getText_color() == null || alGridList.get(position).getText_color().equalsIgnoreCase("null") || alGridList.get(position).getText_color().equalsIgnoreCase("")) {
                colortext = "#FFFFFF";

                holder.tvTitle.setTextColor(Color.parseColor(colortext));
                holder.tvSubTitle.setTextColor(Color.parseColor(colortext));
            } else {
                colortext = alGridList.get(position).getText_color();

                holder.tvTitle.setTextColor(Color.parseColor(colortext));
                holder.tvSubTitle.setTextColor(Color.parseColor(colortext));
            }


        } catch (Exception e) {
            // A failure is only logged and the view is still returned, keeping the texts set above
            // and possibly the colors of the item it showed before.
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Selector background color.
     *
     * @param normal  the normal
     * @param pressed the pressed
     * @return the state list drawable
     */
    public StateListDrawable selectorBackgroundColor(int normal, int pressed) {

        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the pressed entry must come first or it would never show.
        StateListDrawable states = new StateListDrawable();

        states.addState(new int[]{android.R.attr.state_pressed},
                setGradientColors(pressed, pressed));

        states.addState(new int[]{},
                setGradientColors(normal, normal));
        return states;
    }

    /**
     * Sets the gradient colors.
     *
     * @param bottomColor the bottom color
     * @param topColor    the top color
     * @return the gradient drawable
     */
    public GradientDrawable setGradientColors(int bottomColor, int topColor) {
        // With the same color at both ends the gradient paints a flat fill, with square corners
        // since the radius is 0.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                bottomColor, topColor});

        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(0f);
        return gradientDrawable;
    }

    /**
     * The Class Holder.
     */
    public static class Holder {

        /**
         * The linear layout.
         */
        RoundedCornerLayout linearLayout;

        /**
         * The image request of the item this cell last showed.
         */
        SimpleTarget<Bitmap> imageTarget;

        /**
         * The tv title.
         */
        TextView tvTitle;
        /**
         * The tv subtitle.
         */
        TextView tvSubTitle;

    }

}
