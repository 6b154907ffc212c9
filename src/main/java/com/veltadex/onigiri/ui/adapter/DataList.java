/*
 * Declares operations over an indexed collection of T: adding or replacing whole item lists,
 * reading, setting, inserting and removing entries by index, and counting them.
 */
package com.veltadex.onigiri.ui.adapter;

import java.util.List;

public interface DataList<T> {
    void addItems(List<T> items);
    void setItems(List<T> items);
    T getItem(int idx);
    void setItem(int idx, T item, int position);
    void changeItem(int from,int to,T item,int position);
    void insertItem(int idx, T item);
    void removeAt(int idx);
    void removeRange(int index, int count);
    int size();
}
