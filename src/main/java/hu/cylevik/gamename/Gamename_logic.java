/*
 * Generates random names and random family trees from a name database. GetFamTree is the entry
 * point for trees. It calls ResetGen, then builds descendants with GenLifePath: each person either
 * stays single or gets a chain of marriages and divorces, the drawn children are split across the
 * mates, and the method recurses once per child. GenAncestor then gives the same root person
 * parents and siblings, generation by generation upward. Every person is made by GetPerson, which
 * picks names through GetNameFromDB for the selected mode, draws a lifespan and a child count, and
 * updates the shared counters maxLeafs, nextindex, famtreecount and genx.
 */
package hu.cylevik.gamename;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Settings and per-run state both live in instance fields. The recursive generators read and
 * update these fields as they go, so one instance carries one run's counters at a time.
 */
public class Gamename_logic {

    //Logic variables
    // <editor-fold defaultstate="collapsed" desc="Natural laws configuration">
    private int maxsyl = 3, minsyl = 3, maxln = 12;
    /**
     * Each percentage here is tested as RollDice(1,100,0) <= value, so 0 never fires and 100
     * always fires.
     */
    private float SingleChance = 5;         // Chance in 100 for the person to never marry
    private int MarriageMinimum = 18;       // Minimum age of the mate at the marriage
    /**
     * GenLifePath uses this as the mean of a Gaussian with spread 3 added to the marriage year,
     * and only when a divorce is rolled for that marriage.
     */
    private int AverageFirstMarriageLength = 7; // Marriage length, with some randomness (3)
    private float FirstDivorceChance = 50;  // Chance in 100 to divorce after the first marriage
    /**
     * This is rolled repeatedly, and each success adds one more marriage. With 30, after a first
     * divorce, the chance of a third marriage is 30% and of a fourth about 9%.
     */
    private float SecondDivorceChance = 30; // Chance in 100 to divorce again if the person was already divorced
    /**
     * GenLifePath adds a Gaussian with spread 10 to birth plus this age and caps the result at the
     * person's death year. No marriage is started after that date.
     */
    private int MaxMarriage = 60;           // After which age the person won't marry anymore. This can be extended by a few years.
    private float DieAloneChance = 10;      // Chance in 100 that the last marriage also ends in divorce
    /**
     * The Gaussian added here has spread 4. The next marriage is never placed before the previous
     * one ended.
     */
    private int NextMarryAfterDivorce = 5;  // Next marriage will happen after this many years + something from the normal distribution
    /**
     * The test is RollDice(1,1000,0) <= value, so 1 means one person in a thousand. The shortened
     * lifespan is RollDice(1,lifespan,0)-1, which runs from 0 to one less than the drawn lifespan.
     */
    private float DisasterChance = 1;       // 0-1000 chance for a sudden unnatural death with rnd age 0-default age
    private float MortalIllnessChance = 2;
    private float MortalIllnessPeak = 55;
    //</editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Tree size and limits">
    private int maxAncestorLeafs;
    private int maxDescendantsLeafs;
    private int leaflimit;
    /**
     * genx holds maxgeneration*2+1 counters. set_ancestors_gen plus set_descendants_gen must
     * therefore stay at or below 2*maxgeneration, which is 10 by default, for every genx index to
     * fit.
     */
    private static int maxgeneration = 5;                   // sizes the generation counters in both directions
    /**
     * A drawn lifespan below this age forces the child count to zero, unless the child-count
     * override replaces it afterwards.
     */
    private static final int minagetochildren = 16;         // from what age children are allowed
    /**
     * Child counts outside 0..maxchildren are redrawn, not clipped.
     */
    private static final int maxchildren = 12;              // maximum number of children
    /**
     * maxage bounds the lifespan redraw loop in GetPerson. The lower bound in that loop is the
     * literal 1.
     */
    private static final int minage = 1, maxage = 120;      // lifespan range for random generation
    private static final int maxdescramblelevel = 4;
    /**
     * GetFamTree sets this to set_ancestors_gen only when ancestors were generated; otherwise it
     * stays 0.
     */
    private int effective_ancestors_gen = 0;                // how many ancestor generations were generated
    private int effective_descendants_gen = 0;              // same for desc.
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Special optional modes and variables for them">
    private int sel_appmode = 0;                                     // 1. Simple random & DB based (just get a name from the gender&ethnicity)
                                                                    // 2. Weighted fusion
                                                                    // 3. Syllable composition
                                                                    // 4. Vowel-based random algorithm
                                                                    // 8. Dash-n-dot
    private static final int default_appmode = 0;
    /**
     * Case 4 of GetNameFromDB rerolls a consonant once the run reaches this value, so 3 allows at
     * most two consonants in a row.
     */
    private int set_voveldist = 3;                                  // maximum consonants in a row
    private static final int default_voveldist = 3;
    /**
     * The space and the dash count as vowels, so GetSyllables ends a syllable at them. Any
     * character not in this list, including the backtick and every uppercase letter, counts as a
     * consonant.
     */
    private static final String vovels = " -aeiouéáőúüóöűíy";       // vowel list used by the name algorithms
    /**
     * This indexes the namegenre list loaded in the constructor. GetPerson and GetNameFromDB read
     * namegenre.get(sel_ethnic) on every call, so it must be a valid position in that list.
     */
    private int sel_ethnic = 6;                                     // which ethnic line? (index into namegenre)
    private static final int default_ethnic = 6;
    private int set_ethnicmashup = 1;                               // index into fusion: how often a name comes from a secondary ethnic line
    private static final int default_ethnicmashup = 1;
    /**
     * Case 2 of GetNameFromDB rolls RollDice(1,100,0) <= fusion[set_ethnicmashup]. With the
     * default index 1, 6 names in 100 come from a secondary line.
     */
    private int fusion[] = {2,6,18,36,50};                          // chances for the above. (1-100, 100% means every name)
    /**
     * This is the root person's gender in GetFamTree. It is also passed to GetNameFromDB for
     * surnames, but surname filters add no gender condition, so there it has no effect.
     */
    private int sel_gender = 2;                                     // override gender:
    private static final int default_gender = 2;                    // 0-male, 1-female, 2-random
    /**
     * GetPerson applies this only when useoverrides is true and generation is 0 or below.
     * GenAncestor clears and rewrites it, and every GenAncestor call returns with it empty, so
     * after an ancestor run the value set here is gone.
     */
    private String surname_override = "";
    /**
     * Only the first person created after ResetGen receives this, while veryfirstelement is still
     * true.
     */
    private String givenname_override = "";
    /**
     * Like the given-name override, this reaches only the first person after ResetGen. A value of
     * 2 keeps whatever gender the caller asked for.
     */
    private int gender_override = 2;                                // 0-male, 1-female, 2-no override
    private int set_middlename = 1;                                 // index into middlechance
    private static final int default_middlename = 1;
    /**
     * A roll of RollDice(1,100,0) strictly below the value adds a name. So 5 gives 4 chances in
     * 100, and 100 gives 99 in 100.
     */
    private int[] middlechance = {0,5,20,50,100};                   // chance (0-100%) of an extra middle name, by set_middlename
    /**
     * GetPerson stops adding names once the count passes this value. With 1, a person has one
     * given name plus at most one middle name.
     */
    private int maxmiddle = 1;                                      // maximum number of middle names
    private static final boolean default_descendants = true;        // default family tree parts
    private static final boolean default_ancestors = true;
    private static final int default_descendants_gen = 1;           // how many generations up/down
    private static final int default_ancestors_gen = 1;
    private static final boolean default_overridefirstgen = false;  // extra mod: override the number of children
    private static final boolean default_familytree = false;
    private static final boolean default_divorce = true;            // extra mod: allow divorce?
    private static final boolean default_remarriage = true;         // extra mod: allow remarriage?
    private int set_childcount = 0;
    private boolean set_overridefirstgen = false;
    private boolean set_divorce = true;
    /**
     * ResetGen loads this from divorcechancex. GenLifePath_old reads it, and a roll strictly below
     * it moves that method to a new mate.
     */
    private int divorcechance;                                      // chance to divorce on next child (GenLifePath_old)
    private boolean set_remarriage = true;
    private static int default_basedate;                            // set to the current year in the constructor
    /**
     * This copies the static default when the instance is created. The constructor then overwrites
     * both with the current year, so this initial value never survives construction.
     */
    private int set_basedate = default_basedate;
    private static final int default_dice = 2;
    private static final int default_sides = 6;
    private static final int default_rollagain = 0;
    private static final boolean default_rollonlyone = false;
    // </editor-fold>
    private static final int default_birth_rate = 1, default_death_rate = 1;
    // <editor-fold defaultstate="collapsed" desc="Natural laws">
    // A simplified model of life events, indexed by the death rate setting:
    private int[] fertilityminx = {18,16,14,13,18,14,13};           // the young age of fertility
    /**
     * Each x array holds one entry per death-rate setting, 0 to 6. ResetGen copies the selected
     * entry into the plain field, so these fields are zero until ResetGen runs.
     */
    private int   fertilitymin;
    private int[] fertilitymaxx = {50,45,40,30,50,40,30};           // the oldest age of fertility
    /**
     * GenLifePath_old places no child past birth plus this age. GenLifePath measures an undivorced
     * marriage up to birth plus this age when it shares out the children.
     */
    private int   fertilitymax;
    private int[] fertilitypeakx = {30,27,24,22,30,24,22};          // the peak of fertility
    private int   fertilitypeak;
    private int[] fertilityspreadx = {5,6,7,10,8,10,15};            // the spread around the peak of fertility
    private int   fertilityspread;
    /**
     * This is added to a birth year to place the first marriage in GenLifePath and the first child
     * in GenLifePath_old. GenAncestor subtracts it to place the parents' birth years.
     */
    private int[] firstchildpeakx = {28,25,22,18,28,22,18};         // the typical age at the first child
    private int   firstchildpeak;

