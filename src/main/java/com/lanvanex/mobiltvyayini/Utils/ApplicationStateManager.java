/*
 * Holds process-wide state as public static fields that other classes read and write directly,
 * without accessors. Values live until the process ends or some code reassigns them. Fields
 * without an initializer start at Java defaults: null for objects and strings, false for booleans
 * and 0 for numbers.
 */
package com.lanvanex.mobiltvyayini.Utils;

import android.app.Dialog;

import com.lanvanex.mobiltvyayini.Entities.Kanal;
import com.lanvanex.mobiltvyayini.Entities.Kategori;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ApplicationStateManager {
    public static int LocalDbVersion=1;
    public static String LocalDbName="LanvanexMobilTvV302.db";
    /**
     * The list fields start null, so they must be assigned before any caller iterates or adds to
     * them.
     */
    public static ArrayList<Object> KategoriListesi;
    public static ArrayList<Object> KanalListesi;
    public static Kategori Kategori;
    public static ArrayList<Object> KanalListesiPreSort;
    public static int ThemeColor;
    public static String TestAppId,TestNativeAdUnitId, NativeAdvancedUnitId;

    /**
     * Static references such as this Dialog, the VideoView and the Timer keep those objects
     * reachable for the whole process until they are set to null.
     */
    public static Dialog loading;

    /**
     * These counters are boxed Integers; ZapSayisi starts at 0 and ReklamIcinZapSayisi at 3, and
     * each arithmetic update unboxes and reboxes them.
     */
    public static Integer ZapSayisi=0;
    public static Integer ReklamIcinZapSayisi=3;
    public static boolean Onceki=false;
    public static VideoView mVideoView;
    public static Timer Timer;
    public static TimerTask TimerTask;
    public static String KategoriAdi="Tüm Kanallar";
    public static int LastPos=0;
    public static boolean LogoSuanTvdeNeVar;
    public static boolean LogoKanalLogo;
    public static int KanalResimleriniGoster=-1;
    public static Kanal Kanal;
    public static String AktifKanalUrl="";
    public static boolean KanalAc=false;
    public static boolean VitamioKanalDegis=false;
    public static boolean BugunReklamYok=false;
    public static String UygulamaKimligi;
    public static String AdUnitOpenChannelInterstitial="";
    public static String AdUnitZappingInterstitial="";
    public static String KarsilamaContentUrl;
    public static String NativeAppInstallIndexList;
    public static String NativeContentIndexList;
    public static String BildirimKonuList;
    public static String BildirimKonuListLabel;
    public static String IndexText;
    public static boolean AcilistaKategorileriGoster;
    public static boolean AcilistaTumKanallariGoster;
    public static boolean AcilistaFavorileriGoster;
    public static boolean KarsilamaEkraniVar=false;
    public static boolean YayinKaldirGoster;
    public static String YayinKaldirmaTalebiTxt;
    public static boolean TestUygulamasi;
    public static boolean LogoYok;
    public static String BaseUrl="http://203.0.113.10:6943/Wcf/Mobiltv/";
    public static int ThemeId=1;
    public static boolean TemaDegisti=false;
    public static int Uid;
    public static int Sayac=1;
    /**
     * Read by both ad placements on every getView call: "grid", the default, picks their alternate
     * layouts, any other value picks the list layouts, and null makes them return a null view.
     */
    public static String ListeGosterimSekli="grid";
    public static boolean TrafikIzlemeBasladi = false;
    public static float KullanilanKota = 0;
    public static float KotaSifirlamaDusulecekMiktar = 0;
    /**
     * Kota starts at 1000 while KullanilanKota and KotaSifirlamaDusulecekMiktar start at 0; as
     * floats they keep about seven significant digits.
     */
    public static float Kota = 1000;
    public static boolean KotaKontroluYap = false;
    public static int VolumeLevel = 30;
    public static boolean Mute = false;
    public static boolean SesliAramadanSonraTvOynat = true;
    public static boolean TvdeNevarGoster=false;

}
