/*
 * Loads quiz questions once from a tab-separated asset into a static list and runs one game at a
 * time over it. init must run before get, which otherwise returns null. avviaPartita picks
 * distinct question indices, then answers are stored by position with rispondiDomandaPartita,
 * which returns the correct answer index.
 */
package com.selvidex.ldf.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Random;

public class QuizManager {
    static QuizManager instance;
    Context context;
    static ArrayList<Domanda> domandas = new ArrayList<>();
    public static int numDomande = 5;
    public ArrayList<Integer> arrDomandePartita = new ArrayList<>();
    public ArrayList<Integer> arrRispostePartita = new ArrayList<>();
    final int POS_ID = 0;
    final int POS_CAPITOLO = 1;
    final int POS_DOMANDA = 2;
    final int POS_RISPOSTA0 = 3;
    final int POS_RISPOSTA1 = 4;
    final int POS_RISPOSTA2 = 5;
    final int POS_RISPOSTA3 = 6;
    final int POS_SOLUZIONE = 7;


    private QuizManager(Context context) {
        this.context = context;
        ParseCSV();
    }

    /**
     * Checks without a lock first and takes the synchronized path only when no instance exists,
     * where the check is repeated so one instance is built.
     */
    public static QuizManager init(Context context) {
        if (instance == null) {
            instance = getSync(context);
        }
        return instance;
    }

    public static QuizManager get() {
        return instance;
    }

    private static synchronized QuizManager getSync(Context context) {
        if (instance == null) {
            instance = new QuizManager(context);
        }
        return instance;
    }


    /**
     * Reads the asset as windows-1252 text, skipping blank lines and those starting with ID; every
     * other line needs at least eight tab-separated columns with a numeric first one, or the
     * exception escapes the constructor.
     */
    private void ParseCSV() {
        // The list is static, so clearing it drops questions from any earlier load.
        domandas.clear();
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("quiz/quiz_2019.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("windows-1252")));

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                Log.d("QuizManagerParser", line);
                if (!line.trim().startsWith("ID") && !line.trim().isEmpty()) {
                    String[] array_row = line.split("\t");
                    int id = Integer.parseInt(array_row[POS_ID].trim());
                    String capitolo = array_row[POS_CAPITOLO].trim();
                    String domanda = array_row[POS_DOMANDA].trim();
                    String risposta0 = array_row[POS_RISPOSTA0].trim();
                    String risposta1 = array_row[POS_RISPOSTA1].trim();
                    String risposta2 = array_row[POS_RISPOSTA2].trim();
                    String risposta3 = array_row[POS_RISPOSTA3].trim();
                    String soluzione = array_row[POS_SOLUZIONE].trim();
                    Domanda d = new Domanda(id, capitolo, domanda, risposta0, risposta1, risposta2, risposta3, soluzione);
                    domandas.add(d);
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void avviaPartita() {
        arrDomandePartita.clear();
        arrRispostePartita.clear();
        // Ends only once numDomande distinct indices are found, so at least that many questions
        // must be loaded; with none, nextInt(0) throws. Each pass seeds a new Random with the
        // current millisecond, so passes in the same millisecond draw the same index, which the
        // duplicate check discards.
        while (arrDomandePartita.size() < numDomande) {
            Random rnd = new Random((new GregorianCalendar()).getTime().getTime());
            int indiceDomanda = rnd.nextInt(domandas.size());
            if (!arrDomandePartita.contains(indiceDomanda))
                arrDomandePartita.add(indiceDomanda);
        }

        System.out.println(arrDomandePartita.toString());
    }

    public Domanda getDomandaGenerale(int index) {
        return domandas.get(index);
    }

    public Domanda getDomandaPartita(int index) {
        return domandas.get(arrDomandePartita.get(index));
    }

    /**
     * Inserts the choice at position indice, which must not exceed the answers stored so far, so
     * answers go in order 0, 1, 2; returns the correct index for that game question.
     */
    public int rispondiDomandaPartita(int indice, int scelta) {
        arrRispostePartita.add(indice, scelta);
        return domandas.get(arrDomandePartita.get(indice)).soluzione;
    }

    public int getRispostaPartita(int index) {
        return arrRispostePartita.get(index);
    }
}