    private int divorcechancex[] = {50,33,25,15,50,25,15};          // divorce chance in percent

    /**
     * age_peak and age_spread give the centre and spread of the lifespan Gaussian in GetPerson,
     * picked by set_death_rate. For example, rate 1 gives lifespans around 70 with spread 15.
     */
    private int[] age_peak = {80,70,55,40,75,55,35};                // peak of the lifespan, by death rate
    private int[] age_spread = {15,15,15,15,25,25,25};
    /**
     * These are indexed by set_birth_rate, which must therefore be 0, 1 or 2. Rate 1 draws child
     * counts around 2 with spread 2.
     */
    private int[] child_peak = {1,2,3};                             // number of children, by birth rate
    private int[] child_spread = {1,2,3};
    // </editor-fold>
    private int maxLeafs;

    /**
     * Namegenre data is read once here. genx is sized for maxgeneration generations in each
     * direction plus the root generation.
     */
    public Gamename_logic(DatabaseHandler db) {
        this.db = db;
        // the base date defaults to the current year
        set_basedate = default_basedate = Integer.parseInt(new SimpleDateFormat("yyyy").format(Calendar.getInstance().getTime()));
        nextindex = 0;
        namegenre = this.db.getNamegenre("");
        int gencount = maxgeneration * 2 + 1;
        genx = new int[gencount];
        for (int i = 0; i < gencount; i++) genx[i] = 0;
        // The label order fixes the codes used by ResolveGendertype and ResolveGenderText: 0 is
        // Male, 1 is Female, and so on up to 6.
        genretext = new String[] {"Male", "Female", "Gang", "Place", "Ship", "Diceroll", "Droid"};
    }

    /**
     * Loads the fertility, first-child and divorce values for set_death_rate and zeroes the run
     * counters. It also sets veryfirstelement again, so the given-name and gender overrides apply
     * to the next person created. GetFamTree calls it first; calling GenLifePath without it keeps
     * the values of the previous run, or zeros. nextindex and genx are not touched here;
     * GetFamTree resets them itself.
     */
    public void ResetGen() {
        fertilitymin = fertilityminx[set_death_rate];
        fertilitymax = fertilitymaxx[set_death_rate];
        fertilitypeak = fertilitypeakx[set_death_rate];
        fertilityspread = fertilityspreadx[set_death_rate];
        firstchildpeak = firstchildpeakx[set_death_rate];
        divorcechance = divorcechancex[set_death_rate];
        maxLeafs = 0;
        maxAncestorLeafs = 0;
        maxDescendantsLeafs = 0;
        famtreecount = 0;
        veryfirstelement = true;
    }

    /**
     * Copies all settings in one call, except DieAloneChance and the illness values, which keep
     * their current values. It neither loads the fertility values nor resets counters, so ResetGen
     * must run afterwards; GetFamTree does this. appmode is shifted by one, so index 0 selects
     * case 1 of GetNameFromDB.
     */
    public void SetGenParams(int appmode, int sel_ethnic, int set_ethnicmashup, int sel_gender, String surname_override,
            String givenname_override, int gender_override, int set_middlename, int set_basedate, int set_birth_rate,
            int set_death_rate, boolean set_overridefirstgen, int set_childcount, boolean set_ancestors,
            boolean set_descendants, int set_ancestors_gen, int set_descendants_gen, boolean set_divorce,
            boolean set_remarriage, int leaflimit, float singleChance, int marriageMinimum, int averageFirstMarriageLength,
            float firstDivorceChance, float secondDivorceChance, int maxMarriage, int nextMarryAfterDivorce) {
        sel_appmode = appmode + 1; // appmodes are numbered from 1
        this.sel_ethnic = sel_ethnic;
        this.set_ethnicmashup = set_ethnicmashup;
        this.sel_gender = sel_gender;
        this.surname_override = surname_override;
        this.givenname_override = givenname_override;
        this.gender_override = gender_override;
        this.set_middlename = set_middlename;
        this.set_basedate = set_basedate;
        this.set_birth_rate = set_birth_rate;
        this.set_death_rate = set_death_rate;
        this.set_overridefirstgen = set_overridefirstgen;
        this.set_childcount = set_childcount;
        this.set_ancestors = set_ancestors;
        this.set_descendants = set_descendants;
        this.set_ancestors_gen = set_ancestors_gen;
        this.set_descendants_gen = set_descendants_gen;
        this.set_divorce = set_divorce;
        this.set_remarriage = set_remarriage;
        this.leaflimit = leaflimit;
        SingleChance = singleChance;
        MarriageMinimum = marriageMinimum;
        AverageFirstMarriageLength = averageFirstMarriageLength;
        FirstDivorceChance = firstDivorceChance;
        SecondDivorceChance = secondDivorceChance;
        MaxMarriage = maxMarriage;
        NextMarryAfterDivorce = nextMarryAfterDivorce;
    }

