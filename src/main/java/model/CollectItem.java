package model;

/**
 * A favourite; ApiClient makes these for the favourites list.
 */
public class CollectItem extends Product {
}
