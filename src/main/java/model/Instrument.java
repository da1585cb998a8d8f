package model;

/**
 * An instrument with the family (guitar, bass, ...) it is listed under.
 */
public class Instrument {
    public int id;
    public String name;
    /**
     * The id and name of the family the instrument is listed under.
     */
    public int familyId;
    public String familyName;
}
