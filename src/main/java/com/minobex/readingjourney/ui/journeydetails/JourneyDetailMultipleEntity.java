/*
 * Immutable holder for one list row: a type code, an untyped payload and a shelf flag, all fixed
 * at construction.
 */
package com.minobex.readingjourney.ui.journeydetails;

/**
 * One row of the journey detail and buy lists: type 1 the book header (BookContentBean), 2 a
 * sub-title (its Boolean check state), 3 a product (ProductBean), 4 a study module
 * (JourneyModelBean). isOnShelf is read by product rows; it is true unless given.
 */
public class JourneyDetailMultipleEntity {
    private final int type;
    /**
     * Untyped, so readers cast it according to type.
     */
    private final Object data;
    private final boolean isOnShelf;

    public JourneyDetailMultipleEntity(int type, Object data) {
        this(type, data, true);
    }

    /**
     * The only constructor that can mark a product row as off the shelf.
     */
    public JourneyDetailMultipleEntity(int type, Object data, boolean isOnShelf) {
        this.type = type;
        this.data = data;
        this.isOnShelf = isOnShelf;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public boolean isOnShelf() {
        return isOnShelf;
    }
}