    // Earlier version of GenLifePath: children are placed one by one, and a mate is searched for each of them
    public Famtree GenLifePath_old(Famtree father, Famtree mother, int gender, int generation, int deathmode) {

        // Places children one at a time. Each child gets a year; the current mate is kept,
        // replaced after the mate's death or a divorce roll, or newly made when none exists at
        // that index. In this method deathmode serves as the birth year.
        Famtree mate = new Famtree();
        List<Famtree> mates = new ArrayList<Famtree>(); List<Famtree> children = new ArrayList<Famtree>();

        mates.clear(); children.clear();

        Famtree person = GetPerson(father, mother, gender, generation, false);
        int persongender = person.getGender();

        // Death is birth plus the lifespan GetPerson drew. It is recomputed because the birth year
        // changed.
        person.setBirth(deathmode);
        person.setDeath(person.getAge()+deathmode);

        if (set_descendants_gen > generation) {
            int mateage = 0, mateindex = 0, previouskid = 0, nextchild = 0, lastmarriage = 0;
            // The first child starts around birth plus firstchildpeak. Every child, the first
            // included, adds a Gaussian step of spread 5 to the running year, so a later child can
            // even land earlier.
            nextchild = firstchildpeak + person.getBirth();
            boolean abstinence = false;
            for (int i = 0; i < person.getNumchildren(); i++) {
                nextchild += (int) Math.round(GetGaussian(0, 5));
                // Once the child year passes birth plus fertilitymax, the remaining children are
                // dropped by cutting numchildren to the number placed so far. For example, a cut
                // at the second child leaves 1.
                if (nextchild-person.getBirth()>fertilitymax) { // reduce child count if going over the fertility max age
                    person.setNumchildren(i); break;
                }
                if (i>0) {
                    // From the second child on, a mate who died before this year ends all further
                    // children when remarriage is off, because abstinence is never cleared. With
                    // remarriage on, the method moves to the next mate. A living mate is left only
                    // after a divorce roll.
                    if (mates.get(mateindex).getDeath() < nextchild) { // dead
                        if (set_remarriage == false) { abstinence = true; }
                        else { mateindex++; } // jump to next mate
                    } else {
                        if (set_divorce == true) {
                            if (RollDice(1,100,0)<divorcechance) {mateindex++;}
                        }
                    }
                }

                if (abstinence==false) {
                    boolean newSeed = true; int attempts = 0;
                    // mates.get throws when mateindex points past the end of the list. The catch
                    // then leaves newSeed true, so a new mate is generated below.
                    try {
                        mate = mates.get(mateindex);
                        newSeed = false;
                    } catch(Exception ex) {
                        // no mate at this index yet: a new one is generated below
                    }
                    while (newSeed == true) {
                        attempts++;
                        // After more than five failed tries for a later child, the previous mate
                        // is used again. For the first child the loop gives up after ten tries.
                        if (attempts>5&&i>0) {
                            mateindex--;
                            break;
                        }
                        if (attempts>10&&i==0) break;
                        mate = GetPerson(null, null, 1-persongender, generation, false);
                        // The mate is born within a Gaussian of spread 5 around the person's birth
                        // year.
                        mate.setBirth(person.getBirth() + (int) Math.round(GetGaussian(0,5)));
                        mateage = mate.getBirth()+ mate.getAge();
                        if (mateage<nextchild) {
                            // the new mate has to live until the actual child
                            mate.setAge(nextchild-mate.getBirth());
                            mateage= nextchild;
                        }
                        mate.setDeath(mateage);
                        // A mate is accepted only if they reach fertilitymin by the child year.
                        // The marriage falls 1 to |child - mate birth - fertilitymin| years before
                        // the child, and not before the last marriage. For example, child 2030,
                        // mate born 2002 and fertilitymin 16 give a roll of 1..12, so a marriage
                        // in 2018..2029.
                        if (mate.getBirth()+fertilitymin<=nextchild && mate.getDeath()>=nextchild) {
                            int seed = nextchild - RollDice(1,Math.abs(nextchild-mate.getBirth()-fertilitymin),0);
                            if (seed<lastmarriage) seed = lastmarriage;
                            mate.setMarriage(seed);
                            if (mateindex>0) {
                                // When the previous mate outlives this child, that marriage gets a
                                // divorce date between the previous child and the new marriage,
                                // and not before the previous marriage.
                                if (mates.get(mateindex-1).getDeath()>nextchild) { // the previous mate is still alive: divorce
                                    int seed2 = mate.getMarriage() - RollDice(1,Math.abs(previouskid-mate.getMarriage()),0);
                                    if (seed2<mates.get(mateindex-1).getMarriage()) seed2=mates.get(mateindex-1).getMarriage();
                                    mates.get(mateindex-1).setDivorce(seed2);
                                }
                            }
                            mates.add(mate);
                            lastmarriage = mate.getMarriage();
                            newSeed = false;
                        }
                    }

                    // The person's gender decides which of the pair is passed as father. Children
                    // get gender 2, so it is rolled, and they are built by GenLifePath with the
                    // child year as their birth year.
                    if (persongender == 0) children.add(GenLifePath(person, mates.get(mateindex) , 2, generation+1, nextchild));
                    else children.add(GenLifePath(mates.get(mateindex), person , 2, generation+1, nextchild));

                    previouskid = nextchild;
                }
            }
        }

        // numchildren is replaced by the number of children actually created, which can be fewer
        // than were drawn.
        person.setNumchildren(children.size());
        person.setChildren(children);
        person.setMates(mates);
        return person;
    }
    
