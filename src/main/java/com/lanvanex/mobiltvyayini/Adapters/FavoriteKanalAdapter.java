/*
 * Shows a favorites list that mixes Kanal rows with AdPlacement rows, backed by the list passed
 * in. The constructor assigns one view type per distinct item class, and getViewTypeCount and
 * getItemViewType report these. getView inflates a new grid or list row each call and reads
 * display settings from static ApplicationStateManager fields: list style, logo mode, image
 * toggle, theme id and base URL. Kanal rows get a name, a theme-coloured image loaded through
 * Volley, an entrance animation and a delete button that removes the channel from the local Db and
 * from the list. AdPlacement rows are built by the AdPlacement itself.
 */
package com.lanvanex.mobiltvyayini.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lanvanex.mobiltvyayini.Dal.Db;
import com.lanvanex.mobiltvyayini.Entities.Kanal;
import com.lanvanex.mobiltvyayini.NativeAdvanced.AdPlacement;
import com.lanvanex.mobiltvyayini.R;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;
import com.lanvanex.mobiltvyayini.Utils.Common;
import com.lanvanex.mobiltvyayini.Utils.CustomVolleyRequestQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FavoriteKanalAdapter extends BaseAdapter {

    /**
     * Static, so all adapter instances share one inflater, and each constructor call replaces it.
     */
    private static LayoutInflater layoutInflater = null;
    private Activity activity;
    /**
     * The caller's list object, not a copy, so removals from the delete button also change the
     * caller's list.
     */
    private ArrayList<Object> ObjectList;
    Context context;
    private ImageLoader mImageLoader;
    Common common;
    private String _url;
    /**
     * Starts at -1, so position 0 is treated as greater and the first row slides up from the
     * bottom.
     */
    private int lastPosition = -1;
    /**
     * Maps each item class to its view type number; it is fixed once the constructor finishes.
     */
    private final Map<Class<?>, Integer> viewTypes;

    /**
     * Every element of objects must be non-null because getClass is called on each one. For
     * example, [Kanal, Kanal, AdPlacement] maps Kanal to 0 and AdPlacement to 1.
     */
    public FavoriteKanalAdapter(Context ctx, Activity act, ArrayList<Object> objects) {
        context = ctx;
        common = new Common(ctx);
        activity = act;
        ObjectList = objects;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // each distinct item class gets its own view type number
        Map<Class<?>, Integer> types = new HashMap<Class<?>, Integer>();
        int typeNum = 0;
        for (Object item : objects) {
            if (!types.containsKey(item.getClass())) {
                types.put(item.getClass(), typeNum++);
            }
        }
        // Wrapped read-only so the type numbers stay the same for the adapter's whole life.
        viewTypes = Collections.unmodifiableMap(types);
    }
    public int getCount() {
        return ObjectList.size();
    }
    public Object getItem(int position) {
        return ObjectList.get(position);
    }
    /**
     * Every item reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        // An empty list yields no classes, and ListView does not accept a view type count below 1,
        // so the count is raised to 1.
        return Math.max(1, viewTypes.size());
    }

    /**
     * Types come from the classes in the list given to the constructor. A class added later has no
     * entry in viewTypes, and its items are not recycled.
     */
    public int getItemViewType(int position) {
        Integer type = viewTypes.get(getItem(position).getClass());
        return type == null ? IGNORE_ITEM_VIEW_TYPE : type;
    }

    /**
     * Inflates a new row on every call instead of reusing convertView, and fills it according to
     * the item's class.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Object itemObject = ObjectList.get(position);
        // Copied into a final local so the delete listener can capture the position the row was
        // bound at.
        final int pos = position;
        final View vi;
        // "grid" selects row_favorite2; any other value selects row_favorite.
        if(ApplicationStateManager.ListeGosterimSekli.equals("grid"))
            vi = layoutInflater.inflate(R.layout.row_favorite2, null);
        else
            vi = layoutInflater.inflate(R.layout.row_favorite, null);
        if (itemObject instanceof Kanal) {
            Kanal kanal = (Kanal) ObjectList.get(position);
            TextView txtKanalAdi = vi.findViewById(R.id.txtKanalAdi);
            txtKanalAdi.setText(kanal.getAdi());
            NetworkImageView nv = vi.findViewById(R.id.imgKanalLogo);
            // Fetches the Volley ImageLoader from the shared request queue on each bind and keeps
            // it in a field for the image calls below.
            mImageLoader = CustomVolleyRequestQueue.getInstance(this.context.getApplicationContext()).getImageLoader();
            // 55 dp is converted to pixels for the current screen, e.g. 110 px at density 2.0. The
            // cast drops any fraction.
            int widthSize = 55;
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    widthSize, context.getResources().getDisplayMetrics());
            // A value of 1 picks the image from the logo-mode flags. Any other value shows only
            // the theme's default image.
            if(ApplicationStateManager.KanalResimleriniGoster == 1) {
                String imgUrl = "";
                // The flags are checked in order: LogoYok, then LogoKanalLogo, then
                // LogoSuanTvdeNeVar. If none is set, imgUrl stays empty and the width is left
                // unchanged.
                if (ApplicationStateManager.LogoYok) {
                    imgUrl = "";
                    // In grid mode the width from the layout is kept. Only list rows are forced to
                    // the computed pixel width.
                    if(!ApplicationStateManager.ListeGosterimSekli.equals("grid"))
                        nv.getLayoutParams().width = px;
                }
                else if (ApplicationStateManager.LogoKanalLogo) {
                    // Uses the channel's own logo URL.
                    imgUrl =  kanal.getImageUrl();
                    if(!ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                        nv.getLayoutParams().width = px;
                    }
                }

                else if (ApplicationStateManager.LogoSuanTvdeNeVar) {
                    // When this is off, the row falls back to an empty URL at the narrower 55 dp
                    // width.
                    if (ApplicationStateManager.TvdeNevarGoster){
                        // The wider 120 dp slot holds the channel's current-programme image
                        // instead of its logo.
                        widthSize = 120;
                        px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                widthSize, context.getResources().getDisplayMetrics());
                        // An empty current-programme URL falls back to the channel logo.
                        if(kanal.getKanalSuanUrl().length() == 0)
                            imgUrl = kanal.getImageUrl();
                        else
                            imgUrl = kanal.getKanalSuanUrl();
                        if(!ApplicationStateManager.ListeGosterimSekli.equals("grid"))
                            nv.getLayoutParams().width = px;
                    }
                    else {imgUrl = "";
                        if(!ApplicationStateManager.ListeGosterimSekli.equals("grid"))
                            nv.getLayoutParams().width = px;
                    }
                }
                // Theme ids 1 to 7 each pick a matching placeholder drawable and name colour, and
                // any other id uses the theme-1 assets. With LogoYok, the empty URL is replaced
                // here by the theme's server image under BaseUrl. The listener shows the drawable
                // while the request runs and again if it fails.
                switch(ApplicationStateManager.ThemeId) {
                    case 1:
                        if (ApplicationStateManager.LogoYok)
                            imgUrl = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary.png";
                        mImageLoader.get(imgUrl, ImageLoader.getImageListener(nv, R.drawable.tv_primary,R.drawable.tv_primary));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        break;
                    case 2:
                        if (ApplicationStateManager.LogoYok)
                            imgUrl = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary2.png";
                        mImageLoader.get(imgUrl, ImageLoader.getImageListener(nv, R.drawable.tv_primary2,R.drawable.tv_primary2));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark2));
                        break;
                    case 3:
                        if (ApplicationStateManager.LogoYok)
                            imgUrl = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary3.png";
                        mImageLoader.get(imgUrl, ImageLoader.getImageListener(nv, R.drawable.tv_primary3,R.drawable.tv_primary3));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark3));
                        break;
                    case 4:
                        if (ApplicationStateManager.LogoYok)
                            imgUrl = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary4.png";
                        mImageLoader.get(imgUrl, ImageLoader.getImageListener(nv, R.drawable.tv_primary4,R.drawable.tv_primary4));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark4));
                        break;
                    case 5:
                        if (ApplicationStateManager.LogoYok)
                            imgUrl = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary5.png";
                        mImageLoader.get(imgUrl, ImageLoader.getImageListener(nv, R.drawable.tv_primary5,R.drawable.tv_primary5));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark5));
                        break;
                    case 6:
                        if (ApplicationStateManager.LogoYok)
                            imgUrl = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary6.png";
                        mImageLoader.get(imgUrl, ImageLoader.getImageListener(nv, R.drawable.tv_primary6,R.drawable.tv_primary6));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark6));
                        break;
                    case 7:
                        if (ApplicationStateManager.LogoYok)
                            imgUrl = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary7.png";
                        mImageLoader.get(imgUrl, ImageLoader.getImageListener(nv, R.drawable.tv_primary7,R.drawable.tv_primary7));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark7));
                        break;
                    default:
                        if (ApplicationStateManager.LogoYok)
                            imgUrl = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary.png";
                        mImageLoader.get(imgUrl, ImageLoader.getImageListener(nv, R.drawable.tv_primary,R.drawable.tv_primary));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        break;

                }
                // Gives the NetworkImageView the same URL and loader so the view itself tracks the
                // request.
                nv.setImageUrl(imgUrl, mImageLoader);


            }
            else
            {
                // Image display is off: each theme shows only its server placeholder image, with
                // the same drawable as fallback. The URL is kept in the _url field.
                switch(ApplicationStateManager.ThemeId) {
                    case 1:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(nv, R.drawable.tv_primary,R.drawable.tv_primary));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        break;
                    case 2:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary2.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(nv, R.drawable.tv_primary2,R.drawable.tv_primary2));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark2));
                        break;
                    case 3:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary3.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(nv, R.drawable.tv_primary3,R.drawable.tv_primary3));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark3));
                        break;
                    case 4:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary4.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(nv, R.drawable.tv_primary4,R.drawable.tv_primary4));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark4));
                        break;
                    case 5:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary5.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(nv, R.drawable.tv_primary5,R.drawable.tv_primary5));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark5));
                        break;
                    case 6:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary6.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(nv, R.drawable.tv_primary6,R.drawable.tv_primary6));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark6));
                        break;
                    case 7:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary7.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(nv, R.drawable.tv_primary7,R.drawable.tv_primary7));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark7));
                        break;
                    default:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(nv, R.drawable.tv_primary,R.drawable.tv_primary));
                        txtKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        break;

                }
                nv.setImageUrl(_url, mImageLoader);
            }
            // A row layout may not contain this button, so the tint and delete handling run only
            // when it is found.
            ImageView btnDelete = vi.findViewById(R.id.btnDeleteFromFavorite);
            if(btnDelete != null) {

                // Tints the delete icon to the theme colour. Unlike the name colour, the default
                // case here uses colorAccent3.
                switch(ApplicationStateManager.ThemeId) {
                    case 1:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark)));
                        break;
                    case 2:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark2)));
                        break;
                    case 3:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark3)));
                        break;
                    case 4:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark4)));
                        break;
                    case 5:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark5)));
                        break;
                    case 6:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark6)));
                        break;
                    case 7:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark7)));
                        break;
                    default:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent3)));
                        break;


                }
                // The channel is read at pos before the list entry is removed, because the removal
                // shifts later items down. The database row is deleted before the list changes,
                // and notifyDataSetChanged then rebinds the rows so each listener captures its new
                // position.
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteFromMyFavorites((Kanal) ObjectList.get(pos));
                        ObjectList.remove(pos);
                        notifyDataSetChanged();
                    }
                });
            }

            // Rows bound at a higher position than the last one slide up from the bottom, and
            // lower ones slide down from the top. For example, binding 5 and then 6 gives
            // up_from_bottom, and then 3 gives down_from_top.
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom
                    : R.anim.down_from_top);
            vi.startAnimation(animation);
            lastPosition = position;
            // Attaches the bound Kanal to the row view.
            vi.setTag(kanal);
        }
        else if (itemObject instanceof AdPlacement) {
            AdPlacement adPlacement = (AdPlacement)itemObject;
            // The ad receives the freshly inflated row and the parent and returns its own view, so
            // ad rows skip the animation and leave lastPosition unchanged.
            return adPlacement.getView(vi, parent);
        }
        else {
            // Items that are neither Kanal nor AdPlacement get back whatever convertView was
            // passed in, which may be null.
            return convertView;
        }
        return vi;
    }
    /**
     * Opens a Db with the name and version held in ApplicationStateManager, deletes the favorite
     * by channel id, then shows a short toast with the channel name followed by the localized
     * deleted message. It runs on the calling thread, which is the click handler's thread here.
     */
    private void DeleteFromMyFavorites(Kanal kanal) {
        Db dal = new Db(this.context, ApplicationStateManager.LocalDbName, null,
                ApplicationStateManager.LocalDbVersion);
        dal.DeleteFavorite(kanal.getId());
        Toast.makeText(this.context, kanal.getAdi() + " " + context.getString(R.string.DeletedFromFavoritesTxt), Toast.LENGTH_SHORT).show();
    }

}
