/*
 * Holds a name paired with a count, both set in the constructor and exposed only through getters.
 */
package com.mirerel.ui;

public class NameCount {
    private String name;
    private int count;

    public NameCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

}