    /**
     * Builds one person and, while generation is below set_descendants_gen, their mates and
     * children. It recurses once per child with generation+1, so the tree stops at that depth. A
     * person either stays single with no mates or children, or gets a chain of mates whose
     * marriage and end years follow one another. The drawn child count is then split across the
     * mates by how long each union lasted within the person's fertile years.
     */
    public Famtree GenLifePath(Famtree father, Famtree mother, int gender, int generation, int birthdate) {

        // General logic:
        // - single chance
        // - marriages (divorce-remarriage)
        // - scatter the kids between the mates
        Famtree mate = new Famtree();
        List<Famtree> mates = new ArrayList<Famtree>(); List<Famtree> children = new ArrayList<Famtree>();

        mates.clear(); children.clear();
        // useoverrides is true, but GetPerson applies the surname override only at generation 0 or
        // below. Among descendants, only the root can take it.
        Famtree person = GetPerson(father, mother, gender, generation, true);
        int persongender = person.getGender();
        person.setBirth(birthdate);
        // Death is recomputed because GetPerson set it from a different birth year; birthdate here
        // is the one that counts.
        person.setDeath(person.getAge()+birthdate);

        // children only until the requested generation
        if (set_descendants_gen > generation) {

            // With the default 5, rolls 1..5 make a childless single person even though a child
            // count was drawn.
            if (RollDice(1,100,0) <= SingleChance) { // generates childless single
                person.setNumchildren(0); person.setChildren(children); person.setMates(mates);
                return person;
            }

            // number of marriages
            int spousenum;
            // spousenum is the number of planned marriages: 1, or after a first-divorce success, 2
            // plus one per further success. For example, rolls 40, 25 and 70 with the defaults
            // give 3.
            if (set_divorce==true && RollDice(1,100,0)<=FirstDivorceChance) {
                spousenum = 2;
                while (RollDice(1,100,0)<=SecondDivorceChance) { spousenum++; }
            } else {
                spousenum = 1;
            }

            // The first marriage falls around birth plus firstchildpeak. For example, born 2000
            // with death rate 1 (peak 25) gives about 2025.
            int marriagedate = person.getBirth() + firstchildpeak + (int) Math.round(GetGaussian(0,5));
            // The latest marriage year is about birth plus MaxMarriage with spread 10, and never
            // past death.
            int maxdate = (int) (person.getBirth() + MaxMarriage + Math.round(GetGaussian(0,10)));
            // marriage cannot be later than death.
            if (maxdate>person.getDeath()) maxdate=person.getDeath();

            boolean iter = marriagedate<=maxdate;
            // iter stops at the first marriage date past maxdate, so fewer mates than spousenum
            // can result. A first marriage date already past it makes no mate.
            for (int i = 0; iter && i < spousenum; i++) {
                // create a new spouse
                mate = GetPerson(null, null, 1-persongender, generation, false);
                // Each later mate is born somewhat later on average (+1+i) and with a wider
                // spread: 5, 7, 9 and so on.
                mate.setBirth(person.getBirth() + (int) Math.round(GetGaussian(0,i*2+5)) + 1 + i);
                // If the mate would be younger than MarriageMinimum at the wedding, the marriage
                // moves to the mate's birth plus MarriageMinimum. For example, mate born 2010 and
                // marriage 2025 gives 2028.
                if (marriagedate - mate.getBirth() < MarriageMinimum) marriagedate = mate.getBirth() + MarriageMinimum;
                int enddate = mate.getBirth()+ mate.getAge();
                // A mate drawn to die before the marriage has their age stretched so that death
                // falls on the marriage year.
                if (enddate<marriagedate) {
                    // the new mate has to live until the marriage
                    mate.setAge(marriagedate-mate.getBirth());
                    enddate = marriagedate;
                }
                mate.setDeath(enddate);
                mate.setMarriage(marriagedate);
                mates.add(mate);

                // every marriage but the last ends in divorce, the last one only by chance
                if (set_divorce && (i < spousenum-1 || RollDice(1,100,0)<=DieAloneChance)) {
                    // The divorce comes about AverageFirstMarriageLength years after the marriage,
                    // with spread 3. For example, 2025 + 7 gives 2032. From here on, marriagedate
                    // holds the end of this marriage.
                    int divorcedate = (int) (marriagedate + Math.round(AverageFirstMarriageLength + GetGaussian(0,3)));
                    // A draw that lands before the marriage keeps marriagedate as it is, so the
                    // marriage ends in its own year.
                    if (divorcedate>=marriagedate) marriagedate = divorcedate;
                    // If the mate dies by then, no divorce is recorded and the marriage ends with
                    // the mate's death.
                    if (marriagedate>=mates.get(i).getDeath()) {
                        enddate = mates.get(i).getDeath();
                    } else {
                        mates.get(i).setDivorce(marriagedate);
                        enddate = marriagedate;
                    }
                }
                // The next marriage comes NextMarryAfterDivorce years after the end, with spread
                // 4, and never before the end. Without a divorce, the end is the mate's death
                // year. For example, an end in 2032 gives about 2037.
                marriagedate = NextMarryAfterDivorce + enddate + (int) Math.round(GetGaussian(0,4));
                if (marriagedate<enddate) marriagedate = enddate;
                // Once past maxdate the loop stops, even if fewer than spousenum mates were made.
                if (marriagedate>maxdate) iter = false;
            }

            // distribute the children between the mates, by the length of the marriages
            int[] pairs = new int[mates.size()];
            // Each entry in pairs weighs a union in years: divorce minus marriage, or for an
            // undivorced mate, the person's birth plus fertilitymax minus marriage. For example,
            // born 2000 with fertilitymax 45: a 2025–2032 divorce gives 7 and an undivorced 2037
            // marriage gives 8, so bagsum is 15.
            int bagsum=0, bagavg=0;
            for (int j = 0; j<mates.size(); j++) {
                if (mates.get(j).getDivorce()>0) {
                    pairs[j] = mates.get(j).getDivorce() - mates.get(j).getMarriage();
                } else {
                    pairs[j] = fertilitymax+person.getBirth() - mates.get(j).getMarriage();
                }
                bagsum+=pairs[j];
            }
            for (int j = 0; j<mates.size(); j++) {
                // Each mate gets round(numchildren * share). With 3 children and shares 7/15 and
                // 8/15 that is round(1.4)=1 and round(1.6)=2. Rounding can make the total differ
                // from numchildren, for example two even shares of 3 give 2 each. An empty mates
                // list creates no children.
                float share=(float)pairs[j]/bagsum;
                bagavg=Math.round(person.getNumchildren()*share);
                if (bagavg>pairs[j]) bagavg=1;
                boolean morechildren=true;

                for (int k = 0; morechildren && k<bagavg; k++) {
                    // Each child year is measured from this marriage, not from the previous child,
                    // so siblings can share a year. A year past the divorce or the mate's death is
                    // moved onto that year and ends the children with this mate.
                    int nextchild= mates.get(j).getMarriage()+2+ (int) Math.round(GetGaussian(0,5));
                    if (mates.get(j).getDivorce()>0 && nextchild>mates.get(j).getDivorce()) {
                        nextchild= mates.get(j).getDivorce(); morechildren=false;
                    }
                    if (nextchild>mates.get(j).getDeath()) {
                        nextchild= mates.get(j).getDeath(); morechildren=false;
                    }

                    // The person's gender decides which of the pair is passed as father. Each
                    // child recurses one generation deeper.
                    if (persongender == 0) children.add(GenLifePath(person, mates.get(j), 2, generation+1, nextchild));
                    else children.add(GenLifePath(mates.get(j), person , 2, generation+1, nextchild));
                }
            }
        }

        // numchildren is replaced by the number of children actually built.
        person.setNumchildren(children.size());
        person.setChildren(children);
        person.setMates(mates);
        return person;
    }

