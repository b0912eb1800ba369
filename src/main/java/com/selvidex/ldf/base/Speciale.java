/*
 * Plain data holders: a Speciale pairs a title and path with its list of page strings, and
 * SpecialeResult records one search hit in it as page index, searched word and occurrence count.
 */
package com.selvidex.ldf.base;

import java.util.ArrayList;

public class Speciale {
    public String titolo = "";
    public String path = "";

    public ArrayList<String> pagine = new ArrayList<>();


    public Speciale(String t, String p, ArrayList<String> pag) {
        this.titolo = t;
        this.path = p;
        // Keeps the caller's list itself in place of the empty default.
        this.pagine = pag;
    }

    public static class SpecialeResult {
        public Speciale speciale;
        public int pagina;
        public String parolaCercata = "";
        public int occorrenze = 0;

        public SpecialeResult(Speciale s, int pagina, String word, int occorr) {
            this.speciale = s;
            this.pagina = pagina;
            this.parolaCercata = word;
            this.occorrenze = occorr;
        }
    }
}
