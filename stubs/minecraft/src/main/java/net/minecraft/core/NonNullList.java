// Stand-in for Minecraft's NonNullList: a list that holds no nulls, with only the members this mod calls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * set and remove are unsupported here, unlike in Minecraft.
 */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(final List<E> list) {
        this.list = list;
    }

    /** create */
    public static <E> NonNullList<E> m_122779_() { return new NonNullList<>(new ArrayList<>()); }

    @Override
    public E get(final int index) { return this.list.get(index); }

    @Override
    public void add(final int index, final E element) { this.list.add(index, Objects.requireNonNull(element)); }

    @Override
    public int size() { return this.list.size(); }
}