    // creates a single person with name, gender, lifespan and number of children
    public Famtree GetPerson(Famtree father, Famtree mother, int gender, int generation, boolean useoverrides) {
        //useoverrides: may the override texts be used for this person?

        Famtree person = new Famtree();
        // Every call counts as one leaf and takes the next id, whatever the caller does with the
        // person. Callers usually overwrite birth and death afterwards.
        maxLeafs++; // number of famtree branches
        person.setId(nextindex++);

        person.setFather(father);
        person.setMother(mother);
        String surname="";
        
        // the surname
        if (surname_override!=null && surname_override.length()>0 && useoverrides==true && generation<=0)
            surname = surname_override;
        else {
            // An inherited surname comes from the father when present, otherwise from the mother.
            // Only a parentless person draws a new one, using nametype 0.
            if (father!=null) { surname = father.getSurname(); }
            if (father==null && mother!=null) { surname = mother.getSurname(); }
            if (father==null && mother==null) {
                surname = GetNameFromDB(sel_gender,0);
            }
        }
        
        // gender
        if (gender_override<2&&veryfirstelement) gender = gender_override; // forced on the very first element
        // RollDice(1,2,0)-1 gives 0 or 1 with even odds.
        if (gender==2) gender = RollDice(1,2,0)-1;

        // give a given name
        String givename = "";
        if (givenname_override!=null && givenname_override.length()>0&&veryfirstelement)
            givename = givenname_override;
        else {
            // namecount starts at 1, and each successful roll adds a name until a roll fails or
            // the count passes maxmiddle. For example, maxmiddle 1 and set_middlename 3 (chance
            // 50) give two names when the roll is 1..49.
            boolean ismiddle = true;
            int namecount = 1;
            while (ismiddle==true && namecount<=maxmiddle) {
                if (RollDice(1,100,0)<middlechance[set_middlename]) { namecount++; ismiddle=true; }
                else { ismiddle=false; }
            }
            // Each name is added with a leading space, and the trim removes the one before the
            // first name.
            for (int i = 0; i < namecount; i++) { givename += " "+GetNameFromDB(gender,1); }
            givename = givename.trim();
        }
        // This is cleared after the first person, so the given-name and gender overrides reach
        // only that person until ResetGen sets it again.
        veryfirstelement=false;

        // UCwords raises the first letter of each word, so each part of a multi-word given name is
        // capitalised.
        person.setSurname(UCwords(surname));
        person.setGivenname(UCwords(givename));
        person.setGender(gender);

        // assign ethnic type
        if (father==null && mother == null) person.setEthnic_group(namegenre.get(sel_ethnic).getNamegenre());

        // put "name" together (based on namegenre)
        if (namegenre.get(sel_ethnic).getNameorder()==1)
            person.setName(person.getSurname()+" "+person.getGivenname());
        else
            person.setName(person.getGivenname()+" "+person.getSurname());

        // set birth yr
        if (father==null && mother == null) person.setBirth(set_basedate);

        // lifespan
        int lifespan=0;
        // The lifespan is redrawn until it falls in 1..maxage. For example, death rate 3 centres
        // on 40 with spread 15.
        do {
            lifespan = (int) Math.round(GetGaussian(age_peak[set_death_rate],age_spread[set_death_rate]));
        } while (lifespan<1||lifespan>maxage);
        
        // sudden death
        person.setDeathcause("natural");
        // The cause string is the only record of the accident. The shortened lifespan can be 0.
        if (RollDice(1,1000,0)<=DisasterChance) {
            lifespan = RollDice(1,lifespan,0)-1;
            person.setDeathcause("accident");
        }

        if (lifespan<0) lifespan=0;

        // number of children
        int numkids;
        // The count is redrawn until it falls in 0..maxchildren.
        do {
            numkids = (int) Math.round(GetGaussian(child_peak[set_birth_rate],child_spread[set_birth_rate]));
        } while (numkids<0||numkids>maxchildren);
        if (lifespan<minagetochildren) numkids = 0;
        // The override is applied after the age check and in every GetPerson call. It therefore
        // gives set_childcount to every person, including one who dies young.
        if (set_overridefirstgen) numkids = set_childcount;

        // This uses the birth year the person has at this point, which is set_basedate for a
        // parentless person. Callers recompute death after setting the real birth year.
        person.setDeath(person.getBirth()+lifespan);
        person.setAge(lifespan);
        // The age in the current calendar year is capped at the lifespan, so a person already dead
        // shows their age at death. A birth year in the future gives a negative value.
        int currentage = Integer.parseInt(new SimpleDateFormat("yyyy").format(Calendar.getInstance().getTime())) - person.getBirth();
        person.setCurrentage(currentage<=lifespan ? currentage : lifespan);
        person.setNumchildren(numkids);
        person.setGeneration(generation);
        person.setMarriage(0);
        person.setDivorce(0);
        try {
            // genx counts persons per generation. Adding set_ancestors_gen maps generations
            // -set_ancestors_gen..set_descendants_gen onto indices from 0 upward. For example,
            // ancestors 2 and generation -1 give index 1.
            genx[set_ancestors_gen+generation]++;
        } catch (Exception e) {
            genx[generation+set_ancestors_gen] = 1;
        }
        // ResetGen also clears this count, which counts the same calls as maxLeafs.
        famtreecount++;

        return person;
    }

    /**
     * Returns one name for the current sel_appmode. Modes 1 and 2 pick a stored name, mode 3
     * stitches together syllables of stored names, and modes 4 and 8 build strings without the
     * database. nametype 1 adds a gender filter as gender+1; nametype 0 adds none. Any other mode
     * returns an empty string, and so do modes 1 to 3 when the filter matches nothing.
     */
    public String GetNameFromDB(int gender,int nametype) {

        List<Integer> ids = new ArrayList<Integer>(); String newname = "";
        switch (sel_appmode) {
        case 1: // simple random
            // The filter text is passed to db.getIds. For a female given name it reads
            // (namegenre_id=…) and (gender=2) and (nametype=1).
            String filter = "(namegenre_id="+namegenre.get(sel_ethnic).getId()+")";
            if (nametype==1) filter = filter + " and (gender="+(gender+1)+")";
                filter = filter + " and (nametype="+nametype+")";
                ids = db.getIds(filter);
                if (ids.size()>0) {
                    // RollDice(1,size,0)-1 gives a uniform index from 0 to size-1.
                    int rnd = RollDice(1,ids.size(),0)-1;
                    newname = db.getName(ids.get(rnd)).getName();
            }
            break;
        case 2: // fuse
            int ethnicid;
            if (RollDice(1,100,0)<=fusion[set_ethnicmashup]) {
                // get the list of secondary ethnic lines
                List<Integer> seconds = new ArrayList<Integer>();
                // Every line flagged secondary is a candidate and is chosen with equal odds. The
                // selected line itself is among them if it is flagged.
                for (Namegenre namegenre1 : namegenre) {
                    if (namegenre1.isSecondary()==true) seconds.add(namegenre1.getId());
                }
                if (seconds.size()==0) // no extra ethnic? the original is used
                    ethnicid = namegenre.get(sel_ethnic).getId();
                else
                    ethnicid = seconds.get(RollDice(1,seconds.size(),0)-1);
            } else {
                ethnicid = namegenre.get(sel_ethnic).getId();
            }
            String filter2 = "(namegenre_id="+ethnicid+")";
            if (nametype==1) filter2 = filter2 + " and (gender="+(gender+1)+")";
                filter2 = filter2 + " and (nametype="+nametype+")";
                ids = db.getIds(filter2);
                if (ids.size()>0) {
                    int rnd = RollDice(1,ids.size(),0)-1;
                    newname = db.getName(ids.get(rnd)).getName();
                }
            break;
        case 3: // syllable
            String filter3 = "(namegenre_id="+namegenre.get(sel_ethnic).getId()+")";
            if (nametype==1) filter3 = filter3 + " and (gender="+(gender+1)+")";
            filter3 = filter3 + " and (nametype="+nametype+")";
            ids = db.getIds(filter3);
            // This is minsyl dice of maxsyl sides, so 3 and 3 give 3 to 9 syllables.
            int sylcount = RollDice(minsyl,maxsyl,0);
            List<String> nsyls = new ArrayList<String>();
            
            // The length is checked before each syllable, so the finished name can pass maxln by
            // one syllable and a backtick. An empty result leaves the name empty.
            for (int i = 0; ids.size()>0 && i < sylcount && newname.length()<maxln; i++) {
                // Each syllable comes from a freshly chosen stored name, so one result mixes
                // syllables of several names.
                int nameindex = RollDice(1,ids.size(),0)-1; // which name do we use
                String name = db.getName(ids.get(nameindex)).getName();
                nsyls.clear(); nsyls = GetSyllables(name); // break it up to syllables
                int sylindex = RollDice(1,nsyls.size(),0)-1; // which syllable do we use

                // put ` between two consonants at the border of two syllables
                if (newname.length()>2&&i>0&&!(vovels.contains(newname.substring(newname.length()-1)))&&!(vovels.contains(newname.substring(newname.length()-2, newname.length()-1)))) {
                    // The backtick is added when the name is longer than two characters and its
                    // last two are both consonants. For example, "ann" + "ko" becomes "ann`ko".
                    newname = newname+"`";
                }
                newname = newname + nsyls.get(sylindex).trim();
            }
            newname = UCwords(newname);
            break;
        case 4: // vovel-based
            // The name length runs from 3 to maxln.
            int rndnum = RollDice(1,maxln-2,0)+2;
            int k=0, consonantrun=0; boolean reroll=true; String letter="";
            while (k<rndnum) {
                while (reroll==true) {
                    // RollDice(1,26,0)+96 maps 1..26 onto 'a'..'z'. Of these letters only a, e, i,
                    // o, u and y are in vovels.
                    letter = Character.toString((char) (RollDice(1,26,0)+96));
                    // A reroll does not reset consonantrun, so once the limit is reached only a
                    // vowel is accepted next.
                    if (!vovels.contains(letter)) consonantrun++; else consonantrun=0;
                    if (consonantrun>=set_voveldist) reroll=true; else reroll=false; // too many consonants: reroll
                }
                newname+=letter;
                k++; reroll=true;
            }
                newname = UCwords(newname);
        break;
        case 8: // dash-n-dot
            // The length runs from 3 to maxln characters.
            int len = RollDice(1,maxln-2,0)+2; String newnumber, before = "";
            for (int i = 0; i < len; i++) {
                // Rolls 1..60 give a letter, 61..71 a dash and 73..79 a slash where one is
                // allowed. Every other roll, and a separator that was not allowed, becomes a digit
                // 0..9.
                int nextrand = RollDice(1,100,0);
                if (nextrand<=60) {
                    newnumber = Character.toString((char) (RollDice(1,26,0)+96));
                } else newnumber="";
                // dash, not on the first and last place and not after another separator
                if (nextrand>60 && nextrand<72 && i>0 && before!="-" && before!="/" && i<len-1 )
                {
                    newnumber = "-";
                }
                // slash
                if (nextrand>72 && nextrand<80 && i>0 && before!="-" && before!="/" && i<len-1 )
                {
                    newnumber = "/";
                }
                if (newnumber.length()<1 || nextrand>80 ) {
                    newnumber = Integer.toString(RollDice(1,10,0)-1);
                }
                newname+=newnumber; before = newnumber;
            }
            // Only letters change; digits and separators stay as they are.
            newname = newname.toUpperCase();
            break;
    }
    
    return newname;
    }
    
