/*
 * A dated, located fact that extends FattoCurioso with section, period, place, position and image
 * name.
 */
package com.selvidex.ldf.base;

import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;

public class Fatto extends FattoCurioso {
    public int id;
    public String BO;
    public String sezione;
    public boolean fattoInternazionale = false;
    public boolean hasImg = false;
    public String periodo;
    public String luogo;
    public DateTime data;
    public String titolo, testo;
    public LatLng posizione;
    public String img;

    /**
     * Section "Italia" in any case marks the fact as national and any other section as
     * international; both hasImg fields are set, because this class declares its own field with
     * the parent's name.
     */
    public Fatto(int id, String bo, String sezione, String periodo, String luogo, DateTime data, String titolo, String testo, LatLng posizione, String img) {
        super(id,titolo, testo);
        this.id = id;
        BO = bo;
        this.sezione = sezione;
        if(sezione.equalsIgnoreCase("Italia"))
            fattoInternazionale=false;
        else
            fattoInternazionale=true;

        this.periodo = periodo;
        this.luogo = luogo;
        this.data = data;
        this.titolo = svirgoletta(titolo);
        this.testo = svirgoletta(testo);
        this.posizione = posizione;
        this.img = img;
        if (img != null && !img.isEmpty()) {
            hasImg = true;
            super.hasImg = true;
        }
    }

    /**
     * Also runs from the parent constructor. Example: a ""b"" "c" becomes a "b" c, since doubled
     * quotes turn into one and lone quotes are dropped; text without a doubled quote comes back
     * unchanged.
     */
    @Override
    public String svirgoletta(String s) {
        return s.contains("\"\"")?s.replace("\"\"", "###########").replace("\"", "").replace("###########", "\""):s;
    }

    /**
     * Pairs a fact with the word that was searched for.
     */
    public static class FattoResult{
        public Fatto fatto;
        public String parolaCercata;
        public FattoResult(Fatto fatto, String parolaCercata) {
            this.fatto = fatto;
            this.parolaCercata = parolaCercata;
        }
    }
}
