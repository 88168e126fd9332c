/*
 * Fills an Android list or grid with rows built from a mixed list of channel entries (Kanal) and
 * ad placements (AdPlacement). The constructor numbers each item class as a view type. getView
 * inflates a fresh row on every call. For a Kanal it picks a logo URL and text colors from the
 * static settings in ApplicationStateManager, loads the image through the shared Volley image
 * loader, and shows a favourite toggle backed by the local Db. Ad placements build their own view
 * from the inflated row. The row-view fields and lastPosition are shared across getView calls, so
 * each call overwrites what the previous one left.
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

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lanvanex.mobiltvyayini.Dal.Db;
import com.lanvanex.mobiltvyayini.Entities.Kanal;
import com.lanvanex.mobiltvyayini.NativeAdvanced.AdPlacement;
import com.lanvanex.mobiltvyayini.R;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;
import com.lanvanex.mobiltvyayini.Utils.CustomVolleyRequestQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class KanalAdapter extends BaseAdapter {
    /**
     * Obtained from hostActivity in the constructor and used to inflate both row layouts with a
     * null parent.
     */
    private final LayoutInflater layoutInflater;
    private final Activity hostActivity;
    /**
     * Used for resources, the image loader, animations and tint colors. The favourite click
     * handler casts it to Activity, so it must be an Activity for favourite clicks to work.
     */
    private final Context ctx;
    /**
     * Position of the most recently drawn channel row. It starts at -1, so the first channel row
     * drawn, at position 0 or above, counts as moving down and gets up_from_bottom.
     */
    private int lastPosition = -1;

    /**
     * Holds the placeholder URL chosen when channel pictures are turned off; it is written and
     * then read within a single getView call.
     */
    private String _url;

    /**
     * Maps each item class to its view type id. The map is fixed at construction, so classes that
     * appear in objectList later get no id.
     */
    private final Map<Class<?>, Integer> viewTypes;
    /**
     * The same list the caller passed, not a copy. getCount and getView read it directly, so later
     * changes the caller makes to it show up here.
     */
    private final ArrayList<Object> objectList;
    /**
     * Local database opened with the app-wide name and version. It is queried on every channel row
     * for favourite state and written by the favourite button.
     */
    private final Db dal;

    public KanalAdapter(Context context, Activity hostActivity, ArrayList<Object> objects) {
        this.ctx = context;
        this.objectList = objects;
        this.hostActivity = hostActivity;

        dal = new Db(this.ctx, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);

        layoutInflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Map view types
        Map<Class<?>, Integer> viewTypes = new HashMap<Class<?>, Integer>();
        int type = 0;
        // Ids are handed out in order of first appearance. For [Kanal, Kanal, AdPlacement], Kanal
        // gets 0 and AdPlacement gets 1, giving a type count of 2. An empty list leaves the map
        // empty, and a null element would throw on getClass.
        for (Object obj : objects) {
            if (!viewTypes.containsKey(obj.getClass())) {
                viewTypes.put(obj.getClass(), type++);
            }
        }
        // Wrapped read-only so the numbering cannot change after construction.
        this.viewTypes = Collections.unmodifiableMap(viewTypes);
    }

    @Override
    public int getCount() {
        return objectList.size();
    }

    @Override
    public Object getItem(int position) {
        return objectList.get(position);

    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // One type for each item class numbered in the constructor, and at least one.
        return Math.max(1, viewTypes.size());
    }

    @Override
    public int getItemViewType(int position) {
        // An item whose class was not in the list at construction time has no type id and is not
        // recycled.
        Integer type = viewTypes.get(getItem(position).getClass());
        return type == null ? IGNORE_ITEM_VIEW_TYPE : type;
    }

    /**
     * Scratch fields rebound to the views of the row being built in each getView call. After the
     * call they point at the last row built, not at any particular position.
     */
    private NetworkImageView imgKanalLogo;
    private TextView txtKanalAdi;
    private TextView txtKanalKategoriAdi;
    private ImageView btnAddFavori;

    private String url;
    /**
     * The same shared Volley loader, fetched again from the singleton on each channel row.
     */
    private ImageLoader mImageLoader;

    /**
     * Reads favourite state straight from the database with no caching; getView calls it twice per
     * channel row.
     */
    private boolean kanalFavorilerde(int id) {
        return dal.KanalFavorilerde(id);

    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        // The rowView passed in is never reused; a new layout is inflated on every call. The
        // global display setting "grid" selects row_kanal2, and any other value selects row_kanal.
        final Object current = objectList.get(position);
        if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
            rowView = layoutInflater.inflate(R.layout.row_kanal2, null);
        } else {
            rowView = layoutInflater.inflate(R.layout.row_kanal, null);
        }

        if (current instanceof Kanal) {
            final Kanal kanal = (Kanal) current;

            // Syncs the in-memory favourite flag with the database before drawing, because the
            // click handler below chooses add or remove from this flag.
            kanal.setFavori(kanalFavorilerde(kanal.getId()) ? 1 : 0);
            imgKanalLogo = rowView.findViewById(R.id.imgKanalLogo);
            txtKanalAdi = rowView.findViewById(R.id.txtKanalAdi);
            txtKanalKategoriAdi = rowView.findViewById(R.id.txtKanalKategoriAdi);

            mImageLoader = CustomVolleyRequestQueue.getInstance(ctx.getApplicationContext())
                    .getImageLoader();


            // 55dp converted to pixels for the current screen: at density 2.0 this is 110 px, and
            // at 3.0 it is 165 px.
            int pixel = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 55, ctx.getResources().getDisplayMetrics()
            );

            // A local that shadows the url field. It stays empty if none of the three logo modes
            // below is set.
            String url = "";

            if (ApplicationStateManager.KanalResimleriniGoster == 1) { // Kanallar resimli gösterilecek
                // Only the first true flag is acted on, so LogoYok takes precedence over
                // LogoKanalLogo, which takes precedence over LogoSuanTvdeNeVar. The width is
                // changed only in list layout; grid rows keep the layout's own width.
                if (ApplicationStateManager.LogoYok) { // Logo yok gösterilecek
                    url = "";
                    if (!ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                        imgKanalLogo.getLayoutParams().width = pixel;
                    }
                } else if (ApplicationStateManager.LogoKanalLogo) { // Logoyu Göster
                    url = kanal.getImageUrl();
                    if (!ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                        imgKanalLogo.getLayoutParams().width = pixel;
                    }
                } else if (ApplicationStateManager.LogoSuanTvdeNeVar) { // Tv de ne var
                    // In now-on-TV mode with its display flag on, the picture is wider: 120dp,
                    // which is 240 px at density 2.0. It uses the now-showing URL and falls back
                    // to the plain logo when that URL is empty.
                    if (ApplicationStateManager.TvdeNevarGoster) {
                        pixel = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 120, ctx.getResources().getDisplayMetrics()
                        );
                        if (kanal.getKanalSuanUrl().length() == 0) {
                            url = kanal.getImageUrl();
                        } else {
                            url = kanal.getKanalSuanUrl();
                        }


                        if (!ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                            imgKanalLogo.getLayoutParams().width = pixel;
                        }
                    } else {
                        // With now-on-TV display off, the URL is empty and the width stays at
                        // 55dp.
                        url = "";
                        if (!ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                            imgKanalLogo.getLayoutParams().width = pixel;
                        }
                    }

                }

                // Theme ids 1 to 7 each pick their own placeholder image and text colors, and any
                // other id uses theme 1's. The placeholder URL replaces whatever was chosen above
                // when LogoYok is set or the channel has no logo URL. So a channel without a logo
                // shows the placeholder even in now-on-TV mode with a now-showing URL. Example:
                // ThemeId 3, LogoKanalLogo set and an empty logo URL gives BaseUrl +
                // "/KategoriImages/tv_primary3.png".
                switch (ApplicationStateManager.ThemeId) {
                    case 1:
                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary.png";
                        }
                        // The listener puts the theme's bundled drawable in the view as both the
                        // default and the error image, so a failed download leaves that drawable
                        // showing.
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary, R.drawable.tv_primary));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
                        break;
                    case 2:
                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary2.png";
                        }
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary2, R.drawable.tv_primary2));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark2));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent2));
                        break;
                    case 3:
                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary3.png";
                        }
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary3, R.drawable.tv_primary3));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark3));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent3));
                        break;
                    case 4:
                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary4.png";
                        }
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary4, R.drawable.tv_primary4));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark4));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent4));
                        break;
                    case 5:
                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary5.png";
                        }
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary5, R.drawable.tv_primary5));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark5));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent5));
                        break;
                    case 6:
                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary6.png";
                        }
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary6, R.drawable.tv_primary6));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark6));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent6));
                        break;
                    case 7:
                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary7.png";
                        }
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary7, R.drawable.tv_primary7));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark7));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent7));
                        break;
                    default:
                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary.png";
                        }
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary, R.drawable.tv_primary));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
                        break;
                }
                // Hands the final URL to the NetworkImageView, which makes its own request through
                // the shared loader and its cache.
                imgKanalLogo.setImageUrl(url, mImageLoader);

            } else { // Kanal logoları gösterilmeyecek
                // With pictures off, the theme placeholder is used regardless of the channel's own
                // URLs, with the same theme-to-color mapping as above.
                switch (ApplicationStateManager.ThemeId) {
                    case 1:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary, R.drawable.tv_primary));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
                        break;
                    case 2:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary2.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary2, R.drawable.tv_primary2));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark2));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent2));
                        break;
                    case 3:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary3.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary3, R.drawable.tv_primary3));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark3));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent3));
                        break;
                    case 4:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary4.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary4, R.drawable.tv_primary4));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark4));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent4));
                        break;
                    case 5:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary5.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary5, R.drawable.tv_primary5));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark5));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent5));
                        break;
                    case 6:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary6.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary6, R.drawable.tv_primary6));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark6));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent6));
                        break;
                    case 7:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary7.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary7, R.drawable.tv_primary7));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark7));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent7));
                        break;
                    default:
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary, R.drawable.tv_primary));
                        txtKanalAdi.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
                        txtKanalKategoriAdi.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
                        break;
                }
                imgKanalLogo.setImageUrl(_url, mImageLoader);
            }


            txtKanalAdi.setText(kanal.getAdi());
            txtKanalKategoriAdi.setText(kanal.getKategoriAdi());


            btnAddFavori = rowView.findViewById(R.id.btnAddFavori);

            // Channels in category 9000 or above get no favourite button and it is set to GONE.
            // Below that, the heart is tinted with the theme's dark primary color, with theme 1's
            // color as the fallback.
            if (kanal.getKategoriId() < 9000) {
                switch (ApplicationStateManager.ThemeId) {
                    case 1:
                        ImageViewCompat.setImageTintList(btnAddFavori, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.colorPrimaryDark)));
                        break;
                    case 2:
                        ImageViewCompat.setImageTintList(btnAddFavori, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.colorPrimaryDark2)));
                        break;
                    case 3:
                        ImageViewCompat.setImageTintList(btnAddFavori, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.colorPrimaryDark3)));
                        break;
                    case 4:
                        ImageViewCompat.setImageTintList(btnAddFavori, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.colorPrimaryDark4)));
                        break;
                    case 5:
                        ImageViewCompat.setImageTintList(btnAddFavori, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.colorPrimaryDark5)));
                        break;
                    case 6:
                        ImageViewCompat.setImageTintList(btnAddFavori, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.colorPrimaryDark6)));
                        break;
                    case 7:
                        ImageViewCompat.setImageTintList(btnAddFavori, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.colorPrimaryDark7)));
                        break;
                    default:
                        ImageViewCompat.setImageTintList(btnAddFavori, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.colorPrimaryDark)));
                        break;
                }
                btnAddFavori.setVisibility(View.VISIBLE);

                // A second database read that agrees with the flag set at the top: a filled heart
                // means the channel is stored as a favourite.
                if (kanalFavorilerde(kanal.getId())) {
                    btnAddFavori.setImageResource(R.drawable.ic_favorite_black_24dp);
                } else {
                    btnAddFavori.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                }

                // The listener captures this row's kanal, so a click toggles that channel even
                // though the shared view fields have since moved on to other rows.
                btnAddFavori.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Decides by the in-memory flag rather than a fresh query. The database,
                        // the flag and the icon are updated together, so the next click reverses
                        // this one.
                        if (kanal.getFavori() == 1) {
                            dal.DeleteFavorite(kanal.getId());
                            kanal.setFavori(0);
                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((ImageView) v).setImageResource(R.drawable.ic_favorite_border_black_24dp);
                                }
                            });
                        } else {
                            dal.AddFavorite(kanal);
                            kanal.setFavori(1);
                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((ImageView) v).setImageResource(R.drawable.ic_favorite_black_24dp);
                                }
                            });
                        }
                        // Makes the list rebuild its rows. Each rebuilt row re-reads favourite
                        // state from the database, so every row for the same channel shows the new
                        // state.
                        notifyDataSetChanged();
                    }
                });
            } else {
                btnAddFavori.setVisibility(View.GONE);
            }

            // Stores the channel on the row, so code holding the view can get the Kanal back with
            // getTag.
            rowView.setTag(kanal);
            // Animation direction follows scrolling. With lastPosition 4, drawing row 5 slides up
            // from the bottom, while drawing row 3 slides down from the top. Redrawing row 4 is
            // not greater than 4, so it also uses down_from_top.
            Animation animation = AnimationUtils.loadAnimation(
                    ctx,
                    (position > lastPosition) ? R.anim.up_from_bottom
                            : R.anim.down_from_top);
            rowView.startAnimation(animation);
            // Updated only for channel rows; ad rows leave it unchanged.
            lastPosition = position;

        } else if (current instanceof AdPlacement) {
            AdPlacement adPlacement = (AdPlacement) current;
            // Ad rows pass in the freshly inflated channel layout and return whatever AdPlacement
            // builds from it. Items of any other class return that inflated layout unfilled.
            rowView = adPlacement.getView(rowView, parent);
        }
        return rowView;
    }

}
