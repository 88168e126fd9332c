/*
 * Holds a Kategori's Id, Adi, ImageUrl, KanalSayisi, Sira, Aciklama and AppUrl as public fields
 * with matching getters and setters. The accessors only read or write the field, so a direct
 * assignment and a setter call have the same effect. Db does not store this type.
 */
package com.lanvanex.mobiltvyayini.Entities;

public class Kategori {
    public int Id;
    public String Adi;
    public String ImageUrl;
    public int KanalSayisi;
    public int Sira;
    public String Aciklama;
    public String AppUrl;

    public int getId() {
        return Id;
    }

    public String getAdi() {
        return Adi;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public int getKanalSayisi() {
        return KanalSayisi;
    }

    public int getSira() {
        return Sira;
    }

    public String getAciklama() {
        return Aciklama;
    }

    public String getAppUrl() {
        return AppUrl;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setAdi(String adi) {
        Adi = adi;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setKanalSayisi(int kanalSayisi) {
        KanalSayisi = kanalSayisi;
    }

    public void setSira(int sira) {
        Sira = sira;
    }

    public void setAciklama(String aciklama) {
        Aciklama = aciklama;
    }

    public void setAppUrl(String appUrl) {
        AppUrl = appUrl;
    }
}
