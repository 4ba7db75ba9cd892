/*
 * Start and end offsets of a marked stretch of text, end exclusive as passed to setSpan. Equality
 * and hash use both offsets, so a Range can key HighlightBuilder's dataMap.
 */
package com.solrivel.driver.span;

import java.io.Serializable;

public class Range implements Serializable {
    public int from;
    public int to;

    private Range(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public static Range of(int from, int to) {
        return new Range(from, to);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Range range = (Range) o;

        if (from != range.from) return false;
        return to == range.to;

    }

    @Override
    public int hashCode() {
        // Example: Range.of(5, 10) hashes to 31 * 5 + 10 = 165.
        int result = from;
        result = 31 * result + to;
        return result;
    }

    @Override
    public String toString() {
        return "Range{" +
                "from=" + from +
                ", to=" + to +
                '}';
    }
}
