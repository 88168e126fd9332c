/*
 * Turns a list of channel objects into rows that each show a channel name and logo, and highlights
 * the row at ApplicationStateManager.LastPos. Creating an adapter clears the global KanalAc flag
 * and replaces the static inflater shared by every instance. Each getView call inflates a new row
 * but fills it only for Kanal items whose category id is below 9000. It picks the logo URL from
 * the global logo flags and falls back to a theme-numbered image under BaseUrl/KategoriImages when
 * logos are off or the channel has no image. Volley's ImageLoader shows a theme drawable while
 * loading and on error.
 */
package com.lanvanex.mobiltvyayini.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lanvanex.mobiltvyayini.Entities.Kanal;
import com.lanvanex.mobiltvyayini.R;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;
import com.lanvanex.mobiltvyayini.Utils.CustomVolleyRequestQueue;

import java.util.ArrayList;

public class VitamioKanalAdapter extends BaseAdapter {
    private int lastPosition = -1;
    Context context;
    private ArrayList<Object> kanalListesi;
    /**
     * Static, so every instance shares one inflater, and it is replaced each time an adapter is
     * constructed.
     */
    private static LayoutInflater layoutInflater = null;
    private NetworkImageView mNetworkImageView;
    private ImageLoader mImageLoader;
    private String url;
    private String _url;
    private Activity activity;

    public VitamioKanalAdapter(Context _context, Activity _activity, ArrayList<Object> _kanalListesi){
        context = _context;
        activity = _activity;
        kanalListesi = _kanalListesi;

        layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Building the adapter has a global side effect: KanalAc is reset to false every time a
        // new instance is created.
        ApplicationStateManager.KanalAc = false;
    }

    @Override
    public int getCount() {
        return kanalListesi.size();
    }

