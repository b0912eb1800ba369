/*
 * Holds shared constants: view type ids, asset path prefixes, three tiers of text sizes and
 * navigation drawer positions.
 */
package com.selvidex.ldf.base;

public class Costanti {

    public static final String AD_LARGE = "AD_LARGE";
    public static final String AD_SMALL = "AD_SMALL";

    /**
     * The two AD ids use 100 and 101, apart from the run 0 to 4 used by the other view ids, so no
     * id is shared.
     */
    public final static int ID_VIEW_SIMPLE = 0;
    public final static int ID_VIEW_IMG = 1;
    public final static int ID_VIEW_LIST = 2;
    public final static int ID_AD_LARGE = 100;
    public final static int ID_AD_SMALL = 101;
    public final static int ID_VIEW_IMG_NO_DESCR = 3;

    public static final String SPECIALE = "speciale";
    public static final int ID_SPECIALE = 4;

    /**
     * Enum form of the same ids; each valore equals the int constant of the same name, so the two
     * sets must be changed together.
     */
    public enum VIEW_TYPE {
        ID_VIEW_SIMPLE(0),
        ID_VIEW_IMG(1),
        ID_VIEW_LIST(2),
        ID_AD_LARGE(100),
        ID_AD_SMALL(101),
        ID_VIEW_IMG_NO_DESCR(3),
        ID_SPECIALE(4);

        public int valore;

        VIEW_TYPE(int valore) {
            this.valore = valore;
        }

        public int getValore() {
            return valore;
        }
    }

    /**
     * Prefixes are relative path parts; PREFIX_SPECIALI already spans two folder levels.
     */
    public static final String PREFIX_IMG = "imgs";
    public static final String PREFIX_HP = "hp";
    public static final String PREFIX_TIMELINE_2016 = "timeline";
    public static final String PREFIX_FATTI_CURIOSI = "fatti_curiosi";
    public static final String PREFIX_LEGGI_IL_LIBRO_2016 = "leggi_ldf2019";
    public static final String PREFIX_SPECIALI = "html/SPECIALI";

    /**
     * Each tier keeps titolo above testo above periodo, and every value steps down from Big to Med
     * to Min.
     */
    public static final int titoloBig = 25;
    public static final int testoBig = 22;
    public static final int periodoBig = 18;

    public static final int titoloMed = 22;
    public static final int testoMed = 20;
    public static final int periodoMed = 15;

    public static final int titoloMin = 20;
    public static final int testoMin = 18;
    public static final int periodoMin = 13;

    /**
     * Drawer positions run 0 to 14 without gaps, while ROBOTICA uses 88 and VIDEOGALLERY uses 99,
     * outside that run.
     */
    public static final int POS_NAV_DRAW_HOME = 0;
    public static final int POS_NAV_DRAW_I_FATTI_DEL_2016 = 1;
    public static final int POS_NAV_DRAW_SPECIALE_ALIMENTAZIONE = 2;
    public static final int POS_NAV_DRAW_SPECIALE_ROBOTICA = 88;
    public static final int POS_NAV_DRAW_CERCA_CON_LA_MAPPA = 3;
    public static final int POS_NAV_DRAW_SPECIALE_SOSTENIBILITA = 4;
    public static final int POS_NAV_DRAW_I_FATTI_CURIOSI = 5;
    public static final int POS_NAV_DRAW_LEGGI_IL_LIBRO_DEI_FATTI_2018 = 6;
    public static final int POS_NAV_DRAW_LO_SAPEVI_CHE = 7;
    public static final int POS_NAV_DRAW_QUIZ = 8;
    public static final int POS_NAV_ACCADDE = 9;
    public static final int POS_NAV_PER_SAPERNE = 10;
    public static final int POS_NAV_DRAW_PARTNER = 11;
    public static final int POS_NAV_DRAW_INFO = 12;
    public static final int POS_NAV_CERCA = 13;
    public static final int POS_NAV_DRAW_IN_VIAGGIO_CON_AUTOGRILL = 14;
    public static final int POS_NAV_DRAW_VIDEOGALLERY = 99;


}
