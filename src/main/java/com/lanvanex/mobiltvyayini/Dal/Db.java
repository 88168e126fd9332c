/*
 * Stores favorite channels and app settings in a local SQLite database through SQLiteOpenHelper.
 * onCreate builds tblFavori and tblSettings and seeds nineteen settings with fixed ids, and
 * onUpgrade drops both tables and rebuilds them. Favorites come in as Kanal objects through
 * AddFavorite, which first removes any row with the same KanalId, and go back out through
 * GetAllFavorites as Kanal objects rebuilt column by column. Settings are read by name with
 * GetSettingByName, and UpdateSetting depends on that lookup to find the row id to change. Most
 * methods get the database from the helper and close it before returning.
 */
package com.lanvanex.mobiltvyayini.Dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.lanvanex.mobiltvyayini.Entities.Kanal;
import com.lanvanex.mobiltvyayini.Entities.Setting;
import com.lanvanex.mobiltvyayini.R;

import java.util.ArrayList;

public class Db extends SQLiteOpenHelper {

    /**
     * Column names for tblFavori; every AddFavorite key and every GetAllFavorites lookup uses
     * these, so renaming one changes both the schema and the mapping. Column_FavoriKanalUrl maps
     * to the column named ServerUrl.
     */
    private static final String Table_Favori = "tblFavori";
    private static final String Column_FavoriId = "Id";
    private static final String Column_FavoriKanalId = "KanalId";
    private static final String Column_FavoriKategoriId = "KategoriId";
    private static final String Column_FavoriSira = "Sira";
    private static final String Column_FavoriAdi = "KanalAdi";
    private static final String Column_FavoriKanalSuanUrl = "KanalSuanUrl";
    private static final String Column_FavoriImageUrl = "ImageUrl";
    private static final String Column_FavoriKanalUrl = "ServerUrl";
    private static final String Column_PlayerType = "PlayerType";
    private static final String Column_PlayerControl = "PlayerControl";
    private static final String Column_OpenType = "OpenType";
    private static final String Column_PatternText = "PatternText";
    private static final String Column_StaticText = "StaticText";
    private static final String Column_LinkIndex = "LinkIndex";
    private static final String Column_Headers = "Headers";
    private static final String Column_UserAgent = "UserAgent";
    private static final String Column_Yabanci = "Yabanci";

    /**
     * Column_SettingId and Column_FavoriId both hold "Id", which is why onCreate can build and
     * seed the settings key with Column_FavoriId.
     */
    private static final String  Table_Settings = "tblSettings";
    private static final String Column_SettingId = "Id";
    private static final String Column_SettingName = "Name";
    private static final String Column_SettingValue = "Value";

    /**
     * Kept so AddFavorite can show a Toast and read its string resource.
     */
    Context context;

    public Db(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // KategoriAdi, Kolaj and Favori of Kanal have no column here, so they do not survive a
        // save and reload.
        String CreateTable = "CREATE TABLE "+Table_Favori+" ("+
                Column_FavoriId +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                Column_FavoriKanalId +" INTEGER, "+
                Column_FavoriKategoriId +" INTEGER, "+
                Column_FavoriSira +" INTEGER, "+
                Column_FavoriAdi +" TEXT, "+
                Column_FavoriKanalSuanUrl +" TEXT, "+
                Column_FavoriImageUrl +" TEXT, "+
                Column_FavoriKanalUrl +" TEXT, "+
                Column_PlayerType +" TEXT, "+
                Column_PlayerControl +" TEXT, "+
                Column_OpenType +" TEXT, "+
                Column_PatternText +" TEXT, "+
                Column_StaticText +" TEXT, "+
                Column_LinkIndex +" TEXT, "+
                Column_Headers +" TEXT, "+
                Column_UserAgent +" TEXT, "+
                Column_Yabanci +" INTEGER "+
                ")";
        db.execSQL(CreateTable);

        CreateTable = "CREATE TABLE "+Table_Settings+" ("+
                Column_FavoriId +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                Column_SettingName +" TEXT, "+
                Column_SettingValue +" INTEGER"+
                ")";
        db.execSQL(CreateTable);

        // Seeds nineteen defaults with explicit ids 1 to 19; because the key uses AUTOINCREMENT, a
        // later AddSetting row gets id 20 or higher. Value has INTEGER affinity, so '1' is stored
        // as the integer 1 while '' and 'list' stay text, and getString later returns "1" for the
        // former.
        String InsertSettings = "Insert into "+Table_Settings+" ("+
                Column_FavoriId +", "+Column_SettingName +", "+
                Column_SettingValue +
                ") values (1,'CodecKullan','1'),(2,'YataySabitle','0'),(3,'AcilistaTumKanallariGoster','1')," +
                "(4,'AcilistaKategorileriGoster','0'),(5,'AcilistaFavorileriGoster','0')," +
                "(6,'PuanIstendi','0'),(7,'YayinKaldirGoster','1'),(8,'Ulke',''),(9,'Sehir','')," +
                "(10,'ThemeId','1'),(11,'KotaKontroluYap','0'),(12,'KullanilanKota','0'),(13,'KotaSifirlamaIcinDusulecekMiktar','0')," +
                "(14,'Kota','5000')," +
                "(15,'SesliAramadanSonraTvOynat','1')," +
                "(16,'KanalLogoSuanTvdeNeVar','0')," +
                "(17,'KanalLogoKanalLogo','1')," +
                "(18,'KanalLogoGosterme','0')," +
                "(19,'ListeGosterimSekli','list')" +

                "";
        db.execSQL(InsertSettings);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change handled here drops both tables, so saved favorites and changed
        // settings are lost and the seeded defaults come back.
        db.execSQL("DROP TABLE IF EXISTS "+Table_Favori);
        db.execSQL("DROP TABLE IF EXISTS "+Table_Settings);
        onCreate(db);
    }

