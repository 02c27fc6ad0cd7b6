package hu.cylevik.gamename;

import java.io.Serializable;

/**
 * One row of the name list. Serializable, because the list goes into the activity's saved state.
 */
public class NameList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String subtitle1;
    private String subtitle2;
    private int gendertype;

    public NameList( String name, String subtitle1, String subtitle2, int gendertype )
    {
        this.name = name;
        this.subtitle1 = subtitle1;
        this.subtitle2 = subtitle2;
        this.gendertype = gendertype;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle1() {
        return subtitle1;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    /**
     * 0 Male to 6 Droid, as in Gamename_logic's genretext.
     */
    public int getGendertype() {
        return gendertype;
    }
}