    /**
     * Returns a given name (nametype 1) and a surname (nametype 0) from namegenre_id, given name
     * first, whatever sel_appmode or the line's name order is. For namegenre 27 it returns a
     * surname alone. Each id list used must be non-empty, because RollDice then calls
     * Random.nextInt with 0, which throws.
     */
    public String GetRandomName(int namegenre_id)
    {
        String return_name;
        if (namegenre_id!=27) {
            List<Integer> ids = db.getIds("(namegenre_id="+namegenre_id+") and (nametype=0)");
            List<Integer> ids2 = db.getIds("(namegenre_id="+namegenre_id+") and (nametype=1)");
            int rnd = RollDice(1,ids.size(),0)-1;
            int rnd2 = RollDice(1,ids2.size(),0)-1;
            String surname = db.getName(ids.get(rnd)).getName();
            return_name = db.getName(ids2.get(rnd2)).getName() + " " + surname;
        } else {
            // only a surname for namegenre 27
            List<Integer> ids = db.getIds("(namegenre_id="+namegenre_id+") and (nametype=0)");
            int rnd = RollDice(1,ids.size(),0)-1;
            return_name = db.getName(ids.get(rnd)).getName();
        }
        return return_name;
    }

    /**
     * Splits a lowercased word into syllables. Each syllable ends at a vowel, space or dash and
     * takes one consonant along when two consonants follow; consonants after the last vowel form a
     * final piece. For example, "anna" gives "an", "na"; "ilona" gives "i", "lo", "na"; "bart"
     * gives "bar", "t". An empty word gives an empty list.
     */
    public List<String> GetSyllables(String word)
    {
        List<String> syllables = new ArrayList<String>();
        syllables.clear();
        // The four-letter pad keeps the lookahead at i+1 and i+2 inside the string for the last
        // letters. The pad letter counts as a consonant in the lookahead, but never joins a syllable.
        String padded = word.toLowerCase()+"nnnn"; // extension is needed to avoid errors
        int start=0; String next; String next2;
        for (int i = 0; i < word.length(); i++) {
            // a syllable ends after a vowel
            if (vovels.contains(padded.substring(i, i+1)) ) {
                next = padded.substring(i+1, i+2);
                next2 = padded.substring(i+2, i+3);
                // two consonants follow: the first one still belongs to this syllable
                if (i+1<word.length() && !vovels.contains(next) && !vovels.contains(next2)) { i=i+1; }
                syllables.add(padded.substring(start, i+1));
                start=i+1;
            }
        }
        if (start<word.length()) { syllables.add(padded.substring(start, word.length())); }

        return syllables;
    }

    // this function can roll and reroll, and sum or show the rolls in detail
    public String GetDiceRolls(int dice, int sides, int rollagain, boolean rollonly) {
        int sum = 0, dicenum=0; String rolls=""; boolean rollable=true;
        Random rnd = new Random();
        while (dicenum<dice) {
            int roll = rnd.nextInt(sides)+1; sum +=roll;
            rolls = rolls + String.valueOf(roll);
            if (rollagain==1&&roll==sides&&rollable==true) {
                if (rollonly==true) rollable=false;
                dice++;
                rolls = rolls + "(+)";
            }
            dicenum++;
            if (dicenum < dice) { rolls = rolls+ ","; }
        }
        return (sum+" ("+rolls+")");
    }

    /**
     * Sums rolls of 1..sides each. With rollagain 1 every maximum roll adds another die; for
     * example, RollDice(1,6,1) rolling 6 then 2 returns 8. sides must be at least 1, because
     * Random.nextInt rejects a bound of 0 or less.
     */
    public int RollDice(int dice, int sides, int rollagain){
        int sum = 0, dicenum = 0;
        Random rnd = new Random();
        while (dicenum<dice) {
            int roll = rnd.nextInt(sides)+1; sum += roll;
            if (rollagain==1&&roll==sides) {
                dice++;
            }
            dicenum++;
        }
        return sum;
    }

    // normal distribution (polar method) with center gfc and spread gfw
    public double GetGaussian(double gfc, double gfw) {
        double v1 = 0, v2 = 0, s  = 0;
        Random rand = new Random();
        do {
            v1 = 2 * rand.nextDouble() - 1;
            v2 = 2 * rand.nextDouble() - 1;
            s = Math.pow(v1, 2.0) + Math.pow(v2, 2.0);
        } while (s>1);
        v1 = v1 * Math.sqrt((-2 * Math.log(s) / s)) * gfw + gfc;
        return v1;
    }
    
    /**
     * Uppercases the first character and each character after a space, so "anna maria" becomes
     * "Anna Maria". An empty string makes substring throw, and the catch returns it unchanged.
     */
    public String UCwords(String std) {
        StringBuilder stda = new StringBuilder(std); int i = 0;
        try {
            do {
                stda.replace(i, i+1, stda.substring(i, i+1).toUpperCase());
                i = stda.indexOf(" ", i) + 1;
            } while (i > 0 && i < stda.length());
        } catch(Exception e) {
            return std;
        }
        std = stda.toString();

        return std;
    }

    public DatabaseHandler getDb() {
        return db;
    }

    /**
     * This does not reload namegenre, which stays as loaded from the constructor's database unless
     * setNamegenre replaces it.
     */
    public void setDb(DatabaseHandler db) {
        this.db = db;
    }

    public List<Namegenre> getNamegenre() {
        return namegenre;
    }

