/*
 * Models one menu entry that may hold child entries, and works out from its fields which row
 * layout it needs. Every constructor sets the fields and then calls checkVars, which fills the
 * HAS_ flags and picks viewType. addSottosezione later switches the parent to the list layout and
 * writes the parent's title into the child. VoceResult pairs an entry with a searched word and its
 * number of matches.
 */
package com.selvidex.ldf.base;

import android.graphics.Color;

import com.selvidex.ldf.base.Costanti.VIEW_TYPE;

import java.util.ArrayList;

public class Voce {
    public int id = 0;
    public String titolo = "";
    public String path;
    public String descrizione = "";
    public int colore;
    public String img = "";
    public String img_land = "";
    public boolean speciale = false;

    public String SezioneDiAppartenza = "";
    public ArrayList<Voce> sottosezioni = new ArrayList<>();

    /**
     * Added only by the constructor that takes a path; the other constructors leave path null.
     */
    private final String pathPrefix = "leggi_ldf2019/";

    public boolean HAS_TITLE = false;
    public boolean HAS_DESCR = false;
    public boolean HAS_IMG = false;
    public boolean HAS_IMG_LAND = false;
    public boolean HAS_SOTTOSEZIONI = false;
    public boolean IS_SPECIALE = false;

    public VIEW_TYPE viewType;

    /**
     * Color must be a string Color.parseColor accepts, such as "#FF0000"; otherwise that call
     * throws IllegalArgumentException.
     */
    public Voce(int id, String titolo, String descrizione, String color, String img, String img_land, boolean speciale) {
        this.id = id;
        this.titolo = titolo;
        this.descrizione = descrizione;
        this.colore = Color.parseColor(color);
        this.img = img;
        this.img_land = img_land;
        this.speciale = speciale;
        checkVars();
    }

    /**
     * The passed list replaces the default one, so checkVars can see the children; it must not be
     * null, since checkVars calls isEmpty on it.
     */
    public Voce(int id, String titolo, String descrizione, String color, String img, String img_land, ArrayList<Voce> sottosezioni, boolean speciale) {
        this.id = id;
        this.titolo = titolo;
        this.descrizione = descrizione;
        this.colore = Color.parseColor(color);
        this.img = img;
        this.img_land = img_land;
        this.sottosezioni = sottosezioni;
        this.speciale = speciale;
        checkVars();
    }

    /**
     * Example: path "a.html" is stored as "leggi_ldf2019/a.html".
     */
    public Voce(int id, String titolo, String path, String descrizione, int colore, String img, String imgLand, boolean speciale) {
        this.id = id;
        this.titolo = titolo;
        this.path = pathPrefix + path;
        this.descrizione = descrizione;
        this.colore = colore;
        this.img = img;
        this.img_land = imgLand;
        this.speciale = speciale;
        checkVars();
    }

    public Voce(int id, String titolo, String descrizione, int colore, String img, String imgLand, boolean speciale) {
        this.id = id;
        this.titolo = titolo;
        this.descrizione = descrizione;
        this.colore = colore;
        this.img = img;
        this.img_land = imgLand;
        this.speciale = speciale;
        checkVars();
    }

    /**
     * Flags are only ever set to true here. In viewType, speciale wins over children, and children
     * win over the title checks. With no title and neither of those, viewType stays null.
     */
    private void checkVars() {
        if (speciale) {
            IS_SPECIALE = true;
        }

        if (titolo != null && !titolo.isEmpty()) {
            HAS_TITLE = true;
        }

        if (descrizione != null && !descrizione.isEmpty()) {
            HAS_DESCR = true;
        }

        if (img != null && !img.isEmpty()) {
            HAS_IMG = true;
        }

        if (img_land != null && !img_land.isEmpty()) {
            HAS_IMG_LAND = true;
        }

        // Only the constructor that takes a list can have children at this point; the others still
        // hold the empty default.
        if (!sottosezioni.isEmpty()) {
            HAS_SOTTOSEZIONI = true;
        }

        if (IS_SPECIALE) {
            viewType = VIEW_TYPE.ID_SPECIALE;
        } else if (HAS_SOTTOSEZIONI) {
            viewType = VIEW_TYPE.ID_VIEW_LIST;
        } else if (HAS_TITLE) {
            // A title equal to one of these markers, in any letter case, picks an ad row whatever
            // the description or image.
            if (titolo.equalsIgnoreCase("AD_LARGE")) {
                viewType = VIEW_TYPE.ID_AD_LARGE;
            } else if (titolo.equalsIgnoreCase("AD_SMALL")) {
                viewType = VIEW_TYPE.ID_AD_SMALL;
            } else if (HAS_DESCR) {
                if (HAS_IMG) {
                    viewType = VIEW_TYPE.ID_VIEW_IMG;
                } else {
                    viewType = VIEW_TYPE.ID_VIEW_SIMPLE;
                }
            } else if (!HAS_DESCR) {
                if (!HAS_IMG) {
                    viewType = VIEW_TYPE.ID_VIEW_SIMPLE;
                } else {
                    viewType = VIEW_TYPE.ID_VIEW_IMG_NO_DESCR;
                }
            }

        }

    }

    /**
     * Sets the list layout directly without running checkVars again, so it replaces any earlier
     * viewType, ID_SPECIALE included; the child's own viewType is unchanged.
     */
    public void addSottosezione(Voce data) {
        data.SezioneDiAppartenza = this.titolo;
        sottosezioni.add(data);
        HAS_SOTTOSEZIONI = true;
        viewType = VIEW_TYPE.ID_VIEW_LIST;
    }


    @Deprecated // Prendo i titoli delle sottosezioni e li metto nella lista per l'adapter
    public ArrayList<String> getSottosezioniForAdapter() {
        ArrayList<String> subTitles = new ArrayList<>();
        for (int i = 0; i < sottosezioni.size(); i++) {
            subTitles.add(sottosezioni.get(i).titolo);
        }
        return subTitles;
    }


    public static class VoceResult {
        public Voce voce;
        public String parolaCercata = "";
        public int occorrenze = 0;

        public VoceResult(Voce voce, String word, int occorr) {
            this.voce = voce;
            this.parolaCercata = word;
            this.occorrenze = occorr;
        }
    }
}
