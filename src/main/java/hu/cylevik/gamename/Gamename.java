/*
 * Serializable record for one name entry: its numeric id, the name text, and integer codes for
 * genre, gender, name type and a special flag. The constructor sets every field, and the setters
 * change them with no checks.
 */
package hu.cylevik.gamename;

import java.io.Serializable;

public class Gamename implements Serializable {

    /**
     * Keeping the UID at 1 lets older serialized copies be read after fields change.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int namegenre_id;
    private int gender;
    private int nametype;
    private int special;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNamegenre_id() {
        return namegenre_id;
    }

    public void setNamegenre_id(int namegenre_id) {
        this.namegenre_id = namegenre_id;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getNametype() {
        return nametype;
    }

    public void setNametype(int nametype) {
        this.nametype = nametype;
    }

    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }


    public Gamename( int id, String name, int namegenre_id, int gender, int nametype, int special )
    {
        this.id = id;
        this.name = name;
        this.namegenre_id = namegenre_id;
        this.gender = gender;
        this.nametype = nametype;
        this.special = special;
    }




}
