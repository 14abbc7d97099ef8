/*
 * Read-only holder for a list body, with a total count and the items, and no setters.
 */
package com.melrador.mokan.model;

import java.util.List;

public class ListResponse<T> {
    private int total;
    private List<T> objects;

    public int getTotal() {
        return total;
    }

    public List<T> getObjects() {
        return objects;
    }
}
