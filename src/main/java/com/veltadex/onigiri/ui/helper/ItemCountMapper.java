/*
 * Rx flatMap function that counts how often each integer occurs in a batch. It emits one (value,
 * count × 100) pair per distinct value, in ascending value order, because SparseIntArray keeps its
 * keys sorted. Example: items [3, 1, 3] emit (1, 100) then (3, 200).
 */
package com.veltadex.onigiri.ui.helper;

import android.support.v4.util.Pair;
import android.util.SparseIntArray;

import com.veltadex.onigiri.manager.BatchManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ItemCountMapper implements Func1<BatchManager.Batch<Integer>, Observable<Pair<Integer, Integer>>> {

    public Observable<Pair<Integer, Integer>> countItems(BatchManager.Batch<Integer> items) {
        SparseIntArray counting = new SparseIntArray();
        for (Integer item : items.items) {
            // get returns 0 for an absent key, so the first occurrence stores 1.
            counting.put(item, counting.get(item) + 1);
        }
        List<Pair<Integer, Integer>> counted = new ArrayList<>();
        for (int i = 0; i < counting.size(); i++) {
            counted.add(new Pair<>(counting.keyAt(i), counting.valueAt(i) * 100));
        }
        return Observable.from(counted);
    }

    @Override
    public Observable<Pair<Integer, Integer>> call(BatchManager.Batch<Integer> items) {
        return countItems(items);
    }
}
