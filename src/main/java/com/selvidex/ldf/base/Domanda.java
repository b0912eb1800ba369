/*
 * Holds one quiz question with its chapter, four answer texts and the index of the correct answer.
 */
package com.selvidex.ldf.base;

import java.util.ArrayList;

public class Domanda {
    public int id;
    public String capitolo;
    public String domanda;
    public int soluzione = -1;
    public ArrayList<String> risposte = new ArrayList<>();

    public Domanda(int id, String capitolo, String domanda, String r0, String r1, String r2, String r3, String solLetter) {
        this.id = id;
        this.capitolo = capitolo;
        this.domanda = domanda;
        soluzione = associaRisposta(solLetter);
        risposte.add(r0);
        risposte.add(r1);
        risposte.add(r2);
        risposte.add(r3);
    }
    public Domanda(int id, String capitolo, String domanda, ArrayList<String> risposte, String solLetter) {
        this.id = id;
        this.capitolo = capitolo;
        this.domanda = domanda;
        // The caller's list object becomes this question's list, so later changes to either are
        // shared.
        this.risposte = risposte;
        soluzione = associaRisposta(solLetter);
    }

    /**
     * Maps a letter from a to d, in either case, to 0 to 3 and anything else to -1; a null letter
     * throws NullPointerException.
     */
    public int associaRisposta(String s) {
        return s.equalsIgnoreCase("a") ? 0 : s.equalsIgnoreCase("b") ? 1 : s.equalsIgnoreCase("c") ? 2 : s.equalsIgnoreCase("d") ? 3 : -1;
    }

    @Override
    public String toString() {
        return id + " | " +domanda;
    }
}