    /**
     * sel_ethnic must remain a valid index into the new list.
     */
    public void setNamegenre(List<Namegenre> namegenre) {
        this.namegenre = namegenre;
    }

    private DatabaseHandler db;
    private List<Namegenre> namegenre;
    private int[] genx;                 // persons per generation, offset by set_ancestors_gen
    private String[] genretext;
    /**
     * The next id GetPerson hands out. The constructor and GetFamTree reset it to 0.
     */
    private int nextindex;
    /**
     * The largest per-generation count from the last GetFamTree run.
     */
    private int maxgenx;

    public static int getDefault_basedate() {
        return default_basedate;
    }

    /**
     * Each later construction overwrites this with the current year.
     */
    public static void setDefault_basedate(int aDefault_basedate) {
        default_basedate = aDefault_basedate;
    }

    public int getNextindex() {
        return nextindex;
    }

    public void setNextindex(int nextindex) {
        this.nextindex = nextindex;
    }

    public int getSel_appmode() {
        return sel_appmode;
    }

    /**
     * This stores the mode as given, unlike SetGenParams, which adds one. Here 1 means case 1 of
     * GetNameFromDB.
     */
    public void setSel_appmode(int sel_appmode) {
        this.sel_appmode = sel_appmode;
    }

    public int getSel_ethnic() {
        return sel_ethnic;
    }

    public void setSel_ethnic(int sel_ethnic) {
        this.sel_ethnic = sel_ethnic;
    }

    public int getSet_ethnicmashup() {
        return set_ethnicmashup;
    }

    public void setSet_ethnicmashup(int set_ethnicmashup) {
        this.set_ethnicmashup = set_ethnicmashup;
    }

    public int getSel_gender() {
        return sel_gender;
    }

    public void setSel_gender(int sel_gender) {
        this.sel_gender = sel_gender;
    }

    public String getSurname_override() {
        return surname_override;
    }

    public void setSurname_override(String surname_override) {
        this.surname_override = surname_override;
    }

    public String getGivenname_override() {
        return givenname_override;
    }

    public void setGivenname_override(String givenname_override) {
        this.givenname_override = givenname_override;
    }

    public int getSet_middlename() {
        return set_middlename;
    }

    public void setSet_middlename(int set_middlename) {
        this.set_middlename = set_middlename;
    }

    public int getSet_basedate() {
        return set_basedate;
    }

    public void setSet_basedate(int set_basedate) {
        this.set_basedate = set_basedate;
    }

    public int getSet_birth_rate() {
        return set_birth_rate;
    }

    public void setSet_birth_rate(int set_birth_rate) {
        this.set_birth_rate = set_birth_rate;
    }

    public int getSet_death_rate() {
        return set_death_rate;
    }

    public void setSet_death_rate(int set_death_rate) {
        this.set_death_rate = set_death_rate;
    }

    public boolean isSet_overridefirstgen() {
        return set_overridefirstgen;
    }

    public void setSet_overridefirstgen(boolean set_overridefirstgen) {
        this.set_overridefirstgen = set_overridefirstgen;
    }

    public int getSet_childcount() {
        return set_childcount;
    }

    public void setSet_childcount(int set_childcount) {
        this.set_childcount = set_childcount;
    }

    public boolean isSet_ancestors() {
        return set_ancestors;
    }

    public void setSet_ancestors(boolean set_ancestors) {
        this.set_ancestors = set_ancestors;
    }

    public boolean isSet_descendants() {
        return set_descendants;
    }

    public void setSet_descendants(boolean set_descendants) {
        this.set_descendants = set_descendants;
    }

    public int getSet_ancestors_gen() {
        return set_ancestors_gen;
    }

    public void setSet_ancestors_gen(int set_ancestors_gen) {
        this.set_ancestors_gen = set_ancestors_gen;
    }

    public int getSet_descendants_gen() {
        return set_descendants_gen;
    }

    public void setSet_descendants_gen(int set_descendants_gen) {
        this.set_descendants_gen = set_descendants_gen;
    }

    public boolean isSet_divorce() {
        return set_divorce;
    }

    public void setSet_divorce(boolean set_divorce) {
        this.set_divorce = set_divorce;
    }

    public boolean isSet_remarriage() {
        return set_remarriage;
    }

    public void setSet_remarriage(boolean set_remarriage) {
        this.set_remarriage = set_remarriage;
    }

    public int getMinsyl() {
        return minsyl;
    }

    public void setMinsyl(int minsyl) {
        this.minsyl = minsyl;
    }

    public int getMaxsyl() {
        return maxsyl;
    }

    public void setMaxsyl(int maxsyl) {
        this.maxsyl = maxsyl;
    }

    public int getMaxln() {
        return maxln;
    }

    public void setMaxln(int maxln) {
        this.maxln = maxln;
    }

    public int getMaxgenx() {
        return maxgenx;
    }

    public void setMaxgenx(int maxgenx) {
        this.maxgenx = maxgenx;
    }

    public int getMaxLeafs() {
        return maxLeafs;
    }

    public void setMaxLeafs(int maxLeafs) {
        this.maxLeafs = maxLeafs;
    }

    public int getEffective_ancestors_gen() {
        return effective_ancestors_gen;
    }

    public void setEffective_ancestors_gen(int effective_ancestors_gen) {
        this.effective_ancestors_gen = effective_ancestors_gen;
    }

    public int getEffective_descendants_gen() {
        return effective_descendants_gen;
    }

    public void setEffective_descendants_gen(int effective_descendants_gen) {
        this.effective_descendants_gen = effective_descendants_gen;
    }

    /**
     * Birth rate indexes child_peak and child_spread (0..2). Death rate indexes the seven-entry
     * tables (0..6).
     */
    private int set_birth_rate = 1, set_death_rate = 1;
    private boolean set_ancestors = true, set_descendants = true;
    /**
     * These are the generation depths. Their sum must fit genx, which means at most 10 with the
     * default maxgeneration.
     */
    private int set_ancestors_gen = 1, set_descendants_gen = 1;
    /**
     * This starts false and only ResetGen sets it true, so without ResetGen no person receives the
     * given-name or gender override.
     */
    private boolean veryfirstelement = false;
    /**
     * Returns the label for a code from 0 to 6. Any other code throws
     * ArrayIndexOutOfBoundsException.
     */
    public String ResolveGendertype(int gendertext){
        return genretext[gendertext];
    }

    /**
     * Performs a case-insensitive substring match in which the last matching label wins, and no
     * match gives 0. For example, "Female" contains both "male" and "female" and returns 1.
     */
    public int ResolveGenderText(String input){
        int retvalue = 0;
        int i=0;
        for (i=0;i<genretext.length;i++)
            if (input.toLowerCase().contains(genretext[i].toLowerCase())) retvalue = i;
        return retvalue;
    }

    public int getFamtreecount() {
        return famtreecount;
    }

    public void setFamtreecount(int famtreecount) {
        this.famtreecount = famtreecount;
    }

    public int getSet_voveldist() {
        return set_voveldist;
    }

    public void setSet_voveldist(int set_voveldist) {
        this.set_voveldist = set_voveldist;
    }

    /**
     * GetFamTree sets this only when ancestors are generated, and ResetGen zeroes it.
     */
    public int getMaxAncestorLeafs() {
        return maxAncestorLeafs;
    }

    public void setMaxAncestorLeafs(int maxAncestorLeafs) {
        this.maxAncestorLeafs = maxAncestorLeafs;
    }

