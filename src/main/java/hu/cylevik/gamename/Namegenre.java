package hu.cylevik.gamename;

/**
 * One row of table namegenre: an ethnic group with its name counts. The secondary flag is not
 * stored in the database; it marks the groups ticked for weighted fusion.
 */
public class Namegenre {

    private int id;
    private String namegenre;
    private String comment;
    private int nameorder;
    private int special;
    private int surnames;
    private int malenames;
    private int femalenames;
    private boolean secondary = false;

    public Namegenre( int id, String namegenre, String comment, int nameorder, int special,
                      int surnames, int malenames, int femalenames )
    {
        this.id = id;
        this.namegenre = namegenre;
        this.comment = comment;
        this.nameorder = nameorder;
        this.special = special;
        this.surnames = surnames;
        this.malenames = malenames;
        this.femalenames = femalenames;
    }

    public int getId() {
        return id;
    }

    public String getNamegenre() {
        return namegenre;
    }

    public String getComment() {
        return comment;
    }

    /**
     * 1 puts the surname first.
     */
    public int getNameorder() {
        return nameorder;
    }

    public int getSurnames() {
        return surnames;
    }

    public int getMalenames() {
        return malenames;
    }

    public int getFemalenames() {
        return femalenames;
    }

    public boolean isSecondary() {
        return secondary;
    }

    public void setSecondary(boolean secondary) {
        this.secondary = secondary;
    }
}
