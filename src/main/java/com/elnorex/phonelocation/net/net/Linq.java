/*
 * Eager list helper: of wraps the given list without copying it, map builds a new list right away,
 * and join concatenates the current list.
 */
package com.elnorex.phonelocation.net.net;

import java.util.ArrayList;
import java.util.List;

/**
 * A small chain over a list: Linq.of(list).map(fn).join(sep). A null list counts as empty.
 */
public class Linq<T> {
    private final List<T> list;

    private Linq(List<T> list) {
        this.list = list;
    }

    public static <T> Linq<T> of(List<T> list) {
        return new Linq<>(list == null ? new ArrayList<T>() : list);
    }

    public <R> Linq<R> map(Function<? super T, ? extends R> fn) {
        List<R> result = new ArrayList<>();
        // Applies fn to every element in order, e.g. [1,2,3] with x*2 gives [2,4,6].
        for (T t : list) {
            result.add(fn.apply(t));
        }
        return new Linq<>(result);
    }

    public String join(String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Each element is appended by its toString, and a null element as "null"; an empty
            // list joins to "".
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    public interface Function<T, R> {
        R apply(T t);
    }
}
