/*
 * Holds one person of a generated family tree as a plain node: fields for names, dates and counts,
 * plus links to father, mother, children and mates that join persons into a graph. Nothing here
 * computes or checks a value. Each setter stores what it is given and each getter returns the
 * stored value, so whoever builds the tree must keep the links consistent in both directions.
 */
package hu.cylevik.gamename;

import java.util.ArrayList;
import java.util.List;

/**
 * One person of a generated family tree. Children and mates start as empty lists, so a person
 * that the generator never gives any can still be walked.
 */
public class Famtree {

    private int id;
    private String name;
    private String surname;
    private String givenname;
    private int gender;
    private String ethnic_group;
    private int birth;
    private int death;
    private int age;
    private int currentage;
    /**
     * Stored apart from the children list, and nothing here keeps it equal to children.size(), so
     * the two can differ unless the caller sets both.
     */
    private int numchildren;
    private int generation;
    private int marriage;
    private int divorce;
    private String deathcause;
    /**
     * Father and mother stay null until they are set, so a walk up the tree ends at a person whose
     * parents were never given.
     */
    private Famtree father;
    private Famtree mother;
    /**
     * Both lists start empty rather than null, so a walk can loop over them without a null check,
     * as long as no setter replaces them with null.
     */
    private List<Famtree> children = new ArrayList<Famtree>();
    private List<Famtree> mates = new ArrayList<Famtree>();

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

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getGivenname() {
        return givenname;
    }

    public void setGivenname(String givenname) {
        this.givenname = givenname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getEthnic_group() {
        return ethnic_group;
    }

    public void setEthnic_group(String ethnic_group) {
        this.ethnic_group = ethnic_group;
    }

    public int getBirth() {
        return birth;
    }

    public void setBirth(int birth) {
        this.birth = birth;
    }

    public int getDeath() {
        return death;
    }

    public void setDeath(int death) {
        this.death = death;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getCurrentage() {
        return currentage;
    }

    public void setCurrentage(int currentage) {
        this.currentage = currentage;
    }

    public int getNumchildren() {
        return numchildren;
    }

    public void setNumchildren(int numchildren) {
        this.numchildren = numchildren;
    }

    public int getGeneration() {
        return generation;
    }

    public void setGeneration(int generation) {
        this.generation = generation;
    }

    public int getMarriage() {
        return marriage;
    }

    public void setMarriage(int marriage) {
        this.marriage = marriage;
    }

    public int getDivorce() {
        return divorce;
    }

    public void setDivorce(int divorce) {
        this.divorce = divorce;
    }

    public String getDeathcause() {
        return deathcause;
    }

    public void setDeathcause(String deathcause) {
        this.deathcause = deathcause;
    }

    public Famtree getFather() {
        return father;
    }

    public void setFather(Famtree father) {
        this.father = father;
    }

    public Famtree getMother() {
        return mother;
    }

    public void setMother(Famtree mother) {
        this.mother = mother;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this person's children directly
     * without calling setChildren.
     */
    public List<Famtree> getChildren() {
        return children;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through here; passing
     * null makes getChildren return null.
     */
    public void setChildren(List<Famtree> children) {
        this.children = children;
    }

    public List<Famtree> getMates() {
        return mates;
    }

    public void setMates(List<Famtree> mates) {
        this.mates = mates;
    }
}
