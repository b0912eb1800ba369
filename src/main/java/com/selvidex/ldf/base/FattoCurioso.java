/*
 * A titled text fact whose title and text have their quote escaping removed when built; the nested
 * result pairs one with a search word.
 */
package com.selvidex.ldf.base;

public class FattoCurioso {
    public int id;
    public String titolo, testo;
    public boolean hasImg = false;


    /**
     * svirgoletta can be overridden and Fatto does override it, so the subclass's version runs
     * here.
     */
    public FattoCurioso(int id, String titolo, String testo) {
        this.id = id;
        this.titolo = svirgoletta(titolo);
        this.testo = svirgoletta(testo);
    }


    public String svirgoletta(String s) {
        return s.contains("\"\"")?s.replace("\"\"", "###########").replace("\"", "").replace("###########", "\""):s;
    }

    public static class FattoCuriosoResult{
        public FattoCurioso fattoCurioso;
        public String parolaCercata;
        public FattoCuriosoResult(FattoCurioso fattoCurioso, String parolaCercata) {
            this.fattoCurioso = fattoCurioso;
            this.parolaCercata = parolaCercata;
        }
    }
}