    public int getMaxDescendantsLeafs() {
        return maxDescendantsLeafs;
    }

    public void setMaxDescendantsLeafs(int maxDescendantsLeafs) {
        this.maxDescendantsLeafs = maxDescendantsLeafs;
    }

    public static int getDefaultAncestorsGen() {
        return default_ancestors_gen;
    }

    public static boolean isDefaultAncestors() {
        return default_ancestors;
    }

    public static int getDefaultAppmode() {
        return default_appmode;
    }

    public static int getDefaultBirthRate() {
        return default_birth_rate;
    }

    public static boolean isDefaultDescendants() {
        return default_descendants;
    }

    public static int getDefaultDeathRate() {
        return default_death_rate;
    }

    public static int getDefaultDescendantsGen() {
        return default_descendants_gen;
    }

    public static boolean isDefaultDivorce() {
        return default_divorce;
    }

    public static int getDefaultEthnic() {
        return default_ethnic;
    }

    public static int getDefaultGender() {
        return default_gender;
    }

    public static boolean isDefaultOverridefirstgen() {
        return default_overridefirstgen;
    }

    public static boolean isDefaultRemarriage() {
        return default_remarriage;
    }

    public static int getDefaultVoveldist() {
        return default_voveldist;
    }

    public static int getDefaultDice() {
        return default_dice;
    }

    public static boolean isDefaultRollonlyone() {
        return default_rollonlyone;
    }

    public static boolean isDefaultFamilytree() {
        return default_familytree;
    }

    public static int getDefaultMiddlename() {
        return default_middlename;
    }

    public static int getDefaultSides() {
        return default_sides;
    }

    public static int getDefaultRollagain() {
        return default_rollagain;
    }

    public static int getDefaultEthnicmashup() {
        return default_ethnicmashup;
    }

    public void setNameIds() {
    }
    private int famtreecount;
    
    /**
     * Builds one tree from the current settings and returns its root person. When both parts are
     * on, the root is the same object in both runs: it carries descendants through its children
     * and mates, and ancestors through its father and mother. With both parts off, it returns an
     * empty Famtree.
     */
    public Famtree GetFamTree() {
        ResetGen(); // clear certain values

        Famtree root = new Famtree();
        nextindex = 0;

        int from = -set_ancestors_gen;
        // Only indices 0..set_ancestors_gen+set_descendants_gen are cleared, which is the range
        // GetPerson writes to in this run.
        for (int i=from;i<(set_descendants_gen+1);i++) genx[i+set_ancestors_gen] = 0; // null out only the gens that will be used

        Famtree descendants = null;

        effective_ancestors_gen = 0; effective_descendants_gen = 0;
        
        // Descendants first, the ancestor run starts from the same person
        if (set_descendants == true)
        {
            root = GenLifePath(null, null, sel_gender, 0, set_basedate);
            effective_descendants_gen = set_descendants_gen;
            // maxLeafs counts every person so far, so at this point it holds the descendant part
            // alone.
            maxDescendantsLeafs = maxLeafs;
            descendants = root;
        }
        
        if (set_ancestors==true)
        {
            // The existing root is passed in, so GenAncestor adds parents and siblings to it
            // instead of creating a new person, and returns that same person.
            root = GenAncestor(null, null, sel_gender, 0, set_basedate, descendants);

            effective_ancestors_gen = set_ancestors_gen ;
            // The ancestor leaves are whatever the ancestor run added on top of the descendants.
            maxAncestorLeafs = maxLeafs - maxDescendantsLeafs;
        }

        // maxgenx ends as the largest count per generation. For example, counts 2, 1 and 4 give 4.
        maxgenx=0;
        for (int j=from;j<(set_descendants_gen+1);j++) { // ancestors are negative
            if (genx[j+set_ancestors_gen]>maxgenx) maxgenx=genx[j+set_ancestors_gen];
        }
        return root;
    }
    
    // generates the parents and siblings of the person, going back set_ancestors_gen generations;
    // descendant: an already generated person to start from (or null)
    public Famtree GenAncestor(Famtree father, Famtree mother, int gender, int gen, int birthdate, Famtree descendant){

        List<Famtree> children = new ArrayList<Famtree>();
        children.clear();
        Famtree father2 = new Famtree();

        Famtree person;
        if (descendant != null) person = descendant;
        else person = GetPerson(father, mother, gender, gen, true);

        // GetPerson above has already used any override set by the caller. Each call returns with
        // this field cleared, whatever its recursion did in between.
        surname_override= "";
        person.setBirth(birthdate);
        person.setDeath(person.getAge()+birthdate);

        if (set_ancestors_gen > 0-gen) {
            // Each parent is born about firstchildpeak years earlier with spread 5, and each draws
            // its own offset. For example, 2024 - 25 gives about 1999.
            int fatherbirth = (int) (birthdate - (firstchildpeak + Math.round(GetGaussian(0,5))));
            // The parents are created with useoverrides true and a negative generation, so they take
            // this surname.
            surname_override = person.getSurname(); // the ancestors get the same surname
            int parentgen = gen - 1;

            father2 = GenAncestor(null, null, 0, parentgen, fatherbirth, null);
            // The father's call has returned with surname_override empty. The mother is therefore
            // created without the override and draws her own surname from the database.
            Famtree mother2 = GenAncestor(null, null, 1, parentgen, (int) (birthdate - (firstchildpeak + Math.round(GetGaussian(0,5)))), null);
            children.add(person);
            // Each parent counts at least the person as a child.
            if (father2.getNumchildren()<1) father2.setNumchildren(1);
            if (mother2.getNumchildren()<1) mother2.setNumchildren(1);
            int childcount = 1;
            // The mother's drawn child count sets how many siblings are tried. A candidate born
            // outside both parents' lifespans or fertile windows is skipped, not retried, so fewer
            // siblings can result.
            for (int i=1; i<mother2.getNumchildren(); i++) {
                // siblings are born around the person, while both parents are alive and fertile
                int siblingbirth = (int) Math.round(person.getBirth() + GetGaussian(0,10));
                if ((siblingbirth>mother2.getDeath()||siblingbirth>father2.getDeath())
                    || (siblingbirth<(mother2.getBirth() + fertilitymin) || siblingbirth>(mother2.getBirth() + fertilitymax))
                    || (siblingbirth<(father2.getBirth() + fertilitymin) || siblingbirth>(father2.getBirth() + fertilitymax))
                    ) continue;

                // surname_override is empty here, so siblings take the father's surname and are
                // placed at the person's own generation.
                children.add(GetPerson(father2, mother2, 2, gen, true));
                // childcount is the sibling's position in children, because the person sits at
                // index 0.
                children.get(childcount).setBirth(siblingbirth);
                children.get(childcount).setDeath(children.get(childcount).getBirth() + children.get(childcount).getAge());
                childcount++;
            }
            // Both parents end with the same count, unless the father drew a larger one, which he
            // keeps.
            mother2.setNumchildren(childcount);
            if (father2.getNumchildren()<mother2.getNumchildren()) father2.setNumchildren(mother2.getNumchildren());
            mother2.setChildren(children);
            father2.setChildren(children);
            List<Famtree> fathermates = new ArrayList<Famtree>(); fathermates.add(mother2);
            List<Famtree> mothermates = new ArrayList<Famtree>(); mothermates.add(father2);
            mother2.setMates(mothermates);
            father2.setMates(fathermates);

            // Parents are linked to this person here; siblings received them through GetPerson.
            person.setFather(father2);
            person.setMother(mother2);
        }
        return person;
    }

}