    //region Db Operations
    public void AddFavorite(Kanal obj)
    {
        // The values are built first, then DeleteFavorite clears rows with the same KanalId, then
        // the new row is inserted. String.valueOf turns a null String field into the text "null",
        // while ServerUrl and PatternText are put directly and stay SQL NULL when null.
        SQLiteDatabase dal = this.getWritableDatabase();
        ContentValues cvs = new ContentValues();
        cvs.put(Column_FavoriKanalId,String.valueOf(obj.getId()));
        cvs.put(Column_FavoriAdi,String.valueOf(obj.getAdi()));
        cvs.put(Column_FavoriKanalSuanUrl,String.valueOf(obj.getKanalSuanUrl()));
        cvs.put(Column_FavoriImageUrl,String.valueOf(obj.getImageUrl()));
        cvs.put(Column_FavoriKanalUrl,obj.getServerUrl());
        cvs.put(Column_FavoriKategoriId,String.valueOf(obj.getKategoriId()));
        cvs.put(Column_FavoriSira,String.valueOf(obj.getSira()));
        cvs.put(Column_PlayerType, String.valueOf(obj.getPlayerType()));
        cvs.put(Column_PlayerControl, String.valueOf(obj.getPlayerControl()));
        cvs.put(Column_OpenType, String.valueOf(obj.getOpenType()));
        cvs.put(Column_PatternText, obj.getPatternText());
        cvs.put(Column_StaticText, String.valueOf(obj.getStaticText()));
        cvs.put(Column_LinkIndex, String.valueOf(obj.getLinkIndex()));
        cvs.put(Column_Headers, String.valueOf(obj.getHeaders()));
        cvs.put(Column_UserAgent, String.valueOf(obj.getUserAgent()));
        cvs.put(Column_Yabanci, obj.getYabanci());

        // Removing first keeps at most one row per KanalId and gives a re-added channel a new,
        // larger Id, which moves it to the end of GetAllFavorites. DeleteFavorite leaves the
        // shared database object open, so dal is still usable for the insert.
        DeleteFavorite(obj.getId());
        // insertOrThrow throws SQLException on failure instead of returning -1, so the Toast below
        // is then not shown.
        dal.insertOrThrow(Table_Favori,null,cvs);
        dal.close();
        Toast.makeText(context, obj.getAdi() + " " + context.getString(R.string.FavorilereEklendiText), Toast.LENGTH_SHORT).show();
    }