    @Override
    public Object getItem(int i) {
        // The cast throws ClassCastException if the element at i is not a Kanal, even though the
        // list is typed as Object.
        return  (Kanal) kanalListesi.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position, so ids change whenever the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. Rows that fail the
        // checks below are returned blank and untagged.
        View v = layoutInflater.inflate(R.layout.vitamio_kanal_button_row, null);
        if (kanalListesi.get(position) instanceof Kanal) {


            final  Kanal kanal = (Kanal) kanalListesi.get(position);
            // Only channels whose category id is below 9000 get a name, logo and tag. For example,
            // an id of 9000 or more produces an empty row.
            if (kanal.getKategoriId() < 9000) {

                TextView txtKanalAdi = v.findViewById(R.id.txtKanalAdi);

            txtKanalAdi.setText(kanal.getAdi());

            // Only the row whose position equals the global LastPos is highlighted. Theme 2 uses
            // plain grey instead of a colour resource, and unknown theme ids use the theme 1
            // colour.
            if (position == ApplicationStateManager.LastPos){

                switch (ApplicationStateManager.ThemeId) {
                    case 1:
                        v.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        break;
                    case 2:
                        v.setBackgroundColor(Color.GRAY);
                        break;
                    case 3:
                        v.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark3));
                        break;
                    case 4:
                        v.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark4));
                        break;
                    case 5:
                        v.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark5));
                        break;
                    case 6:
                        v.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark6));
                        break;
                    case 7:
                        v.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark7));
                        break;
                    default:
                        v.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        break;
                }

            }

            NetworkImageView imgKanalLogo = v.findViewById(R.id.imgKanal);

            mImageLoader = CustomVolleyRequestQueue.getInstance(context.getApplicationContext())
                    .getImageLoader();
            // The current-programme URL is preferred, and the channel image URL is used when it is
            // empty. Both getters must return non-null strings because length() is called on them.
            // Inside the branch below, a local variable named url hides this field.
            this.url =kanal.getKanalSuanUrl().length()==0?kanal.getImageUrl():kanal.getKanalSuanUrl();

            // Only the value 1 turns on per-channel images. Any other value takes the else branch,
            // which always loads the theme image.
            if (ApplicationStateManager.KanalResimleriniGoster == 1) {
                String url = "";

                // The flags are checked in priority order: LogoYok, then LogoKanalLogo, then
                // LogoSuanTvdeNeVar. If none is set, url stays empty. For example, with only
                // LogoSuanTvdeNeVar and TvdeNevarGoster set and an empty current-programme URL,
                // the channel image URL is used.
                if (ApplicationStateManager.LogoYok) {
                    url = "";
                } else if (ApplicationStateManager.LogoKanalLogo) {
                    url = kanal.getImageUrl();
                } else if (ApplicationStateManager.LogoSuanTvdeNeVar) {
                    if (ApplicationStateManager.TvdeNevarGoster) {
                        url = kanal.getKanalSuanUrl().length() == 0 ? kanal.getImageUrl() : kanal.getKanalSuanUrl();
                    } else {
                        url = "";
                    }
                }


                switch (ApplicationStateManager.ThemeId) {
                    case 1:

                        // This fallback checks the channel's own image URL, not the url chosen
                        // above. So when TvdeNevarGoster is off and the channel has an image, url
                        // stays empty and only the placeholder drawable shows.
                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary.png";
                        }
                        // The listener sets the given drawable on the view both as the loading
                        // default and as the error image.
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary,
                                R.drawable.tv_primary));
                        break;
                    case 2:

                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary2.png";
                        }
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary2,
                                R.drawable.tv_primary2));
                        break;
                    case 3:

                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary3.png";
                        }
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary3,
                                R.drawable.tv_primary3));
                        break;
                    case 4:

                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary4.png";
                        }
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary4,
                                R.drawable.tv_primary4));
                        break;
                    case 5:

                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary5.png";
                        }
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary5,
                                R.drawable.tv_primary5));
                        break;
                    case 6:

                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary6.png";
                        }
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary6,
                                R.drawable.tv_primary6));
                        break;
                    case 7:

                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary7.png";
                        }
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary7,
                                R.drawable.tv_primary7));
                        break;
                    // Unknown theme ids use the same tv_primary image and drawable as theme 1.
                    default:

                        if (ApplicationStateManager.LogoYok || kanal.getImageUrl().length() == 0) {
                            url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary.png";
                        }
                        mImageLoader.get(url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary,
                                R.drawable.tv_primary));
                        break;
                }
                // The view is bound to the same URL that the listener request above used.
                imgKanalLogo.setImageUrl(url, mImageLoader);
            } else {

                switch (ApplicationStateManager.ThemeId) {
                    case 1:

                        // The fallback URL is kept in the _url field rather than a local variable,
                        // so it holds the last theme URL built by any row.
                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary,
                                R.drawable.tv_primary));
                        break;
                    case 2:

                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary2.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary2,
                                R.drawable.tv_primary2));
                        break;
                    case 3:

                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary3.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary3,
                                R.drawable.tv_primary3));
                        break;
                    case 4:

                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary4.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary4,
                                R.drawable.tv_primary4));
                        break;
                    case 5:

                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary5.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary5,
                                R.drawable.tv_primary5));
                        break;
                    case 6:

                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary6.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary6,
                                R.drawable.tv_primary6));
                        break;
                    case 7:

                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary7.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary7,
                                R.drawable.tv_primary7));
                        break;
                    default:

                        _url = ApplicationStateManager.BaseUrl + "/KategoriImages/tv_primary.png";
                        mImageLoader.get(_url, ImageLoader.getImageListener(imgKanalLogo,
                                R.drawable.tv_primary,
                                R.drawable.tv_primary));
                        break;
                }

                // The theme image is always used here, whatever the logo flags are.
                imgKanalLogo.setImageUrl(_url, mImageLoader);
            }
            // The tag lets code that receives the row view get the Kanal back through getTag.
            v.setTag(kanalListesi.get(position));
           }

        }


            return v;
    }
}
