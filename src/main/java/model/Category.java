/*
 * Plain data holder for a goods category's id and name.
 */
package model;

public class Category {
    public String id;
    public String name;
}
