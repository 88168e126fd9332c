/*
 * Carries one channel's data between callers and Db: AddFavorite reads every getter except those
 * for KategoriAdi, Kolaj and Favori, and GetAllFavorites fills a new instance through the setters.
 * Those three fields have no favorites column, so a Kanal read back from the database has
 * KategoriAdi null and Kolaj and Favori zero. Fields are public and the accessors only read or
 * write them, with no checks.
 */
package com.lanvanex.mobiltvyayini.Entities;

public class Kanal {
    /**
     * Stored as KanalId, not as the favorites row Id; DeleteFavorite and KanalFavorilerde match on
     * this value.
     */
    public int Id;
    public int KategoriId;
    public String KategoriAdi;
    public String KanalSuanUrl;
    public String Adi;
    public String ImageUrl;
    public String ServerUrl;
    /**
     * Written as text from the int and parsed back, so it returns unchanged after a reload.
     */
    public int Sira;
    /**
     * String fields such as this one pass through String.valueOf in AddFavorite, so a null comes
     * back from GetAllFavorites as the text "null"; ServerUrl and PatternText are the exceptions
     * and stay null.
     */
    public String PlayerType;
    public String PlayerControl;
    public String OpenType;
    public String PatternText;
    public String StaticText;
    public String LinkIndex;
    public String Headers;
    public String UserAgent;
    /**
     * Kept in an INTEGER column and parsed back with Integer.parseInt when favorites are loaded.
     */
    public int Yabanci;
    public int Kolaj;
    public int Favori;

    public int getId() {
        return Id;
    }

    public int getKategoriId() {
        return KategoriId;
    }

    public String getKategoriAdi() {
        return KategoriAdi;
    }

    public void setKategoriAdi(String kategoriAdi) {
        KategoriAdi = kategoriAdi;
    }

    public String getKanalSuanUrl() {
        return KanalSuanUrl;
    }

    public void setKanalSuanUrl(String kanalSuanUrl) {
        KanalSuanUrl = kanalSuanUrl;
    }

    public String getAdi() {
        return Adi;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getServerUrl() {
        return ServerUrl;
    }

    public String getPlayerType() {
        return PlayerType;
    }

    public String getPlayerControl() {
        return PlayerControl;
    }

    public String getOpenType() {
        return OpenType;
    }

    public String getPatternText() {
        return PatternText;
    }

    public String getStaticText() {
        return StaticText;
    }

    public String getLinkIndex() {
        return LinkIndex;
    }

    public String getHeaders() {
        return Headers;
    }

    public String getUserAgent() {
        return UserAgent;
    }

    public int getSira() {
        return Sira;
    }

    public int getYabanci() {
        return Yabanci;
    }

    public int getKolaj() {
        return Kolaj;
    }

    public int getFavori() {
        return Favori;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setKategoriId(int kategoriId) {
        KategoriId = kategoriId;
    }

    public void setAdi(String adi) {
        Adi = adi;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setServerUrl(String serverUrl) {
        ServerUrl = serverUrl;
    }

    public void setSira(int sira) {
        Sira = sira;
    }

    public void setPlayerType(String playerType) {
        PlayerType = playerType;
    }

    public void setPlayerControl(String playerControl) {
        PlayerControl = playerControl;
    }

    public void setOpenType(String openType) {
        OpenType = openType;
    }

    public void setPatternText(String patternText) {
        PatternText = patternText;
    }

    public void setStaticText(String staticText) {
        StaticText = staticText;
    }

    public void setLinkIndex(String linkIndex) {
        LinkIndex = linkIndex;
    }

    public void setHeaders(String headers) {
        Headers = headers;
    }

    public void setUserAgent(String userAgent) {
        UserAgent = userAgent;
    }

    public void setYabanci(int yabanci) {
        Yabanci = yabanci;
    }

    public void setKolaj(int kolaj) {
        Kolaj = kolaj;
    }

    public void setFavori(int favori) {
        Favori = favori;
    }
}