    public ArrayList<Object> GetAllFavorites()
    {
        // Returns Kanal objects typed as Object, ordered by row Id ascending, which is the order
        // they were added; an empty table gives an empty list.
        ArrayList<Object> sonuc = new ArrayList<Object>();
        String query = "Select * from "+Table_Favori+"  order by "+Column_FavoriId+" asc";
        SQLiteDatabase dal = this.getReadableDatabase();
        Cursor cursor = dal.rawQuery(query,null);
        if(cursor.moveToFirst())
        {
            // moveToFirst has already confirmed at least one row; the loop then positions on each
            // row by index.
            for (int i = 0; i< cursor.getCount(); i++)
            {
                cursor.moveToPosition(i);
                Kanal kanal = new Kanal();
                // Numeric columns are read as strings and parsed, so a NULL in KanalId,
                // KategoriId, Sira or Yabanci makes Integer.parseInt throw; AddFavorite always
                // writes these four from int getters.
                kanal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_FavoriKanalId))));
                kanal.setKategoriId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_FavoriKategoriId))));
                kanal.setSira(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_FavoriSira))));
                kanal.setAdi(cursor.getString(cursor.getColumnIndex(Column_FavoriAdi)));
                kanal.setKanalSuanUrl(cursor.getString(cursor.getColumnIndex(Column_FavoriKanalSuanUrl)));
                kanal.setImageUrl(cursor.getString(cursor.getColumnIndex(Column_FavoriImageUrl)));
                kanal.setServerUrl(cursor.getString(cursor.getColumnIndex(Column_FavoriKanalUrl)));
                kanal.setPlayerType(cursor.getString(cursor.getColumnIndex(Column_PlayerType)));
                kanal.setPlayerControl(cursor.getString(cursor.getColumnIndex(Column_PlayerControl)));
                kanal.setOpenType(cursor.getString(cursor.getColumnIndex(Column_OpenType)));
                kanal.setPatternText(cursor.getString(cursor.getColumnIndex(Column_PatternText)));
                kanal.setStaticText(cursor.getString(cursor.getColumnIndex(Column_StaticText)));
                kanal.setLinkIndex(cursor.getString(cursor.getColumnIndex(Column_LinkIndex)));
                kanal.setHeaders(cursor.getString(cursor.getColumnIndex(Column_Headers)));
                kanal.setUserAgent(cursor.getString(cursor.getColumnIndex(Column_UserAgent)));
                kanal.setYabanci(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_Yabanci))));
                sonuc.add(kanal);
            }

        }
        cursor.close();
        dal.close();
        return sonuc;
    }

    public boolean KanalFavorilerde(int kanalId)
    {
        // Matches on KanalId, the channel's id, not the row Id; true when at least one row exists.
        String query = "Select * from "+Table_Favori+" where "+Column_FavoriKanalId+" = "+String.valueOf(kanalId);
        SQLiteDatabase dal = this.getReadableDatabase();
        Cursor cursor = dal.rawQuery(query,null);
        boolean sonuc =  cursor.getCount() > 0;
        cursor.close();
        dal.close();
        return sonuc;
    }

    public void DeleteFavorite(int favoriId)
    {
        // The argument is compared against KanalId, so callers pass a channel id, not a favorites
        // row Id; an id with no row deletes nothing.
        String query = "delete from "+Table_Favori+" where "+Column_FavoriKanalId+"="+String.valueOf(favoriId);
        SQLiteDatabase dal = this.getWritableDatabase();
        dal.execSQL(query);
    }

    //Settings

    public void AddSetting(Setting obj)
    {
        // Inserts a new row without checking for an existing name, so the same name can appear
        // twice; GetSettingByName then returns whichever matching row the cursor yields first.
        SQLiteDatabase dal = this.getWritableDatabase();
        ContentValues cvs = new ContentValues();
        cvs.put(Column_SettingName,String.valueOf(obj.getName()));
        cvs.put(Column_SettingValue,String.valueOf(obj.getValue()));
        dal.insertOrThrow(Table_Settings,null,cvs);
        dal.close();
    }

    public ArrayList<Setting> GetAllSettings()
    {
        ArrayList<Setting> sonuc = new ArrayList<Setting>();
        // Newest id first: rows added by AddSetting come before the seeded rows, which follow from
        // 19 down to 1.
        String query = "Select * from "+Table_Settings+" order by "+Column_SettingId+" desc";
        SQLiteDatabase dal = this.getReadableDatabase();
        Cursor cursor = dal.rawQuery(query,null);
        if(cursor.moveToFirst())
        {
            for (int i = 0; i< cursor.getCount(); i++)
            {
                cursor.moveToPosition(i);
                Setting setting = new Setting();
                setting.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_SettingId))));
                setting.setName(cursor.getString(cursor.getColumnIndex(Column_SettingName)));
                setting.setValue(cursor.getString(cursor.getColumnIndex(Column_SettingValue)));
                sonuc.add(setting);
            }

        }
        cursor.close();
        dal.close();
        return sonuc;
    }

    public void DeleteSetting(int settingId)
    {
        // Deletes by row Id, unlike DeleteFavorite, which matches KanalId.
        String query = "delete from "+Table_Settings+" where "+Column_SettingId+"="+String.valueOf(settingId);
        SQLiteDatabase dal = this.getWritableDatabase();
        dal.execSQL(query);
    }

    public Setting GetSettingByName(String settingName)
    {
        // If no row matches, this fresh Setting is returned with none of its fields set by this
        // method.
        Setting setting = new Setting();
        String query = "Select "+Column_SettingId+", "+Column_SettingName+", "+Column_SettingValue+" from "+Table_Settings+" Where "+Column_SettingName+"=?";
        SQLiteDatabase dal = this.getReadableDatabase();
        // The name is bound as a ? argument; String.valueOf makes a null name the text "null".
        Cursor cursor = dal.rawQuery(query,new String[]{String.valueOf(settingName)});
        if(cursor.moveToFirst())
        {
            setting.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_SettingId))));
            setting.setName(cursor.getString(cursor.getColumnIndex(Column_SettingName)));
            setting.setValue(cursor.getString(cursor.getColumnIndex(Column_SettingValue)));
        }
        cursor.close();
        dal.close();
        return setting;
    }

    public void UpdateSetting(Setting obj)
    {
        // Looks up the row id by name first, then updates only that one row keyed on Id. Example:
        // updating YataySabitle to 1 finds id 2 and sets row 2's Value to 1.
        Setting settingForUpdate = GetSettingByName(obj.getName());
        SQLiteDatabase dal = this.getWritableDatabase();
        ContentValues cvs = new ContentValues();
        cvs.put(Column_SettingName,String.valueOf(obj.getName()));
        cvs.put(Column_SettingValue,String.valueOf(obj.getValue()));
        dal.update(Table_Settings,cvs," Id="+settingForUpdate.getId(),null);
        dal.close();
    }

    //endregion
}
