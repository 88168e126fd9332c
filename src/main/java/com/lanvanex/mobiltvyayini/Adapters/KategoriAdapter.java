/*
 * Feeds a ListView or GridView from a mixed list of category entries and ad placements held as
 * plain Objects. The constructor numbers each distinct runtime class in the list, and
 * getViewTypeCount and getItemViewType report those numbers so the list keeps a separate recycling
 * pool per class. getView builds a fresh row on every call. A Kategori row gets its logo, name and
 * channel count, styled by the global ThemeId and LogoYok settings in ApplicationStateManager; an
 * AdPlacement is handed the inflated row and returns its own view. Rendering also writes the
 * current Kategori back into ApplicationStateManager and remembers the last position to pick a
 * scroll animation.
 */
package com.lanvanex.mobiltvyayini.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lanvanex.mobiltvyayini.Dal.Db;
import com.lanvanex.mobiltvyayini.Entities.Kategori;
import com.lanvanex.mobiltvyayini.NativeAdvanced.AdPlacement;
import com.lanvanex.mobiltvyayini.R;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;
import com.lanvanex.mobiltvyayini.Utils.CustomVolleyRequestQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class KategoriAdapter extends BaseAdapter  {

    private final Context ctx;
    /**
     * The caller's list is kept by reference, so later edits to it show up in getCount and
     * getView. A class first added after construction has no view type number.
     */
    private final ArrayList<Object> ObjectList;
    private final Activity activity;
    private final Db dal;
    private final LayoutInflater layoutInflater;
    /**
     * Position of the row rendered most recently. It starts at -1 so the very first row counts as
     * scrolling down the list.
     */
    private int lastPosition = -1;
    /**
     * These view fields are overwritten on every Kategori row, so they only ever point at the
     * widgets of the row built last.
     */
    private TextView txtKategoriAdi;
    private NetworkImageView imgKategoriLogo;
    private TextView txtKategoriKanalSayisi;
    private ImageLoader mImageLoader;

    // Maps each item class to its view type number
    private final Map<Class<?>, Integer> viewTypes;

    /**
     * View type numbers are fixed here from the list's contents at construction time.
     * getViewTypeCount is normally read when the adapter is attached, so the set of classes should
     * not grow afterwards.
     */
    public KategoriAdapter(final Context _ctx, final Activity _activity, final ArrayList<Object> _ObjectList) {
        ctx = _ctx;
        ObjectList = _ObjectList;
        activity = _activity;
        dal = new Db(ctx, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Map<Class<?>, Integer> types = new HashMap<>();
        int typeNum = 0;
        // Numbers follow the order in which each class first appears. For example [Kategori,
        // AdPlacement, Kategori] gives Kategori 0 and AdPlacement 1. A null element throws here
        // because getClass is called on it.
        for(Object o : _ObjectList)
        {
            if(!types.containsKey(o.getClass()))
                types.put(o.getClass(), typeNum++);
        }
        // An empty list leaves the map empty, and getViewTypeCount then reports 1.
        viewTypes = Collections.unmodifiableMap(types);
    }
    @Override
   public  int getCount() {
        return ObjectList.size();
    }

    @Override
   public  Object getItem(int position) {
        return ObjectList.get(position);
    }

    @Override
   public  long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }


    @Override
    public int getViewTypeCount() {
        // One type for each item class numbered in the constructor, and at least one.
        return Math.max(1, viewTypes.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Looks up the number assigned in the constructor by the item's runtime class. A class
        // without a number is not recycled.
        Integer type = viewTypes.get(getItem(position).getClass());
        return type == null ? IGNORE_ITEM_VIEW_TYPE : type;
    }
    @Override
   public  View getView(final int position, View convertView, ViewGroup parent) {
        Object k = ObjectList.get(position);
        View v;

        // The global display mode picks the layout. Only the exact string "grid" selects
        // row_kategori2; any other value selects row_kategori.
        if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
            v = layoutInflater.inflate(R.layout.row_kategori2, null);
        }else{
            v = layoutInflater.inflate(R.layout.row_kategori, null);
        }
        if (k instanceof Kategori) {

            final  Kategori kategori = (Kategori) ObjectList.get(position);
            // Every rendered row overwrites this global value, so it ends up holding whichever
            // category was drawn last, not necessarily the one the user chose.
            ApplicationStateManager.Kategori = kategori;
            imgKategoriLogo = v.findViewById(R.id.imgKategoriLogo);
            txtKategoriAdi = v.findViewById(R.id.txtKategoriAdi);
            txtKategoriKanalSayisi = v.findViewById(R.id.txtKanalSayisi);
            // The ImageLoader comes from the shared Volley queue built on the application context,
            // so image requests are not tied to this activity.
            mImageLoader = CustomVolleyRequestQueue.getInstance(ctx.getApplicationContext())
                    .getImageLoader();
            String url = kategori.getImageUrl();

            // When logos are enabled, the category image is fetched over the network. Otherwise
            // only a local theme drawable is set as the background and no request is made.
            if (!ApplicationStateManager.LogoYok) {

                // ThemeId values 1 to 7 choose matching placeholder drawables and text colours.
                // Any other value falls to the default, which looks the same as theme 1.
                switch (ApplicationStateManager.ThemeId) {
                    case 1:
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKategoriLogo,
                                R.drawable.tv_primary,

                                R.drawable.tv_primary));
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
                        break;
                    case 2:
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKategoriLogo,
                                R.drawable.tv_primary2,

                                R.drawable.tv_primary2));
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark2));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent2));
                        break;
                    case 3:
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKategoriLogo,
                                R.drawable.tv_primary3,

                                R.drawable.tv_primary3));
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark3));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent3));
                        break;
                    case 4:
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKategoriLogo,
                                R.drawable.tv_primary4,

                                R.drawable.tv_primary4));
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark4));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent4));
                        break;
                    case 5:
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKategoriLogo,
                                R.drawable.tv_primary5,

                                R.drawable.tv_primary5));
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark5));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent5));
                        break;
                    case 6:
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKategoriLogo,
                                R.drawable.tv_primary6,

                                R.drawable.tv_primary6));
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark6));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent6));
                        break;
                    case 7:
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKategoriLogo,
                                R.drawable.tv_primary7,

                                R.drawable.tv_primary7));
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark7));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent7));
                        break;
                    // For an unknown theme id, such as 0 or 8, the theme 1 drawable and colours
                    // are used.
                    default:
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKategoriLogo,
                                R.drawable.tv_primary,
                                R.drawable.tv_primary));
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
                        break;
                }

                // The NetworkImageView also binds itself to the URL, on top of the listener
                // request issued in the switch above.
                imgKategoriLogo.setImageUrl(url, mImageLoader);
            } else {
                // No network request is made in this branch; the logo view only gets the theme
                // drawable as its background.
                switch (ApplicationStateManager.ThemeId) {
                    case 1:

                        imgKategoriLogo.setBackgroundResource(R.drawable.tv_primary);
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
                        break;
                    case 2:

                        imgKategoriLogo.setBackgroundResource(R.drawable.tv_primary2);
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark2));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent2));
                        break;
                    case 3:
                        imgKategoriLogo.setBackgroundResource(R.drawable.tv_primary3);
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark3));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent3));
                        break;
                    case 4:
                        imgKategoriLogo.setBackgroundResource(R.drawable.tv_primary4);
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark4));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent4));
                        break;
                    case 5:
                        imgKategoriLogo.setBackgroundResource(R.drawable.tv_primary5);
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark5));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent5));
                        break;
                    case 6:
                        imgKategoriLogo.setBackgroundResource(R.drawable.tv_primary6);
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark6));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent6));
                        break;
                    case 7:
                        imgKategoriLogo.setBackgroundResource(R.drawable.tv_primary7);
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark7));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent7));
                        break;
                    default:

                        imgKategoriLogo.setBackgroundResource(R.drawable.tv_primary);
                        txtKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
                        txtKategoriKanalSayisi.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
                        break;
                }

            }
            txtKategoriAdi.setText(kategori.getAdi());
            // The count is printed followed by a literal suffix. For example, a count of 12 shows
            // as "12 kanal".
            txtKategoriKanalSayisi.setText(String.valueOf(kategori.getKanalSayisi()) + " kanal");

            // animasyon
            Animation animation = AnimationUtils.loadAnimation(ctx, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            // Rendering 3 and then 4 plays up_from_bottom because 4 > 3; going back to 2 plays
            // down_from_top. lastPosition changes only on Kategori rows, so ad rows do not affect
            // the direction.
            v.startAnimation(animation);
            lastPosition = position;

            // The tag lets code that receives the row view get the Kategori back through getTag.
            v.setTag(kategori);

        } else if (k instanceof AdPlacement) {
            // The freshly inflated category layout, not convertView, is passed to the placement,
            // and whatever view it returns becomes the row.
            v = ((AdPlacement) k).getView(v, parent);
        } else {
            // Items that are neither type get the recycled view passed in, unchanged.
            v = convertView;
        }

        return v;
    }


}
