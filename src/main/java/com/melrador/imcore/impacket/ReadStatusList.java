/*
 * Message id and sender pair; two are equal when both fields match, nulls included, so lists and
 * sets compare them by value.
 */
package com.melrador.imcore.impacket;

import java.util.Objects;

public class ReadStatusList {
    public String id;
    public String from;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReadStatusList that = (ReadStatusList) o;
        return Objects.equals(from, that.from) && Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(from, id);
    }
}
