/*
 * Loads the app's content once from bundled assets into public in-memory lists and lookup helpers,
 * and searches that content in the background. The private constructor runs every parser in a
 * fixed order on the thread that first calls get(). Tab-separated text files are read as
 * windows-1252 into home entries, timeline facts and curious facts. A JSON file supplies the
 * sections, and folder listings supply the speciali pages and the partner images. ricerca() reads
 * the same shared lists on a worker thread and posts one callback to the main looper through the
 * single registered OnRicercaListener.
 */
package com.selvidex.ldf.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selvidex.ldf.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database {

    // DATABASE TIMELINE ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int POS_TIMELINE_ID = 0;
    /**
     * Along with POS_TIMELINE_ID, these are zero-based column indexes into one tab-split row of
     * the timeline file, so a row must have at least 11 fields.
     */
    public static final int POS_TIMELINE_BO = 1;
    public static final int POS_TIMELINE_SEZIONE = 2;
    public static final int POS_TIMELINE_PERIODO = 3;
    public static final int POS_TIMELINE_LUOGO = 4;
    public static final int POS_TIMELINE_DATA = 5;
    public static final int POS_TIMELINE_TITOLO = 6;
    public static final int POS_TIMELINE_TESTO = 7;
    public static final int POS_TIMELINE_LAT = 8;
    public static final int POS_TIMELINE_LNG = 9;
    public static final int POS_TIMELINE_IMG = 10;
    // DATABASE HOME ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int POS_ID = 0;
    /**
     * Along with POS_ID, these are zero-based column indexes into one tab-split row of the home
     * file read by ParseCSVHome, which needs 7 fields per row.
     */
    public static final int POS_TITOLO = 1;
    public static final int POS_DESCRIZIONE = 2;
    public static final int POS_COLORE_BG = 3;
    public static final int POS_IMG = 4;
    public static final int POS_IMG_LAND = 5;
    public static final int POS_SPECIALE = 6;
    private static Database instance;
    private static Context context;
    public ArrayList<Voce> voces;
    public ArrayList<Voce> sezioniLDF2015;
    public ArrayList<Fatto> fattos;
    /**
     * Groups fatti by Joda day of year (1 to 366), so fatti from different years share a bucket
     * whenever their day of year matches; the TreeMap keeps the keys in ascending order.
     */
    public TreeMap<Integer, ArrayList<Fatto>> fattosPerDay = new TreeMap<>();
    public ArrayList<Video> videos = new ArrayList<>();
    public ArrayList<FattoCurioso> fattoCuriosos = new ArrayList<>();
    public ArrayList<String> partners = new ArrayList<>();
    public ArrayList<Speciale> speciali = new ArrayList<>();
    /**
     * A no-op default, so a search started before any listener is set still posts its callback
     * without a null check.
     */
    OnRicercaListener onRicercaListener = new OnRicercaListener() {
        @Override
        public void onTrovato(ArrayList<FattoCurioso.FattoCuriosoResult> fattiCuriosi,
                              ArrayList<Fatto.FattoResult> fatti,
                              ArrayList<Voce.VoceResult> voci,
                              ArrayList<Speciale.SpecialeResult> speciali) {

        }

        @Override
        public void onNonTrovato() {

        }
    };
    /**
     * The exclusion list read by getFattoRandomImmagini; that method only reads it and never adds
     * to it.
     */
    public ArrayList<Fatto> fattiRandomImmagini = new ArrayList<>();

    /* * * * * * * * * * * * * * * * * * * * *

                CONSTRUCTOR

     * * * * * * * * * * * * * * * * * * * * */

    private Database() {
        // App.get() must already be initialised before the first Database.get(), because every
        // parser below reads assets through this context.
        this.context = App.get().getApplicationContext();

        this.voces = new ArrayList<>();
        this.sezioniLDF2015 = new ArrayList<>();
        this.fattos = new ArrayList<>();

        // Each parser appends to the lists declared above, so all the data exists only after this
        // whole sequence returns; the first get() call pays for all the asset parsing.
        this.ParseCSVHome("hp", "hp_ldf.txt");
        this.ParseJSONLibro2015("leggi_ldf2019", "sezioni.json");
        this.ParseCSVTimeline2015("timeline", "timeline_ldf2019.txt");
        this.PopolateVideo();
        this.ParseCSVFattiCuriosi("fatti_curiosi", "fatticuriosi_2019.txt");
        // The titles and the folder names are paired by index, and ParseSpeciali loops over the
        // folder array, so the title array must be at least as long.
        this.ParseSpeciali("html/SPECIALI", new String[]{
                        "Marò: la storia infinita",
                        "L'accordo sul nucleare iraniano",
                        "Digitalizzazione e Innovazione",
                        "Speciale Elezioni USA",
                        "Speciale Giubileo",
                        "Speciale Olimpiadi",
                        "Speciale Sostenibilità",
                        "Speciale Terrorismo"
                },
                new String[]{
                        "APPROFONDIMENTO_MARO",
                        "APPROFONDIMENTO_NUCLEARE",
                        "SPECIALE_DIGITALIZZAZIONE_E_INNOVAZIONE",
                        "SPECIALE_ELEZIONI_USA",
                        "SPECIALE_GIUBILEO",
                        "SPECIALE_OLIMPIADI",
                        "SPECIALE_SOSTENIBILITA'",
                        "SPECIALE_TERRORISMO",
                });
        this.LoadPartners();

        System.out.println("Finito!");
    }

    /**
     * Lazy singleton: the unsynchronised check skips the lock once the instance exists, and
     * getSync repeats the check under the class lock so that two racing first callers still build
     * a single Database.
     */
    public static Database get() {
        if (instance == null) {
            instance = getSync();
        }
        return instance;
    }

    private synchronized static Database getSync() {
        if (instance == null) {
            instance = new Database();
        }
        return instance;
    }

    // DATABASES ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setOnRicercaListener(OnRicercaListener l) {
        // Only one listener is kept; the posted callbacks read this field when they run on the
        // main thread, so whichever listener is set at that moment receives the results.
        onRicercaListener = l;
    }

    /**
     * Searches on a new thread and posts exactly one callback to the main looper, either onTrovato
     * or onNonTrovato. The query is trimmed, lower-cased and split on runs of spaces, and each word
     * is matched on its own. So a fatto matching two words gives two results until the duplicate
     * pass below removes them.
     */
    public void ricerca(final String testoDaCercare) {
        // Results are gathered on the new thread, but the callback is handed to the main looper so
        // that listeners can touch views.
        final Handler h = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<FattoCurioso.FattoCuriosoResult> fattiCuriosoResult = new ArrayList<>();
                final ArrayList<Fatto.FattoResult> fattosResult = new ArrayList<>();
                final ArrayList<Voce.VoceResult> sottoSezioneResult = new ArrayList<>();
                final ArrayList<Speciale.SpecialeResult> specialeResult = new ArrayList<>();

                // Example: "  Roma   Parigi " becomes "roma   parigi" and then {"roma", "parigi"};
                // trimming first means split(" +") gives no empty leading token.
                String testoRicerca = testoDaCercare.trim().toLowerCase();
                String[] arrayDaCercare = {testoRicerca};

                if (testoRicerca.contains(" ")) {
                    arrayDaCercare = testoRicerca.split(" +");
                }

                for (int k = 0; k < arrayDaCercare.length; k++)
                {   String daCercare = arrayDaCercare[k];
                    // Only an empty or all-space query reaches this, as {""}; it is skipped, so no
                    // word is searched and onNonTrovato is posted.
                    if (daCercare.isEmpty()) continue;

                    // Fatti match on a case-insensitive substring of the title or the text, one
                    // result per matching word.
                    for (int i=0; i<fattos.size(); i++)
                    {   if (fattos.get(i).titolo.toLowerCase().contains (daCercare) || fattos.get(i).testo.toLowerCase().contains (daCercare))
                        {   fattosResult.add (new Fatto.FattoResult (fattos.get (i), daCercare)); }
                    }

                    for (int i=0; i<speciali.size(); i++)
                    {   for (int j=0; j<speciali.get(i).pagine.size(); j++)
                        {   String path = speciali.get(i).pagine.get(j);

                            // Every page of every speciale is reread from assets once for each
                            // word; a page that fails to open yields "" and so counts zero.
                            String testoPage = openFileFromAssets(speciali.get (i).path + File.separator + path).toLowerCase();

                            // count the occurrences of the word from the <body> tag onwards
                            int loc = testoPage.indexOf("<body>");
                            int occorrenze = 0;
                            // With no "<body>" tag, loc starts at -1 and the count stays 0.
                            // Example: in "<body>ab ab</body>" with "ab", the hits are at 6 and 9,
                            // loc advances to 8 and then 11, the next indexOf gives -1, and the
                            // count ends at 2.
                            while (loc != -1) {
                                loc = testoPage.indexOf(daCercare, loc);
                                if (loc != -1) {
                                    occorrenze++;
                                    loc += daCercare.length();
                                }
                            }

                            System.out.println(occorrenze);
                            if (occorrenze > 0) {
                                specialeResult.add(new Speciale.SpecialeResult(speciali.get(i), j, daCercare, occorrenze));
                            }
                        }
                    }
                }

                // Sorting by date places results for the same fatto next to each other, which the
                // duplicate pass below relies on.
                Collections.sort(fattosResult, new Comparator<Fatto.FattoResult>() {
                    @Override
                    public int compare(Fatto.FattoResult o1, Fatto.FattoResult o2) {
                        return o1.fatto.data.compareTo(o2.fatto.data);
                    }
                });

                // drop results for the same fatto found by more than one word
                for (int i=0; i<fattosResult.size(); i++)
                {   int dayI = fattosResult.get (i).fatto.data.getDayOfYear();

                    // The scan only looks ahead while the day of year matches index i; titolo is
                    // compared by reference, which holds when both results wrap the same Fatto
                    // object.
                    for (int j=i+1; j<fattosResult.size() && dayI == fattosResult.get(j).fatto.data.getDayOfYear(); j++)
                    {   if (fattosResult.get(i).fatto.titolo == fattosResult.get(j).fatto.titolo) {
                            // The earlier copy is removed and the later one kept, and i-- makes
                            // the outer loop look at the same index again after the shift.
                            fattosResult.remove(i);
                            i--;
                            fattosResult.trimToSize();
                            break;
                        }
                    }
                }

                // Speciale results are ordered by title, ignoring case, and then by page index, so
                // the pages of one speciale stay in their listed order.
                Collections.sort(specialeResult, new Comparator<Speciale.SpecialeResult>() {
                    @Override
                    public int compare(Speciale.SpecialeResult o1, Speciale.SpecialeResult o2) {
                        int oCompare = o1.speciale.titolo.compareToIgnoreCase(o2.speciale.titolo);

                        if (oCompare == 0) {
                            return o1.pagina - o2.pagina;
                        }
                        return oCompare;
                    }
                });

                // Exactly one of the two callbacks is posted, depending on whether any of the four
                // lists has entries.
                if (fattiCuriosoResult.size() > 0 || fattosResult.size() > 0 || sottoSezioneResult.size() > 0 || specialeResult.size() > 0)
                {   h.post(new Runnable() {
                    @Override
                    public void run() {
                        onRicercaListener.onTrovato(fattiCuriosoResult, fattosResult, sottoSezioneResult, specialeResult);
                    }
                });
                }
                else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            onRicercaListener.onNonTrovato();
                        }
                    });
                }
            }
        }).

                start();
    }

    private void ParseSpeciali(String folder, String[] titoliSpeciali, String[] folderSpeciali) {
        for (int i=0; i<folderSpeciali.length; i++) {
            try {
                ArrayList<String> pagine = new ArrayList<>();

                // An IOException while listing one folder is printed and skips only that speciale;
                // the rest are still added.
                String[] fileNames = context.getApplicationContext().getAssets().list(folder + File.separator + folderSpeciali[i]);

                for (int j = 0; j < fileNames.length; j++) {
                    // Only files whose names begin with "pag_" count as pages, kept in the order
                    // that list() returns them; the page index used in the search results refers
                    // to this order.
                    if (fileNames[j].startsWith("pag_")) {
                        pagine.add(fileNames[j]);
                    }
                }

                // The stored path is the folder relative to the assets root, which ricerca joins
                // with each page name to open it.
                speciali.add(new Speciale(titoliSpeciali[i], folder + File.separator + folderSpeciali[i], pagine));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void LoadPartners() {
        try {
            String[] fileNames = context.getApplicationContext().getAssets().list("partner");

            ArrayList<String> filenames = new ArrayList<>(Arrays.asList(fileNames));

            // Each file name must begin with an integer followed by "_"; it is compared
            // numerically, so "10_x" sorts after "2_y". A name without such a prefix makes
            // parseInt throw NumberFormatException, which the IOException handler does not catch.
            Collections.sort(filenames, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    int id1 = Integer.parseInt(s1.split("_")[0].trim());
                    int id2 = Integer.parseInt(s2.split("_")[0].trim());
                return id1-id2;
                }
            });

            for (int i = 0; i < fileNames.length; i++) {
                partners.add("partner" + File.separator + filenames.get(i));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the video list empty; trimToSize also shrinks its capacity to zero.
     */
    private void PopolateVideo() {
        videos.clear();
        videos.trimToSize();
    }

    private void ParseJSONLibro2015(String folderName, String fileName) {
        AssetManager am2 = context.getAssets();
        InputStream is2 = null;
        try {
            is2 = am2.open(folderName + java.io.File.separator + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is2, Charset.forName("ISO-8859-1")));

        try {
            // The whole asset is read into a buffer sized by available() and decoded as UTF-8, so
            // the reader made above is not used for this file.
            byte[] buffer = new byte[is2.available()];
            is2.read(buffer);
            is2.close();

            String json = new String(buffer, "UTF-8");

            JSONArray sezioniArr = new JSONArray(json);

            for (int i = 0; i < sezioniArr.length(); i++) {
                JSONObject v = sezioniArr.getJSONObject(i);

                // The JSON must be an array of objects, each with "Sezione", "Img" and a
                // "Sottosezioni" array. A missing key throws JSONException, which stops the loop,
                // while the sections already added are kept.
                String titolo = v.getString("Sezione");
                String img = v.getString("Img");
                Voce newVoce = new Voce(0, titolo, "", context.getResources().getColor(R.color.grigioBGCardView), folderName + File.separator + "imgs" + File.separator + img, "", false);

                JSONArray sottosezioniArr = v.getJSONArray("Sottosezioni");
                for (int j = 0; j < sottosezioniArr.length(); j++) {
                    String sottoSezione = sottosezioniArr.getJSONObject(j).getString("Sottosezione");
                    // optString returns "" when "Path" is absent, so a sottosezione without a path
                    // is still added.
                    String path = sottosezioniArr.getJSONObject(j).optString("Path");

                    newVoce.addSottosezione(new Voce(0, sottoSezione, path, "", context.getResources().getColor(R.color.grigioBGCardView), "", "", false));
                }

                sezioniLDF2015.add(newVoce);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is2.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void ParseCSVHome(String folderName, String fileName) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(folderName + java.io.File.separator + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("windows-1252")));

        try {
            for (String csvLine; (csvLine = reader.readLine()) != null; ) {
                Log.d("Database", csvLine);

                // Rows starting with "ID" are header rows. Every other row must begin with an
                // integer id, because blank lines are not skipped here and would fail parseInt.
                if (csvLine.startsWith("ID")) continue;

                // The -1 limit keeps trailing empty fields, so a row such as
                // "3\tTitolo\t\t#FFF\ta.png\t\t" still splits into 7 tokens and POS_SPECIALE stays
                // in range.
                String[] tokens = csvLine.split("\t", -1);

                int id = Integer.parseInt(tokens[POS_ID].trim());
                String titolo = tokens[POS_TITOLO].trim();
                String descrizione = tokens[POS_DESCRIZIONE].trim();
                String codColoreBG = tokens[POS_COLORE_BG].trim();
                String img = tokens[POS_IMG].trim();

                // Non-empty image names are made relative to the assets root, for example "a.png"
                // becomes "hp/imgs/a.png"; empty names stay "".
                if (img != null && !img.isEmpty())
                    img = folderName + File.separator + "imgs" + File.separator + img;

                String img_land = tokens[POS_IMG_LAND].trim();

                if (img_land != null && !img_land.isEmpty())
                    img_land = folderName + File.separator + "imgs" + File.separator + img_land;

                String special = tokens[POS_SPECIALE].trim();

                boolean isSpecial = false;

                // A row is special only when its last column reads "speciale", ignoring case; any
                // other text, or none, leaves it false.
                if (special != null && !special.isEmpty())
                    if (special.equalsIgnoreCase("speciale"))
                        isSpecial = true;

                Voce v = new Voce(id, titolo, descrizione, codColoreBG, img, img_land, isSpecial);

                voces.add(v);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void ParseCSVTimeline2015(String folderName, String fileName) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(folderName + java.io.File.separator + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("windows-1252")));

        try {
            for (String csvLine; (csvLine = reader.readLine()) != null; ) {
                Log.d("Database Timeline", csvLine);

                // Header rows and blank lines are skipped, and so are rows with an empty date,
                // further down.
                if (csvLine.startsWith("ID") || csvLine.trim().isEmpty()) continue;

                String[] tokens = csvLine.split("\t", -1);

                int id = Integer.parseInt(tokens[POS_TIMELINE_ID].trim());
                String bo = tokens[POS_TIMELINE_BO].trim();
                String sezione = tokens[POS_TIMELINE_SEZIONE].trim();
                String periodo = tokens[POS_TIMELINE_PERIODO].trim();
                String luogo = tokens[POS_TIMELINE_LUOGO].trim();
                String tempData = tokens[POS_TIMELINE_DATA].trim();

                if (tempData.isEmpty()) continue;

                String temp[] = tempData.split("/");

                // The date column is read as day/month/year, from split indexes 0, 1 and 2, and
                // the fatto is placed at midnight in the Europe/Rome time zone.
                DateTime data = new DateTime(Integer.parseInt(temp[2]), Integer.parseInt(temp[1]), Integer.parseInt (temp[0]), 0, 0, DateTimeZone.forID("Europe/Rome"));

                String titolo = tokens[POS_TIMELINE_TITOLO].trim();
                String testo = tokens[POS_TIMELINE_TESTO].trim();

                testo = removeVirgolette(testo);

                String latTemp = tokens[POS_TIMELINE_LAT].trim();
                // Dots are turned into commas and then parsed with the French locale, which uses
                // the comma as the decimal separator, so "45.46" and "45,46" both give 45.46.
                latTemp = latTemp.replace(".", ",");
                String lngTemp = tokens[POS_TIMELINE_LNG].trim();
                lngTemp = lngTemp.replace(".", ",");

                double lat = NumberFormat.getInstance(Locale.FRANCE).parse(latTemp).doubleValue();
                double lng = NumberFormat.getInstance(Locale.FRANCE).parse(lngTemp).doubleValue();
                LatLng loc = new LatLng(lat, lng);

                System.out.println("LAT_LNG: " + lat + " - " + lng);

                String img = tokens[POS_TIMELINE_IMG].trim();
                // Every "jpg" in the name becomes "webp", so "foto.jpg" ends up as
                // "timeline/imgs/foto.webp" after the prefix below.
                img = img.replace("jpg", "webp");

                if (img != null && !img.isEmpty())
                    img = folderName + File.separator + "imgs" + File.separator + img;

                Fatto f = new Fatto(id, bo, sezione, periodo, luogo, data, titolo, testo, loc, img);

                fattos.add(f);

                // Buckets are filled in file order, while fattos itself is re-sorted by date after
                // the loop.
                int day = f.data.getDayOfYear();
                ArrayList<Fatto> fatti = fattosPerDay.get(day);

                if (fatti == null)
                    fatti = new ArrayList<>();

                fatti.add(f);
                fattosPerDay.put(day, fatti);
            }


            // A ParseException from a coordinate jumps past this sort, so the rows read before it
            // stay in file order.
            Collections.sort(fattos, new Comparator<Fatto>() {
                @Override
                public int compare(Fatto lhs, Fatto rhs) {
                    return lhs.data.compareTo(rhs.data);
                }
            });


        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void ParseCSVFattiCuriosi(String folderName, String fileName) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(folderName + java.io.File.separator + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("windows-1252")));

        try {
            for (String csvLine; (csvLine = reader.readLine()) != null; ) {
                Log.d("Database Timeline", csvLine);

                // Same header and blank-line rule as the timeline; the columns are fixed at id,
                // titolo and testo.
                if (csvLine.startsWith("ID") || csvLine.trim().isEmpty()) continue;

                String[] tokens = csvLine.split("\t", -1);

                int id = Integer.parseInt(tokens[0].trim());
                String titolo = tokens[1].trim();
                String testo = tokens[2].trim();

                FattoCurioso f = new FattoCurioso(id, titolo, testo);

                fattoCuriosos.add(f);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear scan that returns the first fatto with this id, or null when none matches.
     */
    public Fatto getFattoFromId(int id) {
        for (int i = 0; i < this.fattos.size(); i++) {
            if (this.fattos.get(i).id == id)
                return this.fattos.get(i);
        }
        return null;
    }

    public FattoCurioso getFattoCuriosoFromId(int id) {
        for (int i = 0; i < this.fattoCuriosos.size(); i++) {
            if (this.fattoCuriosos.get(i).id == id)
                return this.fattoCuriosos.get(i);
        }
        return null;
    }

    /**
     * Returns the first fatto whose title equals the argument, ignoring case, or null when none
     * matches.
     */
    public Fatto getFattoFromTitle(String title) {
        for (int i = 0; i < this.fattos.size(); i++) {
            if (this.fattos.get(i).titolo.equalsIgnoreCase(title))
                return this.fattos.get(i);
        }
        return null;
    }

    public Drawable loadImageFromAsset(String urlFile) {
        // A null or empty path returns null at once, without trying the placeholder image.
        if (urlFile == null)
            return null;
        else if (urlFile.isEmpty())
            return null;

        // get input stream
        try (InputStream ims = context.getApplicationContext().getAssets().open(urlFile)) {
            // load image as Drawable
            return Drawable.createFromStream(ims, null);
        } catch (IOException ex) {
            ex.printStackTrace();
            // A missing asset falls back to the placeholder image once, and the name check stops
            // the recursion if the placeholder itself cannot be opened, in which case null is
            // returned.
            if (!urlFile.equalsIgnoreCase("empty_photo.png"))
                return loadImageFromAsset("empty_photo.png");
        }
        return null;
    }

    public Fatto getFattoRandomImmagini() {
        // Seeded with the current time in milliseconds. fattos must not be empty, or nextInt(0)
        // throws, and at least one fatto with an image must be missing from the exclusion list, or
        // the loop below never ends.
        Random rand = new Random(new GregorianCalendar().getTime().getTime());
        Fatto f = fattos.get(rand.nextInt(fattos.size()));

        while (fattiRandomImmagini.contains(f) || !f.hasImg)
            f = fattos.get(rand.nextInt(fattos.size()));

        return f;
    }

    public Fatto getFattoRandomImmaginiManual(ArrayList<Fatto> esclusi) {
        Random rand = new Random(new GregorianCalendar().getTime().getTime());
        Fatto f = fattos.get(rand.nextInt(fattos.size()));

        // Same draw as getFattoRandomImmagini, but it uses the caller's exclusion list instead of
        // the shared field, with the same need for at least one eligible fatto.
        while (esclusi.contains(f) || !f.hasImg)
            f = fattos.get(rand.nextInt(fattos.size()));

        return f;
    }

    public String openFileFromAssets(String path) {
        String str = "";

        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(path);

            // The buffer is sized by available() and decoded with the platform default charset. On
            // IOException the method returns "".
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            str = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Searches the sottosezioni of every section in list order and returns the first title that
     * matches, ignoring case, or null when none does.
     */
    public Voce getSottoSezioneFromTitle(String titoloSottoSezione) {
        for (int i = 0; i < this.sezioniLDF2015.size(); i++) {
            Voce v = this.sezioniLDF2015.get(i);
            for (int j = 0; j < v.sottosezioni.size(); j++) {
                if (v.sottosezioni.get(j).titolo.equalsIgnoreCase(titoloSottoSezione)) {
                    return v.sottosezioni.get(j);
                }
            }
        }
        return null;
    }

    public String removeVirgolette(String str) {
        if (str.startsWith("\"")) {
            // Undoes CSV quoting: when the text starts with a quote, the first and last characters
            // are dropped and doubled quotes collapse, so "a ""b"" c" wrapped in quotes becomes a
            // "b" c.
            return str.substring(1, str.length()-1).replace("\"\"", "\"");
        }

        return str;
    }

    /**
     * Callback contract for ricerca: exactly one method is called per search, on the main thread,
     * and onTrovato receives the four result lists built on the worker thread.
     */
    public interface OnRicercaListener
    {   void onTrovato (ArrayList<FattoCurioso.FattoCuriosoResult> fattiCuriosi, ArrayList<Fatto.FattoResult> fatti, ArrayList<Voce.VoceResult> voci, ArrayList<Speciale.SpecialeResult> speciali);
        void onNonTrovato();
    }
}
